/*
 * Drives SodaUnityContext as a Robolectric activity and checks what it does through three
 * channels. Unity callbacks are read back from the "Unity" log tag, and SDK results from the
 * "SodaSDK" and "SDK 接口日志" tags. HTTP traffic is read from the requests recorded by a stub
 * GameServer, which is started once per class on port 18765 and serves a temp folder. Toasts,
 * dialogs, permission requests and started activities are read through Robolectric shadows. Work
 * on background threads posts back to the main looper, so await idles that looper while it polls a
 * condition. Static settings (certification URL, event URL, SDK_INT) are swapped inside
 * try/finally so that later tests see the defaults again.
 */
package com.ixmevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.elvorix.br.EventReporter;
import com.ixmevia.sdk.utils.SodaHttpUtils;
import com.ixmevia.sdk.utils.V3EventReporter;
import com.pelmetia.sdk.certification.SYCertificationConfig;
import com.ralsarel.plugins.SPhotoer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.GameServer;

/** The Soda SDK as Unity drives it through SodaUnityContext, against the stub game server. */
@RunWith(RobolectricTestRunner.class)
public class SodaUnityContextTest {
    /**
     * Every Unity callback is logged as this prefix, then the method name, then "(" + message +
     * ")"; unity() and the portrait count both rely on this shape.
     */
    private static final String CALLBACK = "(sodasdk_callback).";
    /**
     * Shared by every test in the class; find and lastRequest search its recorded requests.
     */
    private static GameServer server;
    /**
     * Temp folder the stub server serves; its hello.txt answers the /res/hello.txt request in
     * eventReportsAndHttpUtils.
     */
    private static File folder;

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("soda").toFile();
        // The body has a newline between the two words, and httpGet is expected to return
        // "hithere", so the lines come back joined with no separator.
        Files.write(new File(folder, "hello.txt").toPath(), "hi\nthere".getBytes(StandardCharsets.UTF_8));
        server = new GameServer(folder).start(18765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static SodaUnityContext start() {
        // setup() runs create, start and resume, so SDK init has already run when the test gets
        // the activity; initReachesUnityAndAsksForTheCamera reads OnInitSuc at once without
        // awaiting.
        return Robolectric.buildActivity(SodaUnityContext.class).setup().get();
    }

    /**
     * Returns the messages logged under that tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The message of the last call of that Unity callback, or null. */
    private static String unity(String method) {
        // Later matches overwrite earlier ones, so the last call wins; the "(" after the name
        // keeps one method from matching another whose name it begins.
        String found = null;
        for (String message : logs("Unity")) {
            if (message.startsWith(CALLBACK + method + "(")) {
                // Example: "(sodasdk_callback).OnInitSuc(jam-app-key-1001)" with method
                // "OnInitSuc" skips the prefix, the 9-letter name and "(", and drops the closing
                // ")", giving "jam-app-key-1001".
                found = message.substring(CALLBACK.length() + method.length() + 1, message.length() - 1);
            }
        }
        return found;
    }

    /**
     * Counts a tag's log lines that begin with prefix; the tests use it to prove how many times a
     * result was logged.
     */
    private static int count(String tag, String prefix) {
        int n = 0;
        for (String message : logs(tag)) {
            n += message.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /** Idles the main looper until done (background threads post their answers there). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 10 s. The condition is checked before any idling, so a
        // condition that is already true returns at once. Once the deadline passes, the assertion
        // fails the test.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            // Runs the tasks that the background HTTP threads posted; without this, their results
            // never reach the log.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Because unity() returns the last call, a login earlier in the same test already satisfies
     * the await; each test therefore calls this once and gets that login's token.
     */
    private static String login(SodaUnityContext activity) throws Exception {
        activity.login("{}");
        await(() -> unity("OnSDKLoginSuc") != null);
        return new JSONObject(unity("OnSDKLoginSuc")).getString("token");
    }

    @Test
    public void initReachesUnityAndAsksForTheCamera() throws Exception {
        SodaUnityContext activity = start();
        // The init callback carries the app key, and auth later sends that same value as appKey.
        assertEquals("jam-app-key-1001", unity("OnInitSuc"));
        assertTrue(logs("SodaSDK").contains("SDK 初始化成功"));

        // The camera permission request is delayed; advancing the looper clock by 1500 ms lets it
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The same request code is answered twice, first denied and then granted, and each answer
        // logs exactly one of the two messages.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, count("SodaSDK", "sodasdk permissions request failed."));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, count("SodaSDK", "permission request success."));
        // Another request's answer reaches neither method.
        activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, count("SodaSDK", "permission request success."));
    }

    @Test
    public void loginGivesTheTokenAFailureATipAndNoNetworkCode0() throws Exception {
        SodaUnityContext activity = start();
        // The token names the uid that the certification server gave for the Pelmetia login.
        assertTrue(login(activity).matches(".+_u[0-9a-f]{12}"));

        // Saves the static URL, then points it at a path the stub does not serve, so login fails
        // and shows the failure toast; the finally restores it for the rest of the class.
        String certification = SYCertificationConfig.CERTIFICATION_URL;
        SYCertificationConfig.CERTIFICATION_URL = server.baseUrl() + "/pelmetia/none";
        try {
            activity.login("{}");
            await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            SYCertificationConfig.CERTIFICATION_URL = certification;
        }

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login logs code 0 at once, with no request made and no await
        // needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.login("{}");
        assertEquals(1, count("SodaSDK", "sdk result. code:0;"));
    }

    @Test
    public void authSendsTheLoginTokenAndGivesTheUser() throws Exception {
        SodaUnityContext activity = start();
        String token = login(activity);
        // The game JSON uses the key serverID, but the request checked below has serverId.
        String game = "{\"serverIP\":\"10.0.0.9\",\"groupId\":\"g1\",\"channel\":\"longmao\",\"gameId\":\"jam\",\"serverID\":\"s7\"}";
        activity.auth(game);
        await(() -> unity("OnAuthSuc") != null);

        JSONObject user = new JSONObject(unity("OnAuthSuc"));
        assertTrue(user.getBoolean("isSuc"));
        assertFalse(user.getBoolean("isSwitchAccount"));
        // The sdkUserID is the part of the token after its last underscore; for example, a token
        // ending "_u0123456789ab" gives "u0123456789ab".
        assertEquals(token.substring(token.lastIndexOf('_') + 1), user.getString("sdkUserID"));
        assertEquals("41", user.getString("channelId"));
        assertTrue(user.has("userID") && user.has("token") && user.has("username"));
        // The auth request is the last one the stub recorded, and each field must appear in it as
        // key=value.
        String request = server.requests().get(server.requests().size() - 1);
        for (String field : new String[]{"token=" + token, "appKey=jam-app-key-1001", "serverIP=10.0.0.9", "groupId=g1",
                "channel=longmao", "gameId=jam", "serverId=s7"}) {
            assertTrue(request, request.contains(field));
        }

        // After a logout the token is gone, and the server refuses the auth.
        activity.logout();
        activity.auth(game);
        await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void roleDataOfKnownTypesIsUploaded() throws Exception {
        SodaUnityContext activity = start();
        // Six dataType values are sent, but only five onUpRole lines are expected, so one of these
        // types is not uploaded.
        for (int type : new int[]{0, 1, 2, 3, 206, 5}) {
            activity.submitExtraData("{\"dataType\":" + type + ",\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\","
                    + "\"serverID\":\"s7\",\"serverName\":\"One\",\"moneyNum\":\"10\",\"roleCreateTime\":1700000000000,\"vip\":\"1\",\"power\":\"99\"}");
        }
        assertEquals(5, count("SDK 接口日志", "onUpRole:"));

        // Before the BR SDK's init, nothing is uploaded.
        java.lang.reflect.Field instance = SodaWELTANIA.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity.submitExtraData("{\"dataType\":0,\"roleID\":\"r1\"}");
        assertEquals(5, count("SDK 接口日志", "onUpRole:"));
    }

    @Test
    public void anUnpaidOrderReachesTheSdkAsCode11() throws Exception {
        SodaUnityContext activity = start();
        login(activity);
        // The order carries every key that pay reads; an empty string still counts as present, as
        // payNotifyUrl shows.
        String order = "{\"productId\":\"p1\",\"serverId\":\"s7\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"productName\":\"Gems\","
                + "\"productDesc\":\"60 gems\",\"price\":\"6\",\"buyNum\":1,\"coinNum\":60,\"serverName\":\"One\",\"roleLevel\":3,"
                + "\"payNotifyUrl\":\"\",\"vip\":\"1\",\"orderId\":\"o1\",\"extension\":\"\",\"accountId\":\"u1\",\"thirdId\":\"t1\","
                + "\"thirdName\":\"n1\",\"token\":\"k1\",\"ext\":\"\",\"channelId\":\"41\",\"connectId\":\"c1\"}";
        // Pay data without one of its keys starts no payment.
        activity.pay(order.replace("\"payNotifyUrl\":\"\",", ""));
        assertEquals(0, count("SDK 接口日志", "onPayment:"));
        // With every key present, one payment starts; the stub answers "not paid", which reaches
        // the SDK log as code 11.
        activity.pay(order);
        assertEquals(1, count("SDK 接口日志", "onPayment:"));
        assertTrue(logs("SDK 接口日志").stream().anyMatch(m -> m.endsWith("errMsg_not paid")));
        assertEquals(1, count("SodaSDK", "sdk result. code:11;"));
    }

    @Test
    public void logoutReachesUnityAndExitAsksTheChannel() throws Exception {
        SodaUnityContext activity = start();
        login(activity);
        activity.logout();
        // OnLogout is called with an empty message.
        assertEquals("", unity("OnLogout"));

        // exit shows the channel's confirm dialog. After it is dismissed, the back key shows a new
        // dialog, which proves back is routed to the same exit path.
        activity.exit();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.dismiss();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestDialog() != exit && ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherCallsAndLifecycle() throws Exception {
        // The controller is kept so the test can drive the lifecycle later on.
        ActivityController<SodaUnityContext> controller = Robolectric.buildActivity(SodaUnityContext.class).setup();
        SodaUnityContext activity = controller.get();
        assertTrue(activity.isSupportMethod("logout"));
        assertFalse(activity.isSupportMethod("showAccountCenter"));
        // Channel 41 and the name "longmao" are the same values that auth returns as channelId and
        // sends as channel.
        assertEquals(41, activity.getChannelID());
        assertEquals(41, activity.getCurrChannel());
        assertEquals("longmao", activity.getChannelName());
        assertTrue(activity.getStatusHeight() > 0);
        // The status bar height is positive, while the notch height is 0 under Robolectric.
        assertEquals(0, activity.getNotchHeight());
        activity.nativeLog("from unity");
        assertEquals(1, count("SODA_LOG_UNITY", "from unity"));

        // Calls the user plugin doesn't support: nothing reaches Unity, and text answers are empty.
        int before = logs("Unity").size();
        activity.showAccountCenter();
        activity.realNameRegister("{}");
        activity.queryAntiAddiction("{}");
        activity.canLoginGame("{}");
        activity.canCreateRole("{}");
        assertEquals("", activity.getOrderExt());
        assertEquals("", activity.customCall(1, "{}"));
        assertEquals("", activity.filterContent("{\"content\":\"hi\"}"));
        assertEquals(before, logs("Unity").size());

        // Passing the activity as the context shows the permissions dialog with the title and
        // message checked below.
        activity.showPermissionDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Permissions needed", shadowOf(dialog).getTitle().toString());
        assertEquals("Permissions the game needs are denied. Allow them in the app's settings.", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Points EventReporter at the stub so that lifecycle events become recorded requests; the
        // finally resets it to null.
        EventReporter.setUrl(server.baseUrl() + "/sa/1.gif");
        try {
            // Pause, stop, restart, start and resume each report an event. The wait ends on 15006,
            // and the rest must already be recorded by then.
            controller.pause().stop().restart().start().resume();
            await(() -> server.requests().toString().contains("event=15006"));
        } finally {
            EventReporter.setUrl(null);
        }
        String requests = server.requests().toString();
        for (int event : new int[]{1505, 1504, 1510, 1503, 1506, 15004, 15005, 15003}) {
            // The trailing "&" keeps a short code from matching inside a longer one; without it,
            // "event=1503" would also match inside "event=15030".
            assertTrue("event " + event, requests.contains("event=" + event + "&"));
        }
    }

    @Test
    public void photoComesFromCameraOrGalleryThroughTheCrop() throws Exception {
        SodaUnityContext activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // Type 1 starts the camera, type 2 the gallery; both then crop to 400 by 400.
        SPhotoer.cropPhoto(1, 400, 400);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // From API 24 on, the camera gets a content URI from the app's provider rather than a file
        // URI.
        assertEquals("content://com.elvorix.jam.provider/files/temp.jpg", shot.toString());
        // The camera result carries no data, so the crop opens on the same URI the camera wrote
        // to.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        // The crop screen writes its output; then its result comes back.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), new byte[]{1});
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // The portrait callback's message is "0;" followed by the cropped file's absolute path.
        assertEquals("0;" + cropped.getAbsolutePath(), unity("OnPortraitCallback"));

        SPhotoer.cropPhoto(2, 400, 400);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery result carries the picked image as its data, and the crop then opens on that
        // URI.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // A cancelled crop (and a cancelled camera) ends the chain.
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
        SPhotoer.cropPhoto(1, 400, 400);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // After a cancel, no further activity is started, and only the first camera chain ever
        // reached Unity.
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(1, count("Unity", CALLBACK + "OnPortraitCallback"));

        // Below API 24 the camera gets a file URI, in a folder that it can write.
        int sdk = Build.VERSION.SDK_INT;
        // Lowers SDK_INT through reflection and then builds a new activity so that it reads the
        // lower value; the finally restores the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            activity = start();
            SPhotoer.cropPhoto(1, 400, 400);
            camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            // Below API 24, the camera writes temp.jpg directly into the external cache folder.
            assertEquals(Uri.fromFile(new File(activity.getExternalCacheDir(), "temp.jpg")), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void eventReportsAndHttpUtils() throws Exception {
        start();
        // report URL-encodes its params, so "a b" is sent as "params=a+b".
        V3EventReporter.report(7001, "a b", "d1");
        V3EventReporter.reportLinear(7002, "x", "d2");
        // The 30 ms gap between the two linear reports makes the interval sent with 7003 at least
        // 30.
        Thread.sleep(30);
        // A null params value leaves the params field out of the request.
        V3EventReporter.reportLinear(7003, null, "d3");
        await(() -> server.requests().toString().contains("event=7003"));
        String report = find("event=7001");
        for (String field : new String[]{"GET /sa/3.gif?", "app=com.elvorix.jam", "distinctId=d1", "v=100", "params=a+b", "launchId=", "time="}) {
            assertTrue(report, report.contains(field));
        }
        // A plain report sends no interval; only reportLinear adds one.
        assertFalse(report.contains("interval="));
        String linear = find("event=7003");
        // Pulls the digits after "interval=" out of the request line.
        int interval = Integer.parseInt(linear.replaceAll(".*interval=(\\d+).*", "$1"));
        assertTrue(linear, interval >= 30 && !linear.contains("params="));

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("a", "1");
        params.put("b", "");
        params.put("c", "x y");
        params.put("", "v");
        params.put("d", null);
        // Entries with an empty value, an empty key or a null value are dropped, leaving only a=1
        // and c; "x y" becomes "x+y" when encoded.
        assertEquals("a=1&c=x+y", SodaHttpUtils.urlParamsFormat(params, "UTF-8"));
        // Passing false skips URL encoding, so the space stays as it is.
        assertEquals("a=1&c=x y", SodaHttpUtils.urlParamsFormat(params, "UTF-8", false));
        // The JSON form applies the same filtering and writes unencoded values.
        assertEquals("{\"a\":\"1\",\"c\":\"x y\"}", SodaHttpUtils.urlParamsFormatJson(params, "UTF-8"));

        // httpGet appends the params as a query string, and the two-line file comes back joined as
        // one line.
        assertEquals("hithere", SodaHttpUtils.httpGet(server.baseUrl() + "/res/hello.txt", params));
        assertTrue(find("/res/hello.txt").startsWith("GET /res/hello.txt?a=1&c=x+y"));
        // Asking for a file that is not in the served folder makes httpGet return null.
        assertNull(SodaHttpUtils.httpGet(server.baseUrl() + "/res/none.txt"));
        params.put("token", "t_unknown");
        // httpPost sends the params as a form body, and the stub's auth rejects the made-up token.
        assertEquals("unknown token", new JSONObject(SodaHttpUtils.httpPost(server.baseUrl() + "/soda/auth", params)).getString("msg"));
        assertTrue(find("POST /soda/auth").endsWith(" a=1&c=x+y&token=t_unknown"));
        // httpPostByJson sends the same params as a JSON body, and the stub answers with state 0.
        assertEquals(0, new JSONObject(SodaHttpUtils.httpPostByJson(server.baseUrl() + "/soda/auth", params)).getInt("state"));
        assertTrue(lastRequest().endsWith(" {\"a\":\"1\",\"c\":\"x y\",\"token\":\"t_unknown\"}"));
    }

    /**
     * Returns the last recorded request that contains part, or null if none does.
     */
    private static String find(String part) {
        String found = null;
        for (String request : server.requests()) {
            found = request.contains(part) ? request : found;
        }
        return found;
    }

    /**
     * Returns the most recent request the stub recorded; it fails if none was recorded.
     */
    private static String lastRequest() {
        List<String> requests = server.requests();
        return requests.get(requests.size() - 1);
    }
}
