/*
 * The ConfigCallback for the remote logic fetch. A fetch error shows retry dialog -5. A good body
 * replaces launcher.remoteLogic, is loaded and then synced. Any exception there shows retry dialog
 * -6. Both dialogs retry through callbacks that read this handler's launcher field.
 */
package com.elvorix.common;

import com.elvorix.util.AppLogger;
import com.elvorix.util.ConfigCallback;
import com.elvorix.util.LogicFile;

final class LogicFetchHandler  implements ConfigCallback
{
	/**
	 * Package-private and final so the two retry callbacks can reach JamLauncher through the
	 * handler.
	 */
	final JamLauncher launcher;

	LogicFetchHandler(JamLauncher launcher){
		this.launcher = launcher;
	}
	
	@Override
	public void onResult(int errCode, String result, String errMsg){
		// 当前是否出错
		if(errCode != 0  ){
			// 弹出提示框，让玩家选择重试
			launcher.showRetryDialog(errMsg, -5, new LogicFetchRetryCallback(this) );
			// Stops here so an error body is never parsed.
			return;
		}

		// 否则就解析logic文件，先创建一个logicfile
		try{
			// Replaced before load, so if load throws, the field holds the new, partly loaded
			// object.
			launcher.remoteLogic = new LogicFile();
			launcher.remoteLogic.load(result);
			// Inside the try, so exceptions from syncLogicFiles also show the parse-failure
			// dialog.
			launcher.syncLogicFiles();
		}catch (Exception e){
			/*
			 * 弹框
			 */
			AppLogger.logException(e);
			
			// The exception's toString becomes the dialog text, so the player sees its class and
			// message.
			String msg = "parse version config, failed " + e.toString();
			launcher.showRetryDialog(
					msg, -6, 
					new LogicParseRetryCallback(this)
					);
		}
	}
}
