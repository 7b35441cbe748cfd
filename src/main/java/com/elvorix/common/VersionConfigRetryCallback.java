/*
 * Dialog retry action that sends the version query again at the handler's URL index, with the
 * attempt count reset to 0.
 */
package com.elvorix.common;

final class VersionConfigRetryCallback implements RetryCallback
{
	private VersionConfigHandler handler;
	
	VersionConfigRetryCallback(VersionConfigHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void call(){
		// 重试
		handler.launcher.queryVersion(handler.urlIndex, 0);
	}
}
