package com.elvorix.common;

import com.elvorix.util.ActionCallback;
import com.elvorix.util.AppLogger;
import com.elvorix.br.EventReporter;

/**
 * 提示资源损坏，请重试，如果还是出错就退出游戏
 *
 */
final class DownloadRetryHandler implements ActionCallback
{
	private JamLauncher launcher;
	private String name;
	private int errorCode;
	
	DownloadRetryHandler(JamLauncher launcher, String errorMessage, int errorCode){
		this.launcher = launcher;
		this.name = errorMessage;
		this.errorCode = errorCode;
	}
	
	@Override
	public void onResult(int result){
		// Result 1 exits. Otherwise errorCode goes to onCleanupDone. Event ids are each base minus
		// errorCode.
		if(result == 1 ){
			// 退出游戏
			AppLogger.error( name );
			EventReporter.report(0x514 - errorCode, name);

			launcher.exitApp();
		}else{
			EventReporter.report(0x578 - errorCode, name);

			launcher.onCleanupDone(errorCode);
		}
	}
}
