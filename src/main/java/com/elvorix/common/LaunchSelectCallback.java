/*
 * Retry callback that picks the first candidate, if there is one, and starts the version query
 * again at URL index 0 with attempt 0.
 */
package com.elvorix.common;

/**
 * 配置文件解析错误后，弹出选择框
 * 忽略更新，直接加载本地数据
 */
final class LaunchSelectCallback implements RetryCallback
{
	private JamLauncher launcher;
	
	LaunchSelectCallback(JamLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public void call(){

		// 忽略更新，直接加载
		if( launcher.config.candidates.length > 0 ){
			launcher.config.selected = launcher.config.candidates[0];
		}
		launcher.queryVersion(0, 0);

	}
}
