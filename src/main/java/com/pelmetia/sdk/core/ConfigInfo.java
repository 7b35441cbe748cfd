/*
 * Singleton loader for the SDK's settings. init reads the pelmetia_config.json asset, copies every
 * top-level key into a shared map and sets the certification URL. It then readies stored
 * preferences and toasts. init must run before anything reads the map, the URL, SPManage or
 * ToastUtil.
 */
package com.pelmetia.sdk.core;

import android.content.Context;

import com.pelmetia.sdk.certification.SYCertificationConfig;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.core.utils.sp.SPManage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings, read from the asset pelmetia_config.json (certification_url, cp_game_id).
 */
public class ConfigInfo {
    private static final String CONFIG_ASSET = "pelmetia_config.json";
    private static final ConfigInfo INSTANCE = new ConfigInfo();

    /**
     * Values keep their parsed JSON types (String, Integer, JSONObject and so on), and the map is
     * handed out as is.
     */
    private final Map<String, Object> configInfo = new HashMap<>();

    public static ConfigInfo getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getConfigInfo() {
        return configInfo;
    }

    /** The SDK's init: reads the settings and readies storage and toasts. */
    public void init(Context context) throws IOException, JSONException {
        JSONObject json = new JSONObject(readAsset(context));
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // A repeated init overwrites the keys it finds again and keeps any others from before.
            configInfo.put(key, json.get(key));
        }
        // getString throws when certification_url is absent, after the map is filled but before
        // SPManage and ToastUtil are initialized.
        SYCertificationConfig.CERTIFICATION_URL = json.getString("certification_url");
        SPManage.getInstance().init(context);
        ToastUtil.init(context);
    }

    private static String readAsset(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
