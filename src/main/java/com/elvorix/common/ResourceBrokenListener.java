package com.elvorix.common;

import com.elvorix.util.ActionCallback;

/**
 * 资源部分有问题，弹出选择框，不处理，直接退出
 */
final class ResourceBrokenListener implements ActionCallback
{
	private JamLaunchActivity activity;
	
	ResourceBrokenListener(JamLaunchActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The result value is ignored; every choice ends the app through launch result -1.
	 */
	@Override
	public void onResult(int result) {
		// 显示弹框，不处理，直接退出
		activity.handleLaunchResult(-1);
	}

}
