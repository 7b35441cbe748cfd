/*
 * Gets a portrait image for the host from the camera or the gallery, passes it through the system
 * crop screen and reports the cropped file's path back. The static cropPhoto entry stores the crop
 * size on the registered instance and starts either takePhoto or selectPhoto. Their results return
 * through onActivityResult, which hands the image Uri to the private cropPhoto. The crop result
 * then triggers the OnPortraitCallback message. initialize must run first, since it sets activity,
 * storedRoot and packageName, which later steps read. The camera shot goes through temp.jpg and
 * the crop through a fixed file in the external cache, so every request reuses the same two files.
 */
package com.ralsarel.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ixmevia.sdk.SodaUnityContext;
import com.ixmevia.sdk.utils.AppUtils;
import com.ixmevia.sdk.utils.PluginBase;
import com.ixmevia.sdk.utils.PluginsUtils;

import java.io.File;
import java.io.FileOutputStream;

public class SPhotoer extends PluginBase {
    public static final int RID_NONE = 0;
    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on
     * RID_PHOTOTAKE, RID_PHOTOSELECT and RID_PHOTOZOOM to move the chain from camera or gallery to
     * crop to callback.
     */
    public static final int RID_PHOTOTAKE = 101001;
    public static final int RID_PHOTOSELECT = 101002;
    public static final int RID_PHOTOZOOM = 101003;
    public static final int RID_CROPRESULT = 101004;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public File storedRoot;
    private String packageName;

    /**
     * Output size in pixels requested from the crop screen; the static cropPhoto overwrites both,
     * and the values carry over to later requests on the same instance.
     */
    private int cropWidth = 400;
    private int cropHeight = 400;

    @Override
    public void initialize(final SodaUnityContext activityContext) {
        super.initialize(activityContext);
        activity = activityContext;
        // temp.jpg for camera shots lives under the app's internal files directory, which the
        // FileProvider shares from API 24. Below that the camera gets a file URI and can write only
        // outside the app's private folders, so it lives in the external cache.
        storedRoot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? activity.getFilesDir() : activity.getExternalCacheDir();
        packageName = activity.getApplication().getPackageName();
        AppUtils.eventAnalysis(15001, "sphoto init");
    }

    /**
     * Each lifecycle override forwards to PluginBase and then logs an analytics event with a fixed
     * code.
     */
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        AppUtils.eventAnalysis(15002, "sphoto onActivityCreate");
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        AppUtils.eventAnalysis(15003, "sphoto onActivityStart");
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        AppUtils.eventAnalysis(15004, "sphoto onActivityStop");
    }

    @Override
    public void onActivityRestart() {
        super.onActivityRestart();
        AppUtils.eventAnalysis(15005, "sphoto onActivityRestart");
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        AppUtils.eventAnalysis(15006, "sphoto onActivityResume");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RID_PHOTOTAKE:
                // A cancelled camera, gallery or crop screen stops the chain here.
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The camera returns no Uri in data because takePhoto set EXTRA_OUTPUT, so the
                    // shot is read back from temp.jpg through the same Uri builder.
                    cropPhoto(getUriForFile(getStoredPath("temp.jpg")));
                }
                break;
            case RID_PHOTOSELECT:
                if (resultCode != Activity.RESULT_CANCELED && data != null) {
                    cropPhoto(data.getData());
                }
                break;
            case RID_PHOTOZOOM:
                // cropPhoto deleted this file before launching the cropper, so if it exists now
                // the crop screen wrote a fresh result.
                File file = getCroppedStorePath();
                if (resultCode != Activity.RESULT_CANCELED && file.isFile()) {
                    AppUtils.logD("onCropPhotoResult file:" + file.getAbsolutePath());
                    // The host receives "0;" followed by the absolute path of croped.jpg.
                    activity.sendCallback("OnPortraitCallback", "0;" + file.getAbsolutePath());
                }
                break;
        }
    }

    /**
     * 摄像头/相册拿到图片后裁切区域
     *
     * @param reqId 请求的标识，更具标识判断是拍照还是相册
     * @param w     裁切的宽度
     * @param h     裁切的高度
     */
    public static void cropPhoto(int reqId, int w, int h) {
        // Works on the instance registered under "SPhotoer", so that plugin must be registered and
        // initialized before the host calls this.
        SPhotoer self = (SPhotoer) PluginsUtils.getInstance().pluginsMap.get("SPhotoer");
        self.cropWidth = w;
        self.cropHeight = h;
        // reqId 1 opens the camera; any other value, such as 0 or 2, opens the gallery. For
        // example, cropPhoto(1, 256, 256) takes a photo and asks for a 256 by 256 crop.
        if (reqId == 1) {
            self.takePhoto(RID_PHOTOTAKE);
        } else {
            self.selectPhoto(RID_PHOTOSELECT);
        }
    }

    public File getStoredPath(String filename) {
        return new File(storedRoot, filename);
    }

    public Uri getUriForFile(File tempFile) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                // The FileProvider authority is the package name plus the SODA_PROVIDER meta-data
                // value, or ".provider" when that key is absent. With package a.b and no key it is
                // "a.b.provider", which must match the provider declared in the manifest.
                String provider = applicationInfo.metaData.getString("SODA_PROVIDER", ".provider");
                AppUtils.logD("getProvider :" + provider);
                //检查 AndroidManifest.xml 中  android:authorities="你完整的packagename.provider"
                uri = FileProvider.getUriForFile(activity, packageName + provider, tempFile);
            } catch (PackageManager.NameNotFoundException exception) {
                uri = FileProvider.getUriForFile(activity, packageName + ".provider", tempFile);
            }
        } else {
            uri = Uri.fromFile(getStoredPath("temp.jpg"));
        }

        return uri;
    }


    /**
     * 拍照
     */
    @SuppressWarnings("deprecation")
    private void takePhoto(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        Uri uri = getUriForFile(getStoredPath("temp.jpg"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the camera app writes through a content Uri, so it needs both the read
            // and the write grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册里面选择照片
     */
    @SuppressWarnings("deprecation")
    private void selectPhoto(int requestCode) {
        // The chosen image's Uri comes back in the result intent's data, which onActivityResult
        // passes to the cropper.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁切后图片的存储路径
     */
    private File getCroppedStorePath() {

        // The cropper's output and the RID_PHOTOZOOM check both use this path, so the two stay in
        // step.
        return new File(activity.getExternalCacheDir(), "ralsarel/croped.jpg");
    }

    /**
     * 裁切图片
     */
    private void cropPhoto(Uri uri) {
        File tempFile = getCroppedStorePath();
        File tempDir = tempFile.getParentFile();
        // Creates the ralsarel folder under the external cache when it is missing. If that fails,
        // no crop starts and the host gets no callback.
        if (!tempDir.isDirectory() && !tempDir.mkdirs()) {
            AppUtils.logE("CropPhoto failed ,I/O error, can not access or create dir:" + tempDir.getAbsolutePath());
            return;
        }
        if (tempFile.isFile()) {
            tempFile.delete();
        }
        Uri outUri = Uri.fromFile(tempFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // This gives a square crop, scaled to cropWidth by cropHeight, which is 400 by 400 by
        // default.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("noFaceDetection", true);// no face detection
        // With return-data false the cropper writes to EXTRA_OUTPUT instead of putting a bitmap in
        // the result intent, which is why RID_PHOTOZOOM reads the file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, RID_PHOTOZOOM);
    }

    /**
     * Writes the bitmap to the file at quality 100 in the given format; exceptions from opening or
     * writing the stream pass to the caller.
     */
    private void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 100, out);
        out.flush();
        out.close();
    }
}
