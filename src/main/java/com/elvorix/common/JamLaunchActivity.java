/*
 * Launcher screen that loads a resource pack, builds the progress UI from it and then hands
 * control to the game. onCreate skips duplicate launches, loads LauncherResources and a
 * LauncherContext, and starts a LaunchFlow with this activity as its LaunchCallback. startInit,
 * the LaunchCallback entry point, builds the views through initUi and then starts a JamLauncher
 * with progress and message listeners that wrap this activity. Text updates such as showTip,
 * showMessage and setVersionText write into views found by tag and are dropped once the activity
 * is finishing or destroyed. handleLaunchResult ends the screen: result 0 opens the game activity
 * named from the APPID meta-data, and any other result exits the process.
 */
package com.elvorix.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvorix.AppContext;
import com.elvorix.launcher.res.LauncherResources;
import com.elvorix.util.ActionCallback;
import com.elvorix.util.AppLogger;
import com.elvorix.util.AssetTextReader;
import com.elvorix.util.InstallHelper;
import com.elvorix.util.LaunchCallback;
import com.elvorix.util.LaunchFlow;
import com.elvorix.util.MetaDataReader;
import com.elvorix.util.ScreenSize;
import com.elvorix.util.context.LauncherContext;
import com.elvorix.br.EventReporter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Views are found by tag in initUi and stay null when the inflated layout has no view with that
 * tag, so the writers shown here check for null before use.
 */
