/*
 * One shared instance, created on the first getInstance, is set up by init with the activity and
 * listener that nearly every other method uses, so init must come first. Settings are read again
 * from AppContext.platformConfig on each call. A login runs through the user plugin, onLoginResult
 * keeps its token, and auth sends that token with the game's data on a worker thread, then reports
 * the outcome to the listener on the main thread. onResult maps the plugin's result codes onto the
 * listener.
 */
package com.ixmevia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elvorix.AppContext;
import com.ixmevia.sdk.log.Log;
import com.ixmevia.sdk.platform.SodaInitListener;
import com.ixmevia.sdk.plugin.SodaUser;
import com.ixmevia.sdk.utils.SodaHttpUtils;
import com.ixmevia.sdk.verify.SToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Soda SDK's core. It holds the game activity and the game's listener, reads its settings
 * from platform.json (AppContext.platformConfig: appKey, channelId, channelName, sodaUrl), turns
 * what the user plugin reports into the listener's calls, and authenticates the plugin's login
 * with the Soda server.
 *
 * The activity's lifecycle calls reach it too; the BR SDK follows the activity on its own, so
 * only activity and permission results are passed on (to the plugin's ActivityCallbackAdapter).
 */
public class SodaSDK {
    private static final String TAG = "SodaSDK";
    private static SodaSDK instance;

    private Activity context;
    private SodaInitListener listener;
    private ActivityCallbackAdapter activityCallback;
    private SDKParams sdkParams = new SDKParams();

    /**
     * The token of the plugin's last login, which auth sends to the Soda server; null after a
     * logout.
     */
    private String loginToken;

    public static SodaSDK getInstance() {
        if (instance == null) {
            instance = new SodaSDK();
        }
        return instance;
    }

    /**
     * Later calls replace the activity and listener; nothing is reset, so a stored login token
     * survives a second init.
     */
    public void init(Activity activity, SodaInitListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return context.getApplication();
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public String getAppKey() {
        return settings().optString("appKey");
    }

    public int getCurrChannel() {
        return settings().optInt("channelId");
    }

    public String getCurrChannelName() {
        return settings().optString("channelName");
    }

    /**
     * The Soda server's base URL, ending with "/".
     */
    public String getSodaUrl() {
        return settings().optString("sodaUrl");
    }

    /**
     * With no config, or with a key absent, optString gives "" and optInt gives 0; for example a
     * missing sodaUrl makes auth post to the relative "soda/auth".
     */
    private static JSONObject settings() {
        return AppContext.platformConfig != null ? AppContext.platformConfig : new JSONObject();
    }

    /**
     * The string resource of that name; the name itself when there is none.
     */
    public String getLocalization(String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier gives 0 for a missing resource, so a missing "exit_tip" shows the text
        // exit_tip itself.
        return id == 0 ? key : context.getString(id);
    }

    public void runOnMainThread(Runnable runnable) {
        context.runOnUiThread(runnable);
    }

    public void login(String data) {
        Log.d(TAG, "login. data from u3d:" + data);
        SodaUser.getInstance().login();
    }

    /**
     * The plugin's login: a JSON whose "token" auth sends to the Soda server.
     */
    public void onLoginResult(String result) {
        try {
            // When the JSON has no token or can't be parsed, the previous token is kept and the
            // listener is still told.
            loginToken = new JSONObject(result).getString("token");
        } catch (JSONException e) {
            Log.e(TAG, "login result without token:" + result);
        }
        listener.onSDKLoginResult(result);
    }

    public void onLogout() {
        // Cleared so that an auth after logout sends a null token.
        loginToken = null;
        listener.onLogout();
    }

    /**
     * A result code of the SDK or its plugin: 1 and 2 are init's, 5 a failed login; every other
     * code goes to the listener's onResult.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "sdk result. code:" + code + ";msg:" + msg);
        switch (code) {
            case 1:
            case 2:
                listener.onInitResult(code, msg);
                break;
            // msg is dropped for code 5; the listener gets only the code and a null token.
            case 5:
                listener.onAuthResult(5, null);
                break;
            default:
                listener.onResult(code, msg);
                break;
        }
    }

    /**
     * POSTs the login token, the app key, the channel id and the game's data to
     * sodaUrl + "soda/auth" on a background thread. An answer {"state":1,"data":{...}} gives
     * onAuthResult(58, its token) on the main thread; any other answer, or none, gives
     * onAuthResult(5, null).
     */
    public void auth(Activity activity, SodaExtraData extraData) {
        final String url = getSodaUrl() + "soda/auth";
        // Built on the calling thread, so the values of loginToken and extraData at this moment
        // are sent, even if they change before the request runs.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", loginToken);
        params.put("appKey", getAppKey());
        params.put("channelId", String.valueOf(getCurrChannel()));
        params.put("serverIP", extraData.getServerIP());
        params.put("groupId", extraData.getGroupId());
        params.put("channel", extraData.getChannel());
        params.put("gameId", extraData.getGameId());
        params.put("serverId", extraData.getServerId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SToken token = parseAuthResult(SodaHttpUtils.httpPost(url, params));
                // The outcome is handed back to the activity's UI thread, so the listener is never
                // called on the worker thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 58 on success, 5 on failure, the same code onResult uses for a failed
                        // login.
                        listener.onAuthResult(token != null ? 58 : 5, token);
                    }
                });
            }
        }).start();
    }

    private SToken parseAuthResult(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing state reads as 0 and fails; a state of 1 without an object "data"
                // throws JSONException, which also gives null.
                if (json.optInt("state") == 1) {
                    return new SToken(json.getJSONObject("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "auth failed. answer:" + result);
        return null;
    }

    /**
     * The game's own exit confirmation, for a user plugin without an exit: exiting tells the
     * listener and finishes the activity.
     */
    public void OnGameExitAlert(Object data) {
        // Builds and shows the dialog at once, so it must be called on the UI thread; the negative
        // button only closes it.
        new AlertDialog.Builder(context)
                .setMessage(getLocalization("exit_tip"))
                .setPositiveButton(getLocalization("exit_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs before finish, while the activity still exists.
                        listener.onDestroy();
                        context.finish();
                    }
                })
                .setNegativeButton(getLocalization("exit_cancel"), null)
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a registered adapter the result is dropped.
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
