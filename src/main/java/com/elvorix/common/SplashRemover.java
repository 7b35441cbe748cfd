/*
 * Runnable for the UI thread that removes the splash view and sets the field to null, so later
 * hide or show calls see no splash.
 */
package com.elvorix.common;

/**
 * 移除启动页图片
 */
final class SplashRemover  implements Runnable
{
	private JamUnityActivity activity;
	
	SplashRemover(JamUnityActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run(){
		activity.mUnityPlayer.removeView(activity.splashView);
		activity.splashView = null;
	}
}
