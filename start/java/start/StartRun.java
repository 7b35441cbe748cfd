/*
 * Drives the whole app under Robolectric in one test: it binds the local GameServer on port 18765,
 * builds the launcher activity from a MAIN/LAUNCHER intent, and pumps the main looper until that
 * activity starts another one. playGame resolves that hand-off intent and builds the game activity
 * from it. It then calls the game's entry points in a fixed order, and each step waits in await
 * for the UnitySendMessage it expects. The fields unityLines, requestLines and channelLines are
 * read cursors into logs that only grow, so every print shows only lines that are new since the
 * last one.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvorix.common.JamLaunchActivity;
import com.ixmevia.sdk.SodaUnityContext;
import com.ralsarel.plugins.SPhotoer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start run: the app as Android starts it from its LAUNCHER entry, under Robolectric, with the stub
 * game server (stubs/server) on the port that platform.json names. It prints what the launcher's screen
 * shows as it changes, the requests that the server answered and the intent of the hand-off. Then it
 * starts the game activity from that intent and does the Unity scripts' part: login, auth, role data,
 * pay, a photo crop and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    /**
     * printScreen looks these tags up in the launcher's view tree; a tag with no TextView behind
     * it reads as "" and is never printed.
     */
    private static final String[] SCREEN_TAGS = {"lbl_main_tips", "old_version_code", "new_version_code",
            "lbl_percent_tip", "lbl_speed", "lbl_little_tips"};

    @Test
    public void run() throws Exception {
        // The server is bound before the launcher starts so that its first request finds it; the
        // finally block frees the port even when an assertion fails, since start would otherwise
        // wait up to 60 s on the next run.
        GameServer server = new GameServer(new File("stubs/server")).start(18765);
        try {
            // Android's part: the package's native libraries, installed where ApplicationInfo says.
            Application application = RuntimeEnvironment.getApplication();
            // The library file is copied under the cache dir and nativeLibraryDir is pointed at
            // it, so code that loads from ApplicationInfo finds the file; REPLACE_EXISTING keeps
            // the copy from failing when the file is already there.
            File libraries = new File(application.getCacheDir(), "native");
            libraries.mkdirs();
            Files.copy(new File("stubs/native/libunity.so").toPath(), new File(libraries, "libunity.so").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            application.getApplicationInfo().nativeLibraryDir = libraries.getPath();

            // buildActivity names the activity class itself, so this intent is not resolved here;
            // it only becomes the launcher's getIntent().
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
            System.out.println("== start: " + launcher);
            Activity activity = Robolectric.buildActivity(JamLaunchActivity.class, launcher).setup().get();
            Intent handOff = null;
            Map<String, String> screen = new LinkedHashMap<>();
            // Polls for up to 30 s: each round prints screen changes, runs the tasks posted to the
            // main looper, then takes the next startActivity intent, if any; the 10 ms sleep lets
            // background work progress between rounds.
            for (long end = System.currentTimeMillis() + 30000; handOff == null && System.currentTimeMillis() < end; ) {
                printScreen(activity, screen);
                shadowOf(Looper.getMainLooper()).idle();
                handOff = shadowOf(application).getNextStartedActivity();
                Thread.sleep(10);
            }
            // One more print catches text set by the last idle() before the loop ended.
            printScreen(activity, screen);
            System.out.println("== hand-off: " + handOff);
            // The pause gives requests still in flight time to be logged before they are printed.
            Thread.sleep(500);
            printRequests(server);
            // The check comes after the prints so that the output shows how far the launcher got.
            if (handOff == null) {
                throw new AssertionError("the launcher did not hand off to the game");
            }
            playGame(application, handOff, server);
        } finally {
            server.stop();
        }
    }

    /**
     * Android's part: the hand-off intent resolves through the manifest to the game activity, which is
     * built from it. Then the Unity scripts' part, in a game's order, printing each UnitySendMessage and
     * each request that the server answered.
     */
    private void playGame(Application application, Intent handOff, GameServer server) throws Exception {
        // The manifest decides the class here; a null result (no matching activity) ends the run
        // with a NullPointerException on the next line.
        ResolveInfo resolved = application.getPackageManager().resolveActivity(handOff, 0);
        System.out.println("== Android starts " + resolved.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> gameClass = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(gameClass, handOff).setup();
        // Only a game activity that is a SodaUnityContext can pass this cast; the calls below
        // depend on it.
        SodaUnityContext game = (SodaUnityContext) controller.get();
        // login is sent only after OnInitSuc has reached Unity, which keeps a game's order.
        await(server, "OnInitSuc");

        System.out.println("== Unity: login()");
        game.login("");
        // The token is only printed; auth below sends its own fixed JSON.
        String token = new JSONObject(await(server, "OnSDKLoginSuc")).getString("token");

        System.out.println("== Unity: auth(...) after the login token " + token);
        game.auth("{\"serverIP\":\"127.0.0.1\",\"groupId\":\"1\",\"channel\":\"longmao\",\"gameId\":\"jam\",\"serverID\":\"s1\"}");
        // The user fields userID, sdkUserID, sdkUsername and token feed the pay order below, so
        // pay cannot run before auth succeeds.
        JSONObject user = new JSONObject(await(server, "OnAuthSuc"));

        // The shared role fields; the two submissions differ only in dataType (0, then 1) and
        // roleLevel (9, then 10).
        String role = "\"roleID\":\"r1\",\"roleName\":\"Hero\",\"serverID\":\"s1\",\"serverName\":\"Dawn\","
                + "\"moneyNum\":\"300\",\"roleCreateTime\":1765800000000,\"partyID\":\"p1\",\"partyName\":\"Guild\","
                + "\"vip\":\"1\",\"power\":\"1200\"";
        // Printing before and after each call keeps the channel's log lines grouped under the call
        // that caused them.
        printChannel();
        System.out.println("== Unity: submitExtraData(enter game)");
        game.submitExtraData("{\"dataType\":0,\"roleLevel\":\"9\"," + role + "}");
        printChannel();
        System.out.println("== Unity: submitExtraData(level up)");
        game.submitExtraData("{\"dataType\":1,\"roleLevel\":\"10\"," + role + "}");
        printChannel();

        System.out.println("== Unity: pay(...)");
        game.pay("{\"productId\":\"gem_60\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"productName\":\"60 gems\",\"productDesc\":\"a pouch of gems\",\"price\":6,\"buyNum\":1,"
                + "\"coinNum\":60,\"serverName\":\"Dawn\",\"roleLevel\":10,\"payNotifyUrl\":\"\",\"vip\":\"1\","
                + "\"orderId\":\"o-1\",\"extension\":\"\",\"accountId\":\"" + user.getString("userID")
                + "\",\"thirdId\":\"" + user.getString("sdkUserID") + "\",\"thirdName\":\"" + user.getString("sdkUsername")
                + "\",\"token\":\"" + user.getString("token") + "\",\"ext\":\"\",\"channelId\":\"41\",\"connectId\":\"\"}");
        // No Unity callback is awaited for pay; only the channel's log is shown.
        printChannel();

        System.out.println("== Unity: SPhotoer.cropPhoto(1, 400, 400)");
        // cropPhoto starts the camera for a result, and the run plays Android's part by hand
        // through the shadow's queue of started-for-result intents.
        SPhotoer.cropPhoto(1, 400, 400);
        ShadowActivity shadow = shadowOf(game);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        System.out.println("== Android: the camera " + camera.intent + " answers RESULT_OK");
        // RESULT_OK is delivered with no data intent.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop's output path comes from its EXTRA_OUTPUT; without that extra, output is null
        // and the next line throws.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        System.out.println("== Android: the crop " + crop.intent + " writes " + output.getPath() + " and answers RESULT_OK");
        // Three bytes are written so that a file exists at the output path before the crop's
        // result is delivered.
        Files.write(new File(output.getPath()).toPath(), new byte[]{1, 2, 3});
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        await(server, "OnPortraitCallback");

        System.out.println("== Unity: logout()");
        game.logout();
        await(server, "OnLogout");
        // The pause and print show the requests that logout caused.
        Thread.sleep(500);
        printRequests(server);
    }

    /**
     * Indexes of the next unread Unity log line and server request line; they only grow within a
     * run.
     */
    private int unityLines;
    private int requestLines;

    /** Waits for the UnitySendMessage that calls this method, printing what reaches Unity and the server. */
    private String await(GameServer server, String method) throws InterruptedException {
        // Polls for up to 15 s; each round runs posted main-looper tasks, then scans only Unity
        // lines not read before, printing each one.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            printRequests(server);
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(UnityPlayer.TAG);
            for (; unityLines < sent.size(); unityLines++) {
                String message = sent.get(unityLines).msg;
                System.out.println("   Unity <- " + message);
                // For a message "<name>.OnAuthSuc({\"a\":1})", where <name> is
                // CALLBACK_GAMEOBJECT_NAME, the prefix is "<name>.OnAuthSuc(" and the result is
                // {"a":1}, with the trailing ")" cut off.
                String prefix = SodaUnityContext.CALLBACK_GAMEOBJECT_NAME + "." + method + "(";
                if (message.startsWith(prefix)) {
                    // The for-update does not run on return, so the cursor is moved here; without
                    // this, the next await would read the same line again. Non-matching lines
                    // before it are consumed, so a later await cannot find them.
                    unityLines++;
                    return message.substring(prefix.length(), message.length() - 1);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Unity got no " + method);
    }

    private int channelLines;

    /** Prints what the channel (LongMaoChannel on the Pelmetia SDK) logged since the last call. */
    private void printChannel() {
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the channel's Log tag exactly, or nothing is printed.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDK 接口日志");
        for (; channelLines < logs.size(); channelLines++) {
            System.out.println("   channel: " + logs.get(channelLines).msg);
        }
    }

    private void printRequests(GameServer server) {
        List<String> requests = server.requests();
        // Uses the same cursor pattern as await: only requests after requestLines are printed,
        // from a copy taken by requests().
        for (; requestLines < requests.size(); requestLines++) {
            System.out.println("   server answered: " + requests.get(requestLines));
        }
    }

    private static void printScreen(Activity activity, Map<String, String> screen) {
        View root = activity.getWindow().getDecorView();
        for (String tag : SCREEN_TAGS) {
            View view = root.findViewWithTag(tag);
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            // put returns the previous text (null the first time), so a line prints only when the
            // text changed and is not empty; for example "10%" followed by "10%" prints once, and
            // clearing it to "" prints nothing but lets a later "10%" print again.
            if (!text.equals(screen.put(tag, text)) && !text.isEmpty()) {
                System.out.println("   screen " + tag + ": " + text);
            }
        }
    }
}
