/*
 * Handles the version config response for one URL index. A failure queries again with a higher
 * attempt count, a success stores and parses the JSON, and a parse error shows a retry dialog.
 */
package com.elvorix.common;

import com.elvorix.AppContext;
import com.elvorix.util.AppLogger;
import com.elvorix.util.ConfigCallback;

import org.json.JSONObject;

final class VersionConfigHandler implements ConfigCallback
{
	final JamLauncher launcher;
	final int urlIndex;
	private int attempt;
	
	VersionConfigHandler(JamLauncher launcher, int urlIndex, int attempt){
		this.launcher = launcher;
		this.urlIndex = urlIndex;
		this.attempt = attempt;
	}

	@Override
	public void onResult(int errCode, String result, String errMsg)
	{
		if(errCode != 0){
			// 处理出错机制
			launcher.queryVersion(urlIndex, attempt + 1);
			return;
		}

		// 当前请求成功了
		JSONObject json;
		try
		{
			json = new JSONObject(result);
			// The raw text is stored before parsing, so it stays stored even if parseVersionInfo
			// throws.
			AppContext.versionJsonText = result;
			launcher.parseVersionInfo(json);
		}
		catch (Exception e)
		{
			AppLogger.logException(e);

			// 弹框
			String msg = "parse version config seems result ist a json format, failed " + e.toString();
			launcher.showRetryDialog(
					msg, -4, 
					new VersionConfigRetryCallback(this),
					launcher.activity.getApplication().getPackageName(),
					launcher.config.channel
					);
		}
	}
}
