/*
 * Sends HTTP and HTTPS GET and POST requests and returns the response body as a string. Each
 * request method returns null on a non-200 status or a caught exception. Query strings and form
 * bodies come from urlParamsFormat, and JSON bodies from urlParamsFormatJson; both drop entries
 * whose key or value is empty. For HTTPS URLs each request first installs a process-wide default
 * TLS socket factory. It then attaches hostVerifier, which checks the shared, mutable
 * REFUSED_HOST_NAMES list before falling back to the platform's hostname check.
 */
package com.ixmevia.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class SodaHttpUtils {
    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final String PARAMETER_SEPARATOR = "&";
    /**
     * Shared and mutable, and read by hostVerifier on every HTTPS handshake. Adding a host here
     * makes later HTTPS requests to that host fail verification, so the request methods return
     * null for it.
     */
    public static List<String> REFUSED_HOST_NAMES = new ArrayList<String>();

    /**
     * 定义HostnameVerifier验证器（拒绝空域名和REFUSED_HOST_NAMES中的域名，其余按系统默认规则校验）
     */
    public static final HostnameVerifier hostVerifier = new HostnameVerifier() {
        // Hosts listed in REFUSED_HOST_NAMES are refused even when the certificate would match
        // them; every other non-empty host goes to the platform's default verifier.
        public boolean verify(String host, SSLSession sslsession) {
            if (TextUtils.isEmpty(host)) {
                return false;
            }

            if (REFUSED_HOST_NAMES.contains(host)) {
                return false;
            } else {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslsession);
            }
        }
    };

    /**
     * Issues a GET on the URL exactly as given, with no query building. The scheme check is
     * case-insensitive, so an uppercase "HTTPS" scheme also takes the TLS branch.
     */
    public static String httpGet(String url) {
        URL url_;
        HttpURLConnection httpConn = null;
        InputStreamReader isr = null;
        try {

            Log.d("SodaSDK", "get url:" + url);
            url_ = new URL(url);
            if (url_.getProtocol().toUpperCase().equals("HTTPS")) {
                // Replaces the JVM-wide default SSLSocketFactory before the connection is opened,
                // so the new connection picks it up; every HttpsURLConnection opened later in the
                // process is affected too.
                installDefaultSslSocketFactory();
                HttpsURLConnection https = (HttpsURLConnection) url_.openConnection();
                https.setHostnameVerifier(hostVerifier);
                httpConn = https;
            }
            else {
                httpConn = (HttpURLConnection) url_.openConnection();
            }

            // getResponseCode sends the request. Any status other than 200 counts as failure and
            // yields null, including other 2xx codes such as 204.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isr = new InputStreamReader(httpConn.getInputStream());
                BufferedReader reader = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String line = "";
                // readLine strips line terminators, so a body whose two lines are "a" and "b"
                // comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
            else {
                Log.e("SodaSDK", "get connection failed. code:" + httpConn.getResponseCode() + ";url:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached after a non-200 status or a caught exception, so callers must handle null.
        return null;
    }

    public static String httpGet(String url, Map<String, String> param){
        return httpGet(url, param, true);
    }

    /**
     * Appends the formatted parameters after a '?', so url must not already carry a query string.
     * A null or empty map leaves the URL unchanged. With encode false, keys and values go in raw,
     * and any '&' or '=' inside them changes how the pairs split. Returns "" rather than null when
     * the charset is not supported.
     */
    public static String httpGet(String url, Map<String, String> param, boolean encode) {
        try {
            if (param != null && !param.isEmpty()) {
                String urlParams = urlParamsFormat(param, "UTF-8", encode);
                url = url + "?" + urlParams;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

        return httpGet(url);
    }

    /**
     * post请求
     */
    public static String httpPost(String url, Map<String, String> param) {
        URL url_;
        HttpURLConnection connection = null;
        InputStreamReader isr = null;
        try {
            // A null map sends an empty body. This overload always URL-encodes, so the body is
            // ASCII and writeBytes, which writes one byte per char, loses nothing.
            String urlParams = "";
            if (param != null) {
                urlParams = urlParamsFormat(param, "UTF-8");
            }
            url_ = new URL(url);

            if (url_.getProtocol().toUpperCase().equals("HTTPS")) {
                installDefaultSslSocketFactory();
                HttpsURLConnection https = (HttpsURLConnection) url_.openConnection();
                https.setHostnameVerifier(hostVerifier);
                connection = https;
            }
            else {
                connection = (HttpURLConnection) url_.openConnection();
            }

            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or opening the stream
            // fails.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            //获取输出流
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(urlParams);

            out.flush();
            // The body has to be written and the stream closed before getResponseCode, which
            // completes the request and reads the reply.
            out.close();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isr = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } else {
                Log.e("SodaSDK", "post connection failed. code:" + connection.getResponseCode() + ";url:" + url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Same flow as httpPost, but the map is sent as a JSON object encoded in UTF-8. A non-200
     * status is returned as null without being logged.
     */
    public static String httpPostByJson(String url, Map<String, String> param) {
        URL url_;
        HttpURLConnection connection = null;
        InputStreamReader isr = null;
        try {
            String urlParams = "";
            if (param != null) {
                urlParams = urlParamsFormatJson(param, "UTF-8");
            }
            url_ = new URL(url);

            if (url_.getProtocol().toUpperCase().equals("HTTPS")) {
                installDefaultSslSocketFactory();
                HttpsURLConnection https = (HttpsURLConnection) url_.openConnection();
                https.setHostnameVerifier(hostVerifier);
                connection = https;
            }
            else {
                connection = (HttpURLConnection) url_.openConnection();
            }

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Charset", "utf-8");
            //获取输出流
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // Encoding with getBytes("UTF-8") keeps non-ASCII characters in JSON values intact.
            out.write(urlParams.getBytes("UTF-8"));

            out.flush();
            out.close();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isr = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 安装使用系统默认证书校验的SSLSocketFactory
     */
    public static void installDefaultSslSocketFactory(){
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 传入null时使用系统默认的TrustManager
            sc.init(null, null, new java.security.SecureRandom());
            // The new factory becomes the process-wide default for HttpsURLConnection. If any step
            // fails, the error is only printed and the previous default stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always URL-encodes both keys and values.
     */
    public static String urlParamsFormat(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        return urlParamsFormat(params,charset,true);
    }

    /**
     * 格式化URL参数
     */
    public static String urlParamsFormat(Map<String, String> params, String charset, boolean encode) throws UnsupportedEncodingException {
        // Entries whose key or value is null or empty are dropped silently, and pair order follows
        // the map's key iteration order. Example with encoding: {"q":"a b","x":""} gives "q=a+b",
        // because URLEncoder turns the space into '+' and x is skipped.
        StringBuilder param = new StringBuilder();
        for (String name :params.keySet()){
            String key = name;
            String value = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (encode) {
                    key = URLEncoder.encode(key, charset);
                }
                if (encode) {
                    value = URLEncoder.encode(value, charset);
                }
                // A separator goes only before the second and later kept pairs, so the result has
                // no leading or trailing '&'.
                if (param.length() > 0) {
                    param.append(PARAMETER_SEPARATOR);
                }
                param.append(key)
                        .append(NAME_VALUE_SEPARATOR)
                        .append(value);
            }
        }
        return param.toString();
    }

    /**
     * Values go into the JSON as strings, with the same empty-key-or-value filter as
     * urlParamsFormat; for example, {"a":"1","b":""} becomes {"a":"1"}. A JSONException is logged,
     * and the object built so far is still returned.
     */
    public static String urlParamsFormatJson(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject();
        try{
            for (String key :params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    jsonObject.put(key, value);
                }
            }
        }catch (JSONException e) {
            com.ixmevia.sdk.log.Log.e("SodaSDK", "url params parse error");
        }
        return jsonObject.toString();
    }
}
