/*
 * The answer handler for a retry dialog. Answer 1 logs, reports and exits. Every other answer
 * reports and runs the fallback given at construction, which must be non-null.
 */
package com.elvorix.common;

import com.elvorix.util.ActionCallback;
import com.elvorix.util.AppLogger;
import com.elvorix.br.EventReporter;

final class RetryDialogHandler implements ActionCallback
{
	private JamLauncher launcher;
	private String errorMessage;
	private int errorCode;
	private RetryCallback fallback;

	RetryDialogHandler(JamLauncher launcher, String errorMessage, int errorCode, RetryCallback fallback){
		this.launcher = launcher;
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
		this.fallback = fallback;
	}

	@Override
	public void onResult(int result){
		// Result 1 exits; any other value reports and runs the fallback. Event ids count down from
		// the base by errorCode.
		if(result == 1 ){
			// 退出游戏
			AppLogger.error( errorMessage );
			// 1100 - errorCode is the exit event; 1200 - errorCode the continue event.
			EventReporter.report(1100 - errorCode, errorMessage);
			
			launcher.exitApp();
		}else{
			// For example, errorCode -5 reports 1205 here, and 1105 on the exit branch.
			EventReporter.report(1200 - errorCode, errorMessage);
			
			// The fallback decides what "continue" means: a new fetch, a new version query or
			// starting the game anyway.
			fallback.call();
		}
	}
}
