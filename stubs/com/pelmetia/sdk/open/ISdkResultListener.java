// Stand-in for the Pelmetia SDK's result listener (part of the sign-in and billing entry, a vendor SDK
// that is not rebuilt here): what SYSDK answers through.
package com.pelmetia.sdk.open;

import com.pelmetia.sdk.core.model.SYUserInfo;

public interface ISdkResultListener {
    void onInitSuccess();

    void onInitFailed(String msg);

    void onLoginSuccess(String token);

    void onLoginCancel();

    void onLoginFailed(String errMsg);

    void onSwitchAccountSuccess(SYUserInfo userInfo);

    void onSwitchAccountCancel();

    void onSwitchAccountFailed(String errMsg);

    void onLogoutSuccess();

    void onLogoutFailed(String errMsg);

    void onExitSuccess();

    void onExitFailed(String errMsg);

    void onSetRoleInfoSuccess();

    void onSetRoleInfoFailed(String errMsg);

    void onPaySuccess(String sdkOrderId, String cpOrderId, String cpExtraInfo);

    void onPayCancel(String cpOrderId);

    void onPayFailed(String cpOrderId, String errMsg);
}
