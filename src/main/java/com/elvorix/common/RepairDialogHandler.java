/*
 * The answer handler for the broken-resources dialog. It either exits or hands the same errorCode
 * to JamLauncher.repair, and it reports which choice was made.
 */
package com.elvorix.common;

import com.elvorix.util.ActionCallback;
import com.elvorix.util.AppLogger;
import com.elvorix.br.EventReporter;

/**
 * 提示资源损坏，请重试，如果还是出错就退出游戏
 *
 */
final class RepairDialogHandler implements ActionCallback
{
	private JamLauncher launcher;
	private String errorMessage;
	private int errorCode;
	
	RepairDialogHandler(JamLauncher launcher, String errorMessage, int errorCode){
		this.launcher = launcher;
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
	}
	
	@Override
	public void onResult(int result){
		// Result 1 exits. Otherwise errorCode goes to repair. Event ids are each base minus
		// errorCode.
		if(result == 1 ){
			// 退出游戏
			AppLogger.error( errorMessage );
			// For example, errorCode -12 reports 1312 here, and 1412 on the repair branch.
			EventReporter.report(1300 - errorCode, errorMessage);

			launcher.exitApp();
		}else{
			EventReporter.report(1400 - errorCode, errorMessage);

			// Any answer other than 1, including 0 for the first button, leads here.
			launcher.repair(errorCode);
		}
	}
}
