package com.elvorix.common;

import com.elvorix.util.ActionCallback;
import com.elvorix.util.AppLogger;
import com.elvorix.br.EventReporter;

final class DownloadAbortHandler  implements ActionCallback
{
	private JamLauncher launcher;
	private String name;
	private int errorCode;
	
	DownloadAbortHandler(JamLauncher launcher, String errorMessage, int errorCode){
		this.launcher = launcher;
		this.name = errorMessage;
		this.errorCode = errorCode;
	}
	
	@Override
	public void onResult(int result){
		// Always exits, whatever the result. The event id is 0x60e minus errorCode.
		AppLogger.error( name );
		EventReporter.report(0x60e - errorCode, name);

		launcher.exitApp();
	}
}
