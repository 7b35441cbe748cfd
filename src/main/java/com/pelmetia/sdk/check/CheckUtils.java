/*
 * Validates role and order data supplied by the game and keeps a set of boolean flags keyed by
 * string, both in memory and in the persistent store reached through SPManage. checkRoleInfo and
 * checkPay run checkString over each field in a fixed order and stop at the first bad one. On
 * failure they log and toast a message and return it; an empty string means every field passed.
 * setResult and getResult share the static checkMap, which getInstance's single instance normally
 * owns.
 */
package com.pelmetia.sdk.check;

import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.core.utils.sp.SPManage;

import java.util.HashMap;
import java.util.Map;

public class CheckUtils {
    private static final String TAG = "CheckUtils";
    private static CheckUtils checkUtils = null;
    /**
     * Static and shared by all instances, yet each constructor call replaces it, which drops every
     * flag cached so far.
     */
    private static Map<String, Boolean> checkMap = null;

    public static CheckUtils getInstance() {
        synchronized (CheckUtils.class) {
            if (checkUtils == null) {
                checkUtils = new CheckUtils();
            }
            return checkUtils;
        }
    }

    /**
     * Public, so besides getInstance any caller can construct this and reset checkMap.
     */
    public CheckUtils() {
        checkMap = new HashMap<>();
    }

    /**
     * Only ever records true; no method here sets a key back to false. The persistent copy is
     * skipped when SPManage has no store yet.
     */
    public void setResult(String key) {
        checkMap.put(key, true);
        if (SPManage.getInstance().getSpUtils() != null) {
            SPManage.getInstance().getSpUtils().put(key, true);
        }
    }

    /**
     * Memory is checked first, then the store, and the store's answer is cached. For example, if
     * the key is absent from memory and the store holds true, the method returns true and later
     * calls answer from memory.
     */
    public boolean getResult(String key) {
        boolean result = false;
        if (checkMap.containsKey(key)) {
            result = checkMap.get(key);
        }
        // A cached false is checked against the store again, so a true written to the store later
        // is still picked up. With no store, false is returned and nothing is cached.
        if (!result && SPManage.getInstance().getSpUtils() != null) {
            result = SPManage.getInstance().getSpUtils().getBoolean(key, false);
            checkMap.put(key, result);
        }
        return result;
    }

    /**
     * 检测角色信息
     */
    public String checkRoleInfo(SYRoleInfo infos) {
        // The checks run in this order, so when several fields are bad only the first one's
        // message is returned.
        String errMsg = "";
        if (!checkString(infos.getRoleId())) {
            errMsg = "角色id传入不规范";
            LogUtils.d(TAG, "角色id传入不规范");
            ToastUtil.showToast("角色id传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getRoleName())) {
            errMsg = "角色名传入不规范";
            LogUtils.d(TAG, "角色名传入不规范");
            ToastUtil.showToast("角色名传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getServerId())) {
            errMsg = "服务器id传入不规范";
            LogUtils.d(TAG, "服务器id传入不规范");
            ToastUtil.showToast("服务器id传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getServerName())) {
            errMsg = "服务器名称传入不规范";
            LogUtils.d(TAG, "服务器名称传入不规范");
            ToastUtil.showToast("服务器名称传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getRoleLevel())) {
            errMsg = "角色等级传入不规范";
            LogUtils.d(TAG, "角色等级传入不规范");
            ToastUtil.showToast("角色等级传入不规范");
            return errMsg;
        }

        // "0" passes, because checkString only rejects null, the empty string and "null".
        if (!checkString(infos.getFightValue())) {
            errMsg = "角色战力值不能为空，可填0";
            LogUtils.d(TAG, "角色战力值不能为空，可填0");
            ToastUtil.showToast("角色战力值不能为空，可填0");
            return errMsg;
        }

        return errMsg;
    }


    /**
     * 检测充值订单信息
     */
    public String checkPay(SYOrderInfo infos) {
        String errMsg = "";
        if (!checkString(infos.getRoleId())) {
            errMsg = "订单角色id传入不规范";
            LogUtils.d(TAG, "订单角色id传入不规范");
            ToastUtil.showToast("订单角色id传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getRoleName())) {
            errMsg = "订单角色名称传入不规范";
            LogUtils.d(TAG, "订单角色名称传入不规范");
            ToastUtil.showToast("订单角色名称传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getRoleLevel())) {
            errMsg = "订单角色等级传入不规范";
            LogUtils.d(TAG, "订单角色等级传入不规范");
            ToastUtil.showToast("订单角色等级传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getServerId())) {
            errMsg = "订单服务器id传入不规范";
            LogUtils.d(TAG, "订单服务器id传入不规范");
            ToastUtil.showToast("订单服务器id传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getServerName())) {
            errMsg = "订单服务器名称传入不规范";
            LogUtils.d(TAG, "订单服务器名称传入不规范");
            ToastUtil.showToast("订单服务器名称传入不规范");
            return errMsg;
        }

        // Only presence is checked here; the amount is never parsed, so any non-empty text other
        // than "null" passes.
        if (!checkString(infos.getMoney())) {
            errMsg = "订单金额传入不规范";
            LogUtils.d(TAG, "订单金额传入不规范");
            ToastUtil.showToast("订单金额传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getProductId())) {
            errMsg = "订单id传入不规范";
            LogUtils.d(TAG, "订单id传入不规范");
            ToastUtil.showToast("订单id传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getProductName())) {
            errMsg = "订单名称传入不规范";
            LogUtils.d(TAG, "订单名称传入不规范");
            ToastUtil.showToast("订单名称传入不规范");
            return errMsg;
        }

        if (!checkString(infos.getProductDesc())) {
            errMsg = "订单详情传入不规范";
            LogUtils.d(TAG, "订单详情传入不规范");
            ToastUtil.showToast("订单详情传入不规范");
            return errMsg;
        }

        return errMsg;
    }


    /**
     * 检测字符串是否合法
     *
     * @return true 合法
     */
    private boolean checkString(String str) {
        // The "null" test ignores case, so "NULL" fails. There is no trimming, so " " passes.
        return null != str && !str.equalsIgnoreCase("null") && !str.equals("");

    }
}
