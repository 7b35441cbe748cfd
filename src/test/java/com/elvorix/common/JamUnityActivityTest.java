/*
 * Builds JamUnityActivity under Robolectric and checks three behaviours. Extra packs under
 * files/data add their assets. The splash sits centred inside the Unity player, and hideSplash
 * removes it from any thread. The package code path reports the APK's source dir. Packs are made
 * on the spot as small zips.
 */
package com.elvorix.common;

import android.content.res.AssetManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game activity's base, built as Android builds it. */
@RunWith(RobolectricTestRunner.class)
public class JamUnityActivityTest {
    private static void writePack(File data, String name, String asset, String text) throws Exception {
        // Each pack holds one asset under assets/ plus a one-byte classes.dex entry.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, name)))) {
            zip.putNextEntry(new ZipEntry("assets/" + asset));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
        }
    }

    private static String readAsset(AssetManager assets, String name) throws Exception {
        try (Scanner in = new Scanner(assets.open(name), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void installAddsEachExtraPackSoItsAssetsRead() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        data.mkdirs();
        writePack(data, "voice.apk", "voice/greeting.txt", "hello");
        writePack(data, "ui.apk", "ui/theme.json", "{\"color\":\"blue\"}");

        JamUnityActivity activity = Robolectric.buildActivity(JamUnityActivity.class).setup().get();

        assertEquals("hello", readAsset(activity.getAssets(), "voice/greeting.txt"));
        assertEquals("{\"color\":\"blue\"}", readAsset(activity.getAssets(), "ui/theme.json"));
    }

    @Test
    public void splashIsCentredAndHideSplashRemovesItFromAnyThread() throws Exception {
        JamUnityActivity activity = Robolectric.buildActivity(JamUnityActivity.class).setup().get();
        android.widget.ImageView splash = activity.splashView;
        assertSame(activity.mUnityPlayer, splash.getParent());
        int[] screen = {activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels};
        // The expected width scales the drawable to the screen's shorter side: a 50×100 image on
        // 1080×1920 gives ceil(50 × 1080 / 100) = 540, and the left margin ceil((1920 − 540) ×
        // 0.5) = 690.
        int width = (int) Math.ceil((float) splash.getDrawable().getIntrinsicWidth() * Math.min(screen[0], screen[1])
                / splash.getDrawable().getIntrinsicHeight());
        assertEquals((int) Math.ceil((Math.max(screen[0], screen[1]) - width) * 0.5),
                ((ViewGroup.MarginLayoutParams) splash.getLayoutParams()).leftMargin);

        Thread game = new Thread(activity::hideSplash);
        game.start();
        game.join();
        // The removal is only complete once the main looper runs, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.splashView);
        assertEquals(-1, activity.mUnityPlayer.indexOfChild(splash));
        // A second call, with the splash already gone, leaves nothing queued on the main looper.
        activity.hideSplash();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void packageCodePathIsTheApkThatTheGameRunsFrom() {
        JamUnityActivity activity = Robolectric.buildActivity(JamUnityActivity.class).setup().get();
        assertEquals(activity.getApplicationInfo().sourceDir, activity.getPackageCodePath());
    }
}
