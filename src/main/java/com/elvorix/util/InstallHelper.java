/*
 * Checks and loads the launcher's resource pack, copies the package's native libraries out, and
 * hands data-folder APKs to a callback. loadResources and install both store the application
 * context in one static field that getContext returns, so getContext gives null until one of them
 * has run. The installed flag stays false until loadResources reaches its logic.lvl probe.
 */
package com.elvorix.util;

import android.app.Activity;
import android.content.Context;

import com.elvorix.common.InstallCallback;
import com.elvorix.launcher.res.LauncherResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * What this package carries: the launcher's resource pack, the bundled logic file, the native
 * libraries and the extra resource packs that updates put in place.
 */
public final class InstallHelper {
    /** The class that the launcher layout names; the pack can't be shown without it. */
    private static final String PROGRESS_BAR_CLASS = "com.elvorix.common.GameProgressBar";
    /**
     * A string that comes back equal to its own key counts as missing; for example
     * getString("RETRY") returning "RETRY" fails the load.
     */
    private static final String[] REQUIRED_STRINGS = {"TIP_PERCENT", "TIP_SPEED", "ERROR", "RETRY", "REPAIR", "QUIT"};

    /** Whether this package carries what updates need (its logic.lvl). */
    public static boolean installed;
    /**
     * Holds the application context rather than the activity, so the static field does not keep a
     * finished activity alive.
     */
    private static Context context;

    private InstallHelper() {
    }

    public static Context getContext() {
        return context;
    }

    /** Loads the launcher's resource pack; throws when it is unusable. */
    public static LauncherResources loadResources(Activity activity, ClassLoader classLoader) throws ClassNotFoundException {
        // Set before any check, so getContext works even when the checks below throw.
        context = activity.getApplicationContext();
        // Throws ClassNotFoundException when the loader can't find the class, ending the load
        // before any resource is read.
        classLoader.loadClass(PROGRESS_BAR_CLASS);
        LauncherResources resources = new LauncherResources(activity);
        if (resources.getLayoutId("activity_main") == 0 || resources.getDrawable("loading") == null) {
            throw new IllegalStateException("launcher layout or loading image missing");
        }
        for (String name : REQUIRED_STRINGS) {
            if (resources.getString(name).equals(name)) {
                throw new IllegalStateException("launcher string missing: " + name);
            }
        }
        try {
            // Opening and closing at once only tests that the asset exists; any IOException counts
            // as absent.
            AssetTextReader.openAsset(context, "logic.lvl").close();
            installed = true;
        } catch (IOException e) {
            installed = false;
        }
        return resources;
    }

    /** Copies the package's native libraries into folder: all when force is set, else the missing ones. */
    public static void extractFiles(Context source, File folder, boolean force) throws IOException {
        File[] libraries = new File(source.getApplicationInfo().nativeLibraryDir).listFiles();
        if (libraries == null) {
            throw new IOException("no native libraries in " + source.getApplicationInfo().nativeLibraryDir);
        }
        for (File library : libraries) {
            File target = new File(folder, library.getName());
            // Without force, an existing file of the same name is kept even if its content
            // differs.
            if (force || !target.exists()) {
                AssetTextReader.copy(new FileInputStream(library), target);
            }
        }
    }

    /** Hands each extra resource pack (an APK among the game's data files) to the callback. */
    public static void install(Activity activity, InstallCallback callback) {
        context = activity.getApplicationContext();
        // listFiles gives null when the folder is missing, and then no callback is made.
        File[] files = AssetTextReader.getDataDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so a name ending ".APK" is skipped.
                if (file.getName().endsWith(".apk")) {
                    callback.onInstall(file);
                }
            }
        }
    }

    /** The APK that the game runs from. */
    public static String getApkPath(Activity activity) {
        return activity.getApplicationInfo().sourceDir;
    }
}
