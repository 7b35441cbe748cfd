package com.elvorix.common;

/**
 * 显示信息的回调
 */
final class LaunchMessageListener implements LaunchCallback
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
		// eventId is dropped; all params go to showError as one set with code 0.
		activity.showError(0, params );
	}
}
