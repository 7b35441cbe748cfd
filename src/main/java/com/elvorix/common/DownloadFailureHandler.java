package com.elvorix.common;

import com.elvorix.util.ActionCallback;
import com.elvorix.util.AppLogger;
import com.elvorix.br.EventReporter;

final class DownloadFailureHandler implements ActionCallback
{
	private JamLauncher launcher;
	private String name;
	private int errorCode;
	private RetryCallback fallback;

	DownloadFailureHandler(JamLauncher launcher, String errorMessage, int errorCode, RetryCallback fallback){
		this.launcher = launcher;
		this.name = errorMessage;
		this.errorCode = errorCode;
		this.fallback = fallback;
	}

	@Override
	public void onResult(int result){
		// Result 1 exits; any other value reports and runs the fallback. Event ids count down from
		// the base by errorCode.
		if(result == 1 ){
			// 退出游戏
			AppLogger.error( name );
			// 0x44c - errorCode is the exit event; 0x4b0 - errorCode the continue event.
			EventReporter.report(0x44c - errorCode, name);
			
			launcher.exitApp();
		}else{
			EventReporter.report(0x4b0 - errorCode, name);
			
			fallback.call();
		}
	}
}
