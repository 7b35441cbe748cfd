package com.elvorix.common;

import android.content.res.AssetManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The game activity's base, built as Android builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JamUnityActivityTest.RecordingAssetManager.class)
public class JamUnityActivityTest {
    /** Android's AssetManager, recording the paths that the app asks it to add. */
    @Implements(AssetManager.class)
    public static class RecordingAssetManager extends ShadowArscAssetManager14 {
        static final List<String> added = new ArrayList<>();
        @RealObject
        AssetManager realManager;

        @Implementation
        protected int addAssetPath(String path) {
            added.add(path);
            return reflector(AssetManagerReflector.class, realManager).addAssetPath(path);
        }
    }

    @ForType(AssetManager.class)
    interface AssetManagerReflector {
        @Direct
        int addAssetPath(String path);
    }

    @Test
    public void installExtractsEachExtraPackAndAddsItsAssets() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        data.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "extra.apk")))) {
            zip.putNextEntry(new ZipEntry("assets/maps/one.txt"));
            zip.write("map one".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
        }
        RecordingAssetManager.added.clear();

        Robolectric.buildActivity(JamUnityActivity.class).setup();

        File extracted = new File(RuntimeEnvironment.getApplication().getFilesDir(), "extract/extra.apk");
        assertEquals("map one", new String(Files.readAllBytes(new File(extracted, "maps/one.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(extracted, "classes.dex").exists());
        assertTrue(RecordingAssetManager.added.contains(extracted.getPath()));
    }

    @Test
    public void splashIsCentredAndHideSplashRemovesItFromAnyThread() throws Exception {
        JamUnityActivity activity = Robolectric.buildActivity(JamUnityActivity.class).setup().get();
        android.widget.ImageView splash = activity.splashView;
        assertSame(activity.mUnityPlayer, splash.getParent());
        int[] screen = {activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels};
        int width = (int) Math.ceil((float) splash.getDrawable().getIntrinsicWidth() * Math.min(screen[0], screen[1])
                / splash.getDrawable().getIntrinsicHeight());
        assertEquals((int) Math.ceil((Math.max(screen[0], screen[1]) - width) * 0.5),
                ((ViewGroup.MarginLayoutParams) splash.getLayoutParams()).leftMargin);

        Thread game = new Thread(activity::hideSplash);
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.splashView);
        assertEquals(-1, activity.mUnityPlayer.indexOfChild(splash));
        activity.hideSplash();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void packageCodePathIsTheApkThatTheGameRunsFrom() {
        JamUnityActivity activity = Robolectric.buildActivity(JamUnityActivity.class).setup().get();
        assertEquals(activity.getApplicationInfo().sourceDir, activity.getPackageCodePath());
    }
}