public class JamLaunchActivity extends Activity
        implements LaunchCallback {
    /**
     * Set in onCreate by InstallHelper.loadResources; it supplies the layout, the drawables and
     * the string lookups, so nothing that reads it can run when that load failed.
     */
    LauncherResources resources;
    TextView remoteVersionText;
    TextView localVersionText;
    TextView mainTipsView;
    TextView bottomTipsView;
    TextView speedView;
    TextView percentView;
    GameProgressBar progressBar;
    /**
     * Both formats start as a bare "%s" and are replaced in initUi by the pack's TIP_PERCENT and
     * TIP_SPEED strings.
     */
    String percentFormat = "%s";
    String speedFormat = "%s";
    long lastTipChangeTime = 0L;
    private JamLauncher jamLauncher;
    /**
     * Frame animation taken from the loading_frame view's background; started when the UI is
     * built, stopped in onStop and restarted in onStart.
     */
    private AnimationDrawable loadingAnimation;
    private boolean launchStarted;
    private View rootView = null;
    private boolean finishing = false;
    /**
     * Set to true only on the success branch of handleLaunchResult, just before the game activity
     * is started.
     */
    boolean gameLaunched = false;
    /**
     * Lines read through AssetTextReader from game_tips.txt; null before initUi, after a read
     * failure, or once the game has been started.
     */
    String[] tips = null;
    /**
     * Created in onCreate only after resources and launcherContext have both loaded.
     */
    private LaunchFlow launchFlow;

    /**
     * Wraps this activity with the loaded pack; initUi inflates the layout against it and reads
     * the screen size from it.
     */
    private LauncherContext launcherContext;

    /**
     * Returns null when no drawable has this name, when decoding yields no bitmap, or on any
     * exception or OutOfMemoryError. Callers must handle a null result. The bitmap is decoded
     * against the screen size from ScreenSize.readSize.
     */
    public static BitmapDrawable loadDrawable(Activity activity, String name) {
        try {
            // getIdentifier returns 0 when the package has no drawable with this name, which falls
            // through to the null return.
            int id = activity.getResources().getIdentifier(name, "drawable", activity.getApplication().getPackageName());
            if (id != 0) {
                int[] screenSize = new int[2];
                // Fills screenSize with the two screen dimensions, which are passed to
                // decodeBitmap as the target size.
                ScreenSize.readSize(activity, screenSize);
                Bitmap bmp = LauncherResources.decodeBitmap(activity.getResources(), id, screenSize[0], screenSize[1]);
                if (bmp != null)
                    return new BitmapDrawable(activity.getResources(), bmp);
            }
            return null;
        } catch (OutOfMemoryError ex) {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own catch to
            // return null instead of ending the process.
            AppLogger.error(ex.toString());
            return null;
        } catch (Exception e) {
            AppLogger.logException(e);
            AppLogger.error(e.toString());
            return null;
        }
    }

    private BitmapDrawable loadDrawable(String name) {
        return loadDrawable(this, name);
    }

    private void onProgressStep(int stepIndex) {
        // Intentionally does nothing.
    }

    /**
     * Maps message ids 1 to 10 to TIP_ keys in the resource pack and fills that string's format
     * specifiers from args; an id outside that range keeps the initial format. The tip is logged,
     * but written to mainTipsView only while the activity is neither finishing nor, on API 17 and
     * later, destroyed.
     */
    void showTip(int messageId, Object... args) {
        String tipFormat = "";
        switch (messageId) {
            case 1:
                // The keys are looked up in the pack, so the wording of each tip and the
                // specifiers it accepts depend on the installed pack.
                tipFormat = resources.getString("TIP_LOAD_LOCAL_CFG");
                break;
            case 2:
                tipFormat = resources.getString("TIP_DL_VERS");
                break;
            case 3:
                tipFormat = resources.getString("TIP_CMP_VERS");
                break;
            case 4:
                tipFormat = resources.getString("TIP_DL_LVL");
                break;
            case 5:
                tipFormat = resources.getString("TIP_DIFF_LVL");
                break;
            case 6:
                tipFormat = resources.getString("TIP_DL_PATCH");
                break;
            case 7:
                tipFormat = resources.getString("TIP_APPLY_PATCH");
                break;
            case 8:
                tipFormat = resources.getString("TIP_GAMEING");
                break;
            case 9:
                tipFormat = resources.getString("TIP_INIT_LAUNCHER");
                break;
            case 10:
                tipFormat = resources.getString("TIP_PATCH_AT");
                break;
        }
        // String.format throws when the pack's string has a specifier that args cannot satisfy,
        // for example %d given a String, or more specifiers than arguments.
        String tip = String.format(tipFormat, args);
        AppLogger.info(tip);
        if (!isFinishing()) {
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed())
                return;
            if (mainTipsView != null) mainTipsView.setText(tip);
        }
    }

    /**
     * Logs every view under view depth first, children before their parent, adding one " >> " to
     * the indent per level; for a layout holding one TextView, the TextView is logged with indent
     * " >> " and then the layout with the caller's indent.
     */
    private void dumpViewTree(View view, String indentStr) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) view);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++)
                dumpViewTree(viewGroup.getChildAt(i), indentStr + " >> ");
        }
        AppLogger.info(indentStr
                + " view:" + view.toString()
                + " tag:" + (view.getTag() == null ? "null" : view.getTag().toString()));
    }

    /**
     * Applies the pack's named drawables to the tagged views with the same steps as the second
     * half of initUi; rootView must already be inflated, since it is searched for the tags. A
     * missing view or a drawable the pack lacks leaves the layout's own look in place.
     */
    private void applyDrawables() {
        final LauncherResources res = resources;
        Drawable drawable = null;
        // bottom_tips
        if (null != bottomTipsView) {
            drawable = res.getDrawable("bottom_tips");
            if (null != drawable) {
                bottomTipsView.setBackground(drawable);
            }
        }
        // progress_bar_left
        ImageView imageView = (ImageView) rootView.findViewWithTag("img_progress_bar_left");
        if (null != imageView) {
            drawable = res.getDrawable("progress_bar_left");
            if (null != drawable) {
                imageView.setImageDrawable(drawable);
            }
        }
        // progress_bar_right
        imageView = (ImageView) rootView.findViewWithTag("img_progress_bar_right");
        if (null != imageView) {
            drawable = res.getDrawable("progress_bar_right");
            if (null != drawable) {
                imageView.setImageDrawable(drawable);
            }
        }
        // progress_bar
        if (null != progressBar) {
            drawable = res.getDrawable("progress_bar");
            if (null != drawable) {
                progressBar.setImageDrawable(drawable);
            }
        }
        // bottom_line
        View view = rootView.findViewWithTag("v_bottom_line");
        if (null != view) {
            drawable = res.getDrawable("bottom_line");
            if (null != drawable) {
                view.setBackground(drawable);
            }
        }
        // loading_frame
        view = rootView.findViewWithTag("v_loading_frame");
        if (null != view) {
            drawable = res.getDrawable("loading_frame");
            if (null != drawable) {
                view.setBackground(drawable);
            }

            // The cast needs the frame's background, whether from the pack or from the layout, to
            // be an AnimationDrawable; any other type throws ClassCastException, and a null
            // background leaves loadingAnimation null.
            loadingAnimation = (AnimationDrawable) view.getBackground();
            if (null != loadingAnimation) {
                loadingAnimation.start();
            }
        }
        // content_bg
        view = rootView.findViewWithTag("v_content_bg");
        if (null != view) {
            drawable = res.getDrawable("content_bg");
            if (null != drawable) {
                view.setBackground(drawable);
            }
        }
    }

    /**
     * Result 0 launches the game; every other value finishes this activity and then ends the whole
     * process.
     */
    void handleLaunchResult(int result) {
        switch (result) {
            case 0: //success
                gameLaunched = true;
                AppLogger.info("calc Device is emulator ? " + AppContext.emulatorInfo);
                AppLogger.info("start game activity with action:" + this.getPackageName());
                EventReporter.report(1050, "");
                // com.android.main.[AppId]
                String startActivityName = "com.android.main" + "." + MetaDataReader.getValue(getApplicationContext(), "APPID");
                // The action string alone selects the target and setPackage limits resolution to
                // this app, so the game activity has to declare that action in its intent filter
                // or startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(startActivityName);
                intent.setPackage(this.getPackageName());
                // Clearing tips drops the tip lines before the activity finishes.
                tips = null;
                startActivity(intent);
                // Zero for both animation resources turns off the transition, so the game appears
                // straight over the launcher.
                overridePendingTransition(0, 0);
                finish();
                break;
            default:
                AppLogger.error("Launch game failed !!!");
                finish();
                // System.exit(0) runs right after finish, so the process ends without waiting for
                // the normal destroy callbacks.
                System.exit(0);
                break;
        }
    }

    /**
     * Same guard as showTip, but writes a ready-made string with no formatting or lookup.
     */
    private void showMessage(String message) {
        AppLogger.info(message);
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed())
                return;
            if (mainTipsView != null) mainTipsView.setText(message);
        }
    }

    /**
     * Builds the whole launcher screen from the pack: inflates activity_main, finds views by tag,
     * adds a side image, applies pack drawables, reads the percent and speed formats and loads the
     * tip lines. It reads resources and launcherContext, so it must run after onCreate has loaded
     * them; any exception it throws is caught by startInit.
     */
    private void initUi() {
        final LauncherContext launcherContext = this.launcherContext;
        // Assigning rootView inside the call keeps the field and the content view the same object,
        // which the tag lookups below search.
        setContentView(rootView = resources.inflateLayout(launcherContext, "activity_main"));
        //find views
        progressBar = (GameProgressBar) rootView.findViewWithTag("my_progress");
        remoteVersionText = (TextView) rootView.findViewWithTag("new_version_code");
        localVersionText = (TextView) rootView.findViewWithTag("old_version_code");
        mainTipsView = (TextView) rootView.findViewWithTag("lbl_main_tips");
        bottomTipsView = (TextView) rootView.findViewWithTag("lbl_little_tips");
        speedView = (TextView) rootView.findViewWithTag("lbl_speed");
        percentView = (TextView) rootView.findViewWithTag("lbl_percent_tip");
        // loadingDrawable is null when the pack has no usable "loading" image; then the side image
        // stays empty, and its layout maths, which rest on the image's intrinsic size, are skipped.
        BitmapDrawable loadingDrawable = loadDrawable(this, "loading");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setForegroundGravity on a plain View needs API 23, hence the version check.
            rootView.setForegroundGravity(Gravity.CENTER);
        }
        ResizableImageView sideImageView = new ResizableImageView(this);
        // Index 0 in addView puts the side image first among the root's children, so it draws
        // beneath the others; the cast requires the inflated root to be a RelativeLayout.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) rootView).addView(sideImageView, 0, lp);
        sideImageView.setBackgroundColor(Color.parseColor("#36c3e5"));
        sideImageView.setScaleType(ImageView.ScaleType.CENTER);
        sideImageView.setAdjustViewBounds(true);
        sideImageView.setImageDrawable(loadingDrawable);
        int[] actualSize = new int[2];
        ScreenSize.readSize(launcherContext, actualSize);
        // The drawable is scaled so its height fills the shorter screen side, and then centred
        // along the longer side. For example, a 1080x1920 screen with a 400x600 image gives
        // minSize 1080, maxSize 1920, realwidth ceil(400*1080/600)=720 and toffset
        // ceil((1920-720)*0.5)=600.
        int minSize = (actualSize[0] < actualSize[1]) ? actualSize[0] : actualSize[1];
        int maxSize = (actualSize[0] > actualSize[1]) ? actualSize[0] : actualSize[1];
        if (null != loadingDrawable) {
            int realwidth = (int) Math.ceil((float) loadingDrawable.getIntrinsicWidth() * minSize / loadingDrawable.getIntrinsicHeight());
            int toffset = (int) Math.ceil((double) (maxSize - realwidth) * 0.5f);
            ViewGroup.MarginLayoutParams slp = new ViewGroup.MarginLayoutParams(sideImageView.getLayoutParams());
            // The left margin of toffset shifts the image to the centred position worked out
            // above.
            slp.setMargins(toffset, 0, slp.width + toffset, slp.height);
            // RelativeLayout.LayoutParams built from the margin params carry those margins over
            // for the RelativeLayout parent.
            sideImageView.setLayoutParams(new RelativeLayout.LayoutParams(slp));
        }
        AppLogger.info("init dynamic Launcher UI success");
        final LauncherResources res = resources;
        Drawable drawable = null;
        // bottom_tips
        if (null != bottomTipsView) {
            drawable = res.getDrawable("bottom_tips");
            if (null != drawable) {
                bottomTipsView.setBackground(drawable);
            }
        }
        // progress_bar_left
        ImageView imageView = (ImageView) rootView.findViewWithTag("img_progress_bar_left");
        if (null != imageView) {
            drawable = res.getDrawable("progress_bar_left");
            if (null != drawable) {
                imageView.setImageDrawable(drawable);
            }
        }
        // progress_bar_right
        imageView = (ImageView) rootView.findViewWithTag("img_progress_bar_right");
        if (null != imageView) {
            drawable = res.getDrawable("progress_bar_right");
            if (null != drawable) {
                imageView.setImageDrawable(drawable);
            }
        }
        // progress_bar
        if (null != progressBar) {
            drawable = res.getDrawable("progress_bar");
            if (null != drawable) {
                progressBar.setImageDrawable(drawable);
            }
        }
        // bottom_line
        View view = rootView.findViewWithTag("v_bottom_line");
        if (null != view) {
            drawable = res.getDrawable("bottom_line");
            if (null != drawable) {
                view.setBackground(drawable);
            }
        }
        // loading_frame
        view = rootView.findViewWithTag("v_loading_frame");
        if (null != view) {
            drawable = res.getDrawable("loading_frame");
            if (null != drawable) {
                view.setBackground(drawable);
            }

            // This cast needs an AnimationDrawable background as in applyDrawables; a throw here
            // skips the remaining drawables, the format strings and the tip lines.
            loadingAnimation = (AnimationDrawable) view.getBackground();
            if (null != loadingAnimation) {
                loadingAnimation.start();
            }
        }
        // content_bg
        view = rootView.findViewWithTag("v_content_bg");
        if (null != view) {
            drawable = res.getDrawable("content_bg");
            if (null != drawable) {
                view.setBackground(drawable);
            }
        }
        AppLogger.info("init static Launcher UI success");
        // These replace the "%s" defaults only when initUi gets this far without throwing.
        percentFormat = resources.getString("TIP_PERCENT");
        speedFormat = resources.getString("TIP_SPEED");
        try {
            StringWriter writer = new StringWriter();
            AssetTextReader.readTo(getResources(), "game_tips.txt", writer);
            // Split on "\n" alone, so a file with CRLF endings leaves a trailing "\r" on each
            // line, and a final newline adds no empty last element because split drops trailing
            // empty strings.
            tips = writer.toString().split("\n");
        } catch (java.io.IOException e) {
            // On a read failure tips keeps its earlier value, which is null on a fresh activity.
            e.printStackTrace();
        }
    }

    /**
     * Shows a string from the app's own resources by id rather than from the pack, and does
     * nothing when the main tips view was not found.
     */
    private void showMainTipResource(int id) {
        if (null == mainTipsView) return;
        mainTipsView.setText(getString(id));
    }

    /**
     * Does the same work as initUi followed by the launcher start in startInit, but catches UI
     * failures itself, reporting event 503 and logging them, and then starts the launcher in
     * either case.
     */
    private void initLauncher() {
        try {
            final LauncherContext launcherContext = this.launcherContext;
            setContentView(rootView = resources.inflateLayout(launcherContext, "activity_main"));
            //find views
            progressBar = (GameProgressBar) rootView.findViewWithTag("my_progress");
            remoteVersionText = (TextView) rootView.findViewWithTag("new_version_code");
            localVersionText = (TextView) rootView.findViewWithTag("old_version_code");
            mainTipsView = (TextView) rootView.findViewWithTag("lbl_main_tips");
            bottomTipsView = (TextView) rootView.findViewWithTag("lbl_little_tips");
            speedView = (TextView) rootView.findViewWithTag("lbl_speed");
            percentView = (TextView) rootView.findViewWithTag("lbl_percent_tip");
            BitmapDrawable loadingDrawable = loadDrawable(this, "loading");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rootView.setForegroundGravity(Gravity.CENTER);
            }
            ResizableImageView sideImageView = new ResizableImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) rootView).addView(sideImageView, 0, lp);
            sideImageView.setBackgroundColor(Color.parseColor("#36c3e5"));
            sideImageView.setScaleType(ImageView.ScaleType.CENTER);
            sideImageView.setAdjustViewBounds(true);
            sideImageView.setImageDrawable(loadingDrawable);
            int[] actualSize = new int[2];
            ScreenSize.readSize(launcherContext, actualSize);
            int minSize = (actualSize[0] < actualSize[1]) ? actualSize[0] : actualSize[1];
            int maxSize = (actualSize[0] > actualSize[1]) ? actualSize[0] : actualSize[1];
            if (null != loadingDrawable) {
                int realwidth = (int) Math.ceil((float) loadingDrawable.getIntrinsicWidth() * minSize / loadingDrawable.getIntrinsicHeight());
                int toffset = (int) Math.ceil((double) (maxSize - realwidth) * 0.5f);
                ViewGroup.MarginLayoutParams slp = new ViewGroup.MarginLayoutParams(sideImageView.getLayoutParams());
                slp.setMargins(toffset, 0, slp.width + toffset, slp.height);
                sideImageView.setLayoutParams(new RelativeLayout.LayoutParams(slp));
            }
            AppLogger.info("init dynamic Launcher UI success");
            final LauncherResources res = resources;
            Drawable drawable = null;
            // bottom_tips
            if (null != bottomTipsView) {
                drawable = res.getDrawable("bottom_tips");
                if (null != drawable) {
                    bottomTipsView.setBackground(drawable);
                }
            }
            // progress_bar_left
            ImageView imageView = (ImageView) rootView.findViewWithTag("img_progress_bar_left");
            if (null != imageView) {
                drawable = res.getDrawable("progress_bar_left");
                if (null != drawable) {
                    imageView.setImageDrawable(drawable);
                }
            }
            // progress_bar_right
            imageView = (ImageView) rootView.findViewWithTag("img_progress_bar_right");
            if (null != imageView) {
                drawable = res.getDrawable("progress_bar_right");
                if (null != drawable) {
                    imageView.setImageDrawable(drawable);
                }
            }
            // progress_bar
            if (null != progressBar) {
                drawable = res.getDrawable("progress_bar");
                if (null != drawable) {
                    progressBar.setImageDrawable(drawable);
                }
            }
            // bottom_line
            View view = rootView.findViewWithTag("v_bottom_line");
            if (null != view) {
                drawable = res.getDrawable("bottom_line");
                if (null != drawable) {
                    view.setBackground(drawable);
                }
            }
            // loading_frame
            view = rootView.findViewWithTag("v_loading_frame");
            if (null != view) {
                drawable = res.getDrawable("loading_frame");
                if (null != drawable) {
                    view.setBackground(drawable);
                }

                loadingAnimation = (AnimationDrawable) view.getBackground();
                if (null != loadingAnimation) {
                    loadingAnimation.start();
                }
            }
            // content_bg
            view = rootView.findViewWithTag("v_content_bg");
            if (null != view) {
                drawable = res.getDrawable("content_bg");
                if (null != drawable) {
                    view.setBackground(drawable);
                }
            }
            AppLogger.info("init static Launcher UI success");
            percentFormat = resources.getString("TIP_PERCENT");
            speedFormat = resources.getString("TIP_SPEED");
            try {
                StringWriter writer = new StringWriter();
                AssetTextReader.readTo(getResources(), "game_tips.txt", writer);
                tips = writer.toString().split("\n");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            EventReporter.report(503, e.toString());
            AppLogger.logException(e);
            AppLogger.error("launch res init broken:" + e.toString());
        }

        EventReporter.report(152, "");

        jamLauncher = new JamLauncher(this);
        jamLauncher.start(new LaunchProgressListener(this), new LaunchMessageListener(this));
    }

    /**
     * Creates a new JamLauncher on each call and replaces the field with it, then starts it with
     * listeners that hold this activity.
     */
    private void startLauncher() {
        EventReporter.report(152, "");

        jamLauncher = new JamLauncher(this);
        jamLauncher.start(new LaunchProgressListener(this), new LaunchMessageListener(this));
    }

    /**
     * Same steps as the success branch of handleLaunchResult, except that gameLaunched is left
     * unchanged.
     */
    private void startGame() {
        AppLogger.info("calc Device is emulator ? " + AppContext.emulatorInfo);
        AppLogger.info("start game activity with action:" + this.getPackageName());
        EventReporter.report(1050, "");
        // com.android.main.[AppId]
        String startActivityName = "com.android.main" + "." + MetaDataReader.getValue(getApplicationContext(), "APPID");
        Intent intent = new Intent(startActivityName);
        intent.setPackage(this.getPackageName());
        tips = null;
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void clearTips() {
        tips = null;
    }

    /**
     * Exceptions from UI setup are reported and logged without stopping the launch: the
     * JamLauncher below is started even when the screen could not be built.
     */
    @Override
    public final void startInit() {
        EventReporter.report(151, "");

        try {
            initUi();
        } catch (Exception e) {
            EventReporter.report(503, e.toString());
            AppLogger.logException(e);
            AppLogger.error("launch res init broken:" + e.toString());
        }

        EventReporter.report(152, "");

        jamLauncher = new JamLauncher(this);
        jamLauncher.start(new LaunchProgressListener(this), new LaunchMessageListener(this));
    }

    /**
     * The first argument goes to the local-version view and the second to the remote one; like
     * showTip, this does nothing once the activity is finishing or destroyed.
     */
    public final void setVersionText(String oldVerText, String newVerText) {
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed())
                return;
            if (remoteVersionText != null) remoteVersionText.setText(newVerText);
            if (localVersionText != null) localVersionText.setText(oldVerText);
        }
    }

    /**
     * Each text argument is a pack key, not display text, and is looked up through
     * resources.getString before the alert is shown; a null or empty cancelButton skips that
     * lookup and passes null as the cancel text.
     */
    public final void showDialog(final String title, final String message, final String okButton, final String cancelButton, final ActionCallback l) {
        AppLogger.showAlert(JamLaunchActivity.this,
                resources.getString(title),
                resources.getString(message),
                resources.getString(okButton),
                cancelButton != null && !cancelButton.isEmpty() ? resources.getString(cancelButton) : null,
                l);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launch brought to front means this activity already runs; skip it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            EventReporter.report(500, "repeat create launch activity, passed.");
            AppLogger.info("repeat run launch activate, skip this times.");
            finish();
            return;
        }

        EventReporter.report(150, "");

        // Stores the launching intent in the shared AppContext field before any resource loading.
        AppContext.launchIntent = intent;
        final Window window = getWindow();
        // Keeps the screen on while this window is shown, so the display does not sleep while the
        // launcher works.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // init and check launcher resources first
        try {
            // Both the pack and the context must load before LaunchFlow is created, and the
            // context wraps the pack, so it is built second.
            resources = InstallHelper.loadResources(this, getClassLoader());
            launcherContext = new LauncherContext(this, resources);
        } catch (Exception e) {
            e.printStackTrace();
            EventReporter.report(501, e.toString());
            // On failure the activity stays open with only this alert, ResourceBrokenListener
            // receives the button action, and the return below means LaunchFlow is never created.
            AppLogger.showAlert(this,
                    "Error",
                    "Launch error, launcher resources broken (0x10000001)",
                    "OK",
                    null,
                    new ResourceBrokenListener(this));
            return;
        }
        // This activity is passed both as the Activity and as the LaunchCallback, so LaunchFlow
        // holds a route back to startInit.
        launchFlow = new LaunchFlow(this, launcherContext, this);
        launchFlow.start();
    }

    @Override
    protected void onDestroy() {
        EventReporter.report(202, "");

        super.onDestroy();
        // rootView is null when the activity finished early in onCreate or the UI was never
        // inflated, so the check covers those cases.
        if (null != rootView) {
            final Drawable drawable = rootView.getBackground();
            // Only a BitmapDrawable background owns a bitmap to free, and recycle runs after
            // super.onDestroy has returned.
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Forwards permission results to jamLauncher, which exists only after startInit or one of
        // the launcher start helpers has run.
        jamLauncher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the frame animation that onStop stopped.
        if (null != loadingAnimation)
            loadingAnimation.start();
    }

    @Override
    protected void onStop() {
        EventReporter.report(201, "");

        super.onStop();
        // loadingAnimation is null when the screen was never built or the frame view had no
        // animated background, so the check is needed before stopping it.
        if (null != loadingAnimation)
            loadingAnimation.stop();
    }
}
