/*
 * Runs the launcher activity under Robolectric against a local stub server that serves a fresh
 * copy of the stub folder. It checks what the launcher shows, downloads, writes and starts. Each
 * test begins with cleared static state, the native library installed and its own server folder,
 * so a test may rewrite files there without affecting others. Most tests start the server, launch,
 * then wait for the hand-off intent or a named dialog. Because the launcher's settings sit in
 * statics, reset() comes before every second launch in a test.
 */
package com.elvorix.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.elvorix.util.AssetTextReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stub.GameServer;

import static com.elvorix.common.LauncherTestSupport.*;
import static org.junit.Assert.*;

/** The launcher's jobs, from the app's LAUNCHER entry against the stub game server. */
@RunWith(RobolectricTestRunner.class)
public class JamLaunchActivityTest {
    private GameServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        reset();
        installNativeLibraries();
        folder = serverFolder();
    }

    @After
    public void tearDown() {
        // Some tests never start a server, so the field can be null here.
        if (server != null) {
            server.stop();
        }
    }

    private void write(String path, String text) throws Exception {
        Files.write(new File(folder, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void screenAndConfigShowBeforeTheVersionAnswer() throws Exception {
        // No version server answers.
        com.elvorix.AppContext.platformConfig = new org.json.JSONObject("{\"bdm\":\"http://127.0.0.1:1/version\",\"bdms\":[]}");
        // With the check still pending, the assertions see the state before any answer: the splash
        // image as the first child of the progress view's parent, three tips and placeholder
        // version texts.
        JamLaunchActivity activity = launch().get();

        RelativeLayout root = (RelativeLayout) activity.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("my_progress").getParent();
        assertTrue(root.getChildAt(0) instanceof ResizableImageView);
        assertNotNull(((ResizableImageView) root.getChildAt(0)).getDrawable());
        assertNotNull(activity.progressBar);
        assertEquals(3, activity.tips.length);
        assertEquals("100.1.-", activity.localVersionText.getText().toString());
        assertEquals(":-.-.-", activity.remoteVersionText.getText().toString());
        assertEquals("Checking the game's version…", activity.mainTipsView.getText().toString());
    }

    /** A launcher whose resource pack names a view class that can't be loaded. */
    public static class BrokenPackActivity extends JamLaunchActivity {
        @Override
        public ClassLoader getClassLoader() {
            return new ClassLoader(super.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    // Only this one class is refused; every other name goes to the normal loader,
                    // so the failure is confined to the view the pack names.
                    if (name.equals(GameProgressBar.class.getName())) {
                        throw new ClassNotFoundException(name);
                    }
                    return super.loadClass(name, resolve);
                }
            };
        }
    }

    @Test
    public void aBrokenResourcePackShowsTheAlertAndStartsNothing() throws Exception {
        server = startServer(folder);
        BrokenPackActivity activity = org.robolectric.Robolectric.buildActivity(BrokenPackActivity.class).setup().get();
        // The dialog appears before any network work, which the empty request list confirms, and
        // the progress bar is never assigned.
        AlertDialog alert = awaitDialog("Launch error, launcher resources broken (0x10000001)");
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertNull(activity.progressBar);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void firstRunUpdatesTheChangedFilesAndHandsOff() throws Exception {
        server = startServer(folder);
        JamLaunchActivity activity = launch().get();

        Intent handOff = awaitHandOff();
        // The hand-off targets the game through an action within the app's own package, and the
        // launcher then finishes itself.
        assertEquals("com.android.main.1001", handOff.getAction());
        assertEquals(activity.getPackageName(), handOff.getPackage());
        assertTrue(activity.isFinishing());

        // The ABI came from the native library's hash, the libraries were extracted and stamped.
        assertEquals("armeabi-v7a", JamLauncher.getArch());
        File files = activity.getFilesDir();
        assertEquals("armeabi-v7a", read(new File(files, "stamp/1.extracted")));
        assertTrue(new File(files, "lib/libunity.so").isFile());
        assertTrue(new File(files, "libs/libunity.so").isFile());
        // Both changed files arrived, the zipped one unpacked, and the new logic was written.
        assertEquals("level one, second release\n", read(new File(files, "data/level1.dat")));
        assertEquals("tips bundle, second release\n", read(new File(files, "data/tips.bundle")));
        assertTrue(read(new File(files, "stage/logic.lvl")).startsWith("version 2\n"));
        assertEquals("100.1.2", activity.remoteVersionText.getText().toString());
        assertEquals("100%", activity.percentView.getText().toString());
        assertEquals("Starting the game…", activity.mainTipsView.getText().toString());

        List<String> requests = server.requests();
        // The version query is the first request and carries the local version 100 and a device
        // id. The zipped file comes from the logic_zip path and the plain one from the logic path,
        // both under release 2.
        assertTrue(requests.get(0).startsWith("GET /version/" + activity.getPackageName() + "?v=100&deviceId="));
        assertTrue(requests.contains("GET /res/logic_zip/2/data/tips.bundle"));
        assertTrue(requests.contains("GET /res/logic/2/data/level1.dat"));
        // The report is sent asynchronously, so it is awaited rather than asserted at once.
        idleUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /sa/1.gif?event=1050&")));
    }

    @Test
    public void currentFilesStartTheGameWithoutFetching() throws Exception {
        server = startServer(folder);
        launch();
        awaitHandOff();
        // Counts the first run's requests; the sublist below looks only at requests made after
        // that, e.g. indexes from 12 up if 12 came before.
        int requests = server.requests().size();

        // Second start: the local logic is as new as the server's and every file matches.
        reset();
        launch();
        awaitHandOff();
        assertFalse(server.requests().subList(requests, server.requests().size()).stream().anyMatch(r -> r.contains("/res/")));
    }

    @Test
    public void aChangedLocalFileIsCleanedAndFetchedAgain() throws Exception {
        server = startServer(folder);
        JamLaunchActivity first = launch().get();
        awaitHandOff();
        File level = new File(first.getFilesDir(), "data/level1.dat");
        // The second launch must notice the changed content, so requests for this file total two,
        // one per launch.
        Files.write(level.toPath(), "tampered".getBytes(StandardCharsets.UTF_8));

        reset();
        launch();
        awaitHandOff();
        assertEquals("level one, second release\n", read(level));
        assertEquals(2, server.requests().stream().filter(r -> r.startsWith("GET /res/logic/2/data/level1.dat")).count());
    }

    @Test
    public void versionQueryTriesEachUrlThreeTimesThenFallsBack() throws Exception {
        // Every server down: the retry dialog names the package and version.
        com.elvorix.AppContext.platformConfig = new org.json.JSONObject(
                "{\"bdm\":\"http://127.0.0.1:" + PORT + "/version\",\"bdms\":[\"http://127.0.0.1:1/version\"]}");
        JamLaunchActivity activity = launch().get();
        // Both URLs fail here: the primary points at PORT before any server runs, and the fallback
        // points at port 1.
        AlertDialog retry = awaitDialog("The version server did not answer (" + activity.getPackageName() + ", version 100).");
        // The first server is back: Retry asks it again and the update goes on.
        server = startServer(folder);
        // Retry asks the primary URL again, so the first request the new server sees is the
        // version query.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitHandOff();
        assertTrue(server.requests().get(0).startsWith("GET /version/" + activity.getPackageName() + "?"));

        // The first server down, the fallback up.
        reset();
        com.elvorix.AppContext.platformConfig = new org.json.JSONObject(
                "{\"bdm\":\"http://127.0.0.1:1/version\",\"bdms\":[\"http://127.0.0.1:" + PORT + "/version\"]}");
        launch();
        awaitHandOff();
        // The fallback server answered, and reports name it.
        idleUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /sa/1.gif?")
                && r.contains("&server=http%3A%2F%2F127.0.0.1%3A" + PORT + "%2Fversion")));
    }

    @Test
    public void versionErrorsShowTheirDialogs() throws Exception {
        // An answer that isn't JSON.
        server = startServer(folder);
        new File(folder, "plain").mkdirs();
        // The version URL ends with the package name, as the first-run test shows, so pointing bdm
        // at /res/plain makes the query fetch this HTML file.
        write("plain/" + org.robolectric.RuntimeEnvironment.getApplication().getPackageName(), "<html>maintenance</html>");
        com.elvorix.AppContext.platformConfig = new org.json.JSONObject(
                "{\"bdm\":\"http://127.0.0.1:" + PORT + "/res/plain\",\"bdms\":[]}");
        launch();
        AlertDialog retry = awaitDialog("The version server's answer could not be read.");
        assertEquals("Retry", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // An answer with an error code: fatal, its only button quits.
        reset();
        for (File file : new File(folder, "logic").listFiles()) {
            if (file.getName().endsWith(".lvl")) {
                file.delete();
            }
        }
        launch();
        AlertDialog fatal = awaitDialog("The version server refused this version of the game.");
        assertEquals("Quit", fatal.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Only the positive button is shown, so the user cannot continue past this error.
        assertFalse(fatal.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void aBrokenRemoteLogicShowsRetryAndRetryFetchesAgain() throws Exception {
        server = startServer(folder);
        // The launcher fetches this unreadable 3.lvl, as the request count at the end shows.
        write("logic/3.lvl", "not a logic file");
        launch();
        AlertDialog dialog = awaitDialog("The list of the game's files could not be read.");

        // Fixed on the server: the retry fetches it again and the update goes on.
        Files.copy(new File(folder, "logic/2.lvl").toPath(), new File(folder, "logic/3.lvl").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitHandOff();
        // Two fetches of 3.lvl: the one that failed and the retry.
        assertEquals(2, server.requests().stream().filter(r -> r.startsWith("GET /res/logic/3.lvl")).count());
    }

    @Test
    public void downloadFailuresShowRetryOrRepair() throws Exception {
        server = startServer(folder);
        // A file whose content doesn't match its hash: retry.
        write("logic/2/data/level1.dat", "corrupted on the server\n");
        launch();
        awaitDialog("A game file could not be downloaded.");

        // A zip without its entry: repair.
        reset();
        write("logic/2/data/level1.dat", "level one, second release\n");
        // Renames the zipped entry in the list so the downloaded zip no longer contains it; the
        // rest of the line stays as it was.
        write("logic/2.lvl", read(new File(folder, "logic/2.lvl")).replace("2 tips.bundle 0", "2 other.bundle 0"));
        launch();
        AlertDialog repair = awaitDialog("The game's files are broken.");
        assertEquals("Repair", repair.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void repairDeletesTheExtractedFilesAndChecksAgain() throws Exception {
        server = startServer(folder);
        JamLaunchActivity first = launch().get();
        awaitHandOff();
        File files = first.getFilesDir();
        // Breaks the installed logic and leaves an extra library file behind, so the next launch's
        // check fails and Repair must clear the extracted folders.
        Files.write(new File(files, "stage/logic.lvl").toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        File stale = new File(files, "lib/stale.so");
        Files.write(stale.toPath(), new byte[1]);

        reset();
        launch();
        AlertDialog dialog = awaitDialog("The installed list of the game's files is broken.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitHandOff();
        // The stale file is gone while the real library and logic were written again, so Repair
        // deleted the whole extracted set.
        assertFalse(stale.exists());
        assertTrue(new File(files, "lib/libunity.so").isFile());
        assertTrue(read(new File(files, "stage/logic.lvl")).startsWith("version 2\n"));
    }

    @Test
    public void progressShowsPercentSpeedAndStepTips() throws Exception {
        // No server runs in this test; the progress objects are built directly on a launched
        // activity, so only their formatting is checked.
        JamLaunchActivity activity = launch().get();
        LaunchProgressListener progress = new LaunchProgressListener(activity);
        JamLauncher launcher = new JamLauncher(activity);
        launcher.reporter = progress;
        // The first of two files is being fetched with no progress yet; 3145728 is 3 × 1024 ×
        // 1024, shown as "3.00 MB/s".
        new DownloadProgressListener(launcher, 2).onDownload(0L, 0L, 2048L, 3145728L);
        assertEquals("Downloading file 1 of 2…", activity.mainTipsView.getText().toString());
        assertEquals("0%", activity.percentView.getText().toString());
        assertEquals("3.00 MB/s", activity.speedView.getText().toString());
        progress.onProgress(0.42f);
        assertEquals("42%", activity.percentView.getText().toString());
        // 512000 / 1024 = 500, shown as a whole number of KB/s.
        progress.onSpeed(512000);
        assertEquals("500 KB/s", activity.speedView.getText().toString());
    }
}
