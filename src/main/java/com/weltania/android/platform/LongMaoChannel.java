/*
 * Connects the platform's channel steps (init, login, role report, payment, logout, exit) to SYSDK
 * calls and sends each SDK result back to the base class's success and failure hooks. onInit
 * registers one result listener for every SDK outcome, so it must run before login, role or pay
 * calls. Login has two phases: the SDK returns a token, then requestUid posts that token with
 * signed headers and stores the returned uid, which onPayment later puts on every order. The last
 * role and payment passed in are kept in fields so the listener can report them when results
 * arrive.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRUtils;
import com.pelmetia.sdk.certification.SYCertificationConfig;
import com.pelmetia.sdk.certification.http.HttpCallBack;
import com.pelmetia.sdk.certification.http.HttpUtils;
import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.open.ISdkResultListener;
import com.pelmetia.sdk.open.SYSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LongMaoChannel extends WeltaNiaChannel implements BRLifecycleListener {

    //渠道唯一编码
    static final String FLAG = "BTywshuyou";

    //标志符
    static final String TAG = "SDK 接口日志";

    //支付信息
    private WeltaNiaPay weltaniaPay;

    //角色信息
    private WeltaNiaRole weltaniaRole;

    //用户token
    private String userToken;

    //登陆Uid
    private String uid;


    public LongMaoChannel() {
        Log.e(TAG, "LongMaoChannel");
    }

    @Override
    public void setSdkCode(String cpCode, String serviceId) {
        // Both arguments are ignored: the base class always receives FLAG and a fixed service id,
        // whatever the caller passes.
        super.setSdkCode(FLAG, "BTywshuyou_sdk");
    }

    @Override
    public void onProtocol() {
        Log.e(TAG, "onProtocol");
        // No protocol screen is shown here; acceptance is reported at once as true so the platform
        // flow can go on to init.
        onProtocolEnd(true);
    }

    @Override
    public void onInit(WeltaNiaState weltaniaState) {
        // The listener is registered before initSdk so that the init result and all later SDK
        // results reach this instance's hooks.
        SYSDK.getInstance().setSdkResultListener(new ISdkResultListener() {
            @Override
            public void onInitSuccess() {
                LogUtils.i(TAG, "初始化成功");
                LongMaoChannel.this.onInitSuccess();
            }

            @Override
            public void onInitFailed(String msg) {
                LogUtils.i(TAG, "初始化失败");
                onInitFailure(msg);
            }

            @Override
            public void onLoginSuccess(String token) {
                LogUtils.i(TAG, "登录成功");
                // Login success is not reported yet. The token is kept for requestUid and for
                // header signing, and onLoginSuccess fires only once a uid has been resolved.
                userToken = token;
                requestUid();
            }

            @Override
            public void onLoginCancel() {
                LogUtils.i(TAG, "登录取消");
                // A cancelled login is reported as a failure with the fixed reason "cancel".
                onLoginFailure("cancel");
            }

            @Override
            public void onLoginFailed(String errMsg) {
                LogUtils.i(TAG, "登录失败:errMsg_" + errMsg);
                onLoginFailure(errMsg);
            }

            @Override
            public void onSwitchAccountSuccess(SYUserInfo userInfo) {
                LogUtils.i(TAG, "切换成功");
                // A switched account only replaces the token and is reported as a logout, so the
                // platform must log in again; uid is not refreshed here.
                userToken = userInfo.getToken();
                LongMaoChannel.this.onLogoutSuccess();
            }

            @Override
            public void onSwitchAccountCancel() {
                // Switch cancel and switch failure call no hook, so the platform's state stays as
                // it was.
                LogUtils.i(TAG, "切换取消");
            }

            @Override
            public void onSwitchAccountFailed(String errMsg) {
                LogUtils.i(TAG, "切换失败:errMsg_" + errMsg);
            }

            @Override
            public void onLogoutSuccess() {
                LogUtils.i(TAG, "注销成功");
                LongMaoChannel.this.onLogoutSuccess();
            }

            @Override
            public void onLogoutFailed(String errMsg) {
                LogUtils.i(TAG, "注销失败:errMsg_" + errMsg);
                onLogoutFailure();
            }

            @Override
            public void onExitSuccess() {
                LogUtils.i(TAG, "退出成功");
                // A successful exit ends the whole process with status 0.
                System.exit(0);
            }

            @Override
            public void onExitFailed(String errMsg) {
                LogUtils.i(TAG, "退出失败:errMsg_" + errMsg);

            }

            @Override
            public void onSetRoleInfoSuccess() {
                LogUtils.i(TAG, "设置角色信息成功");
                // Reports the role stored by the most recent onUpRole, so overlapping submits
                // would both report the latest role.
                onUpRoleSuccess(weltaniaRole);
            }

            @Override
            public void onSetRoleInfoFailed(String errMsg) {
                LogUtils.i(TAG, "设置角色信息失败:errMsg_" + errMsg);
                onUpRoleFailure(weltaniaRole);
            }

            @Override
            public void onPaySuccess(String sdkOrderId, String cpOrderId, String cpExtraInfo) {
                LogUtils.i(TAG, "支付成功:orderId_" + sdkOrderId + ":cpOrderId_" + cpOrderId + ":extString_" + cpExtraInfo);
                // The SDK order ids are only logged; the platform gets back the WeltaNiaPay stored
                // by the most recent onPayment.
                onPaymentSuccess(weltaniaPay);
            }

            @Override
            public void onPayCancel(String cpOrderId) {
                LogUtils.i(TAG, "支付取消:cpOrderId_" + cpOrderId);
                // Cancel and failure are both reported as a payment failure.
                onPaymentFailure(weltaniaPay);
            }

            @Override
            public void onPayFailed(String cpOrderId, String errMsg) {
                LogUtils.i(TAG, "支付失败:cpOrderId_" + cpOrderId + ":errMsg_" + errMsg);
                onPaymentFailure(weltaniaPay);
            }
        });


        SYSDK.getInstance().initSdk(getActivity());

    }

    //开放平台appid
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Swaps the login token for a uid. The URL-encoded token is posted to the certification URL
     * with signed headers. Success needs code 610, a data object and a non-empty data.uid; every
     * other path ends in onLoginFailure.
     */
    private void requestUid() {
        try {
            HashMap<String, String> params =new HashMap<>();
            params.put("token",URLEncoder.encode(userToken,"utf-8"));
            HttpUtils.doPost(SYCertificationConfig.CERTIFICATION_URL, params,
                    getCertificationHeaders(), "Pelmetia", new HttpCallBack() {

                        @Override
                        public void doSuccess(String result) {
                            LogUtils.i(TAG, "获取uid：" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // Only code 610 counts as success; any other code fails with the
                                // same message as a missing data field.
                                if (code == 610) {
                                    if (!jsonObject.has("data")) {// 没有此字段，返回错误码
                                        onLoginFailure("获取uid失败");
                                    } else {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // getString throws JSONException if uid is absent, which
                                        // the catch below reports as "获取uid出错". The field is set
                                        // before the empty check, so an empty uid still stays
                                        // stored.
                                        uid = data.getString("uid");
                                        //走到这里已经成功了
                                        if (!TextUtils.isEmpty(uid)) {
                                            //回调运行在主线程里
                                            WeltaNiaPlatform.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs on the UI thread. The float window is shown
                                                    // only after a uid login succeeds.
                                                    onLoginSuccess(uid);
                                                    //显示悬浮窗
                                                    SYSDK.getInstance().showFloatWindow(WeltaNiaPlatform.getActivity());
                                                }
                                            });
                                        } else {
                                            onLoginFailure("获取uid为空");
                                        }
                                    }
                                }else {
                                    onLoginFailure("获取uid失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onLoginFailure("获取uid出错");
                            }
                        }

                        @Override
                        public void doFailure(String content, int status) {
                            // The HTTP status is not used; the response content becomes the
                            // failure reason.
                            onLoginFailure(content);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            onLoginFailure("获取uid出错");
        }
    }

    /**
     * Builds the headers for requestUid. x-time is the time in whole seconds, and x-sign is
     * HttpUtils.digest of the token followed by that time. For example, token "abc" at 1234567 ms
     * gives time "1234" and signs "abc1234".
     */
    private Map<String,String> getCertificationHeaders(){
        Map<String,String> head = new HashMap<String,String>();
        // The time is computed once so that x-time and the signed value always match.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String xSign = HttpUtils.digest(userToken + time);

        try {
            head.put("Content-Type", "application/x-www-form-urlencoded");
            head.put("x-fx-app-id", URLEncoder.encode(APP_ID, "utf-8"));
            head.put("x-time", time);
            head.put("x-sign", xSign);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the map is still returned with only Content-Type set.
            e.printStackTrace();
        }
        return head;
    }

    @Override
    public void onLogin(boolean fromSwitch) {
        Log.e(TAG, "onLogin" + ":" + fromSwitch);
        // fromSwitch is only logged; a fresh login and a switch make the same SDK call.
        SYSDK.getInstance().login(getActivity());
    }

    /**
     * Turns null or empty into "无", so the role fields passed through it are never empty.
     */
    private String fmtNull(String str) {
        return TextUtils.isEmpty(str) ? "无" : str;
    }

    @Override
    public void onUpRole(WeltaNiaState weltaniaState, WeltaNiaRole weltaniaRole) {
        Log.e(TAG, "onUpRole:" + weltaniaRole.toString());
        this.weltaniaRole = weltaniaRole;
        String serverId = fmtNull(weltaniaRole.getServerId());
        String serverName = fmtNull(weltaniaRole.getServerName());
        String roleName = fmtNull(weltaniaRole.getRoleName());
        String roleId = fmtNull(weltaniaRole.getRoleId());
        String roleLevel = fmtNull(weltaniaRole.getRoleLevel());
        String roleCoin = fmtNull(weltaniaRole.getBalance());
        String vipLevel = fmtNull(weltaniaRole.getVipLevel());
        String roleCTime = fmtNull(weltaniaRole.getCreateTime());//角色创建时间
        int roleEvent = weltaniaRole.getRoleEvent().value();

        SYRoleInfo roleInfo = new SYRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleCreateTime(roleCTime);
        // Power, party id and party name skip fmtNull, so they can reach the SDK null or empty.
        roleInfo.setFightValue(weltaniaRole.getRolePower());
        roleInfo.setMoneyNum(roleCoin);
        roleInfo.setVip(vipLevel);
        roleInfo.setPartyId(weltaniaRole.getPartyId());
        roleInfo.setPartyName(weltaniaRole.getPartyName());
        SYSDK.getInstance().submitRoleInfo(roleInfo, getActivity());
    }


    @Override
    public void onPayment(WeltaNiaPay pay) {
        Log.e(TAG, "onPayment:" + pay.toString());
        this.weltaniaPay = pay;
        // The price string is divided by 100 as a float: "600" gives "6.0" and "1" gives "0.01". A
        // null or non-numeric price throws here, before the SDK is called.
        String price = String.valueOf(Float.parseFloat(weltaniaPay.getProductPrice()) / 100);
        String createTime = weltaniaPay.getCreateTime();
        String productName = weltaniaPay.getProductName();
        String productDesc = weltaniaPay.getProductDesc();
        String productId = weltaniaPay.getProductId();
        String orderNum = weltaniaPay.getOrderNum();
        String serverId = weltaniaPay.getServerId();
        String serverName = weltaniaPay.getServerName();
        String roleId = weltaniaPay.getRoleId();
        String roleName = weltaniaPay.getRoleName();

        if (TextUtils.isEmpty(createTime)) {
            // A missing create time defaults to the current time in seconds.
            createTime = System.currentTimeMillis()/1000+"";
        }
        if (TextUtils.isEmpty(productDesc)) {
            productDesc = productName;
        }

        SYOrderInfo syOrderInfo = new SYOrderInfo();
        // uid comes from requestUid, so it stays null if payment starts before a login has
        // resolved one.
        syOrderInfo.setUid(uid);
        // The app id is read from config key "cp_game_id"; if that key is missing, String.valueOf
        // makes it the text "null".
        syOrderInfo.setAppId(String.valueOf(ConfigInfo.getInstance().getConfigInfo().get("cp_game_id")));
        syOrderInfo.setServerId(serverId);
        syOrderInfo.setServerName(serverName);
        syOrderInfo.setRoleId(roleId);
        syOrderInfo.setRoleName(roleName);
        syOrderInfo.setRoleLevel(weltaniaPay.getRoleLevel());
        syOrderInfo.setCpOrderId(orderNum);
        syOrderInfo.setMoney(price);
        syOrderInfo.setProductId(productId);
        syOrderInfo.setProductName(productName);
        syOrderInfo.setProductDesc(productDesc);
        // Every order is sent as one unit with a fixed quantifier.
        syOrderInfo.setCount("1");
        syOrderInfo.setQuantifier("个");
        syOrderInfo.setTime(createTime);
        // The platform order number is sent both as the cp order id and as the extra string.
        syOrderInfo.setExtString(orderNum);

        SYSDK.getInstance().pay(syOrderInfo,getActivity());


    }

    @Override
    public void onLogout(WeltaNiaState weltaniaState) {
        Log.e(TAG, "onLogout:" + weltaniaState.toString());
        // The result comes back through the listener's onLogoutSuccess or onLogoutFailed.
        SYSDK.getInstance().logout(getActivity());

    }

    @Override
    public void onExit() {
        Log.e(TAG, "onExit");
        // On success the listener ends the process; a failure is only logged, so the game keeps
        // running.
        SYSDK.getInstance().exit(getActivity());
    }

    @Override
    public void onFloating(boolean show) {
        // The show flag is ignored; the float window is shown only after the uid login.
        Log.e(TAG, "onFloating");

    }


    private void channelToast(final String channelMsg) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfiguration(Configuration configuration) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Each lifecycle callback acts only on the activity returned by getActivity() and ignores
        // every other activity.
        if (activity == getActivity()) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == getActivity()) {
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == getActivity()) {
            BRUtils.isNotEmpty(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == getActivity()) {
            BRUtils.isNotEmpty(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == getActivity()) {
            BRUtils.isNotEmpty(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == getActivity()) {
            BRUtils.isNotEmpty(activity);
        }
    }
}
