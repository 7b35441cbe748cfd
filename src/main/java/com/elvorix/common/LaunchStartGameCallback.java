/*
 * A retry-dialog fallback. The continue answer calls JamLauncher.startGame instead of repeating
 * the step that failed.
 */
package com.elvorix.common;

/**
 * 忽略错误，直接去加载资源部分
 */
final class LaunchStartGameCallback implements RetryCallback
{
	private JamLauncher launcher;

	LaunchStartGameCallback(JamLauncher launcher){
		this.launcher = launcher;
	}
	
	@Override
	public void call(){
		// Ignores the error and goes straight to loading the game.
		launcher.startGame();
	}
}
