/*
 * Game-facing facade of the Soda SDK, held as a lazily created singleton. init must come first: it
 * starts SodaSDK with the listener and creates the user plugin through SodaUser, but only when an
 * app key is present. Logout, extra data and exit go to that plugin, and they do nothing or fall
 * back when it lacks the method. Pay goes to SodaWELTANIA, and the remaining features only log
 * that they are unsupported.
 */
package com.ixmevia.sdk.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixmevia.sdk.PayParams;
import com.ixmevia.sdk.SodaSDK;
import com.ixmevia.sdk.SodaWELTANIA;
import com.ixmevia.sdk.UserExtraData;
import com.ixmevia.sdk.log.Log;
import com.ixmevia.sdk.plugin.SodaUser;
import com.ixmevia.sdk.verify.SToken;

/**
 * The Soda SDK's entry for the game. Calls go to the user plugin (SodaUser); a call that the
 * plugin does not support is answered as an SDK without that feature: nothing happens, and a
 * call that returns text returns "".
 */
public class SodaPlatform {
    private static final String TAG = "SodaSDK";
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static SodaPlatform instance;

    public static SodaPlatform getInstance() {
        if (instance == null) {
            instance = new SodaPlatform();
        }
        return instance;
    }

    /**
     * Starts SodaSDK with the activity and, when platform.json gave the SDK its settings (an app
     * key), creates the user plugin and reports init 1; without them it reports init 2.
     */
    public void init(Activity activity, Bundle savedInstanceState, SodaInitListener listener) {
        SodaSDK sdk = SodaSDK.getInstance();
        sdk.init(activity, listener);
        // A null or empty app key stops here, so SodaUser never gets a plugin. isSupport then
        // answers false for every method, logout and submitExtraData do nothing, and exitSDK
        // always takes the listener path.
        if (TextUtils.isEmpty(sdk.getAppKey())) {
            sdk.onResult(2, "no appKey in platform.json");
            return;
        }
        // The plugin is created before result 1 is reported, so a game reacting to success can
        // already call through it.
        SodaUser.getInstance().init(activity);
        sdk.onResult(1, "sdk init success");
    }

    public void submitExtraData(UserExtraData extraData) {
        SodaUser.getInstance().submitExtraData(extraData);
    }

    public void logout() {
        SodaUser.getInstance().logout();
    }

    public void exitSDK(SodaExitListener listener) {
        // Also false before init or after a failed init, which routes the exit to the game's
        // listener; that listener must then be non-null.
        if (SodaUser.getInstance().isSupport("exit")) {
            SodaUser.getInstance().exit();
        } else {
            listener.onGameExit();
        }
    }

    /**
     * Pays through the BR SDK; its answer comes back to SodaSDK.onResult (11 when unpaid).
     */
    public void pay(Activity activity, PayParams params, SToken token) {
        SodaWELTANIA.getInstance().pay(activity, params);
    }

    public void showAccountCenter() {
        unsupported("showAccountCenter");
    }

    public void realNameRegister(String info) {
        unsupported("realNameRegister");
    }

    public void queryAntiAddiction(String info) {
        unsupported("queryAntiAddiction");
    }

    public void canLoginGame(String info) {
        unsupported("canLoginGame");
    }

    public void canCreateRole(String info) {
        unsupported("canCreateRole");
    }

    /**
     * Returns an empty string rather than null, so callers can use the result without a null
     * check.
     */
    public String getOrderExt() {
        unsupported("getOrderExt");
        return "";
    }

    public String customCall(int type, String info) {
        unsupported("customCall");
        return "";
    }

    public String filterContent(UserExtraData extraData) {
        unsupported("filterContent");
        return "";
    }

    private void unsupported(String method) {
        Log.d(TAG, method + " is not supported by the user plugin.");
    }
}
