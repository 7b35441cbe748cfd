/*
 * Gives the launcher tests their shared steps: clearing static configuration, installing the stub
 * native library where ApplicationInfo points, and copying the stub server folder. It also starts
 * the server and the launcher. Its waits repeatedly idle the main looper with short sleeps until a
 * started activity, a dialog or another condition appears.
 */
package com.elvorix.common;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvorix.AppContext;
import com.elvorix.br.EventReporter;
import com.elvorix.br.ReportServer;
import com.elvorix.util.AssetTextReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stub.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does, with the stub game server and the engine's native library in place. */
final class LauncherTestSupport {
    /**
     * The stub server's port; tests build config URLs from it, and the stub platform.json must
     * name the same one.
     */
    static final int PORT = 18765;

    private LauncherTestSupport() {
    }

    /** Clears what a previous test left in static state. */
    static void reset() {
        // Each of these is static and survives between launches in one test, so a second launch
        // without this would reuse the previous configuration.
        AppContext.platformConfig = null;
        AppContext.packageConfig = null;
        AppContext.launchIntent = null;
        EventReporter.setUrl(null);
        ReportServer.setVersionUrl(null);
        AssetTextReader.setAbi("");
    }

    /** Android's part: the package's native libraries, installed where ApplicationInfo says. */
    static void installNativeLibraries() throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        File dir = new File(application.getCacheDir(), "native");
        dir.mkdirs();
        Files.copy(new File("stubs/native/libunity.so").toPath(), new File(dir, "libunity.so").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Pointing nativeLibraryDir at the copy is what lets the launcher find the library, as it
        // would in an installed app.
        application.getApplicationInfo().nativeLibraryDir = dir.getPath();
    }

    /** A copy of the stub server's folder that a test may change. */
    static File serverFolder() throws IOException {
        Path target = Files.createTempDirectory("server");
        Path source = new File("stubs/server").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk lists a directory before its contents, so each folder is created before
            // its files are copied; the root maps to the temp directory itself.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Resolving by the relative path's text rebuilds the same tree under the temp
                // directory, e.g. logic/2.lvl.
                Path copy = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy);
                }
            }
        }
        return target.toFile();
    }

    /** Starts the stub server on the port that platform.json names. */
    static GameServer startServer(File folder) throws Exception {
        return new GameServer(folder).start(PORT);
    }

    static ActivityController<JamLaunchActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(JamLaunchActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        idleUntil("condition", condition);
    }

    static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper, then sleeps 20 ms, so the 10000 ms deadline allows
        // about 500 passes; on timeout the latest dialog's message is added to the error.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                throw new AssertionError("timed out waiting for " + what
                        + (dialog == null ? "" : "; latest dialog: " + shadowOf(dialog).getMessage()));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static Intent awaitHandOff() throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the array keeps it once found; a later
        // call waits for the next one.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for a dialog that is showing and holds this message. */
    static AlertDialog awaitDialog(String message) throws InterruptedException {
        idleUntil("dialog \"" + message + "\"", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // contentEquals compares the message text whatever its CharSequence type.
            return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
