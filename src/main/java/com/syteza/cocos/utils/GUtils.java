/*
 * Static helpers used across the app: device identification (telephony ID, IP address, generated
 * base-62 IDs), hashing to hex, package queries that feed app-store launching and update checks,
 * sharing, clipboard and keyboard helpers, and bitmap cropping and scaling. Nearly every helper
 * catches its own exceptions and falls back to an empty string, false, zero or null rather than
 * throwing. Shared static state is the cached ID in mID, a Context stored by setContext, and an
 * image cache filled when GU() first builds the singleton. joinWeixinGongzhonghao, showDevNew and
 * the transition step in gotoMarket read the stored Context, so setContext has to run before them.
 * Network helpers hand Volley requests to NetUtils.RQ and react later in their listeners.
 */
package com.syteza.cocos.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.util.CacheManager;
import cn.trinea.android.common.util.DigestUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.R;
import com.syteza.cocos.core.ComUser;
import com.syteza.cocos.utils.apache.IOUtils;
import com.syteza.cocos.widgets.CommonDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GUtils {
    /**
     * Lazily creates the shared instance on the first call and returns the same one afterwards;
     * building it is the step that fills IMGCACHE.
     */
    public static GUtils GU(){
        if(gutils == null){
            gutils = new GUtils();
        }
        return gutils;
    }
    /**
     * Writes the static IMGCACHE, so each construction replaces the cache reference that every
     * caller shares.
     */
    public GUtils(){
        IMGCACHE = CacheManager.getImageCache();
    }

    /**
     * The stored Context is read by the helpers that take no Context argument, and by showDevNew
     * and gotoMarket in place of the one they are given.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    private  static String mID = "";
    /**
     * mID starts empty, so the first call fills it from genID62 and later calls return that value
     * until setID replaces it; setting it back to empty makes the next call generate a new one.
     */
    public static String getID() {
        if (mID.equals("")) mID = genID62();
        return mID;
    }

    /**
     * 获取设备ID号
     * @param context
     * @param isNeedRetMD5
     * @return String
     */
    public static String getDeviceID(Context context, boolean isNeedRetMD5) {
        // Any failure, such as a missing telephony service or a null ID, is caught and leaves
        // deviceID empty; the optional hash step still runs on whatever value is held.
        String deviceID = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(isNeedRetMD5){
            deviceID = DigestUtils.md5(deviceID);
        }
        return deviceID;
    }
    /**
     * SHA-1加密算法
     * @param strSrc
     * @return string
     */
    public static String EncryptSHA1(String strSrc){
        // Hex SHA-1 of the string, 40 lowercase characters, or empty on empty input.
        return Encrypt(strSrc, "SHA-1");
    }

    /**
     * MD5加密算法
     * @param strSrc
     * @return String
     */
    public static String EncryptMD5(String strSrc){
        // Hex MD5 of the string, 32 lowercase characters, or empty on empty input.
        return Encrypt(strSrc, "MD5");
    }

    /**
     * 加密算法
     * @param strSrc
     *            加密字符串
     * @param encName
     *            加密方式(SHA-1/MD5)
     * @return string
     */
    public static String Encrypt(String strSrc, String encName) {
        MessageDigest md = null;
        String strDes = "";
        byte[] bt = null;
        // Empty or null input, or an empty algorithm name, short-circuits to an empty string
        // without touching MessageDigest.
        if (TextUtils.isEmpty(strSrc) || TextUtils.isEmpty(encName)) {
            return "";
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII text
        // hashes as its UTF-8 bytes.
        bt = strSrc.getBytes();
        try {
            // An unknown algorithm name throws here; the catch leaves strDes empty, so callers get
            // an empty string, not an exception.
            md = MessageDigest.getInstance(encName);
            md.update(bt);
            strDes = bytes2Hex(md.digest()); // to HexString
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDes;
    }
    /**
     * bytes转换成16进制方法
     * @param bts
     * @return String
     */
    public static String bytes2Hex(byte[] bts) {
        // Builds the result by string concatenation; an empty array gives an empty string.
        String hexString = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            //将每个字节与0xFF进行与运算，然后转化为16进制
            tmp = Integer.toHexString(0xFF & bts[i]);
            // Example: byte -1 masks to 255 and gives "ff", while byte 10 gives "a" and is padded
            // to "0a", so every byte takes exactly two characters.
            if (tmp.length() == 1) {//每个字节转为2个16进制位
                hexString += "0"; //不够两位前面补0
            }
            hexString += tmp;
        }
        return hexString;
    }
    public static String getDeviceIP(Context context, boolean isNeedForceEnableWIFI) {
        String deviceIP = "";
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi is only switched on when the caller asks for it, and the connection info is
            // read straight after without waiting for a connection.
            if (!wifiManager.isWifiEnabled() && isNeedForceEnableWIFI) {
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiinfo.getIpAddress();
            // WifiInfo packs the address with the first octet in the lowest byte, so the bytes are
            // read low to high; for example 0x0A01A8C0 yields 192.168.1.10.
            deviceIP = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Reached only when the Wi-Fi path throws; it returns the first non-loopback
                // address of any interface, which may be in IPv6 form, or keeps the empty string
                // when none is found.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            deviceIP = inetAddress.getHostAddress().toString();
                            return deviceIP;
                        }
                    }
                }
            } catch (SocketException ex) {
                e.printStackTrace();
            }
        }
        return deviceIP;
    }
    public static void setID(String ID) {
        mID = ID;
    }
    /**
     * The random value from 0 to 9999 is added to the millisecond time before conversion, not
     * appended, so 1000 ms plus 37 gives "1037".
     */
    public static String genID() {
        int random = (int)(Math.random() * 10000);
        return new StringBuilder().append(System.currentTimeMillis()+random).toString();
    }

    /**
     * Digit alphabet for genID62: position in the string is the digit value, so '0' is 0, 'a' is
     * 10 and 'Z' is 61.
     */
    public static final String mCharsArray62 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Concatenates two base-62 numbers: the current time in milliseconds, then a random value
     * below 100,000,000, which takes at most five base-62 digits.
     */
    public static String genID62() {
        StringBuffer sID = new StringBuffer();
        long time = System.currentTimeMillis();
        int l62 = mCharsArray62.length();

        // Digits are written lowest first. Each loop runs until the whole value is written.
        while (time > 0) {
            // Example: 125 gives digit 1 (125 % 62), then 125 / 62 = 2 gives digit 2, then 0
            // stops, producing "12".
            sID.append("" + mCharsArray62.charAt((int) (time % l62)));
            time /= l62;
        }

        // A random value of 0 leaves the loop unrun and adds no characters, so the length of the
        // ID varies.
        time = (long)(Math.random() * 100000000);
        while (time > 0) {
            sID.append("" + mCharsArray62.charAt((int) (time % l62)));
            time /= l62;
        }

        return sID.toString();
    }


    /**
     * 增加桌面快捷方式
     * 注意需要增加权限
     * <uses-permission android:name="com.android.launcher.permission.INSTALL_SHORTCUT"/>
     * @param activity
     */
    public static void creatShortCut(Activity activity){
        // Uses the default label and the icon_shortcut drawable, and asks the launcher not to
        // duplicate an existing shortcut.
        creatShortCut(activity, "快捷图标",R.drawable.icon_shortcut, false);
    }
    /**
     * 增加桌面快捷方式
     * 注意需要增加权限
     * <uses-permission android:name="com.android.launcher.permission.INSTALL_SHORTCUT"/>
     * @param activity
     * @param shortcutName
     */
    public static void creatShortCut(Activity activity, String shortcutName){
        // An empty or null name falls back to the same default label as the one-argument form.
        creatShortCut(activity, TextUtils.isEmpty(shortcutName) ? "快捷图标" : shortcutName, R.drawable.icon_shortcut, false);
    }
    /**
     * 增加桌面快捷方式
     * 注意需要增加权限
     * <uses-permission android:name="com.android.launcher.permission.INSTALL_SHORTCUT"/>
     * @param activity
     * @param shortcutName
     * @param resourceId
     */
    public static void creatShortCut(Activity activity, String shortcutName, int resourceId){
        creatShortCut(activity, shortcutName, resourceId, false);
    }
    /**
     * 增加桌面快捷方式
     * 注意需要增加权限
     * <uses-permission android:name="com.android.launcher.permission.INSTALL_SHORTCUT"/>
     * @param activity
     * @param shortcutName
     * @param resourceId
     * @param isDeplicate
     */
    public static void creatShortCut(Activity activity, String shortcutName, int resourceId, boolean isDeplicate){
        try {
            Intent shortcut = new Intent();
            // The inner launch intent targets the calling activity's own class, so the shortcut
            // reopens that activity, not necessarily the app's main screen.
            shortcut.setClass(activity.getApplicationContext(), activity.getClass());
            shortcut.setAction(Intent.ACTION_MAIN);
            shortcut.addCategory(Intent.CATEGORY_LAUNCHER);

            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // The duplicate extra tells the launcher whether a second shortcut with the same name
            // may be added.
            shortcutintent.putExtra("duplicate", isDeplicate);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), resourceId);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            // A broadcast gives no reply, so there is no way to tell here whether the launcher
            // added the shortcut; errors before sending are only logged.
            activity.sendBroadcast(shortcutintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///获取应用版本名
    public static String getVersionName(Context context){
        return getVersionName(context, context.getPackageName());
    }
    /**
     * Returns an empty string when the package lookup fails, for example when pkName is not
     * installed.
     */
    public static String getVersionName(Context context,String pkName){
        String versionName = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(pkName,0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    ///获取应用Code
    public static String getVersionCode(Context context){
        return getVersionCode(context, context.getPackageName());
    }
    /**
     * Numeric form of the version code; 0 means the lookup failed.
     */
    public static int getVersionCodeN(Context context){
        int appCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            appCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCode;
    }
    /**
     * String form of versionCode, such as "12"; an empty string means the lookup failed, which is
     * how checkUpdate and tryReport receive it.
     */
    public static String getVersionCode(Context context,String pkName){
        String appCode = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(pkName,0);
            appCode = packInfo.versionCode+"";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCode;
    }

    ///获得Raw内的String值.
    public static String getRawString(Context context, int resid){
        // Reads the whole raw resource into one string; a missing resource ID leaves the result
        // empty.
        String ret = "";
        try {
            ret = IOUtils.toString(context.getResources().openRawResource(resid));
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    public static void shareBySystemEx(Context context, String content, String imgUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if(!TextUtils.isEmpty(imgUri)){
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUri));
        }else{
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        // This call is not wrapped in try, so any exception from starting the activity, such as no
        // app handling ACTION_SEND, reaches the caller.
        context.startActivity(shareIntent);
    }



    ///取应用的使用时长ByMills
    public static long getUsedTimeInMills(){
        // The first call stores the current time as the install time, so usage is counted from the
        // first call, which returns about zero.
        long installTime = SPUtils.getSPValue(SPUtils.SPK_INSTALL,0L);
        if (installTime <= 0) {
            installTime = System.currentTimeMillis();
            SPUtils.setSPValue(SPUtils.SPK_INSTALL,installTime);
        }
        return System.currentTimeMillis() - installTime;
    }
    ///取应用的使用天数
    public static int getUserLiveDays(){
        // Integer division drops the partial day, so 2.5 TIME_DAY units count as 2. The result is
        // clamped to 0..999, which also covers a negative span when the clock has moved back.
        int r = (int) (getUsedTimeInMills() / TimeUtil.TIME_DAY);
        if(r < 0){
            r = 0;
        }else if(r > 999){
            r = 999;
        }
        return  r;
    }
    ///显示新版特性
    public static void showDevNew(final Context context){
        // The text comes from the devnew raw resource through the stored mContext, while the
        // dialog is built on the passed context.
        CommonDialog.newSimpleDialog(context,"新版特性",getRawString(mContext, R.raw.devnew),true,"知道了",true);
    }


    public static void hideKeybord(Context context, View v) {

        // A null context or view returns quietly; the view only supplies the window token the
        // keyboard is hidden from.
        if(context == null || v == null){
            return ;
        }

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sent as the platform parameter of the update check.
     */
    public static final String PLATFORM = "android";
    public static String getAppFlagCP688(){return "com.syteza.cocos.android.cp";}
    public static String getAppFlagSSQ(){return "com.syteza.cocos.android.ssq";}
    public static String getAppFlagSSQPF(){return "com.syteza.cocos.android.ssqpf";}
    public static String getAppFlagSSQMaster(){return "com.syteza.cocos.android.master";}
    public static String getAppFlagDLT(){return "com.syteza.cocos.android.dlt";}
    public static String getAppFlagFucai3D(){return "com.syteza.cocos.android.threed";}
    /**
     * Maps the running package name to one of the APPFLAG values; any package not listed falls
     * back to APPFLAG_CP688.
     */
    public static String getAppFlag(Context context){
        String flag = context.getPackageName();
        if(flag.equals(getAppFlagCP688())){
            return APPFLAG_CP688;
        }else if(flag.equals(getAppFlagSSQ())){
            return APPFLAG_SSQ;
        }else if(flag.equals(getAppFlagSSQPF())){
            return APPFLAG_SSQPF;
        }else if(flag.equals(getAppFlagDLT())){
            return APPFLAG_DLT;
        }else if(flag.equals(getAppFlagFucai3D())){
            return APPFLAG_FUCAI3D;
        }else if(flag.equals(getAppFlagSSQMaster())){
            return APPFLAG_SSQMASTER;
        }
        return APPFLAG_CP688;
    }
    /**
     * These flags are public and not final, so assigning one changes what getAppFlag returns
     * everywhere.
     */
    public static String APPFLAG_CP688 = "appflag_cp688";
    public static String APPFLAG_SSQ = "appflag_ssq";
    public static String APPFLAG_SSQPF = "appflag_ssqpf";
    public static String APPFLAG_DLT = "appflag_dlt";
    public static String APPFLAG_FUCAI3D = "appflag_fucai3d";
    public static String APPFLAG_SSQMASTER = "appflag_ssqmaster";

    /////////////
    public static boolean isInstalledMarketBaidu(Context context){
        return isInstalledApp(context, getPKNameMarket("c_baidu"));
    }
    public static boolean isInstalledMarket360(Context context){
        return isInstalledApp(context, getPKNameMarket("c_360"));
    }
    public static boolean isInstalledMarketTencent(Context context){
        return isInstalledApp(context, getPKNameMarket("c_tencent"));
    }
    public static boolean isInstalledMarketXiaomi(Context context){
        return isInstalledApp(context, getPKNameMarket("c_xiaomi"));
    }
    /**
     * Maps market flag keys to the package names of store apps; built with an anonymous subclass
     * initializer and left mutable.
     */
    public static HashMap<String,String> MARKETPKNAMES = new HashMap<String, String>(){
        {
            put("c_tencent", "com.tencent.android.qqdownloader");
            put("c_360", "com.qihoo.appstore");
            put("c_xiaomi", "com.xiaomi.market");
            put("c_wandoujia", "com.wandoujia.phoenix2");
            put("c_appchina", "com.yingyonghui.market");
            put("c_anzhi", "cn.goapk.market");
            put("c_android", "com.hiapk.marketpho");
            put("c_91", "com.dragon.android.pandaspace");
            put("c_baidu", "com.baidu.appsearch");
        }
    };
    /**
     * A key missing from MARKETPKNAMES yields null, not an empty string; isInstalledApp treats
     * null like empty and returns false.
     */
    public static String getPKNameMarket(String marketFlag){
        String marketPK = "";
        if(!TextUtils.isEmpty(marketFlag)){
            try {
                marketPK = MARKETPKNAMES.get(marketFlag);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(marketFlag))marketPK="";
        }
        return marketPK;
    }
    /**
     * Returns a JSON string with package name, version code and name, and on API 9 and later the
     * first-install and last-update times; an empty string means no context, no name or no such
     * package.
     */
    public static String getAppInfos(Context context,String pkName){
        String PI = "";
        if(context == null || TextUtils.isEmpty(pkName)){
            return PI;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_ACTIVITIES);
            JSONObject jPi = new JSONObject();
            jPi.put("packageName", pi.packageName);
            jPi.put("versionCode", pi.versionCode);
            jPi.put("versionName", pi.versionName);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
                jPi.put("firstInstallTime", pi.firstInstallTime);
                jPi.put("lastUpdateTime", pi.lastUpdateTime);
            }
            PI = jPi.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return PI;
    }
    /**
     * Null when the context or name is missing or the package is not found.
     */
    public static PackageInfo getPackageInfo(Context context,String pkName){
        PackageInfo pi = null;
        if(context == null || TextUtils.isEmpty(pkName)){
            return pi;
        }
        try {
            pi = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_ACTIVITIES);

        }catch (Exception e){
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * PackageManager throws when the package is absent; the catch turns that into false, so only a
     * found package returns true.
     */
    public static boolean isInstalledApp(Context context,String pkName){
        boolean isInstalled = false;
        if(context == null || TextUtils.isEmpty(pkName)){
            return isInstalled;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                isInstalled = true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return isInstalled;
    }
    /**
     * Package names checked by the isInstalled helpers below and by joinWeixinGongzhonghao.
     */
    public static final String APP_PKNMAE_WEIXIN = "com.tencent.mm";
    public static final String APP_PKNMAE_ZHIFUBAO = "com.eg.android.AlipayGphone";
    public static final String APP_PKNMAE_WEIBO = "com.sina.weibo";
    public static final String APP_PKNMAE_WEIBOHD = "com.sina.weibotab";
    public static final String APP_PKNMAE_QQ = "com.tencent.mobileqq";
    public static final String APP_PKNMAE_QQGUOJI = "com.tencent.mobileqqi";
    public static final String APP_PKNMAE_QQQINGLIAO = "com.tencent.qqlite";
    public static final String APP_PKNMAE_QQQHD = "com.tencent.minihd.qq";
    public static final String APP_PKNMAE_QQZONE = "com.qzone";
    public static final String APP_PKNMAE_TAOBAO = "com.taobao.taobao";
    public static boolean gotoMarket(Context context){
        return  gotoMarket(context,context.getPackageName(),null);
    }
    public static boolean gotoMarket(Context context, String pkName){
        return gotoMarket(context,pkName,null);
    }
    /**
     * Tries each preferred store in list order and returns on the first installed one that opens;
     * if none does, falls back to an intent that lets the system pick a handler.
     */
    public static boolean gotoMarketEx(Context context){

        // Three of these flags have no entry in MARKETPKNAMES, so their lookup yields null and
        // they are always skipped.
        ArrayList<String> vipMarketFlags = new ArrayList<String>()
        {{
                add("c_360");
                add("c_tencent");
                add("c_oppo");
                add("c_wandoujia");
                add("c_appchina");
                add("c_baidu");
                add("c_xiaomi");
                add("c_jinli");
                add("c_meizu");
            }};
        for (int i=0;i<vipMarketFlags.size();i++) {
            String mf = vipMarketFlags.get(i);
            if(isInstalledApp(context,getPKNameMarket(mf))){
                boolean isOK = gotoMarket(context,context.getPackageName(),getPKNameMarket(mf));
                if(isOK){
                    return true;
                }
            }
        }

        return  gotoMarket(context,context.getPackageName(),null);
    }
    public static boolean gotoMarket(Context context, String pkName, String marketName) {

        boolean isSuc = false;
        // A null package name returns false, but an empty one is replaced by this app's own
        // package on the next line.
        if(context == null || pkName == null){
            return isSuc;
        }

        if(TextUtils.isEmpty(pkName))pkName = context.getPackageName();
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkName));
        // The intent is pinned to the store only when that store is installed; otherwise any app
        // that handles the market details URI may open it.
        if (!TextUtils.isEmpty(marketName) && isInstalledApp(context,marketName)) {
            intent.setPackage(marketName);
        }
        try {
            context.startActivity(intent);
            // Success is set as soon as startActivity returns; the transition step after it uses
            // the stored mContext and its failure does not change the result.
            isSuc = true;
            try{
                ((Activity)mContext).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSuc;
    }
    public static boolean copyContent(Context context, String content){
        boolean isSuc = false;

            // Null content returns false, but an empty string is still copied.
            if(context == null || content == null){
                return isSuc;
            }

        try {
            // From API 11 the clip is set through ClipData with the label "Copied"; older versions
            // use the text-only clipboard service.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager m = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Copied", content);
                m.setPrimaryClip(clipData);
            } else {
                android.text.ClipboardManager m = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                m.setText(content);
            }
            isSuc = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSuc;
    }


    public static boolean joinWeixinGongzhonghao(String appPK, String weixinName) {
        boolean isDone = true;
        try {
            // The name is copied before the install check, so it lands on the clipboard even when
            // the app is missing.
            copyContent(mContext,weixinName);
            // The install check uses APP_PKNMAE_WEIXIN while the launch targets appPK. The method
            // returns true when the app is missing too; false only when something throws.
            if(isInstalledWeixin(mContext)){
                CommonToast.showToastForWeixin(mContext, "公众号" + weixinName, "( 已复制，可粘贴到搜索框快速查找 )", true);
                CommonToast.showToastForWeixin(mContext, "公众号" + weixinName, "( 已复制，可粘贴到搜索框快速查找 )", true);
                Intent goto_weixin_intent = new Intent();
                goto_weixin_intent.setPackage(appPK);
                // NEW_TASK is set because the stored Context may not be an Activity.
                goto_weixin_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(goto_weixin_intent);
            }else{
                CommonToast.show(mContext, "好像没有安装微信 (⊙o⊙)");
            }
        } catch (Exception e){
            CommonToast.show(mContext, "出错了, 请稍后重试");
            e.printStackTrace();
            isDone = false;
        }
        return isDone;
    }

    /**
     * Compares the screen-size bits of screenLayout, so both large and xlarge screens count as
     * tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Bitmap getBitmapCircle(Bitmap bitmap) {
        return getBitmapCircleEx(bitmap,true);
    }
    /**
     * Returns a new ARGB_8888 bitmap of the input's size, transparent outside the shape; the input
     * bitmap is not modified.
     */
    public static Bitmap getBitmapCircleEx(Bitmap bitmap,boolean needCircle){
        if (bitmap == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        ////
        int _min = bitmap.getWidth();
        int _max = bitmap.getWidth();
        if(_min > bitmap.getHeight()){
            _min = bitmap.getHeight();
        }
        if(_max < bitmap.getHeight()){
            _max = bitmap.getHeight();
        }

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        /////////
        if(needCircle){
            // Example: a 200x100 bitmap has _min 100, giving rect 50,0 to 150,100 and a radius of
            // 50, a circle centred on the image.
            rect.left = (bitmap.getWidth() - _min) / 2;
            rect.top = (bitmap.getHeight() - _min) / 2;
            rect.right = (bitmap.getWidth() + _min) / 2;
            rect.bottom = (bitmap.getHeight() + _min) / 2;
        }
        ///////
        final RectF rectF = new RectF(rect);
        // The halving is integer division done before the float conversion, so a side of 101 gives
        // a radius of 50.
        final float roundPx = needCircle ? _min / 2 : _max / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the round rectangle was drawn; the grey paint
        // colour only supplies opaque alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination use the same rect, so nothing is scaled; in circle mode only the
        // central square is copied.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static boolean isPhoneOK(String value)  {
        // Accepts exactly 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8;
        // "13800000000" matches, "12800000000" does not.
        Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
        // Creates a Matcher that will match input sequence against
        // this pattern，and return marched string
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    public static String encode(String values) {
        String val = "";
        try {
            // Null becomes an empty string; encoding follows HTML form rules, so "a b&c" becomes
            // "a+b%26c".
            val = values == null ? "" : URLEncoder.encode(values, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return val;
    }

    public static void tryReport(final Context context) {

        // Fire-and-forget report: both listeners ignore the outcome, so a failed report is not
        // retried or shown.
        NetUtils.RQ(new StringRequest(
                Method.POST,
                NetUtils.URL("/userreport?love=688"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("userid", ComUser.getUserID());
                params.put("userip", getDeviceIP(context, false));
                params.put("appflag", getAppFlag(context));
                params.put("appcode", getVersionCode(context));
                params.put("channel", UMengUtil.UMENGCHANNEL);
                params.put("des", "");

                return params;
            }
        });
    }
    public static boolean isInstalledZhifubao(Context context) {
        return isInstalledApp(context,APP_PKNMAE_ZHIFUBAO);
    }
    public static boolean isInstalledWeixin(Context context) {
        return isInstalledApp(context,APP_PKNMAE_WEIXIN);
    }
    public static boolean isInstalledWeibo(Context context) {
        // True if either listed package is installed; the second check only runs when the first
        // fails.
        return isInstalledApp(context,APP_PKNMAE_WEIBO) || isInstalledApp(context,APP_PKNMAE_WEIBOHD);
    }
    public static boolean isInstalledQQ(Context context) {
        return isInstalledApp(context,APP_PKNMAE_QQ) || isInstalledApp(context,APP_PKNMAE_QQGUOJI)
                || isInstalledApp(context,APP_PKNMAE_QQQINGLIAO) || isInstalledApp(context,APP_PKNMAE_QQQHD)
                || isInstalledApp(context,APP_PKNMAE_QQZONE);
    }


    /**
     * Builds a name=value& list, appends the key, and puts the uppercase MD5 of that string as the
     * sign after the URL-encoded parameters.
     */
    public static String genPKForWX() {
        String ret = "";


        String PK = "";
        String notify_url = "http://app.example/payweixincallback";
        String bank_type = "WX";
        String out_trade_no = "1006";
        String spbill_create_ip = "192.168.1.107";
        String total_fee = "800";
        String fee_type = "1";


        List<NameValuePair> pkParams = new LinkedList<>();
        pkParams.add(new BasicNameValuePair("bank_type", bank_type));
        pkParams.add(new BasicNameValuePair("body", "999"));
        pkParams.add(new BasicNameValuePair("fee_type", fee_type));
        pkParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
        pkParams.add(new BasicNameValuePair("notify_url", notify_url ));
        pkParams.add(new BasicNameValuePair("out_trade_no", out_trade_no));
        pkParams.add(new BasicNameValuePair("partner", "YOUR_PARTNER_ID"));
        pkParams.add(new BasicNameValuePair("spbill_create_ip", spbill_create_ip));
        pkParams.add(new BasicNameValuePair("total_fee", total_fee));

        StringBuilder packageSB = new StringBuilder();
        //按照名字的字母顺序排列，不包括Sign参数，连接key的值在最后（key=密钥）
        for (int i = 0; i < pkParams.size(); i++) {
            packageSB.append(pkParams.get(i).getName());
            packageSB.append("=");
            packageSB.append(pkParams.get(i).getValue());
            packageSB.append("&");
        }
        packageSB.append("key=YOUR_PARTNER_KEY");
        String packageSign = DigestUtils.md5(packageSB.toString()).toUpperCase();
        // The sign is computed over the raw values, while the returned string carries the
        // URL-encoded form of the same values.
        PK = URLEncodedUtils.format(pkParams, "utf-8") + "&sign=" + packageSign;

        ret = PK;

        // The whole signed string is written to the verbose log.
        Log.v("-----------","---------pk="+ ret);

        return ret;
    }

    public static void checkUpdate(final Context context, final boolean isShowTip, final boolean isGotoMarket) {
        if(isShowTip){
            CommonToast.showLong(context,"正在检查版本更新");
        }
        // This constructor makes a GET request; flag, version code, channel and platform travel in
        // the query string.
        StringRequest rq = new StringRequest(
                NetUtils.URL("/checkupdate?love=688"+"&appflag="+getAppFlag(context)+"&appcode="+getVersionCode(context)+"&channel="+UMengUtil.UMENGCHANNEL+"&platform="+ PLATFORM),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing status defaults to 100, so any response without status 0
                            // counts as a failure.
                            int status = json.optInt("status",100);
                            if (status == 0) {
                                JSONObject data = json.optJSONObject("data");
                                // A missing data object makes this line throw; the catch then
                                // shows the failure toast even when isShowTip is false.
                                if(data.optString("new","0").equals("1"))//是否有新版本
                                {
                                    CommonToast.show(context, "新版本发布啦!");
                                    if(isGotoMarket){
                                        String market = data.optString("market","");//应用市场包名
                                        if (!TextUtils.isEmpty(market) && isInstalledApp(context, market)) {
                                            // The empty package name makes gotoMarket use this
                                            // app's own package, opened in the store the server
                                            // named.
                                            gotoMarket(context,"",market);
                                        } else {
                                            // Used when the server named no store or it is not
                                            // installed.
                                            gotoMarketEx(context);
                                        }
                                    }
                                }else{
                                    if(isShowTip)CommonToast.show(context, "已经是最新版本啦!");
                                }
                            }else{
                                if(isShowTip)CommonToast.show(context, "未更新成功,请稍后再试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonToast.show(context, "未更新成功,请稍后再试!");
                        }
                    }
                },
                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP errors only show a toast when the caller asked for tips.
                        if(isShowTip)CommonToast.show(context, "未更新成功,请稍后再试!");
                    }});
        NetUtils.RQ(rq);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap) {
        // Scales down to at most 360 pixels wide, keeping the aspect ratio and never enlarging.
        return resizeBitmap(bitmap, 360, true);
    }
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxWidth) {
        return resizeBitmap(bitmap, maxWidth, true);
    }
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth,boolean forceScaleBitmap) {
        Bitmap resizedBitmap = null;
        if (bitmap == null) {
            return resizedBitmap;
        }
        // The input is returned unchanged when maxWidth is 0 or less, or when it is already narrow
        // enough and forceScaleBitmap is true; with false, narrower bitmaps are enlarged to
        // maxWidth.
        if (maxWidth <= 0
                || (maxWidth >= bitmap.getWidth() && forceScaleBitmap == true)) {
            resizedBitmap = bitmap;
        } else {
            // Rescale the image.
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            float imgRatio = (float) originalHeight / (float) originalWidth ;

            int _width = maxWidth;
            // Example: 720x1280 with maxWidth 360 gives a ratio of about 1.78, a height of 640 and
            // a scale of 0.5 on both axes.
            int _height = (int)(_width * imgRatio);
            float scaleWidth = ((float) _width) / originalWidth;
            float scaleHeight = ((float) _height) / originalHeight;

            // Create a matrix for the scaling method
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // Recreate the scaled bitmap
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth,
                    originalHeight, matrix, true);
            // The input is recycled once a scaled copy exists, so callers must only use the
            // returned bitmap afterwards.
            bitmap.recycle();

        }
        return resizedBitmap;
    }

    public static File newStorageFile(String filename) {
        // Places the file directly in the external storage root.
        return newStorageFile("/", filename);
    }


    /**
     * Only the File object is made; the file itself is not created. pathname and filename are
     * joined as plain strings, so pathname needs a trailing slash, as in "/" plus "a.png".
     */
    public static File newStorageFile(String pathname, String filename) {
        File file = null;
        // An empty pathname returns null, as does any failure to find or create the storage root.
        if (TextUtils.isEmpty(pathname)) {
            return file;
        }
        try {
            File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
            if (storageDir.exists() || storageDir.mkdirs()) {
                file = new File(storageDir, pathname + filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /////////
    public static GUtils gutils = null;
    /**
     * Shared Context set by setContext and read by helpers that do not take one as an argument.
     */
    public static Context mContext;

    /**
     * Boxed Boolean constant that switches the splash-screen ad on.
     */
    public static final Boolean FEATURE_SPLASHAD_ENABLE = true;//开屏广告

    //访问网络图片缓存用. 目前放在这里统一管理
    public static ImageCache IMGCACHE = null;
    //end 访问网络图片缓存用.

}
