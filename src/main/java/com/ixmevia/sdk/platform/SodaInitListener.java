/*
 * Callbacks the game implements to receive the Soda SDK's answers. SodaPlatform.init hands this
 * listener to SodaSDK.init. Each method then carries one kind of result: init, login and auth,
 * product queries, anti-addiction and role checks, payments, logout and account switches, exit, or
 * any other result code.
 */
package com.ixmevia.sdk.platform;

import com.ixmevia.sdk.ProductQueryResult;
import com.ixmevia.sdk.SodaOrder;
import com.ixmevia.sdk.verify.SServer;
import com.ixmevia.sdk.verify.SToken;

import java.util.List;

/**
 * The game's side of the Soda SDK: SodaSDK reports here what the SDK and its user plugin answer.
 */
public interface SodaInitListener {
    /** 1 init done (msg: a note), 2 init failed. */
    void onInitResult(int ret, String msg);

    /**
     * Takes an SServer, a class with no fields here, so this call carries no data beyond the fact
     * that it happened.
     */
    void OnLoginResult(SServer auth);

    /** The user plugin's login: a JSON {"token":...}. */
    void onSDKLoginResult(String token);

    void onProductQueryResult(List<ProductQueryResult> result);

    /** 58 auth done, with the user's token; 5 login or auth failed (token null). */
    void onAuthResult(int ret, SToken token);

    void onAntiResult(String info);

    void onCanCreateRole(String info);

    void onCanLoginGame(String info);

    void onCustomCallResult(String info);

    void onPayResult(int ret, String info);

    void onSinglePayResult(int ret, SodaOrder order);

    void onLogout();

    void onSwitchAccount(SToken token);

    /** The game exits (SodaSDK.OnGameExitAlert confirmed). */
    void onDestroy();

    /** Any other result code of the SDK and its plugins (0 no network, 11 pay failed, ...). */
    void onResult(int ret, String info);
}
