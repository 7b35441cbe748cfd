// Stand-in for the Pelmetia SDK's sign-in and billing entry (a vendor SDK, not rebuilt here). It answers
// through the ISdkResultListener: init runs the SDK's own core init (ConfigInfo); login signs in with a
// fresh random hex token; role data and orders are checked with the project's CheckUtils and a failure
// reports CheckUtils' message; an order is never paid (onPayFailed) unless a test's own call to setPaid
// said so; exit asks for confirmation in a dialog (OK -> onExitSuccess, Cancel -> onExitFailed); logout
// succeeds; the float window is only logged.
package com.pelmetia.sdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.pelmetia.sdk.check.CheckUtils;
import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;

import java.util.UUID;

public class SYSDK {
    private static final String TAG = "SYSDK";
    private static SYSDK instance;
    private static boolean paid;

    private ISdkResultListener listener;

    public static synchronized SYSDK getInstance() {
        if (instance == null) {
            instance = new SYSDK();
        }
        return instance;
    }

    /** For tests only: whether the next orders are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void setSdkResultListener(ISdkResultListener listener) {
        this.listener = listener;
    }

    public void initSdk(Activity activity) {
        try {
            ConfigInfo.getInstance().init(activity);
        } catch (Exception e) {
            listener.onInitFailed(String.valueOf(e));
            return;
        }
        listener.onInitSuccess();
    }

    public void login(Activity activity) {
        listener.onLoginSuccess(hex());
    }

    public void submitRoleInfo(SYRoleInfo roleInfo, Activity activity) {
        String errMsg = CheckUtils.getInstance().checkRoleInfo(roleInfo);
        if (errMsg.isEmpty()) {
            listener.onSetRoleInfoSuccess();
        } else {
            listener.onSetRoleInfoFailed(errMsg);
        }
    }

    public void pay(SYOrderInfo orderInfo, Activity activity) {
        String errMsg = CheckUtils.getInstance().checkPay(orderInfo);
        if (!errMsg.isEmpty()) {
            listener.onPayFailed(orderInfo.getCpOrderId(), errMsg);
        } else if (paid) {
            listener.onPaySuccess(hex(), orderInfo.getCpOrderId(), orderInfo.getExtString());
        } else {
            listener.onPayFailed(orderInfo.getCpOrderId(), "not paid");
        }
    }

    public void logout(Activity activity) {
        listener.onLogoutSuccess();
    }

    public void exit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitSuccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitFailed("cancel");
                    }
                })
                .show();
    }

    public void showFloatWindow(Activity activity) {
        Log.i(TAG, "float window shown");
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
