/*
 * Retry callback that asks the launcher to sync the logic files from the server again.
 */
package com.elvorix.common;

/**
 * 再向服务器请求一次
 */
final class LaunchRetryCallback implements RetryCallback
{
	private JamLauncher launcher;
	
	LaunchRetryCallback(JamLauncher launcher){
		this.launcher = launcher;
	}
	
	@Override
	public void call(){
		launcher.syncLogicFiles();
	}
}
