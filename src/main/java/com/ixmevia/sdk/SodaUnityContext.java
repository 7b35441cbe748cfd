/*
 * Bridges a Unity game to the platform SDK by hosting the Unity player activity. On create, it
 * loads the platform and package JSON configs into the shared AppContext and starts the built-in
 * plugins. It then initialises SodaPlatform with a listener that turns SDK results into
 * UnitySendMessage calls on one callback GameObject. The public methods take JSON strings or plain
 * values from the game, parse them and forward them to SodaPlatform or SodaSDK. Lifecycle
 * overrides notify SodaSDK, then the plugins, then report an event before calling super, and
 * permission requests go through PermissionGen and its annotated handlers.
 */
package com.ixmevia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elvorix.AppContext;
import com.elvorix.br.EventReporter;
import com.elvorix.common.JamUnityActivity;
import com.ixmevia.sdk.log.Log;
import com.ixmevia.sdk.permission.PermissionFail;
import com.ixmevia.sdk.permission.PermissionGen;
import com.ixmevia.sdk.permission.PermissionSuccess;
import com.ixmevia.sdk.permission.utils.OSUtils;
import com.ixmevia.sdk.permission.utils.PermissionUtils;
import com.ixmevia.sdk.platform.SodaExitListener;
import com.ixmevia.sdk.platform.SodaInitListener;
import com.ixmevia.sdk.platform.SodaPlatform;
import com.ixmevia.sdk.plugin.SodaUser;
import com.ixmevia.sdk.utils.AppUtils;
import com.ixmevia.sdk.utils.PluginsUtils;
import com.ixmevia.sdk.utils.V3EventReporter;
import com.ixmevia.sdk.utils.screenUtils.NotchTools;
import com.ixmevia.sdk.verify.SServer;
import com.ixmevia.sdk.verify.SToken;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SodaUnityContext extends JamUnityActivity {
    private static final String TAG = "SodaSDK";

    /**
     * Name of the Unity GameObject that receives every callback; the CALLBACK_* strings below are
     * the method names invoked on it through UnitySendMessage.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "(sodasdk_callback)";

    public static final String CALLBACK_INIT = "OnInitSuc";
    public static final String CALLBACK_LOGIN = "OnLoginSuc";
    public static final String CALLBACK_AUTH = "OnAuthSuc";
    public static final String CALLBACK_SDK_LOGIN = "OnSDKLoginSuc";
    public static final String CALLBACK_PAY = "OnPaySuc";
    public static final String CALLBACK_LOGOUT = "OnLogout";
    public static final String CALLBACK_SWITCH_LOGIN = "OnSwitchLogin";

    public static final String CALLBACK_CAPTURE_IMG = "OnCaptureImg";
    public static final String CALLBACK_FILTER = "OnFilterContentResult";
    public static final String CALLBACK_ONCANCREATEROLE = "OnSDKCanCreateRole";
    public static final String CALLBACK_ONCANLOGINGAME = "OnSDKCanLoginGame";
    public static final String CALLBACK_ANTI = "OnAnti";
    public static final String CALLBACK_REALNAME = "OnRealName";
    public static final String CALLBACK_CUSTOMCALL = "onCustomResult";

    //Android动态权限请求code
    private static final int CODE_SODA_PERMISSION = 1000024;

    /**
     * Becomes false when a permission request is started and true only when the annotated success
     * handler runs; a failed request leaves it false.
     */
    private boolean isPermissioned = true;

    /**
     * Keeps the bundle from onCreate so it can be passed to SodaPlatform.init and read later
     * through the getter; it is null on a fresh start.
     */
    Bundle savedInstanceState = null;

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before initSDK runs, because initSDK hands this field to SodaPlatform.init.
        this.savedInstanceState = savedInstanceState;

        NotchTools.getFullScreenTools().fullScreenUseStatus(this);
        initSDK();
        AppUtils.logD(">>>>>>> SodaUnityContext onCreate finish");
    }

    private void initSDK() {
        // Only the first launch intent is kept, so a recreated activity does not replace the
        // intent the process started with.
        if (AppContext.launchIntent == null) {
            AppContext.launchIntent = getIntent();
        }

        // Requests a 32-bit opaque pixel format for the window surface.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        //内置packageconfg和platformconfig
        AppUtils.init(this);
        // Must run before the plugins and the platform start, since it fills
        // AppContext.platformConfig and packageConfig from streaming assets.
        loadConfig();

        //初始化SDK内置插件
        EventReporter.report(1500, "unity app oncreate");
        PluginsUtils.getInstance().initialize(this);
        EventReporter.report(1501, "sdk plugins init success");
        PluginsUtils.getInstance().onCreate();
        EventReporter.report(1502, "sdk plugins onCreate");
        AppUtils.logD(">>>>>>> Soda plugins init & oncreate finish");

        EventReporter.report(1600, "start sdk init");
        // The listener routes asynchronous SDK results back to Unity through sendCallback, or
        // shows a toast on failure codes; result codes not listed in a switch are ignored.
        SodaPlatform.getInstance().init(this, savedInstanceState, new SodaInitListener() {
            @Override
            public void onInitResult(int ret, String msg) {
                Log.d(TAG, "init result.code:" + ret + ";msg:" + msg);
                switch (ret) {
                    // Code 1 sends the app key to the game; code 2 only shows a toast and sends no
                    // callback, so the game never gets OnInitSuc.
                    case 1:
                        EventReporter.report(1601, "sdk init suc");
                        sendCallback(CALLBACK_INIT, SodaSDK.getInstance().getAppKey());
                        break;
                    case 2:
                        EventReporter.report(1602, "sdk init fail");
                        tip("初始化失败");
                        break;
                }
            }

            @Override
            public void OnLoginResult(SServer auth) {
                sendLoginResult(auth);
            }

            @Override
            public void onSDKLoginResult(String token) {
                EventReporter.report(1603, "sdk login suc");
                sendCallback(CALLBACK_SDK_LOGIN, token);
            }

            // Product query results are dropped here.
            @Override
            public void onProductQueryResult(List<ProductQueryResult> result) {

            }

            @Override
            public void onAuthResult(int ret, SToken token) {
                switch (ret) {
                    // Code 58 sends the auth JSON with isSwitchAccount false; code 5 only reports
                    // and toasts; any other code does nothing.
                    case 58:
                        sendAuthResult(token, false);
                        break;
                    case 5:
                        EventReporter.report(1604, "sdk login fail");
                        tip("登录失败");
                        break;
                }
            }

            @Override
            public void onAntiResult(String info) {
                Log.d(TAG, "========>>> anti result:" + info);
                sendCallback(CALLBACK_ANTI, info);
            }

            @Override
            public void onCanCreateRole(String info) {
                sendCallback(CALLBACK_ONCANCREATEROLE, info);
            }

            @Override
            public void onCanLoginGame(String info) {
                sendCallback(CALLBACK_ONCANLOGINGAME, info);
            }

            @Override
            public void onCustomCallResult(String info) {
                Log.d(TAG, "========>>> CustomCallResult result:" + info);
                sendCallback(CALLBACK_CUSTOMCALL, info);
            }

            @Override
            public void onPayResult(int ret, String info) {
                // Pay results are only logged; no Unity callback is sent from here.
                Log.d(TAG, "pay result. code:" + ret + ";msg:" + info);
            }

            @Override
            public void onSinglePayResult(int ret, SodaOrder order) {
                Log.d(TAG, "single pay callback. code:" + ret);
            }

            @Override
            public void onLogout() {
                // A null message reaches Unity as an empty string through sendCallback.
                sendCallback(CALLBACK_LOGOUT, null);
            }

            @Override
            public void onSwitchAccount(SToken token) {
                // A null token shows a toast and sends nothing to Unity; otherwise the same auth
                // JSON as a login is sent, with isSwitchAccount true.
                if (token == null) {
                    tip("切换帐号失败，请重试");
                    return;
                }
                sendAuthResult(token, true);
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "game exit callback called.");
            }

            @Override
            public void onResult(int ret, final String info) {
                // Codes 59 and 60 both go to the content filter callback and code 55 to the image
                // capture callback; the info string is passed on unchanged.
                switch (ret) {
                    case 59:
                    case 60:
                        sendCallback(CALLBACK_FILTER, info);
                        break;
                    case 55:
                        sendCallback(CALLBACK_CAPTURE_IMG, info);
                        break;
                }
            }
        });
        AppUtils.logD(">>>>>>> Soda platform init finish");

        String[] permissions = SodaUser.getInstance().getPermissionArray();
        // Permissions are requested only on Android 6.0 or later or on MIUI, and only when the SDK
        // user lists at least one permission.
        if ((PermissionUtils.isOverMarshmallow() || OSUtils.isMIUI())
                && (permissions != null && permissions.length > 0)) {
            Log.d(TAG, "begin to request permissions");
            checkAndRequestPermission();
        }
    }

    private void checkAndRequestPermission() {
        String[] permissions = SodaUser.getInstance().getPermissionArray();
        // The array is read again and PermissionGen checks whether any entry is still missing, so
        // nothing is requested when all are already granted.
        if (PermissionGen.isNeedPermissions(SodaSDK.getInstance().getContext(), permissions)) {
            this.isPermissioned = false;
            requestPermission(permissions);
        } else {
            Log.d(TAG, "soda sdk does not need to request permissions.");
        }
    }

    public void submitExtraData(String data) {
        // The raw JSON string from Unity is wrapped in UserExtraData before it is forwarded.
        UserExtraData extraData = new UserExtraData(data);
        Log.d(TAG, "submitExtraData. data from u3d:" + data);
        SodaPlatform.getInstance().submitExtraData(extraData);
    }

    public void nativeLog(String msg) {
        Log.d("SODA_LOG_UNITY", msg);
    }

    public void showAccountCenter() {
        SodaPlatform.getInstance().showAccountCenter();
    }

    public void realNameRegister(String info) {
        SodaPlatform.getInstance().realNameRegister(info);
    }

    public void queryAntiAddiction(String info) {
        SodaPlatform.getInstance().queryAntiAddiction(info);
    }

    public String getOrderExt() {
        return SodaPlatform.getInstance().getOrderExt();
    }

    /**
     * Returns the platform's synchronous answer for the given type unchanged.
     */
    public String customCall(int type, String info) {
        return SodaPlatform.getInstance().customCall(type, info);
    }

    public String filterContent(String data) {
        // Uses the same UserExtraData wrapping as submitExtraData and returns the platform's
        // result string directly to the caller.
        UserExtraData extraData = new UserExtraData(data);
        return SodaPlatform.getInstance().filterContent(extraData);
    }

    public void canLoginGame(String info) {
        SodaPlatform.getInstance().canLoginGame(info);
    }

    public void canCreateRole(String info) {
        SodaPlatform.getInstance().canCreateRole(info);
    }

    public void exit() {
        // The platform decides whether to show its own exit flow; only when it calls onGameExit
        // does the SDK show its exit alert, with a null argument.
        SodaPlatform.getInstance().exitSDK(new SodaExitListener() {
            @Override
            public void onGameExit() {
                SodaSDK.getInstance().OnGameExitAlert(null);
            }
        });
    }

    public void logout() {
        SodaPlatform.getInstance().logout();
    }

    public boolean isSupportMethod(String method) {
        return SodaUser.getInstance().isSupport(method);
    }

    /**
     * Builds the dialog on the SDK's context, not on the activity parameter. Both buttons end the
     * process: the positive button finishes and exits, and the neutral button first opens this
     * app's system details settings. Because the dialog is cancelable, dismissing it leaves the
     * app running.
     */
    public void showPermissionDialog(Activity activity)
    {
        try {
            String title = SodaSDK.getInstance().getLocalization("permission_title");
            // The permission_tip1 text is a format string whose placeholder receives the
            // concatenated names of the denied permissions.
            String message = String.format(SodaSDK.getInstance().getLocalization("permission_tip1"), parseDeniedPermissionNames());
            String settingText = SodaSDK.getInstance().getLocalization("permission_tip2");
            String okText = SodaSDK.getInstance().getLocalization("permission_tip3");

            AlertDialog.Builder builder = new AlertDialog.Builder(SodaSDK.getInstance().getContext());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //权限请求不通过，游戏自杀
                    Log.d(TAG, "user cancel to open permission. so app kill self.");
                    SodaSDK.getInstance().getContext().finish();
                    System.exit(0);
                }
            });
            builder.setNeutralButton(settingText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //权限请求不通过，游戏自杀
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: scheme with the package name points the settings screen at this
                    // app only.
                    intent.setData(Uri.parse("package:" + SodaSDK.getInstance().getContext().getPackageName()));
                    SodaSDK.getInstance().getContext().startActivity(intent);
                    // The settings activity is started before finish and System.exit, so the user
                    // lands on the settings screen while the game process ends.
                    SodaSDK.getInstance().getContext().finish();
                    System.exit(0);
                }
            });
            builder.show();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getChannelID() {
        // Returns the same value as getCurrChannel below.
        return SodaSDK.getInstance().getCurrChannel();
    }

    public String getChannelName() {
        return SodaSDK.getInstance().getCurrChannelName();
    }

    public int getStatusHeight() {
        // Both heights are measured from this activity's window through the full-screen helper set
        // up in onCreate.
        return NotchTools.getFullScreenTools().getStatusHeight(getWindow());
    }

    public int getNotchHeight() {
        return NotchTools.getFullScreenTools().getNotchHeight(getWindow());
    }

    public int getCurrChannel() {
        return SodaSDK.getInstance().getCurrChannel();
    }

    void loadConfig() {
        try {
            // Each config is parsed only while its AppContext field is null, so a recreated
            // activity reuses the JSON already loaded in the process.
            if (AppContext.platformConfig == null) {
                // The streaming-asset bytes are decoded as UTF-8 before JSON parsing.
                AppContext.platformConfig = new JSONObject(new String(AppUtils.loadFromStreamingAssets("platform.json"), Charset.forName("UTF-8")));
            }

            if (AppContext.packageConfig == null) {
                AppContext.packageConfig = new JSONObject(new String(AppUtils.loadFromStreamingAssets("package.json"), Charset.forName("UTF-8")));
            }

            // Sits inside the try, so a JSON error in either file skips V3EventReporter.init as
            // well as any config not yet loaded.
            V3EventReporter.init();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logE("Can not load config form assets:" + e.toString());
        }
    }

    public void pay(String data) {
        // A null result means a key was missing or had the wrong type; pay then returns silently
        // and sends no callback to Unity.
        PayParams params = parsePayParams(data);
        if (params == null) {
            return;
        }
        // The token fields are read from the same JSON string as the pay fields, so one object
        // from Unity carries both.
        SToken token = parseTokenParams(data);
        SodaPlatform.getInstance().pay(this, params, token);
    }

    public void auth(String data) {
        // parseSodaData catches JSON errors itself, so auth always runs, possibly with only some
        // fields set.
        SodaExtraData extraData = parseSodaData(data);
        SodaSDK.getInstance().auth(this, extraData);
    }

    public void login(String data) {
        EventReporter.report(1605, "start sdk login");
        // The raw string goes to SodaSDK unparsed; the result comes back through the init
        // listener's login callbacks.
        SodaSDK.getInstance().login(data);
    }

    public void sendCallback(String method, String msg) {
        // UnitySendMessage always gets a non-null message; for example, onLogout passes null and
        // Unity receives "" on OnLogout.
        if (msg == null) {
            msg = "";
        }
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, msg);
    }

    public void sendLoginResult(SServer auth) {
        // The login result is sent as the SServer object's toString output.
        sendCallback(CALLBACK_LOGIN, auth.toString());
    }

    public void sendPayResult(int payCode) {
    }

    public void sendAuthResult(SToken token, boolean isSwitch) {
        // isSuc and isSwitchAccount are always written first; the account fields are added only
        // when isSuc is true. org.json put with a null value removes the key, so null getters
        // leave their keys out. If a getter throws, the keys already written stay, and the
        // callback still fires with that partial object.
        JSONObject json = new JSONObject();
        try {
            json.put("isSuc", token.isSuc());
            json.put("isSwitchAccount", isSwitch);
            if (token.isSuc()) {
                json.put("userID", token.getUserID());
                json.put("sdkUserID", token.getSdkUserID());
                json.put("username", token.getUsername());
                json.put("sdkUsername", token.getSdkUsername());
                json.put("token", token.getToken());
                json.put("code", token.getCode());
                json.put("channelId", token.getChannelId());
                json.put("connectId", token.getConnectId());
                json.put("ext", token.getExtension());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCallback(CALLBACK_AUTH, json.toString());
    }

    /**
     * Any missing key or wrong type throws at that key, and null is returned, so no payment starts
     * from partial data. getInt also accepts numeric strings: "price":"600" yields 600.
     */
    private PayParams parsePayParams(String data) {
        PayParams payParam = new PayParams();
        try {

            JSONObject jsonobject = new JSONObject(data);
            payParam.setProductId(jsonobject.getString("productId"));
            payParam.setServerId(jsonobject.getString("serverId"));
            payParam.setRoleId(jsonobject.getString("roleId"));
            payParam.setRoleName(jsonobject.getString("roleName"));
            payParam.setProductName(jsonobject.getString("productName"));
            payParam.setProductDesc(jsonobject.getString("productDesc"));
            payParam.setPrice(jsonobject.getInt("price"));
            payParam.setBuyNum(jsonobject.getInt("buyNum"));
            payParam.setCoinNum(jsonobject.getInt("coinNum"));
            payParam.setServerName(jsonobject.getString("serverName"));
            payParam.setRoleLevel(jsonobject.getInt("roleLevel"));
            payParam.setPayNotifyUrl(jsonobject.getString("payNotifyUrl"));
            payParam.setVip(jsonobject.getString("vip"));
            payParam.setOrderID(jsonobject.getString("orderId"));
            payParam.setExtension(jsonobject.getString("extension"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return payParam;
    }

    /**
     * Parsing stops at the first missing key, and the token is returned anyway.
     */
    private SToken parseTokenParams(String data) {
        // Always returns a token, even when nothing could be parsed, so pay passes a token to the
        // platform in every case.
        SToken token = new SToken();

        try {
            JSONObject json = new JSONObject(data);
            // The JSON keys differ from the setter names: accountId feeds the user ID, thirdId the
            // SDK user ID, and thirdName the SDK username.
            token.setUserID(json.getString("accountId"));
            token.setSdkUserID(json.getString("thirdId"));
            token.setSdkUsername(json.getString("thirdName"));
            token.setToken(json.getString("token"));
            token.setExtension(json.getString("ext"));
            token.setChannelId(json.getString("channelId"));
            token.setConnectId(json.getString("connectId"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * Only JSONException is caught. Fields set before a missing key are kept, and later ones stay
     * at their defaults; for example, no groupId means only serverIP is set.
     */
    private SodaExtraData parseSodaData(String data) {
        Log.d(TAG, "parse soda data:" + data);
        SodaExtraData extraData = new SodaExtraData();
        try {
            JSONObject json = new JSONObject(data);
            extraData.setServerIP(json.getString("serverIP"));
            extraData.setGroupId(json.getString("groupId"));
            extraData.setChannel(json.getString("channel"));
            extraData.setGameId(json.getString("gameId"));
            // The key is serverID, with a capital ID, unlike the serverId key used by the pay
            // JSON.
            extraData.setServerId(json.getString("serverID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extraData;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the SDK saves state here; the bundle it fills is the one the platform later gets
        // back in onRestoreInstanceState and onCreate.
        SodaSDK.getInstance().onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SodaSDK.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SDK and plugins see the result before super, so they can handle request codes they
        // started themselves.
        SodaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        PluginsUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SodaSDK.getInstance().onNewIntent(intent);
        PluginsUtils.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Here super runs first. The plugins and the SDK follow, then PermissionGen, which
        // dispatches to the @PermissionSuccess or @PermissionFail method matching the request
        // code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginsUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        SodaSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        SodaSDK.getInstance().onBackPressed();
        PluginsUtils.getInstance().onActivityBackPressed();
        EventReporter.report(1509, "App_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SodaSDK.getInstance().onConfigurationChanged(newConfig);
        PluginsUtils.getInstance().onActivityConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees every key. Only the back key also reports an event and starts the exit
        // flow. The method returns false for every key without calling super, so Activity's own
        // key handling is not run from here.
        SodaSDK.getInstance().onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventReporter.report(1508, "App_onKeyDown_" + keyCode);
            this.exit();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // SDK, then plugins, then an event report, then super: every lifecycle override below
        // keeps this order.
        SodaSDK.getInstance().onDestroy();
        PluginsUtils.getInstance().onDestroy();
        EventReporter.report(1507, "App_onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        SodaSDK.getInstance().onPause();
        PluginsUtils.getInstance().onPause();
        EventReporter.report(1505, "App_onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        SodaSDK.getInstance().onRestart();
        PluginsUtils.getInstance().onRestart();
        EventReporter.report(1510, "App_onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        SodaSDK.getInstance().onResume();
        PluginsUtils.getInstance().onResume();
        EventReporter.report(1506, "App_onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        SodaSDK.getInstance().onStart();
        PluginsUtils.getInstance().onStart();
        EventReporter.report(1503, "App_onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        SodaSDK.getInstance().onStop();
        PluginsUtils.getInstance().onStop();
        EventReporter.report(1504, "App_onStop");
        super.onStop();
    }

    private void tip(final String tip) {
        // Posted to the main thread because Toast needs a Looper thread, while listener callbacks
        // may arrive on other threads.
        SodaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SodaUnityContext.this, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestPermission(final String[] permissionsArray) {

        // The request runs on the main looper after a 1500 ms delay, not at once during onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //权限收集判断
                Log.d(TAG, "sodasdk need to request permissions.");
                // The request is built on the SDK's context, and the result comes back through
                // onRequestPermissionsResult with CODE_SODA_PERMISSION.
                PermissionGen.with(SodaSDK.getInstance().getContext())
                        .addRequestCode(CODE_SODA_PERMISSION)
                        .permissions(permissionsArray)
                        .request();
            }
        }, 1500);
    }

    /**
     * Runs through PermissionGen when every requested permission is granted, and only marks the
     * state; it starts nothing else.
     */
    @PermissionSuccess(requestCode = CODE_SODA_PERMISSION)
    public void permissionReqSuccess() {
        Log.d(TAG, "permission request success. now to init sodasdk.");
        this.isPermissioned = true;
    }

    /**
     * Only logs; the game keeps running and isPermissioned stays false.
     */
    @PermissionFail(requestCode = CODE_SODA_PERMISSION)
    public void permissionReqFailed() {
        //提示权限获取失败
        Log.e(TAG, "sodasdk permissions request failed.");
    }

    /**
     * Joins the localized names of the denied permissions with no separator. Only phone state,
     * external storage write, fine location and SMS read have names; any other denied permission
     * adds nothing. For example, denied phone state and fine location give permission_name1
     * followed by permission_name3, and no denials give an empty string.
     */
    private String parseDeniedPermissionNames() {
        StringBuilder builder = new StringBuilder();
        String[] permissions = SodaUser.getInstance().getPermissionArray();
        List<String> permissionsNotGranted = PermissionUtils.findDeniedPermissions(SodaSDK.getInstance().getContext(), permissions);

        for (String permission : permissionsNotGranted) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                builder.append(SodaSDK.getInstance().getLocalization("permission_name1"));
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                builder.append(SodaSDK.getInstance().getLocalization("permission_name2"));
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                builder.append(SodaSDK.getInstance().getLocalization("permission_name3"));
            } else if (Manifest.permission.READ_SMS.equals(permission)) {
                builder.append(SodaSDK.getInstance().getLocalization("permission_name4"));
            }

        }

        return builder.toString();
    }
}
