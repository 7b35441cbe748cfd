/*
 * Builds one request per with call, sends only the permissions still missing, and routes the
 * outcome by reflection to annotated public methods of the same activity. The activity must
 * forward its own onRequestPermissionsResult here, or nothing is called after the system dialog.
 */
package com.ixmevia.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.ixmevia.sdk.permission.utils.PermissionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Requests runtime permissions for an activity, then calls the activity's method annotated
 * {@link PermissionSuccess} or {@link PermissionFail} with the request's code:
 * {@code PermissionGen.with(activity).addRequestCode(code).permissions(...).request()}, and the
 * activity passes its onRequestPermissionsResult to {@link #onRequestPermissionsResult}.
 */
public class PermissionGen {
    private final Activity activity;
    /**
     * 0 when addRequestCode is never called, which then matches annotations whose requestCode is
     * 0.
     */
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks for the permissions not yet granted; when all are granted already, the success method
     * is called at once.
     */
    public void request() {
        // permissions must have been set; for example, with CAMERA already granted and a storage
        // permission denied, only the storage one is requested.
        List<String> denied = PermissionUtils.findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static boolean isNeedPermissions(Activity activity, String[] permissions) {
        return !PermissionUtils.findDeniedPermissions(activity, permissions).isEmpty();
    }

    /**
     * An interrupted request (no results) counts as denied.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Starts false on an empty array; with grantResults {0, -1} the -1 (PERMISSION_DENIED)
        // makes granted false, so the fail method runs.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // getMethods lists public methods only, inherited ones included, in no fixed order; every
        // one whose annotation code matches runs, so two methods with the same code both run.
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation == null) {
                continue;
            }
            int code = annotation instanceof PermissionSuccess
                    ? ((PermissionSuccess) annotation).requestCode() : ((PermissionFail) annotation).requestCode();
            if (code == requestCode) {
                try {
                    // Invoked with no arguments; a method taking parameters, or one that throws,
                    // ends in the catch and the next method is still tried.
                    method.invoke(target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
