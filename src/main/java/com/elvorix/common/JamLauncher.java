/*
 * Runs the launch sequence in order: it reads the package and platform config, extracts native
 * libraries and the logic manifest for the detected ABI, and asks a version server for the current
 * versions, retrying across several URLs. It then checks local files against the manifest's
 * hashes, downloads the files that differ and finally hands off through the result callback. The
 * HTTP, manifest-fetch and download steps run asynchronously, through handler objects built with
 * this launcher; the package-private methods are the entry points those handlers can reach.
 * Failures end in one of three dialogs: retry, repair (wipe the extracted data and restart) or
 * quit. start must be called first, because reporter and callback are used on every path.
 */
package com.elvorix.common;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.elvorix.AppContext;
import com.elvorix.util.AppLogger;
import com.elvorix.util.AssetTextReader;
import com.elvorix.util.DownloadItem;
import com.elvorix.util.DownloadTask;
import com.elvorix.util.HttpGetTask;
import com.elvorix.util.InstallHelper;
import com.elvorix.util.LogicFetchTask;
import com.elvorix.util.LogicFile;
import com.elvorix.util.LogicNode;
import com.elvorix.util.MetaDataReader;
import com.elvorix.br.EventReporter;
import com.elvorix.br.ReportServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JamLauncher {
    /**
     * Set by prepareSystem from the stamp file or the installed libraries; it stays empty until
     * then.
     */
    private static String arch = "";
    LaunchConfig config;
    RemoteVersion remoteVersion;
    StageReporter reporter;
    private LaunchResultCallback callback;
    LogicFile localLogic;
    LogicFile remoteLogic;
    /**
     * Maps negative error codes to message templates that getMessage formats.
     */
    private HashMap messages = new MessageTable(this);
    /**
     * Stays null until checkEnvironment points it at logic.lvl in the stage directory, so any
     * method that uses it must run after that point.
     */
    File logicFile = null;
    /**
     * Holds the state of each permission: 0 while pending, 1 once granted, -1 once denied.
     */
    private HashMap permissionResults = new HashMap();
    JamLaunchActivity activity;

    public JamLauncher(JamLaunchActivity activity) {
        AppLogger.info("set activity on JamLauncher construct activity:" + (activity == null ? "null" : activity.toString()));
        this.activity = activity;
    }

    /**
     * Returns how many nodes of target have a local file that is missing or mismatched, and
     * appends each such node and its file at the same index of the two lists, so the lists stay
     * parallel for syncLogicFiles. previous is used only in the log line.
     */
    private int verifyLogic(LogicFile target, LogicFile previous, List mismatchedNodes, List mismatchedFiles) {
        AppLogger.info("start verify logic res fom:" + (previous == null ? " empty " : previous.getVersion()) + "to:" + target.getVersion());
        List nodes = new ArrayList();
        // A null first argument collects every node of the manifest.
        target.collect(null, nodes);

        for (int index = 0; index < nodes.size(); ++index) {
            LogicNode node = (LogicNode) nodes.get(index);
            File file = findMismatchedFile(node);
            if (file != null) {
                mismatchedNodes.add(node);
                mismatchedFiles.add(file);
            }
        }

        AppLogger.info("logic res different:" + mismatchedNodes.size());
        return mismatchedNodes.size();
    }

    // Returns the local file of the node when it does not match the node's hash, otherwise null.
    private static File findMismatchedFile(LogicNode node) {
        File file;
        // node.kind is 1-based: kind 1 reads kinds[0].
        switch (NodeTypeMap.kinds[node.kind - 1]) {
            case LogicNode.NATIVE_LIBRARY: {
                // Libraries built for other ABIs are never checked or downloaded, so only the
                // current arch's copies are compared.
                if (!node.path.contains(AssetTextReader.getAbi())) {
                    return null;
                }
                File source = new File(AssetTextReader.getLibDir().getAbsolutePath(), node.path);
                // The directory part of the manifest path is dropped: lib/arm64-v8a/libx.so is
                // expected at libDir/libx.so.
                file = new File(AssetTextReader.getLibDir().getAbsolutePath(), source.getName());
                break;
            }
            case LogicNode.DATA_FILE: {
                File source = new File(AssetTextReader.getDataDir(), node.path);
                file = new File(AssetTextReader.getDataDir(), source.getName());
                break;
            }
            default:
                AppLogger.warn("check need upgrade: get unknow type of diffrent logic node " + node.toString());
                return null;
        }

        AppLogger.info("File:" + file.toString() + " exsit:" + file.exists());
        // A result of 0 means the file matches the node hash, so nothing needs downloading.
        if (AssetTextReader.checkFileMatch(file, node.hash) == 0) {
            return null;
        }

        AppLogger.info("missing match with node:" + node.toString());
        return file;
    }

    public static String getArch() {
        return arch;
    }

    /**
     * Returns null when the code has no template. The template is formatted only when '%' appears
     * after its first character, so a template that starts with '%' comes back unformatted.
     */
    private String getMessage(Integer code, Object... args) {
        String message = (String) this.messages.get(code);
        if (message != null && message.indexOf('%') > 0) {
            message = String.format(message, args);
        }

        return message;
    }

    /**
     * urlIndex selects an entry of config.versionUrls and attempt counts the tries on that URL.
     * Each call starts one background request whose handler receives both numbers.
     */
    void queryVersion(int urlIndex, int attempt) {
        AppLogger.info("loadVersionConfig ");
        this.reporter.onStep(2);
        // After attempts 0, 1 and 2 on one URL, the next URL is used with attempt reset to 0. For
        // example, with three URLs, queryVersion(2, 3) makes urlIndex 3, which is out of range, so
        // the timeout dialog appears.
        if (attempt > 2) {
            ++urlIndex;
            if (urlIndex >= this.config.versionUrls.length) {
                this.showRetryDialog("Query game version got timeout too many times!", -3, new VersionTimeoutCallback(this),
                        this.activity.getApplication().getPackageName(), this.config.versionCode);
                return;
            }

            // The reporting side is told about the switch as well, so later reports use the URL
            // that now answers.
            this.config.versionUrl = this.config.versionUrls[urlIndex];
            ReportServer.setVersionUrl(this.config.versionUrl);
            attempt = 0;
        }

        // x carries the current time in milliseconds, so every request URL is unique.
        String url = this.config.versionUrl + "/" + this.activity.getApplication().getPackageName() + "?v=" + this.config.versionCode
                + "&deviceId=" + AppContext.getDeviceID(this.activity) + "&game=" + this.config.game + "&x=" + System.currentTimeMillis();
        AppLogger.info("query version with url index:" + urlIndex + " at:" + attempt + " times");
        HttpGetTask task = (new HttpGetTask(this.activity, url, new VersionConfigHandler(this, urlIndex, attempt))).setTimeout(1000);
        (new Thread(task, "HttpGetTask2")).start();
    }

    /**
     * Entry point for the whole sequence, also reached again after repair or a permission result.
     * A non-zero code means an earlier check failed and only shows the retry dialog.
     */
    private void checkEnvironment(int code, String message) {
        if (code != 0) {
            this.showRetryDialog("invalid check environment " + message, -18, new LaunchStartGameCallback(this));
            return;
        }

        // loadConfiguration shows its own fatal dialog on failure, so returning here is enough.
        if (!this.loadConfiguration()) {
            return;
        }

        // When InstallHelper reports nothing installed, extraction and version checks are skipped
        // and the game starts at once.
        if (!InstallHelper.installed) {
            this.startGame();
            return;
        }

        // Must be set before prepareSystem, which copies the packaged logic.lvl to this path.
        this.logicFile = new File(AssetTextReader.getStageDir().getAbsolutePath(), "logic.lvl");
        if (!this.prepareSystem()) {
            return;
        }

        EventReporter.report(153, "");
        this.queryVersion(0, 0);
    }

    /**
     * Shows the repair dialog; repair with the same code decides whether local data is wiped.
     */
    private void showError(int code, String detail, Object... args) {
        // The reported event id is derived from the code: -12 gives 1262.
        EventReporter.report(1250 - code, detail);
        String message = this.getMessage(code, args);
        RepairDialogHandler handler = new RepairDialogHandler(this, detail, code);
        this.activity.showDialog("ERROR", message, "REPAIR", "QUIT", handler);
    }

    /**
     * code 0 means every download succeeded; otherwise args[1] must hold the error detail string.
     */
    void onDownloadEnded(int code, Object... args) {
        if (code != 0) {
            String detail = (String) args[1];
            int errorCode;
            // -6 and -2 become a retry with -11, -1 becomes a retry with -13, and any other
            // failure offers repair under -12, which wipes the extracted data.
            if (code != -6 && code != -2) {
                if (code != -1) {
                    this.showError(-12, detail);
                    return;
                }
                errorCode = -13;
            } else {
                errorCode = -11;
            }

            this.showRetryDialog(detail, errorCode, new LaunchProceedCallback(this));
            return;
        }

        EventReporter.report(1003, "");
        this.writeLogicAndContinue();
    }

    /**
     * Reports the event id 1150 - code (for example -3 gives 1153), then shows a dialog whose
     * retry button goes to retryCallback.
     */
    void showRetryDialog(String detail, int code, RetryCallback retryCallback, Object... args) {
        EventReporter.report(1150 - code, detail);
        String message = this.getMessage(code, args);
        RetryDialogHandler handler = new RetryDialogHandler(this, detail, code, retryCallback);
        this.activity.showDialog("ERROR", message, "RETRY", "QUIT", handler);
    }

    /**
     * items holds one DownloadItem per mismatched file, built by syncLogicFiles.
     */
    private void downloadFiles(List items) {
        // With nothing to fetch, the success path is taken directly, so the manifest is still
        // written and the game still starts.
        if (items.size() == 0) {
            this.onDownloadEnded(0);
            return;
        }

        EventReporter.report(1002, "");
        (new DownloadTask(this.remoteVersion.resQueryUrl, this.remoteVersion.resUrl, new DownloadEndForwarder(this),
                new DownloadProgressListener(this, items.size()))).execute(items);
    }

    /**
     * Fills remoteVersion from the server reply, updates the version labels and the report URL,
     * then decides between starting the game and fetching the remote manifest.
     */
    void parseVersionInfo(JSONObject versionJson) {
        this.reporter.onStep(3);

        try {
            // A code field other than "0" is a server-side error and ends in a fatal dialog rather
            // than a retry.
            if (versionJson.has("code") && !versionJson.get("code").toString().equals("0")) {
                this.showFatalError(-21, "Got version.json error code:" + versionJson.get("code").toString());
                return;
            }

            this.remoteVersion = new RemoteVersion();
            this.remoteVersion.lvlVersion = Integer.parseInt(versionJson.getString("lvlVersion"));
            this.remoteVersion.resUrl = (String) versionJson.get("resUrl");
            this.remoteVersion.resQueryUrl = (String) versionJson.get("resQueryUrl") + "/" + this.activity.getApplication().getPackageName();
            this.remoteVersion.appVersion = Integer.parseInt(versionJson.getString("appVersion"));
            this.remoteVersion.saUrl = versionJson.has("saUrl") ? versionJson.getString("saUrl") : null;
            JamLaunchActivity launchActivity = this.activity;
            // Labels read appVersion.installedLvl.lvlVersion; the local lvl part stays "-" until
            // loadLocalLogic has read the manifest.
            String localText = String.format("%d.%d.-", this.config.versionCode, this.config.installedLvl);
            String remoteText = String.format("%d.%d.%d", this.remoteVersion.appVersion, this.config.installedLvl, this.remoteVersion.lvlVersion);
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (!launchActivity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !launchActivity.isDestroyed())) {
                if (launchActivity.remoteVersionText != null) {
                    launchActivity.remoteVersionText.setText(remoteText);
                }

                if (launchActivity.localVersionText != null) {
                    launchActivity.localVersionText.setText(localText);
                }
            }

            AppLogger.info("remote version info => remoteLogicVersion:" + this.remoteVersion.lvlVersion);
            AppLogger.info("remote version info => resUrl:" + this.remoteVersion.resUrl);
            AppLogger.info("remote version info => resQueryUrl:" + this.remoteVersion.resQueryUrl);
            AppLogger.info("remote version info => appVersion:" + this.remoteVersion.appVersion);
            String reportUrl;
            if (this.remoteVersion.saUrl != null && !this.remoteVersion.saUrl.isEmpty()) {
                reportUrl = this.remoteVersion.saUrl;
            } else {
                // Keep the scheme and host of the version url.
                String versionUrl = this.config.versionUrl;
                reportUrl = versionUrl.substring(0, versionUrl.indexOf("/", versionUrl.indexOf("/", versionUrl.indexOf("/", 0) + 1) + 1)) + "/sa/1.gif";
            }

            EventReporter.setUrl(reportUrl);
            EventReporter.report(1000, "");
        } catch (Exception e) {
            AppLogger.logException(e);
            this.showRetryDialog(e.toString(), -4, new VersionRetryCallback(this));
            return;
        }

        // loadLocalLogic has already shown its own dialog on failure. It must run after
        // remoteVersion is set because it reads that object.
        if (!this.loadLocalLogic()) {
            AppLogger.error("can not load local logic file , abort process!" + this.remoteVersion.appVersion);
            return;
        }

        // Local files are checked only when the remote app version is not newer than the installed
        // one; otherwise the game starts with what is on disk.
        if (this.remoteVersion.appVersion <= this.config.versionCode) {
            LogicFile logic = this.localLogic;
            // The remote manifest is fetched when there is no local manifest, when it is older
            // than the server's lvlVersion, or when a local file no longer matches its hash.
            if (logic == null || logic.getVersion() < this.remoteVersion.lvlVersion || !this.verifyAndCleanLogic(this.localLogic)) {
                this.fetchRemoteLogic();
                return;
            }
        }

        this.startGame();
    }

    /**
     * args[2] must be the list of download items.
     */
    private static void downloadInBackground(Object[] args) {
        List items = (List) args[2];
        DownloadTask.getInstance().execute(items);
    }

    /**
     * Returns true only when every node of logic matches on disk. Otherwise it deletes the
     * manifest and every mismatched file, so the next check starts clean and the caller fetches
     * anew. Delete failures are ignored.
     */
    private boolean verifyAndCleanLogic(LogicFile logic) {
        ArrayList nodes = new ArrayList();
        List files = new ArrayList();
        if (this.verifyLogic(logic, null, nodes, files) > 0) {
            try {
                this.logicFile.delete();
                for (File file : (List<File>) files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.toString();
            }

            return false;
        }

        return true;
    }

    /**
     * Clears permission state and drops the activity, config and manifests; the dialog and config
     * methods need those fields again afterwards.
     */
    private void cleanup() {
        this.permissionResults.clear();
        this.activity = null;
        AppLogger.info("cleanup activity on cleanup activity: null");
        this.config = null;
        this.localLogic = null;
        this.remoteLogic = null;
    }

    /**
     * Shows a dialog with only a quit button; unlike the retry and repair dialogs it reports no
     * event.
     */
    private void showFatalError(int code, String detail, Object... args) {
        String message = this.getMessage(code, args);
        QuitDialogHandler handler = new QuitDialogHandler(this, detail, code);
        this.activity.showDialog("ERROR", message, "QUIT", null, handler);
    }

    private void reportSuccess() {
        this.checkEnvironment(0, "success");
    }

    /**
     * Asks for storage access with request code 100, which onRequestPermissionsResult matches on.
     */
    private void requestStoragePermission() {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED, so the launch continues without asking.
            if (ActivityCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                this.checkEnvironment(0, "check permission success");
                return;
            }

            // Both permissions are registered as pending before the system prompt, so only these
            // keys are tracked when the result arrives.
            this.permissionResults.put("android.permission.READ_EXTERNAL_STORAGE", 0);
            this.permissionResults.put("android.permission.WRITE_EXTERNAL_STORAGE", 0);
            ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
        } catch (Exception e) {
            AppLogger.logException(e);
            this.checkEnvironment(-1, e.toString());
        }
    }

    void exitApp() {
        if (this.activity != null) {
            this.activity.finish();
        }

        System.exit(0);
    }

    /**
     * Always returns true; failures of mkdirs show up later, when files are written.
     */
    private static boolean ensureDirectories() {
        AppLogger.info("readyPermissionAndDirectors ");
        if (!AssetTextReader.getLibDir().exists()) {
            AssetTextReader.getLibDir().mkdirs();
        }

        if (!AssetTextReader.getStageDir().exists()) {
            AssetTextReader.getStageDir().mkdirs();
        }
        return true;
    }

    /**
     * Detects the ABI, then extracts the libraries and copies the packaged logic.lvl. An
     * IOException ends in the fatal dialog -1 and returns false.
     */
    private boolean prepareSystem() {
        AppLogger.info("readySystem ");
        this.reporter.onStep(9);
        try {
            // The stamp is named after the installed lvl, such as 12.extracted, so a package with
            // a new lvl has no stamp and extracts again.
            File stampFile = new File(AssetTextReader.getStampDir(), this.config.installedLvl + ".extracted");
            String abi = this.readArchFromLib(stampFile);
            arch = abi;
            if (abi == null || abi.length() == 0) {
                AppLogger.error("can not get native library load arch name.");
                return false;
            }

            // When AppContext.emulatorInfo is still -1, an x86 arch sets it to 1.
            if (AppContext.emulatorInfo == -1 && arch.equals("x86")) {
                AppContext.emulatorInfo = 1;
            }

            AppLogger.info("calc the native library arch name:" + arch);
            AssetTextReader.setAbi(arch);
            // Read before writeStamp creates the stamp, so the first run for an lvl overwrites any
            // existing extracted files.
            boolean forceCopy = !stampFile.exists();
            ensureDirectories();
            AppLogger.info(" extract stamp :" + stampFile.getAbsolutePath() + " exsit:" + stampFile.exists() + " force copy :" + forceCopy);
            // Library files go to both the lib and the libs directory.
            InstallHelper.extractFiles(this.activity, AssetTextReader.getLibDir(), forceCopy);
            InstallHelper.extractFiles(InstallHelper.getContext(), AssetTextReader.getLibsDir(), forceCopy);
            // Copies the packaged manifest to logicFile; loadLocalLogic later reads it from there.
            AssetTextReader.copyAsset(InstallHelper.getContext(), "logic.lvl", this.logicFile, forceCopy);
            AssetTextReader.writeStamp(arch, stampFile);
        } catch (IOException e) {
            AppLogger.logException(e);
            AppLogger.error("can not write 2 native libs dir, :" + e.toString());
            this.showFatalError(-1, e.toString());
            return false;
        }

        AppLogger.info("readySystem ok");
        return true;
    }

    /**
     * Returns the stamp's trimmed text when the stamp can be read. Otherwise it hashes each
     * installed .so and looks the hash up in the packaged manifest, returning null when no library
     * matches.
     */
    private String readArchFromLib(File stampFile) {
        // If the stamp cannot be read, the method logs the failure and falls back to detection
        // from the libraries.
        if (stampFile.exists()) {
            StringWriter writer = new StringWriter();

            try {
                AssetTextReader.readFile(stampFile, writer);
                return writer.toString().trim();
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.error("read " + stampFile.getAbsolutePath() + " failed.");
                AppLogger.error(e.toString());
            }
        }

        // The packaged manifest is needed to map a library's hash back to its path, and so to the
        // ABI folder it came from.
        LogicFile installedLogic;
        try {
            InputStream stream = AssetTextReader.openAsset(InstallHelper.getContext(), "logic.lvl");
            installedLogic = new LogicFile();
            installedLogic.load(stream);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("read installed logic.lvl from package failed.");
            AppLogger.error(e.toString());
            return null;
        }

        ApplicationInfo applicationInfo = this.activity.getApplicationInfo();
        // The first .so whose hash is found in the manifest decides the arch; the other libraries
        // are not checked.
        for (File library : (new File(applicationInfo.nativeLibraryDir)).listFiles()) {
            if (library.getAbsolutePath().endsWith(".so")) {
                LogicNode node = installedLogic.findNodeByHash(AssetTextReader.hashFile(library));
                if (node != null) {
                    // Any path with an /x86/ segment returns x86 at once.
                    if (node.path.contains("/x86/")) {
                        return "x86";
                    }

                    // The arch is the name of the folder that holds the library.
                    int lastSlash = node.path.lastIndexOf('/');
                    // For lib/arm64-v8a/libgame.so the two slashes bound arm64-v8a. A path with a
                    // single slash gives previousSlash -1, so the text before that slash is
                    // returned.
                    int previousSlash = node.path.lastIndexOf('/', lastSlash - 1);
                    return node.path.substring(previousSlash + 1, lastSlash);
                }
            }
        }

        return null;
    }

    /**
     * Builds a new LaunchConfig on each call. Any parse or read error shows the fatal dialog -2
     * and returns false.
     */
    private boolean loadConfiguration() {
        AppLogger.info("loadConfiguration ");
        this.reporter.onStep(1);
        this.config = new LaunchConfig();
        try {
            // Both JSON files are cached in AppContext statics, so each is read from resources at
            // most once per process.
            if (AppContext.platformConfig == null) {
                StringWriter writer = new StringWriter();
                AssetTextReader.readTo(InstallHelper.getContext().getResources(), "platform.json", writer);
                AppContext.platformConfig = new JSONObject(writer.toString());
                writer.close();
            }

            if (AppContext.packageConfig == null) {
                StringWriter writer = new StringWriter();
                AssetTextReader.readTo(InstallHelper.getContext().getResources(), "package.json", writer);
                AppContext.packageConfig = new JSONObject(writer.toString());
                writer.close();
            }

            this.config.versionCode = Integer.parseInt(AppContext.packageConfig.getString("versionCode"));
            this.config.installedLvl = Integer.parseInt(AppContext.packageConfig.getString("lvl"));
            // Without bdm, versionUrl is empty.
            this.config.versionUrl = AppContext.platformConfig.has("bdm") ? AppContext.platformConfig.getString("bdm") : "";
            if (AppContext.platformConfig.has("bdms")) {
                JSONArray urls = AppContext.platformConfig.getJSONArray("bdms");
                // Slot 0 holds bdm and the bdms entries follow: two bdms entries give an array of
                // 3. Without bdms, versionUrls is not set here.
                this.config.versionUrls = new String[urls.length() + 1];
                this.config.versionUrls[0] = this.config.versionUrl;

                for (int index = 0; index < urls.length(); ++index) {
                    this.config.versionUrls[index + 1] = urls.getString(index);
                }
            }

            this.config.sdkAppId = MetaDataReader.getValue(this.activity.getApplicationContext(), "APPID");
            this.config.game = AppContext.packageConfig.getString("game");
            JamLaunchActivity launchActivity = this.activity;
            String localText = String.format("%d.%d.-", this.config.versionCode, this.config.installedLvl);
            if (!launchActivity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !launchActivity.isDestroyed())) {
                if (launchActivity.remoteVersionText != null) {
                    launchActivity.remoteVersionText.setText(":-.-.-");
                }

                if (launchActivity.localVersionText != null) {
                    launchActivity.localVersionText.setText(localText);
                }
            }

            AppLogger.info("package info => versionCode:" + this.config.versionCode);
            AppLogger.info("package info => installedLvl:" + this.config.installedLvl);
            AppLogger.info("package info => versionUrl:" + this.config.versionUrl);
            AppLogger.info("package info => sdkAppID:" + this.config.sdkAppId);
        } catch (Exception e) {
            AppLogger.logException(e);
            this.showFatalError(-2, e.toString());
            return false;
        }

        AppLogger.info("loadConfiguration ok");
        return true;
    }

    /**
     * When logicFile does not exist, it returns true and leaves localLogic as it was (null on a
     * first run), which later forces a remote fetch.
     */
    final boolean loadLocalLogic() {
        // Failures while reading show the repair dialog -7; repair then wipes the libraries and
        // the manifest.
        if (this.logicFile.exists()) {
            try {
                this.localLogic = new LogicFile();
                StringWriter writer = new StringWriter(1024);
                AssetTextReader.readFile(this.logicFile, writer);
                this.localLogic.load(writer.toString());
                JamLaunchActivity launchActivity = this.activity;
                String localText = String.format("%d.%d.%d", this.config.versionCode, this.config.installedLvl, this.localLogic.getVersion());
                // Dereferences remoteVersion, so this must run after parseVersionInfo has set it.
                String remoteText = String.format("%d.%d.%d", this.remoteVersion.appVersion, this.config.installedLvl, this.remoteVersion.lvlVersion);
                if (!launchActivity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !launchActivity.isDestroyed())) {
                    if (launchActivity.remoteVersionText != null) {
                        launchActivity.remoteVersionText.setText(remoteText);
                    }

                    if (launchActivity.localVersionText != null) {
                        launchActivity.localVersionText.setText(localText);
                    }
                }

                AppLogger.info("local logic version info => version:" + this.localLogic.getVersion());
            } catch (Exception e) {
                AppLogger.logException(e);
                this.showError(-7, e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * The fetch handler receives this launcher; the downloaded manifest is compared with local
     * files in syncLogicFiles.
     */
    final void fetchRemoteLogic() {
        this.reporter.onStep(4);
        // The hour count (milliseconds / 3600000) changes once per hour, so repeated requests
        // within the same hour use an identical URL.
        String url = this.remoteVersion.resUrl + "/logic/" + this.remoteVersion.lvlVersion + ".lvl?x=" + System.currentTimeMillis() / 3600000L;
        (new LogicFetchTask(url, new LogicFetchHandler(this))).execute();
    }

    /**
     * Uses remoteLogic, which must be set before this is called.
     */
    void syncLogicFiles() {
        EventReporter.report(1001, "");
        this.reporter.onStep(5);
        List items = new ArrayList();
        List nodes = new ArrayList();
        List files = new ArrayList();
        // The node and file lists are parallel, so the same index pairs each node with its target
        // file.
        if (this.verifyLogic(this.remoteLogic, this.localLogic, nodes, files) > 0) {
            for (int index = 0; index < files.size(); ++index) {
                LogicNode node = (LogicNode) nodes.get(index);
                // Nodes with a zipPath come from the logic_zip tree, the others from logic; both
                // add the group and the manifest path.
                boolean zipped = node.zipPath != null && !node.zipPath.isEmpty();
                String url = this.remoteVersion.resUrl + (zipped ? "/logic_zip/" : "/logic/") + node.group + "/" + node.path;
                LogicNode previousNode;
                // previousNode is looked up by path in the local manifest; its group, or -1 when
                // there is none, goes into the item next to the new group.
                if (this.localLogic == null) {
                    previousNode = null;
                } else {
                    previousNode = this.localLogic.getNode(node.path);
                }

                DownloadItem item = new DownloadItem(node.path, url, (File) files.get(index), node.size, node.hash,
                        previousNode == null ? -1 : previousNode.group, node.group, node.zipPath, node.flags);
                items.add(item);
            }
        }

        this.downloadFiles(items);
    }

    /**
     * Writes the remote manifest only after every download has succeeded, so an interrupted update
     * leaves the old manifest in place. A write error offers a retry with -1.
     */
    private void writeLogicAndContinue() {
        try {
            // remoteLogic stays null on the paths where nothing was fetched, and the existing file
            // is then kept.
            if (this.remoteLogic != null) {
                this.remoteLogic.write(this.logicFile);
            }
        } catch (IOException e) {
            AppLogger.logException(e);
            this.showRetryDialog(e.toString(), -1, new LaunchRetryCallback(this));
            return;
        }

        this.startGame();
    }

    /**
     * Hands control to the result callback with 0. An exception from it shows the fatal dialog
     * -10.
     */
    final void startGame() {
        this.reporter.onStep(7);

        try {
            this.reporter.onStep(8);
            this.callback.onEvent(0);
        } catch (Exception e) {
            AppLogger.logException(e);
            this.showFatalError(-10, e.toString());
        }
    }

    /**
     * Codes -14, -12, -7 and -20 first wipe both library directories and the manifest; every code
     * then restarts the sequence from checkEnvironment.
     */
    public final void repair(int code) {
        // Other codes restart without deleting anything.
        if (code == -14 || code == -12 || code == -7 || code == -20) {
            try {
                AssetTextReader.deleteRecursive(AssetTextReader.getLibDir());
                AssetTextReader.deleteRecursive(AssetTextReader.getLibsDir());
                AssetTextReader.deleteRecursive(this.logicFile);
            } catch (IOException e) {
                AppLogger.logException(e);
                AppLogger.error(e.toString());
                this.showFatalError(-16, e.toString());
                return;
            }
        }

        this.checkEnvironment(0, "success");
    }

    /**
     * Only request 100 updates the map, and only keys registered earlier; a grant result of 0 is
     * stored as 1, anything else as -1.
     */
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        if (requestCode == 100) {
            for (int index = 0; index < permissions.length; ++index) {
                if (this.permissionResults.containsKey(permissions[index])) {
                    this.permissionResults.put(permissions[index], grantResults[index] == 0 ? 1 : -1);
                }
            }
        }

        for (String permission : (Set<String>) this.permissionResults.keySet()) {
            Integer result = (Integer) this.permissionResults.get(permission);
            if (result != 0) {
                allGranted = false;
            }

            // Each denied permission calls checkEnvironment(-2), which shows the retry dialog -18
            // once per denial.
            if (result < 0) {
                this.checkEnvironment(-2, "request permission failed:" + permission);
            }
        }

        if (allGranted) {
            this.checkEnvironment(0, "request permission success");
        }
    }

    /**
     * Must be the first call, since reporter and callback are used by every later step.
     */
    public final void start(StageReporter reporter, LaunchResultCallback callback) {
        this.callback = callback;
        this.reporter = reporter;
        this.checkEnvironment(0, "success");
    }
}
