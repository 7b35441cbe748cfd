/*
 * Connects the game layer (SodaSDK) to WeltaNiaApi through one lazily created instance. initSDK
 * registers a single event listener and a forwarder for activity and permission results, then
 * shows the protocol dialog. Agreeing to the protocol triggers onInit, and the init callback sets
 * the inited flag. Login, logout and role reporting check the inited and logined flags, which only
 * the listener callbacks change. Results go back to SodaSDK through onLoginResult, onResult and
 * onLogout, so calls must follow this order: initSDK, protocol accepted, init success, login, then
 * logout.
 */
package com.ixmevia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BREventListener;
import com.ixmevia.sdk.log.Log;
import com.ixmevia.sdk.permission.utils.PermissionUtils;
import com.ixmevia.sdk.plugin.SodaUser;
import com.ixmevia.sdk.utils.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SodaWELTANIA
{
    /**
     * Set true only by a successful login callback and cleared by the logout callback; logout is
     * skipped while it is false.
     */
    private boolean logined = false;
    private static SodaWELTANIA instance = null;
    /**
     * Written only by onInitFinished. Login, logout and submitExtraData return early while it is
     * false, which covers the whole time before the protocol dialog is accepted.
     */
    private boolean inited = false;

    private SodaWELTANIA()
    {}

    /**
     * Creates the one instance on the first call and returns that same instance on every later
     * call.
     */
    public static SodaWELTANIA getInstance()
    {
        if (instance == null)
        {
            instance = new SodaWELTANIA();
        }
        return instance;
    }

    /**
     * The activity is fetched from SodaSDK on every call rather than stored, so finish() and
     * dialogs act on whichever activity SodaSDK holds at that moment.
     */
    private Activity getActivity()
    {
        return SodaSDK.getInstance().getContext();
    }

    /**
     * Registered once in initSDK; its callbacks are the only place where inited and logined
     * change.
     */
    private BREventListener listener = new BREventListener()
    {
        // 初始化回调
        @Override
        public void onInitFinished(WeltaNiaState state)
        {
            if (state.getCode() == WeltaNiaState.Code.success) {
                inited = true;
                AppUtils.logE("SDK 初始化成功");
            } else {
                AppUtils.logE("SDK初始化失败 " + state.getMsg());
                inited = false;
            }
        }

        // 登录回调
        @Override
        public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user)
        {
            // On success only the token is sent to SodaSDK, wrapped as JSON such as
            // {"token":"abc"}; the uid is only logged. If building the JSON fails, the stack trace
            // is printed and the game receives no login result.
            if(state.getCode() == WeltaNiaState.Code.success) {
                logined = true;
                AppUtils.logD("SDK 登陆成功,  sessionId = " + user.getUid());

                // 通知u3d 登录回调
                try {
                    JSONObject params = new JSONObject();
                    params.put("token", user.getToken());
                    AppUtils.logD(" onLoginResult -> u3d: " + params.toString());
                    SodaSDK.getInstance().onLoginResult(params.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            else {
                AppUtils.logE("SDK登陆失败 " + state.getMsg());
                // A failed login passes the SDK's message to SodaSDK with code 5.
                SodaSDK.getInstance().onResult(5, state.getMsg());
            }
        }

        //支付回调
        @Override
        public void onPayFinished(WeltaNiaState state, WeltaNiaPay pay) {
            AppUtils.logE("SDK回调支付：  state:" + state.getCode() + " msg:" + state.getMsg());
            // 支付成功 不需要回调
            if (state.getCode() != WeltaNiaState.Code.success) {
                SodaSDK.getInstance().onResult(11, state.getMsg());
            }
        }

        //登出回调
        @Override
        public void onLogoutFinished(WeltaNiaState state) {
            // The flag is cleared and SodaSDK is notified whatever state code arrives.
            logined = false;
            AppUtils.logE("SDK 登出成功");
            SodaSDK.getInstance().onLogout();
        }

        @Override
        public void onUpRoleFinished(WeltaNiaState weltaNiaState, WeltaNiaRole weltaNiaRole) {
            //上报成功不需要回调
        }

        //退出回调
        @Override
        public void onExitFinished(WeltaNiaState weltaNiaState) {
            AppUtils.logE("SDK exit 回调");
            // Only a success code finishes the activity; a cancel or any other code leaves the app
            // running.
            if (weltaNiaState.getCode() == WeltaNiaState.Code.success) {
                exitApp();
            }else if(weltaNiaState.getCode() == WeltaNiaState.Code.cancel){

            }
        }

        @Override
        public void onProtocolEnd(WeltaNiaState weltaNiaState) {
            AppUtils.logE("SDK 协议弹框回调:" + weltaNiaState.getCode() + " msg:" + weltaNiaState.getMsg());
            // Accepting the protocol is the only path to onInit, so inited stays false until then.
            // Refusing the protocol finishes the activity instead.
            if (weltaNiaState.getCode() == WeltaNiaState.Code.success) {
                // 同意协议 初始化
                WeltaNiaApi.getInstance().onInit();
            }else {
                //不同意协议 退出APP
                exitApp();
            }
        }
    };

    private void parseSDKParams(SDKParams params){
    }

    /**
     * Only finishes the current activity. The permission dialog's buttons, by contrast, also end
     * the process.
     */
    private void exitApp(){
        getActivity().finish();
    }

    public void switchAccount() {

    }
    /**
     * The app is not closed here; closing happens later in onExitFinished if the SDK reports
     * success.
     */
    public void exit() {
        WeltaNiaApi.getInstance().onExit();

    }
    public void realNameRegister(String tagID) {

    }
    /**
     * Checks neither inited nor logined. The order ID is used both as the extension info and as
     * the product ID, and the price is multiplied by 100 before being turned into a string. The
     * currency name and an exchange rate of "1" are fixed, and the outcome arrives through
     * onPayFinished.
     */
    public void pay(Activity ctx, PayParams params) {
        AppUtils.logD("call sdk pay params " + params.toString());
        //初始化充值参数
        WeltaNiaPay payInfo = new WeltaNiaPay()
                .setExtInfo(params.getOrderID())//扩展信息
                .setProductId(params.getOrderID())//计费点ID
                .setProductName(params.getProductName())//计费点名
                .setProductDesc(params.getProductDesc())//设置计费点描述
                .setProductCount(""+params.getBuyNum())  //购买数量
                .setProductPrice("" + params.getPrice()*100) //购买单价
                .setCurrencyName("钻石") //货币名 钻石、元宝等
                .setExchangeRate("1")  //货币汇率
                .setRoleId(params.getRoleId()) //角色ID
                .setRoleName(params.getRoleName()) //角色名
                .setServerId(params.getServerId()) //服务器ID
                .setServerName(params.getServerName()) //服务器名
                .setRoleLevel("" + params.getRoleLevel())
                ;
        //发起支付
        WeltaNiaApi.getInstance().onPay(payInfo);
    }

    /**
     * The listener is set before showProtocol so the protocol callback is caught. The activity
     * callback passes activity and permission results on to WeltaNiaApi.
     */
    public void initSDK(SDKParams params) {
        AppUtils.logD("call init");
        parseSDKParams(params);
        WeltaNiaApi.getInstance().setEventListener(listener);

        SodaSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                WeltaNiaApi.getInstance().onActivityResult(requestCode, resultCode, data);
            }
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                WeltaNiaApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });

        AppUtils.logD("call SDK show Protocol");
        WeltaNiaApi.getInstance().showProtocol();
    }

    public void submitExtraData(UserExtraData extraData) {
        if (!inited) {
            // 没有初始化 返回
            return;
        }
        AppUtils.logD("call sdk submit extra data:" + extraData.getDataType());
        WeltaNiaRole.Event eventType;
        // Type 0 maps to online, 1 to levelUp, 2 to create, 3 to offline and 206 to toParty. Any
        // other type returns without calling onUpRole.
        switch (extraData.getDataType()) {
            case 0:
                eventType = WeltaNiaRole.Event.online;
                AppUtils.logD("sdk submit ENTER_GAME data.");
                break;
            case 2:
                eventType = WeltaNiaRole.Event.create;
                AppUtils.logD("sdk submit CREATE_ROLE data.");
                break;
            case 1:
                eventType = WeltaNiaRole.Event.levelUp;
                AppUtils.logD("sdk submit LEVEL_UP data.");
                break;
            case 3:
                eventType = WeltaNiaRole.Event.offline;
                AppUtils.logD("sdk submit logout data.");
                break;
            case 206:
                eventType = WeltaNiaRole.Event.toParty;
                AppUtils.logD("sdk submit join party data.");
                break;
            default:
                return;
        }

        // The server ID, balance and create time are turned into strings; the create time is
        // divided by 1000 first. Reincarnation and profession are sent blank, and gender is always
        // male.
        WeltaNiaRole role = new WeltaNiaRole()
                .setRoleId(extraData.getRoleID())
                .setRoleName(extraData.getRoleName())
                .setRoleLevel(extraData.getRoleLevel())
                .setServerId("" + extraData.getServerID())
                .setServerName(extraData.getServerName())
                .setBalance("" + extraData.getMoneyNum())
                .setCreateTime("" + extraData.getRoleCreateTime() / 1000L)
                .setPartyId(extraData.getPartyID())
                .setPartyName(extraData.getPartyName())
                .setVipLevel(extraData.getVip())
                .setRolePower(extraData.getPower())
                .setRoleEvent(eventType)
                .setReincarnation("")//转生
                .setProfession("")//职业
                .setGender(WeltaNiaRole.Gender.male)//性别
                ;
        WeltaNiaApi.getInstance().onUpRole(role);
    }

    public void login() {
        // The network check comes before the init check, so an offline device reports code 0 even
        // before init. When init has not finished, the method only logs and sends the game no
        // result.
        if (!SDKTools.isNetworkAvailable(getActivity())) {
            SodaSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        if(!inited){
            AppUtils.logE("abort sdk login, sdk not init.");
            return;
        }
        WeltaNiaApi.getInstance().onLogin();
    }

    public void logout() {
        if(!inited){
            AppUtils.logW("abort sdk logout, sdk not init.");
            return;
        }

        // This prevents a second logout call from reaching the SDK once the logout callback has
        // already cleared the flag.
        if(!logined){
            AppUtils.logW("abort sdk logout, user already is been logout.");
            return;
        }

        AppUtils.logE("call SDK logout");
        WeltaNiaApi.getInstance().onLogout();
    }

    /**
     * Checks SodaUser's permission array for denied permissions and builds localized names for
     * only four known permissions, skipping all others. Names are appended with no separator, and
     * the result is empty if none match.
     */
    private String parseDeniedPermissionNames(){
        String[] permissions = SodaUser.getInstance().getPermissionArray();
        List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(getActivity(), permissions);
        StringBuilder permissionNames = new StringBuilder();
        for(String permission : deniedPermissions){
            String permissionName = null;
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                permissionName = SodaSDK.getInstance().getLocalization("permission_name1");
            }else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
                permissionName = SodaSDK.getInstance().getLocalization("permission_name2");
            }else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)){
                permissionName = SodaSDK.getInstance().getLocalization("permission_name3");
            }else if(Manifest.permission.READ_SMS.equals(permission)){
                permissionName = SodaSDK.getInstance().getLocalization("permission_name4");
            }else{
                continue;
            }

            permissionNames.append(permissionName);
        }

        return permissionNames.toString();
    }

    /**
     * The message fills permission_tip1 with the denied names, and the dialog is built on the
     * activity from SodaSDK. Both buttons end the process with System.exit(0), and the settings
     * button opens the app's details screen first. Any exception is printed and no dialog appears.
     */
    private void showPermissionDialog(Activity activity){
        try {
            String title = SodaSDK.getInstance().getLocalization("permission_title");
            String message = String.format(SodaSDK.getInstance().getLocalization("permission_tip1"), parseDeniedPermissionNames());
            String settingText = SodaSDK.getInstance().getLocalization("permission_tip2");
            String okText = SodaSDK.getInstance().getLocalization("permission_tip3");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("SodaSDK", "user cancel to open permission. so app kill self.");
                    getActivity().finish();
                    System.exit(0);
                }
            });
            builder.setNeutralButton(settingText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    System.exit(0);
                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
