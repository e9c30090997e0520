/*
 * Exposes one string-command entry point to JavaScript running in a CommonWebView. It maps each
 * command name to a native action or query: sharing, toasts, opening app screens, launching stores
 * or other apps, downloads, dialogs, payments, click statistics, and device, app or user data.
 * Every call first passes the WebView's isOwnPage check. getJsonParam then turns the optional
 * parameter string into a JSONObject, and opt defaults fill in any missing keys. Replies are
 * strings: "ok" for an action performed, a value for a query, and "" when nothing was done; dialog
 * button presses reach the page later as posted javascript: URLs.
 */
package com.syteza.cocos.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.syteza.cocos.R;
import com.syteza.cocos.activities.ActivityFeedback;
import com.syteza.cocos.activities.ActivityLiveNew;
import com.syteza.cocos.activities.ActivityLogin;
import com.syteza.cocos.activities.ActivityLottery;
import com.syteza.cocos.activities.ActivityNineRing;
import com.syteza.cocos.activities.ActivityZone;
import com.syteza.cocos.utils.AppDownloadHelper;
import com.syteza.cocos.utils.CommonToast;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.SocialUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.widgets.CommonDialog;
import com.syteza.cocos.widgets.CommonWebView;
import com.syteza.cocos.widgets.ImgDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CocosJsBridge {
	
	/**
	 * Both fields are set once in the constructor. Several commands cast mContext to Activity
	 * (apps, shortcut, qqgroup) or start activities from it, so it is expected to be the hosting
	 * Activity.
	 */
	private Context mContext;
	private CommonWebView mWebView;
	
    public CocosJsBridge(Context c, CommonWebView webView){
    	mContext = c;
    	mWebView = webView;
    }

    /**
     * For javascript call invoke
     * @param cmd
     * @return result
     * @throws Exception
     */
    @JavascriptInterface
    public String invoke(String cmd) throws Exception {
        // Commands without parameters pass an empty string, which getJsonParam turns into an empty
        // JSONObject so every opt default applies.
        return invoke(cmd, "");
    }

    /**
     * For javascript call invoke
     * @param cmd
     * @param stringParameters
     * @return result
     * @throws Exception
     */
    @JavascriptInterface
    public String invoke(String cmd, String stringParameters) throws Exception {

    	// Reply for unknown commands and for branches that finish without returning their own
    	// value.
    	String result = "";
    	// 只回应自己服务器的网页
    	if (!mWebView.isOwnPage()) {
    		// The check runs before any dispatch, so a page that is not its own gets "" even for
    		// plain queries such as appcode.
    		return result;
    	}
    	
    	if ("share".equals(cmd)) {
    		JSONObject jsonObject = getJsonParam(stringParameters);
    		String title = jsonObject.optString("title", "");
			String description = jsonObject.optString("description", "");
			String url =  jsonObject.optString("url", "");
			String imgUrl = jsonObject.optString("imgurl", "");
			SocialUtils.share(mContext, title, description, url, imgUrl);
			result = "ok";
		} else if ("close".equals(cmd)) {
			tryFinish();
			result = "ok";
		} else if ("toast".equals(cmd)) {
			// A parameter is read as JSON only when it contains "{", ":" and "}". For example,
			// "hello" is shown as-is, and {"title":"Hi","long":1} shows "Hi" with an empty
			// description as a long toast. Text that has all three characters but fails to parse
			// becomes an empty object, so the title falls back to "=.=".
			if (stringParameters.contains("{")&&stringParameters.contains(":")&&stringParameters.contains("}")) {
				JSONObject jsonObject = getJsonParam(stringParameters);
	    		String title = jsonObject.optString("title", "=.=");
	    		String des = jsonObject.optString("des", "");
	    		// Any nonzero value, such as 1 or -1, selects the long display; a missing key
	    		// reads as 0.
	    		boolean long_ = jsonObject.optInt("long", 0) != 0;
	    		
	    		CommonToast.show(mContext, title, 0, des, long_);
			}else{
				CommonToast.show(mContext, stringParameters);
			}
			result = "ok";
		} else if ("gongzhonghao".equals(cmd)) {
    		JSONObject jsonObject = getJsonParam(stringParameters);
			String pkName = jsonObject.optString("pkName", "com.tencent.mm");
			String weixinGZH = jsonObject.optString("gongzhonghao", "example_account");
			boolean success = GUtils.joinWeixinGongzhonghao(pkName,weixinGZH);
			// The reply is "ok" only when GUtils.joinWeixinGongzhonghao reports success, otherwise
			// "".
			if(!success){
				result = "";
			}else{
				result = "ok";
			}
		} else if ("openpage".equals(cmd)) {
			JSONObject jsonObject = getJsonParam(stringParameters);
			// optString without a default yields "" for a missing key, so the equals checks below
			// cannot throw; an unrecognised pageid leaves this branch and returns the empty
			// default.
			String pageID = jsonObject.optString("pageid");
			if (pageID.equals("feedback")) {
				Intent i = new Intent(mContext, ActivityFeedback.class);
				UIUtils.startActivityWithAnim(mContext, i, false);
				return "ok";
			} else if (pageID.equals("lottery")) {//抽奖
				Intent i = new Intent(mContext, ActivityLottery.class);
				UIUtils.startActivityWithAnim(mContext, i, false);
				return "ok";
			} else if (pageID.equals("login")) {//登录
				Intent i = new Intent(mContext, ActivityLogin.class);
				UIUtils.startActivityWithAnim(mContext, i, false);
				return "ok";
			} else if (pageID.equals("zone")) {//个人中心
				Intent i = new Intent(mContext, ActivityZone.class);
				UIUtils.startActivityWithAnim(mContext, i, false);
				return "ok";
			} else if (pageID.equals("livenew")) {//新版ui
				Intent i = new Intent(mContext, ActivityLiveNew.class);
				UIUtils.startActivityWithAnim(mContext, i, false);
				return "ok";
			}else if (pageID.equals("resetpassword")) {//重置密码
				CommonToast.showLong(mContext, "请升级新版再试");
				return "ok";
			}
		} else if ("market".equals(cmd)) {
    		JSONObject jsonObject = getJsonParam(stringParameters);
    		String all = jsonObject.optString("all");
    		// Three cases: a non-empty "all" calls gotoMarket with two empty names; both names
    		// empty calls gotoMarketEx; otherwise the given names are passed on. Every case
    		// replies "ok".
    		if (!TextUtils.isEmpty(all)) {
				GUtils.gotoMarket(mContext, "", "");
				return "ok";
			}
			String pkName = jsonObject.optString("pkName");
			String marketPKName = jsonObject.optString("marketPKName");
			if (TextUtils.isEmpty(pkName)&&TextUtils.isEmpty(marketPKName)) {
				GUtils.gotoMarketEx(mContext);
			}else{
				GUtils.gotoMarket(mContext, pkName, marketPKName);
			}
			return "ok";
		}else if ("apps".equals(cmd)) {
    		JSONObject jsonObject = getJsonParam(stringParameters);
    		JSONArray lists = jsonObject.optJSONArray("lists");
    		// Launches the first package in list order that is non-empty and installed.
    		// getLaunchIntentForPackage returns null for a package with no launcher entry, so
    		// startActivity throws; the exception is caught and the next package is tried. The
    		// reply is "" if none starts.
    		if (lists!=null&&lists.length()>0) {
    			for (int i = 0; i < lists.length(); i++) {
    				String pk = lists.optString(i);
    				if (!TextUtils.isEmpty(pk)&&GUtils.isInstalledApp(mContext, pk)) {
    					try {
    						Intent i2 = mContext.getPackageManager().getLaunchIntentForPackage(pk);
    						((Activity)mContext).startActivity(i2);
    						((Activity)mContext).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    						return "ok";
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
    		}
		} else if ("appinfo".equals(cmd)) {
    		JSONObject jsonObject = getJsonParam(stringParameters);
    		String pkName = jsonObject.optString("pkName", "");
    		// Returns whatever GUtils.getAppInfos produces; a missing pkName is passed as "".
    		return GUtils.getAppInfos(mContext, pkName);
		} else if ("copy".equals(cmd)) {
    		JSONObject jsonObject = getJsonParam(stringParameters);
    		String content = jsonObject.optString("content", "");
    		GUtils.copyContent(mContext, content);
    		
			// toasttime defaults to "0", so a short toast appears unless the page sends an empty
			// toasttime; "1" selects the long toast. tip "1" supplies "已复制" as the text only when
			// toastdes is empty; otherwise an empty toastdes is shown as given.
			String toasttime = jsonObject.optString("toasttime", "0");
			String tip = jsonObject.optString("tip", "0");
			String toastdes = jsonObject.optString("toastdes", "");
			String des = jsonObject.optString("des", "");
			if (TextUtils.isEmpty(toastdes)&&tip.equals("1")) {
				toastdes = "已复制";
			}
			if (!TextUtils.isEmpty(toasttime)) {
				if (toasttime.equals("1")) {
					CommonToast.showLong(mContext, toastdes, des);
				}else{
					CommonToast.show(mContext, toastdes, des);
				}
			}
			return "ok";
		} else if ("shortcut".equals(cmd)) {
    		// Any failure, including a non-Activity context, is caught here and the command
    		// replies "".
    		try {
    			JSONObject jsonObject = getJsonParam(stringParameters);
				String name = jsonObject.optString("name", "");
				GUtils.creatShortCut((Activity) mContext, name);
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("ninering".equals(cmd)) {
			Intent i = new Intent(mContext, ActivityNineRing.class);
			UIUtils.startActivityWithAnim(mContext, i, false);
			return "ok";
		} else if ("qqgroup".equals(cmd)) {
			try {
	    		JSONObject jsonObject = getJsonParam(stringParameters);
	    		String kvs = jsonObject.optString("kvs");
	    		// kvs is parsed as a URI and started with no explicit target, so whichever
	    		// installed app handles that URI opens it. An empty kvs replies "" before anything
	    		// starts. FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity
	    		// context.
	    		if (TextUtils.isEmpty(kvs)) {
					return "";
				}
	    		
	            Intent intent = new Intent(); 
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.setData(Uri.parse(kvs));
	            mContext.startActivity(intent);
	            ((Activity)mContext).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	            
	            return "ok";
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("net".equals(cmd)) {
			// Wi-Fi is checked first and wins, giving 2; mobile alone gives 1; neither gives 0.
			// The number is returned as text, e.g. "2".
			int n = 0;
			
			if (NetUtils.isConncettedWifi(mContext)) {
				n = 2;
			}else{
				if (NetUtils.isConncettedMobile(mContext)) {
					n = 1;
				}
			}
			return ""+n;
		} else if ("infos".equals(cmd)) {
			JSONObject jsonObj = new JSONObject();
	    	// An exception from any getter leaves the object holding only the keys put so far, and
	    	// that partial object is still returned.
	    	try {
				String appcode = GUtils.getVersionCode(mContext);
				String appflag = GUtils.getAppFlag(mContext);
				String platform = "android";
				String channel = UMengUtil.UMENGCHANNEL;
				String uuid = GUtils.getDeviceID(mContext, true);
				
				jsonObj.put("appcode", appcode);
				jsonObj.put("appflag", appflag);
				jsonObj.put("platform", platform);
				jsonObj.put("channel", channel);
				jsonObj.put("uuid", uuid);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	return jsonObj.toString();
		} else if ("apptimes".equals(cmd)) {
			// With no WebView the count is always "0".
			if (mWebView!=null) {
				JSONObject jsonObj = getJsonParam(stringParameters);
				String appcode = jsonObj.optString("appcode", "");
				String all = jsonObj.optString("all", "0");
				// all "1" reads the counter under the fixed key "spk_show_dev_new_". Otherwise the
				// key comes from SPKShowDevnew(appcode), with a missing appcode replaced by the
				// running version code. An absent stored value reads as 0.
				if (all.equals("1")) {
					return ""+SPUtils.getSPValue("spk_show_dev_new_", 0);
				}
				if (TextUtils.isEmpty(appcode)) {
					appcode = GUtils.getVersionCode(mContext);
				}
				
				return ""+SPUtils.getSPValue(SPUtils.SPKShowDevnew(appcode), 0);
			}else{
				return "0";
			}
		} else if ("appcode".equals(cmd)) {
			return GUtils.getVersionCode(mContext);
		} else if ("logout".equals(cmd)) {
			// Only the stored user_id is blanked here; no ComUser state is changed by this
			// command.
			SPUtils.setSPValue("user_id", "");
			return "ok";
		} else if ("appflag".equals(cmd)) {
			return GUtils.getAppFlag(mContext);
		} else if ("platform".equals(cmd)) {
			return "android";
		} else if ("channel".equals(cmd)) {
			return UMengUtil.UMENGCHANNEL;
		} else if ("close".equals(cmd)) {
			tryFinish();
			return "ok";
		} else if ("ip".equals(cmd)) {
			return GUtils.getDeviceIP(mContext, false);
		} else if ("uuid".equals(cmd)) {
			return GUtils.getDeviceID(mContext, true);
		} else if ("hideinput".equals(cmd)) {
			GUtils.hideKeybord(mContext, mWebView);
			return "ok";
		} else if ("phone".equals(cmd)) {
			JSONObject jsonObj = getJsonParam(stringParameters);
			String phone = jsonObj.optString("phone", "");
			// The number is stored as given, or as "" when the key is missing.
			SPUtils.setSPValue("spk_user_phone", phone);
			return "ok";
		} else if ("popimg".equals(cmd)) {//弹图
			JSONObject jsonObj = getJsonParam(stringParameters);
			String img = jsonObj.optString("img", "");
			String url = jsonObj.optString("url", "");
			// An empty img shows nothing but the command still replies "ok".
			if (!TextUtils.isEmpty(img)) {
				ImgDialog.newImgDialogImgPop(mContext, img, url, true);
			}
			
			return "ok";
		}else if ("download".equals(cmd)) {
			JSONObject jsonObj = getJsonParam(stringParameters);
			String url = jsonObj.optString("url", "");
			if (TextUtils.isEmpty(url)) {
				return "";
			}
			// Before the helper starts, true is recorded under the key derived from the URL's file
			// name. The helper is then registered with PushDownloader under that URL, and the
			// download starts.
			SPUtils.setSPValue(SPUtils.SPKDownFile(AppDownloadHelper.getFileName(url)), true);
			AppDownloadHelper ad = new AppDownloadHelper(mContext);
			AppDownloadHelper.PushDownloader(url, ad);
			ad.start(url, null);
			
			return "ok";
		}else if ("downloadex".equals(cmd)) {
			JSONObject jsonObj = getJsonParam(stringParameters);
			String url = jsonObj.optString("url", "");
			if (TextUtils.isEmpty(url)) {
				return "";
			}
			// Same sequence as download, except false is recorded for this file name.
			SPUtils.setSPValue(SPUtils.SPKDownFile(AppDownloadHelper.getFileName(url)), false);
			AppDownloadHelper ad = new AppDownloadHelper(mContext);
			AppDownloadHelper.PushDownloader(url, ad);
			ad.start(url, null);
			
			return "ok";
		}else if ("dialog".equals(cmd)) {
			
			try{
				JSONObject jsonObj = getJsonParam(stringParameters);
				// Declared final so the button listeners can capture it; it is echoed back to the
				// page as the argument of ok() or cancel().
				final String flag = jsonObj.optString("flag", "");
				String title = jsonObj.optString("title", "");
				String content = jsonObj.optString("content", "");
				String des = jsonObj.optString("des", "");
				boolean isHtml = jsonObj.optInt("ishtml", 0) != 0;
				boolean cancelable = jsonObj.optInt("cancelable", 0) != 0;
						
				String ok = jsonObj.optString("ok", "确定");
				String cancel = jsonObj.optString("cancel", "");
				
				// At least one of title, content or des must be non-empty, otherwise the dialog is
				// not built and the reply is "".
				if (TextUtils.isEmpty(title)&&TextUtils.isEmpty(content)&&TextUtils.isEmpty(des)) {
					return "";
				}
				
				final CommonDialog dialog = CommonDialog.newSimpleDialog(mContext, title, content, isHtml
						, des, ok, cancelable);
				// A cancel button is added only when a cancel label is sent; the OK button is
				// always set, labelled "确定" by default.
				if (!TextUtils.isEmpty(cancel)) {
					dialog.setCancelBtn(cancel, 0, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mWebView!=null) {
								try {
									// post queues the call on the WebView's thread. The page
									// receives cancel(flag) and the dialog is then dismissed, even
									// when no WebView is present.
									mWebView.post(new Runnable() {
										
										@Override
										public void run() {
											mWebView.loadUrl("javascript:cancel('"+flag+"')");
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							dialog.dismiss();
						}
					});
				}
				// The OK button calls ok(flag) on the page in the same way, then dismisses the
				// dialog.
				dialog.setOKBtn(ok, 0, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mWebView!=null) {
							try {
								mWebView.post(new Runnable() {
									
									@Override
									public void run() {
										mWebView.loadUrl("javascript:ok('"+flag+"')");
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						dialog.dismiss();
					}
				});
				
				return "ok";
			}catch(Exception e){
				e.printStackTrace();
			}
			
		} else if ("device".equals(cmd)) {//手机默认信息
			// sdk is stored as an int and the other fields as strings; an exception leaves a
			// partial object, which is still returned.
			JSONObject jsonObj = new JSONObject();
	    	try {
				String deviceid = GUtils.getDeviceID(mContext, true);
				String manufacturer = Build.MANUFACTURER;
				String brand = Build.BRAND;
				String model = Build.MODEL;
				int sdk = Build.VERSION.SDK_INT;
				
				jsonObj.put("deviceid", deviceid);
				jsonObj.put("manufacturer", manufacturer);
				jsonObj.put("brand", brand);
				jsonObj.put("model", model);
				jsonObj.put("sdk", sdk);
				jsonObj.put("ip", GUtils.getDeviceIP(mContext, false));
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	return jsonObj.toString();
		}else if ("userid".equals(cmd)) {//userid
			// Replies "" unless a user is logged in and ComUser.getCurUser returns a non-null
			// user.
			if (ComUser.isUserLogined()) {
				ComUser cu = ComUser.getCurUser();
				if (cu!=null) {
					return cu.mUserId;
				}
			}
			
			return "";
		}else if ("user".equals(cmd)) {//user
			// Builds the user's fields into JSON only when logged in with a non-null current user;
			// otherwise replies "".
			if (ComUser.isUserLogined()) {
				ComUser cu = ComUser.getCurUser();
				if (cu!=null) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("id", cu.mUserId);
					jsonObj.put("name", cu.mName);
					jsonObj.put("city", cu.mCity);
					jsonObj.put("head", cu.mHead);
					jsonObj.put("sex", cu.mSex);
					jsonObj.put("platform", cu.mPlatform);
					jsonObj.put("session", cu.mSession);
					
					return jsonObj.toString();
				}
			}
			
			return "";
		}else if ("shake".equals(cmd)) {//摇一摇
			// The listener receives "time", which defaults to 50 when missing. With no WebView or
			// no listener the reply is "".
			if (mWebView!=null&&mWebView.mShakeListener!=null) {
				JSONObject jsonObj = getJsonParam(stringParameters);
				int time = jsonObj.optInt("time", 50);
				
				mWebView.mShakeListener.onShakeListener(time);
				
				return "ok";
			}
			return "";
		}else if ("pay".equals(cmd)) {//支付
			return "";
		}else if ("payweixin".equals(cmd)) {
			try{
				JSONObject jsonObj = getJsonParam(stringParameters);
				// The six fields are passed to payByWX in this order, each "" when missing. Any
				// exception replies "".
				String goc = jsonObj.optString("code", "");
				String prepayid = jsonObj.optString("prepayid", "");
				String noncestr = jsonObj.optString("noncestr", "");
				String timestamp = jsonObj.optString("timestamp", "");
				String packa = jsonObj.optString("package", "");
				String sign = jsonObj.optString("sign", "");
				SocialUtils.payByWX(mContext, goc, prepayid, noncestr, timestamp, packa, sign);
				
				return "ok";
			}catch(Exception e){
				e.printStackTrace();
				return "";
			}
			
		}else if ("click".equals(cmd)) {//点击统计
			JSONObject jsonObj = getJsonParam(stringParameters);
			String key = jsonObj.optString("key", "");
			String value = jsonObj.optString("value", "");
			if (TextUtils.isEmpty(key)&&TextUtils.isEmpty(value)) {
				return "";
			}
			
			// An empty key records the value under "WEB"; an empty value records a plain click on
			// key; both present record key with value. For example, key "" with value "banner"
			// yields clickWithValue(..., "WEB", "banner").
			if (TextUtils.isEmpty(key)) {
				UMengUtil.clickWithValue(mContext, "WEB", value);
			}else if (TextUtils.isEmpty(value)) {
				UMengUtil.click(mContext, key);
			}else{
				UMengUtil.clickWithValue(mContext, key, value);
			}
			
			return "ok";
		}
        return result;
    }

    @JavascriptInterface
	public void invokeTest(String cmd, String stringParameters)
			throws Exception {

		// Only logs, and only when cmd is "test"; nothing is returned to the page.
		if ("test".equals(cmd)) {
			Log.v("-----", "------- cmd=" + cmd + " stringParameters="
					+ stringParameters);
		}
	}
    
    private void doMethod(final String method){
    	// The text is appended to "javascript:" and queued with post so loadUrl runs on the
    	// WebView's thread rather than the JavaScript bridge thread. An empty method or a missing
    	// WebView does nothing.
    	if (!TextUtils.isEmpty(method)&&mWebView!=null) {
			try {
				mWebView.post(new Runnable() {
					
					@Override
					public void run() {
						mWebView.loadUrl("javascript:"+method);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Never returns null: an empty or null string gives an empty object, and malformed text such
     * as "abc" is caught and also gives an empty object. Callers can therefore rely on opt
     * defaults without null checks.
     */
    private JSONObject getJsonParam(String param){
    	JSONObject jsonObject ;
    	
    	try {
    		jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(param)) {
				jsonObject = new JSONObject(param);
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
		}
    	
    	return jsonObject;
    }
    
    private void tryFinish(){
		// Closes through UIUtils.finishActivityWithAnim using the stored context.
		UIUtils.finishActivityWithAnim(mContext);
    }
}
