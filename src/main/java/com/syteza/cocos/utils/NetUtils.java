/*
 * Builds request URLs against a switchable base address, holds one shared Volley request queue,
 * and answers questions about connectivity and throughput. URL strings go through URLex, which
 * appends any missing common query parameters, and then into URL, which prefixes the current
 * BASEURL; the two-argument URL adds a query map instead. The static queue RQ is set by the
 * constructor (reached once through NU) or lazily by getRQ, and RQ(Request) enqueues only after
 * one of those has run. isNetSlow compares a fresh getTotalReceivedBytes reading against an
 * earlier one the caller supplies.
 */
package com.syteza.cocos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    public static final int NET_SPEED0 = 0;
    public static final int NET_SPEED = 1;
    public static final int NET_SPEEDx = 2;
    public static final int NET_SPEEDxx = 10;
    public static final int NET_SPEEDxxx = 50;
    public static final int NET_SPEEDxxxx = 200;
    public static final int NET_SPEEDxxxxx = 600;
    public static final int NET_SPEEDxxxxxx = 1000;
    public static String QINIUURL = "http://storage-bucket.example/";
    public static final String BASEURL_PUBLISH = "http://www.service-host.example";//正式
    public static final String BASEURL_DEV = "http://203.0.113.10";//测试服务器
    /**
     * Read by getBaseURL on every URL build, so setBaseURLPublish or setBaseURLDev changes every
     * URL built afterwards but not strings already built.
     */
    public static String BASEURL = BASEURL_PUBLISH;//当前环境


    private static NetUtils instance;

    /**
     * Shared by all callers; each constructor call replaces it with a new queue.
     */
    private static RequestQueue RQ = null;

    /**
     * Creates a fresh queue from the given context and stores it in the static field, so direct
     * repeated construction discards the earlier queue.
     */
    public NetUtils(Context c) {
        RQ = Volley.newRequestQueue(c);
    }

    /**
     * Lazily builds the queue from GUtils.mContext when neither NU nor the constructor has run
     * yet.
     */
    public static RequestQueue getRQ() {
        if (RQ == null) {
            RQ = Volley.newRequestQueue(GUtils.mContext);
        }
        return RQ;
    }

    /**
     * Constructs at most once; later calls return the first instance and ignore their context.
     */
    public static NetUtils NU(Context c) {
        if (instance == null) {
            instance = new NetUtils(c);
        }
        return instance;
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network;
     * otherwise returns the active network's availability.
     */
    public static boolean isConncetted(Context mContext) {
        boolean bIsConnected = false;
        if (mContext != null) {
            ConnectivityManager connManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null && connManager.getActiveNetworkInfo() != null) {
                bIsConnected = connManager.getActiveNetworkInfo().isAvailable();
            }
        }
        return bIsConnected;
    }

    /**
     * Checks the Wi-Fi network whether or not it is the active one, and reports its availability.
     */
    public static boolean isConncettedWifi(Context mContext) {
        boolean bIsConnected = false;
        if (mContext != null) {
            ConnectivityManager connManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mNetworkInfo != null) {
                bIsConnected = mNetworkInfo.isAvailable();
            }
        }
        return bIsConnected;
    }

    /**
     * True only when the active network is available and of mobile type, so an available mobile
     * network still reads false while Wi-Fi is the active one.
     */
    public static boolean isConncettedMobile(Context mContext) {
        boolean bIsConnected = false;
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                bIsConnected = true;
            }
        }

        return bIsConnected;
    }



    /**
     * Does nothing until the queue exists, because it reads the field directly instead of calling
     * getRQ; null requests are ignored.
     */
    public static void RQ(Request r) {
        if (RQ != null && r != null) {
            RQ.add(r);
        }
    }

    public static String getBaseURL() {
        return BASEURL;
    }

    public static void setBaseURLPublish() {
        BASEURL = BASEURL_PUBLISH;
    }

    public static void setBaseURLDev() {
        BASEURL = BASEURL_DEV;
    }

    /**
     * Each check is a plain substring test on the whole url, and each missing parameter is
     * appended with the separator ValueUtils.getUrlFlag chooses for the url as built so far; rt
     * gets a fresh ValueUtils.randN value on every call. The result is then prefixed with the base
     * URL by URL(String); null or empty input returns "" rather than the base URL.
     */
    public static String URLex(String url) {
        String u = "";
        if (TextUtils.isEmpty(url)) {
            return u;
        }

        if (!url.contains("love=")) {
            url += ValueUtils.getUrlFlag(url) + "love=688";
        }

        if (!url.contains("platform=")) {
            url += ValueUtils.getUrlFlag(url) + "platform=android";
        }

        if (!url.contains("appcode=")) {
            url += ValueUtils.getUrlFlag(url) + "appcode=" + GUtils.getVersionCode(GUtils.mContext);
        }
        if (!url.contains("appflag=")) {
            url += ValueUtils.getUrlFlag(url) + "appflag=" + GUtils.getAppFlag(GUtils.mContext);
        }
        if (!url.contains("channel=")) {
            url += ValueUtils.getUrlFlag(url) + "channel=" + UMengUtil.UMENGCHANNEL;
        }
        if (!url.contains("rt=")) {
            url += ValueUtils.getUrlFlag(url) + "rt=" + ValueUtils.randN();
        }
        u = URL(url);
        return u;
    }

    /**
     * Trims the path, strips leading slashes until at most one character remains, and joins with a
     * single slash: "//api/x" becomes BASEURL + "/api/x". A null or empty path returns the bare
     * base URL, and a lone "/" is kept, giving BASEURL + "//".
     */
    public static String URL(String u) {
        String r = getBaseURL();

        if (!TextUtils.isEmpty(u)) {
            u = u.trim();
            while (u.startsWith("/") && u.length() > 1) {
                u = u.substring(1, u.length());
            }
            r += "/" + u;
        }
        return r;
    }

    /**
     * With a null or empty params map the path is dropped as well and only the base URL is
     * returned. Otherwise trailing '?' characters are removed before one is added, each entry is
     * appended as key=value& in HashMap iteration order with values inserted as given, and the
     * final '&' is stripped; path "/list?" with {page=2} gives BASEURL + "/list?page=2".
     */
    public static String URL(String u, HashMap<String, String> params) {
        String r = getBaseURL();

        if (!TextUtils.isEmpty(u) && params != null && params.size() > 0) {
            u = u.trim();
            while (u.startsWith("/") && u.length() > 1) {
                u = u.substring(1, u.length());
            }
            while (u.endsWith("?") && u.length() > 1) {
                u = u.substring(0, u.length() - 1);
            }
            r += "/" + u + "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                r += entry.getKey() + "=" + entry.getValue() + "&";
            }

            while (r.endsWith("&") && r.length() > 1) {
                r = r.substring(0, r.length() - 1);
            }
        }
        return r;
    }

    /**
     * Clamps n to at least 1000, multiplies it by mBand to get the expected byte count, and
     * reports slow when the bytes received since lastGet plus a 2000-byte allowance fall short of
     * that count. Example: n=500 becomes 1000 and mBand=10 gives 10000, so fewer than 8000 new
     * bytes means slow. lastGet should be an earlier getTotalReceivedBytes result so that both
     * readings share the same int wrap.
     */
    public static boolean isNetSlow(int lastGet, int n, int mBand) {
        boolean isSlow = false;
        n = n <= 1000 ? 1000 : n;

        int receivedBytes = getTotalReceivedBytes() - lastGet;
        int m = n * mBand;
        int a = receivedBytes + 2 * 1000 - m;

        if (a < 0) {
            isSlow = true;
        }

        return isSlow;
    }

    /**
     * Sums, over every rmnet, eth and wlan line of /proc/net/dev, the first token after the colon
     * that parses as a number; header lines and other interfaces such as lo are skipped. Any
     * exception while opening or reading returns 0, because the partial sum is copied into total
     * only after the loop finishes.
     */
    public static int getTotalReceivedBytes()
    {
        int total = 0;
        try
        {
            BufferedReader in = new BufferedReader(new FileReader("/proc/net/dev"), 500);

            String line;
            int sum = 0;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                if (line.startsWith("rmnet") || line.startsWith("eth") || line.startsWith("wlan"))
                {
                    // first numeric field after the interface name is the received byte count
                    String[] infos = line.split(":")[1].split(" ");
                    // Splitting on single spaces yields empty tokens where the columns are padded;
                    // those fail to parse and are passed over until the first real number.
                    for (int i = 0; i < infos.length; i++)
                    {
                        int t = 0;
                        boolean isnum = true;
                        try
                        {
                            // Counts past 2 GB are read as long and wrap into int, which keeps
                            // the differences that callers take between two readings right.
                            t = (int) Long.parseLong(infos[i]);
                        } catch (Exception e)
                        {
                            isnum = false;
                        }
                        if (isnum)
                        {
                            sum += t;
                            break;
                        }
                    }

                } else
                {
                    continue;
                }
            }
            in.close();
            total = sum;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return total;

    }
}
