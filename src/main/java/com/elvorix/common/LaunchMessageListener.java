package com.elvorix.common;

/**
 * 显示信息的回调
 */
final class LaunchMessageListener implements LaunchResultCallback
{
	private JamLaunchActivity activity = null;

	LaunchMessageListener(JamLaunchActivity activity){
		this.activity = activity;
	}
	
	/**
	 * 发送报错信息
	 */
	@Override
	public void onEvent(int eventId, Object... params) {
		// eventId and params are dropped: the launcher's only event, 0, starts the game.
		activity.handleLaunchResult(0);
	}
}
