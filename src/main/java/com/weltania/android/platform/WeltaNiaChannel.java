/*
 * Defines the steps a concrete channel must implement, plus protected helpers that turn its
 * results into BREventListener calls with a ready WeltaNiaState. WeltaNiaApi calls the abstract
 * methods; the subclass later calls the matching success or failure helper. Those helpers read the
 * listener field, so setEventListener must come first. The flag from setSdkCode is read only at
 * login, to build the session token. Work that needs a screen uses getActivity, which follows
 * WeltaNiaPlatform.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaState.Code;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.event.BREventListener;

/**
 * A login and billing channel that WeltaNiaApi drives. The subclass does each step with its own
 * SDK and reports the outcome through the helpers below, which turn it into the game's
 * BREventListener events.
 */
public abstract class WeltaNiaChannel {

    //渠道唯一编码, the prefix of the session token
    private String flag;

    /**
     * Set by WeltaNiaApi; every helper below dereferences it directly, so a report made before it
     * is set throws NullPointerException.
     */
    private BREventListener listener;

    public void setSdkCode(String cpCode, String serviceId) {
        this.flag = cpCode;
    }

    public void setEventListener(BREventListener listener) {
        this.listener = listener;
    }

    /** The game activity, the one WeltaNiaPlatform tracks. */
    protected Activity getActivity() {
        // Null when no activity is alive, since WeltaNiaPlatform clears it on destroy; callers
        // must check before showing any UI.
        return WeltaNiaPlatform.getActivity();
    }

    public abstract void onProtocol();

    public abstract void onInit(WeltaNiaState weltaniaState);

    public abstract void onLogin(boolean fromSwitch);

    public abstract void onUpRole(WeltaNiaState weltaniaState, WeltaNiaRole weltaniaRole);

    public abstract void onPayment(WeltaNiaPay pay);

    public abstract void onLogout(WeltaNiaState weltaniaState);

    public abstract void onExit();

    public abstract void onFloating(boolean show);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfiguration(Configuration configuration);

    protected void onProtocolEnd(boolean agreed) {
        // A refusal is reported as cancel, not failure, so the game can tell the two apart.
        listener.onProtocolEnd(agreed ? new WeltaNiaState(Code.success, "protocol agreed")
                : new WeltaNiaState(Code.cancel, "protocol refused"));
    }

    protected void onInitSuccess() {
        listener.onInitFinished(new WeltaNiaState(Code.success, "init success"));
    }

    protected void onInitFailure(String msg) {
        listener.onInitFinished(new WeltaNiaState(Code.failure, msg));
    }

    /** The session token is "<flag>_<uid>". */
    protected void onLoginSuccess(String uid) {
        // With flag "lm" and uid "42" the token is "lm_42"; the uid is not checked, so an empty
        // uid gives "lm_".
        listener.onLoginFinished(new WeltaNiaState(Code.success, "login success"),
                new WeltaNiaUser(uid, flag + "_" + uid));
    }

    protected void onLoginFailure(String msg) {
        // Failure always carries a null user, matching the listener's contract.
        listener.onLoginFinished(new WeltaNiaState(Code.failure, msg), null);
    }

    protected void onLogoutSuccess() {
        listener.onLogoutFinished(new WeltaNiaState(Code.success, "logout success"));
    }

    protected void onLogoutFailure() {
        listener.onLogoutFinished(new WeltaNiaState(Code.failure, "logout failed"));
    }

    protected void onUpRoleSuccess(WeltaNiaRole role) {
        listener.onUpRoleFinished(new WeltaNiaState(Code.success, "role uploaded"), role);
    }

    protected void onUpRoleFailure(WeltaNiaRole role) {
        listener.onUpRoleFinished(new WeltaNiaState(Code.failure, "role upload failed"), role);
    }

    protected void onPaymentSuccess(WeltaNiaPay pay) {
        listener.onPayFinished(new WeltaNiaState(Code.success, "paid"), pay);
    }

    protected void onPaymentFailure(WeltaNiaPay pay) {
        listener.onPayFinished(new WeltaNiaState(Code.failure, "not paid"), pay);
    }
}
