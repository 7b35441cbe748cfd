/*
 * Offers the game one lazily created instance whose calls each forward to a single LongMaoChannel,
 * sometimes after building a WeltaNiaState or filling in a payment. The listener must be set
 * first, because the channel's helpers report every outcome to it without a null check. Results
 * never come back as return values; they arrive later through BREventListener. WeltaNiaPlatform's
 * onCreate also fetches this instance, so the channel exists from application start.
 */
package com.weltania.android.core;

import android.content.Intent;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BREventListener;
import com.weltania.android.platform.LongMaoChannel;
import com.weltania.android.platform.WeltaNiaChannel;

/**
 * The game's entry to the BR SDK: it creates the package's one channel and drives it; the
 * channel's results come back to the game's BREventListener as events with a WeltaNiaState.
 */
public class WeltaNiaApi {
    private static WeltaNiaApi instance;

    private final WeltaNiaChannel channel = new LongMaoChannel();

    private WeltaNiaApi() {
        // The channel puts its own flag in place of the codes.
        channel.setSdkCode(null, null);
    }

    /**
     * Synchronized so two threads calling it first at the same moment still share one channel.
     */
    public static synchronized WeltaNiaApi getInstance() {
        if (instance == null) {
            instance = new WeltaNiaApi();
        }
        return instance;
    }

    public WeltaNiaChannel getChannel() {
        return channel;
    }

    public void setEventListener(BREventListener listener) {
        channel.setEventListener(listener);
    }

    public void showProtocol() {
        channel.onProtocol();
    }

    public void onInit() {
        channel.onInit(new WeltaNiaState(WeltaNiaState.Code.success, "init"));
    }

    public void onLogin() {
        channel.onLogin(false);
    }

    public void onUpRole(WeltaNiaRole role) {
        // The role must not be null, since its event is read here to build the message.
        channel.onUpRole(new WeltaNiaState(WeltaNiaState.Code.success, "role " + role.getRoleEvent()), role);
    }

    /** Gives the payment its BR order number and time, then hands it to the channel. */
    public void onPay(WeltaNiaPay pay) {
        // One clock reading feeds both values: now = 12345678 gives order number "BR12345678" and
        // create time "12345", in whole seconds.
        long now = System.currentTimeMillis();
        pay.setOrderNum("BR" + now).setCreateTime(String.valueOf(now / 1000));
        channel.onPayment(pay);
    }

    public void onLogout() {
        channel.onLogout(new WeltaNiaState(WeltaNiaState.Code.success, "logout"));
    }

    public void onExit() {
        channel.onExit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
