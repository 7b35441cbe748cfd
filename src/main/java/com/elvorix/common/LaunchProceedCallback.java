/*
 * Retry callback that skips the failed step and carries on with the launch by fetching the remote
 * logic files.
 */
package com.elvorix.common;

/**
 * 忽略错误, 准备继续向下运行
 */
final class LaunchProceedCallback implements RetryCallback
{
	private JamLauncher launcher = null;

	LaunchProceedCallback(JamLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public void call(){
		// 继续向下运行，download logic files
		launcher.fetchRemoteLogic();
	}

}
