/*
 * Sends analytics events as GET requests on background threads to a URL that init sets. Until init
 * has run, report and reportLinear drop every event. Each request carries the package name, a
 * launch id fixed at the first report, the app version code, the event code, the message and the
 * send time. reportLinear also adds the milliseconds since its previous call. launchId, timestamp
 * and url are static and shared by all callers.
 */
package com.ixmevia.sdk.utils;

import com.elvorix.AppContext;
import com.ixmevia.sdk.SodaSDK;
import com.ixmevia.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

public class V3EventReporter {
    private static String launchId = null;
    private static long timestamp = 0;

    private static String url = "";

    public static String getUrl(){
        return url;
    }
    public static void init(){
        // The path is appended directly, so a base URL ending in '/' yields the base followed by
        // sa/3.gif.
        url = SodaSDK.getInstance().getSodaUrl()+"sa/3.gif";
    }

    public static void report(final Integer eventCode, String msg, String distinctId) {
        // Only URLs beginning with "http" are used; before init the URL is empty and the event is
        // dropped.
        if (url == null || url.isEmpty() || !url.startsWith("http"))
            return;
        // The launch id is the time of the first report in this process and is kept for all later
        // events.
        if (launchId == null)
            launchId = "" + System.currentTimeMillis();
        if (msg == null) {
            msg = "";
        }
        final Map<String, String> fmap = new HashMap<String, String>();
        fmap.put("app", "" + SodaSDK.getInstance().getApplication().getPackageName());
        // String concatenation turns a null distinctId into the text "null" rather than omitting
        // it. An empty msg, by contrast, makes urlParamsFormat drop the params entry.
        fmap.put("distinctId", "" + distinctId);
        fmap.put("launchId", "" + launchId);
        fmap.put("v", "" + AppContext.getVersionCode());
        fmap.put("event", "" + eventCode);
        fmap.put("params", "" + msg);
        fmap.put("time", "" + System.currentTimeMillis());

        // The request runs on a new thread, so report returns at once and the result, including a
        // null on failure, is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SodaHttpUtils.httpGet(url, fmap);
                } catch (Exception ex) {
                    Log.e("SodaSDK", "failed report url : " + url + " exception:" + ex.toString());
                }

            }
        }).start();
    }


    private static void reportLinear(final Integer eventCode, String msg, final Integer interval, String distinctId) {
        if (url == null || url.isEmpty() || !url.startsWith("http"))
            return;
        if (launchId == null)
            launchId = ""+System.currentTimeMillis();
        if (msg == null)
            msg = "";

        final Map<String, String> fmap = new HashMap<String, String>();
        fmap.put("distinctId", "" + distinctId);
        fmap.put("app", "" + SodaSDK.getInstance().getApplication().getPackageName());
        fmap.put("launchId", "" + launchId);
        fmap.put("v", ""+AppContext.getVersionCode());
        fmap.put("event", "" + eventCode);
        fmap.put("params", "" + msg);
        fmap.put("time", "" + System.currentTimeMillis());
        fmap.put("interval", ""+interval);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    SodaHttpUtils.httpGet(url, fmap);
                }
                catch (Exception ex){
                    Log.e("SodaSDK", "failed report linear url : " + url+" exception:"+ex.toString());
                }
            }
        }).start();
    }


    /**
     * The first call sends a plain event with no interval; later calls send the gap since the
     * previous call. For example, calls at 1000 and 1500 ms give interval=500. timestamp is
     * updated after sending, so each gap is measured between successive calls.
     */
    public static void reportLinear(Integer eventCode, String msg, String distinctId) {
        if (timestamp == 0) {
            report(eventCode, msg, distinctId);
        } else {
            reportLinear(eventCode, msg, (int)(System.currentTimeMillis() - timestamp), distinctId);
        }

        timestamp = System.currentTimeMillis();
    }
}
