/*
 * Tracks CDN resource requests from launch to completion and reports those still open after 30
 * seconds. cdnResourcesRequestFlowLaunch records each URL with its start time in the static
 * urlTimeMap and, when that map was null or empty, posts a report message to the main-thread
 * handler. cdnResourcesRequestFlowComplete removes the URL again. Each handler pass removes
 * entries older than EXPIRE_MS, sends them as one request on a new thread, then either reschedules
 * from the first remaining entry or sets the map to null. Errors are sent at once without touching
 * the map, and getHostIpByHostName resolves a URL's host to an IP string.
 */
package com.welnemex.sdk.frame.info;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.frame.data.entity.CdnInfoEntity;
import com.welnemex.sdk.frame.util.NetUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IpAddressInfo {

    private static final String TAG = "IpAddressInfo";

    /**
     * Message code used both to schedule a report pass and to recognise it in handleMessage.
     */
    private static final int MSG_REPORT = 123456789;

    /**
     * An entry is reported only when its age is strictly greater than this, so an entry exactly
     * 30000 ms old waits for the next pass.
     */
    private static final long EXPIRE_MS = 30000L;

    /**
     * Five seconds longer than EXPIRE_MS, so a URL launched when the pass is scheduled is already
     * expired when it runs: launched at t=0, checked at t=35000, age 35000 > 30000.
     */
    private static final long REPORT_DELAY_MS = 35000L;

    /**
     * URL to launch time in ms; insertion order makes the first entry the earliest-inserted URL
     * that is still pending, and null means no report cycle is running.
     */
    private static LinkedHashMap<String, Long> urlTimeMap;

    /**
     * Bound to the main looper, so every report pass runs on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BlackLog.showLogD(TAG, "handleMessage called");

            if (msg.what == MSG_REPORT) {
                // With no game activity, the pass is put off by REPORT_DELAY_MS while URLs are
                // pending, so they are reported once a game activity exists.
                if (Core.getGameActivity() == null) {
                    BlackLog.showLogE(TAG, "Core.getGameActivity == null");
                    if (urlTimeMap != null && urlTimeMap.size() > 0) {
                        handler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_DELAY_MS);
                    }
                    return;
                }
                if (urlTimeMap != null && urlTimeMap.size() > 0) {
                    // One timestamp is taken so every entry in this pass is aged against the same
                    // moment.
                    long currentTimeMillis = System.currentTimeMillis();
                    List<String> expiredUrls = new ArrayList<String>();
                    Iterator<Map.Entry<String, Long>> iterator = urlTimeMap.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, Long> entry = iterator.next();
                        String url = entry.getKey();
                        Long urlTimeMillis = entry.getValue();
                        long runTime = currentTimeMillis - urlTimeMillis;

                        if (runTime > EXPIRE_MS) {
                            BlackLog.showLogD(TAG, "runTime: " + runTime + " url:" + url + " urlTimeMillis:" + urlTimeMillis);
                            if (expiredUrls.add(url)) {
                                BlackLog.showLogD(TAG, "add List<String> urlKey:" + url);
                                // Removing through the iterator lets entries be dropped while the
                                // map is still being walked.
                                iterator.remove();
                                BlackLog.showLogD(TAG, "remove LinkedHashMap<String, Long> -> iterator : " + iterator.toString());
                            }
                        }
                    }
                    BlackLog.showLogD(TAG, "List<String> Report start called");
                    if (expiredUrls != null && expiredUrls.size() > 0) {
                        // The final array gives the background thread a fixed copy of this pass's
                        // URLs.
                        final String[] urls = expiredUrls.toArray(new String[expiredUrls.size()]);
                        BlackLog.showLogI(TAG, "Report urls -> " + Arrays.toString(urls));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity is read again when the thread runs, not taken from
                                // the check above.
                                Activity activity = Core.getGameActivity();
                                NetUtil.SynAccess(new CdnInfoEntity.Request(activity, urls));
                                BlackLog.showLogI(TAG, "Report CdnInfoEntity.Request send ");
                            }
                        }).start();
                    } else {
                        BlackLog.showLogI(TAG, "Report List<String> == null || size() < 0");
                    }

                    // sendMessageDelayed
                    if (urlTimeMap != null && urlTimeMap.size() > 0) {
                        final Message newMsg = new Message();

                        newMsg.what = MSG_REPORT;
                        Map.Entry<String, Long> firstEntry = null;

                        // The first entry is the earliest-inserted URL still pending, so it is the
                        // next one to expire.
                        Iterator<Map.Entry<String, Long>> tempIterator = urlTimeMap.entrySet().iterator();
                        if (tempIterator.hasNext()) {
                            firstEntry = tempIterator.next();
                        }
                        if (firstEntry == null) {
                            return;
                        }
                        String firstUrl = firstEntry.getKey();
                        long firstUrlTimeMillis = firstEntry.getValue();
                        BlackLog.showLogW(TAG, "firstEntry -> firstUrl:" + firstUrl + " firstUrlTimeMillis:" + firstUrlTimeMillis);
                        BlackLog.showLogW(TAG, "firstEntry -> currentTimeMillis:" + currentTimeMillis + " firstUrlTimeMillis:" + firstUrlTimeMillis);

                        // Waits until that URL is REPORT_DELAY_MS old: launched at 10000, now
                        // 35000, delay = 35000 - 25000 = 10000 ms.
                        long delayTime = REPORT_DELAY_MS - (currentTimeMillis - firstUrlTimeMillis);

                        // A non-positive result would fire at once, so the full delay is used
                        // instead.
                        if (delayTime <= 0) {
                            delayTime = REPORT_DELAY_MS;
                        }

                        handler.sendMessageDelayed(newMsg, delayTime);
                        BlackLog.showLogW(TAG, "sendMessageDelayed Again ~ ");
                    } else {
                        // Setting the map to null ends the cycle; the next launch creates a new
                        // map and schedules a new pass.
                        urlTimeMap = null;
                        BlackLog.showLogW(TAG, "sendMessageDelayed Over ~");
                    }
                }
            }
        }
    };

    private static String extractHostName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if ((url.indexOf("https://") != 0) && (url.indexOf("http://") != 0)) {
            return null;
        }
        BlackLog.showLogD("getHostNameByUrl url -> " + url);

        int offset = url.indexOf("://") + 3;
        // indexOf returns -1 when no path follows, so the else branch takes the rest of the
        // string.
        int lastOffset = url.indexOf("/", offset);
        String hostName = null;
        if (0 < lastOffset) {
            hostName = url.substring(offset, lastOffset);
        } else {
            hostName = url.substring(offset);
        }
        return hostName;
    }

    /**
     * Does nothing when the URL is empty, the map is null or the URL is not tracked.
     */
    public static void cdnResourcesRequestFlowComplete(Context context, String url) {
        if (!TextUtils.isEmpty(url) && urlTimeMap != null && urlTimeMap.containsKey(url)) {
            urlTimeMap.remove(url);
            BlackLog.showLogI(TAG, "remove LinkedHashMap<String, Long> url:" + url);
        }
    }

    /**
     * Sends the error report right away on a new thread, whether or not the URL is in urlTimeMap.
     */
    public static void cdnResourcesRequestFlowError(final Context context, final String url, final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CdnInfoEntity.Request request = new CdnInfoEntity.Request(context, url, msg);
                NetUtil.SynAccess(request);
            }
        }).start();
    }

    public static void cdnResourcesRequestFlowLaunch(Context context, String url) {
        // Only the first launch of a cycle schedules a pass; later launches join the map and are
        // picked up by rescheduling.
        if (urlTimeMap == null || urlTimeMap.size() <= 0) {
            urlTimeMap = new LinkedHashMap<String, Long>();
            Message msg = new Message();
            msg.what = MSG_REPORT;
            handler.sendMessageDelayed(msg, REPORT_DELAY_MS);
            BlackLog.showLogW(TAG, "sendMessageDelayed start ~");
        }
        Long putTime = System.currentTimeMillis();
        // Launching a URL again overwrites its start time but keeps its original position in the
        // map.
        urlTimeMap.put(url, putTime);
        BlackLog.showLogI(TAG, "put LinkedHashMap<String, Long> put -> url:" + url + " putTime:" + putTime);
    }

    /**
     * Returns null for empty or non-http(s) URLs, "UnknownHost" when the lookup throws, and
     * otherwise the address text of the first result of InetAddress.getByName, which may block on
     * a DNS lookup.
     */
    public static String getHostIpByHostName(String url) {
        String hostName = extractHostName(url);
        if (TextUtils.isEmpty(hostName)) {
            return null;
        }

        BlackLog.showLogD("getHostNameByUrl hostName -> " + hostName);
        try {
            InetAddress inetAddress = InetAddress.getByName(hostName);
            String ipAddress = inetAddress.getHostAddress();
            BlackLog.showLogD("getHostNameByUrl ipAddress -> " + ipAddress);
            return ipAddress;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UnknownHost";
    }
}
