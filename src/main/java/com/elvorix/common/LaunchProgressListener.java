/*
 * Sends launcher reports to the launch activity's views: progress drives the bar, the percent text
 * and the rotating tips; steps go to showTip; speeds are written as KB/s or MB/s.
 */
package com.elvorix.common;


/**
 * 进度条显示
 */
final class LaunchProgressListener  implements StageReporter
{
	private JamLaunchActivity activity;
	
	LaunchProgressListener(JamLaunchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onProgress(float progress) {
		if(activity.progressBar != null){
			// Progress comes in as a 0–1 fraction, so 0.5 becomes 50.
			activity.progressBar.setProgress((int)(progress * 100.0));
		}

		if( activity.percentView != null ){
			int percent = (int) (progress * 100);
			activity.percentView.setText(String.format(activity.percentFormat, percent + "%") );
		}

		// 每5秒 更换一个tips
		if(System.currentTimeMillis() - activity.lastTipChangeTime > 5000 ){
			// Tips change at most once every 5 seconds, and only when a progress update arrives.
			activity.lastTipChangeTime = System.currentTimeMillis();

			// 更换一个新的tips
			if( activity.bottomTipsView != null && activity.tips != null && activity.tips.length > 0 ){
				activity.bottomTipsView.setText(activity.tips[ (int)(Math.random() * activity.tips.length)] );
			}
		}
	}
	
	/**
	 * 当处理到哪一步了
	 * @param stage
	 * @param objs
	 */
	@Override
	public void onStep(int stage, Object... objs){
		// 显示提示
		activity.showTip(stage, objs);
	}

	/**
	 * 显示下载文件的速度
	 * @param rate
	 */
	@Override
	public void onSpeed(long rate){
		if(activity.speedView != null ){
			float rates = (float)rate / 1024f;
			// Example: 2,097,152 bytes/s is 2048 KB/s, which is over 1024, so it shows 2.00 MB/s;
			// 512,000 bytes/s shows 500 KB/s.
			if(rates > 1024){
				rates = rates / 1024f;
				activity.speedView.setText(String.format(activity.speedFormat, String.format("%.2f MB/s", rates)) );
			}else{
				activity.speedView.setText(String.format(activity.speedFormat, (int)rates + " KB/s") );
			}
		}
	}
	

}
