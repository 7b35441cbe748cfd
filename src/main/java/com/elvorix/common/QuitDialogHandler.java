/*
 * The answer handler for a fatal dialog. It logs and reports the error, then always exits,
 * whatever button was pressed.
 */
package com.elvorix.common;

import com.elvorix.util.ActionCallback;
import com.elvorix.util.AppLogger;
import com.elvorix.br.EventReporter;

final class QuitDialogHandler  implements ActionCallback
{
	private JamLauncher launcher;
	private String errorMessage;
	private int errorCode;
	
	QuitDialogHandler(JamLauncher launcher, String errorMessage, int errorCode){
		this.launcher = launcher;
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
	}
	
	@Override
	public void onResult(int result){
		// Always exits, whatever the result. The event id is 1550 minus errorCode.
		AppLogger.error( errorMessage );
		// For example, errorCode -3 reports event 1553. The report is queued before exitApp is
		// called.
		EventReporter.report(1550 - errorCode, errorMessage);

		launcher.exitApp();
	}
}
