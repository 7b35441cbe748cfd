package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvorix.common.JamLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start run: the app as Android starts it from its LAUNCHER entry, under Robolectric, with the stub
 * game server (stubs/server) on the port that platform.json names. It prints what the launcher's screen
 * shows as it changes, the requests that the server answered and the intent of the hand-off.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    private static final String[] SCREEN_TAGS = {"lbl_main_tips", "old_version_code", "new_version_code",
            "lbl_percent_tip", "lbl_speed", "lbl_little_tips"};

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(new File("stubs/server")).start(18765);
        try {
            // Android's part: the package's native libraries, installed where ApplicationInfo says.
            Application application = RuntimeEnvironment.getApplication();
            File libraries = new File(application.getCacheDir(), "native");
            libraries.mkdirs();
            Files.copy(new File("stubs/native/libunity.so").toPath(), new File(libraries, "libunity.so").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            application.getApplicationInfo().nativeLibraryDir = libraries.getPath();

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
            System.out.println("== start: " + launcher);
            Activity activity = Robolectric.buildActivity(JamLaunchActivity.class, launcher).setup().get();
            Intent handOff = null;
            Map<String, String> screen = new LinkedHashMap<>();
            for (long end = System.currentTimeMillis() + 30000; handOff == null && System.currentTimeMillis() < end; ) {
                printScreen(activity, screen);
                shadowOf(Looper.getMainLooper()).idle();
                handOff = shadowOf(application).getNextStartedActivity();
                Thread.sleep(10);
            }
            printScreen(activity, screen);
            System.out.println("== hand-off: " + handOff);
            Thread.sleep(500);
            System.out.println("== requests the game server answered:");
            for (String request : server.requests()) {
                System.out.println("   " + request);
            }
            if (handOff == null) {
                throw new AssertionError("the launcher did not hand off to the game");
            }
        } finally {
            server.stop();
        }
    }

    private static void printScreen(Activity activity, Map<String, String> screen) {
        View root = activity.getWindow().getDecorView();
        for (String tag : SCREEN_TAGS) {
            View view = root.findViewWithTag(tag);
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            if (!text.equals(screen.put(tag, text)) && !text.isEmpty()) {
                System.out.println("   screen " + tag + ": " + text);
            }
        }
    }
}
