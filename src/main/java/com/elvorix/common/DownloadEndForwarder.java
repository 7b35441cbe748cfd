/*
 * Adapter that hands DownloadTask's end event to JamLauncher.onDownloadEnded. It runs on the main
 * thread, where DownloadTask posts that event.
 */
package com.elvorix.common;

import com.elvorix.util.DownloadEndListener;

/**
 * Passes the end of a download, unchanged, to the launcher's onDownloadEnded.
 */
final class DownloadEndForwarder implements DownloadEndListener
{
	private JamLauncher owner;
	
	DownloadEndForwarder(JamLauncher owner){
		this.owner = owner;
	}
	
	@Override
	public void onEvent(int eventId, Object[] params)
	{
		owner.onDownloadEnded(eventId, params);
	}

}
