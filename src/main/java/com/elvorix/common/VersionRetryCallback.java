/*
 * A retry fallback that restarts the version query. Unlike VersionTimeoutCallback, it leaves
 * config.versionUrl as it is.
 */
package com.elvorix.common;

/**
 * 解析主逻辑文件后，弹出选择框，选择重试
 */
final class VersionRetryCallback implements RetryCallback
{
	private JamLauncher launcher;

	VersionRetryCallback(JamLauncher launcher){
		this.launcher = launcher;
	}
	
	@Override
	public void call(){
		// Restarts the version query with both counts at zero.
		launcher.queryVersion(0, 0);
	}
	
}
