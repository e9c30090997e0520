/*
 * Keeps the signed-in user's profile in shared preferences through SPUtils, and builds ComUser
 * objects from a platform's profile JSON. The value stored under KEY_USER_ID marks who is logged
 * in. Every other field is stored under a per-user key from getKey: saveUser writes these keys,
 * and getCurUser reads them back only while that ID is non-empty. The saveUserFor* methods map
 * each platform's JSON fields into a ComUser, tag it with a platform string and save it at once.
 * tryBindPush then registers the logged-in user's push client ID with the server, recording
 * success under a per-user push flag.
 */
package com.syteza.cocos.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户
 * 
 */
public class ComUser {

	// 默认保存用户ID的key
	public static final String KEY_USER_ID = "user_id";
	/**
	 * These are field suffixes passed to getKey, so values are stored under keys such as
	 * user_<id>_name, never under the bare suffix.
	 */
	public static final String KEY_USER_NAME = "name";
	public static final String KEY_USER_SEX = "sex";
	public static final String KEY_USER_HEAD = "head";
	public static final String KEY_USER_CITY = "city";
	public static final String KEY_USER_PLATFORM = "platform";
	public static final String KEY_USER_SESSION = "session";
	public static final String KEY_USER_REGISTED = "registed";
	// 保存是否已经上传了userid、appflag、pushid 用于推送绑定的key
	public static final String KEY_PUSH = "push_";

	/**
	 * Fields default to empty strings, so a constructor that skips sex, city or session leaves ""
	 * rather than null.
	 */
	public String mUserId = "";
	public String mName = "";
	public String mSex = "";
	public String mHead = "";
	public String mCity = "";
	public String mPlatform = "";
	public String mSession = "";
	public boolean mRegisted = false;

	/**
	 * Leaves sex, city and session empty and mRegisted false; saveUserForPhone uses it and sets
	 * mRegisted afterwards.
	 */
	public ComUser(String userid, String name, String head, String platform) {
		this.mUserId = userid;
		this.mName = name;
		this.mHead = checkHead(head);
		this.mPlatform = platform;
	}

	public ComUser(String userid, String name, String sex, String head, String city,
			String platform) {
		this.mUserId = userid;
		this.mName = name;
		this.mSex = sex;
		this.mHead = checkHead(head);
		this.mCity = city;
		this.mPlatform = platform;
	}

	/**
	 * Full form used by getCurUser to rebuild a stored user, including the session and the
	 * registration flag.
	 */
	public ComUser(String userid, String name, String sex, String head, String city,
			String platform, String session, boolean registed) {
		this.mUserId = userid;
		this.mName = name;
		this.mSex = sex;
		this.mHead = checkHead(head);
		this.mCity = city;
		this.mPlatform = platform;
		this.mSession = session;
		this.mRegisted = registed;
	}

	/**
	 * Per-user flag key for push binding, for example userid "42" gives "push_42"; tryBindPush
	 * sets it true once the server accepts the binding.
	 */
	public static String getPushKey(String userid) {
		return KEY_PUSH + userid;
	}

	/**
	 * Null and empty both count as missing and are replaced by the built-in default image URL; any
	 * other value, even whitespace, is returned unchanged, so every constructor leaves mHead
	 * non-empty.
	 */
	public static String checkHead(String head) {
		if (TextUtils.isEmpty(head)) {
			head = "http://www.lottery.example/imgs/logo.png";
		}
		return head;
	}

	/**
	 * 保存用户信息
	 */
	public static boolean saveUser(ComUser user) {
		// Returns true only when a user ID was present and the fields were written; an empty or
		// null ID instead clears the stored ID and returns false, so saving such a user acts as a
		// logout.
		boolean isReturn = false;
		if (TextUtils.isEmpty(user.mUserId)) {
			// 清除
			SPUtils.setSPValue(KEY_USER_ID, "");
		} else {

			// 保存
			SPUtils.setSPValue(KEY_USER_ID, user.mUserId);
			// Profile fields go under per-user keys, so data for several IDs can coexist, and
			// KEY_USER_ID selects which one getCurUser sees.
			SPUtils.setSPValue(getKey(user.mUserId, KEY_USER_NAME), user.mName);
			SPUtils.setSPValue(getKey(user.mUserId, KEY_USER_SEX), user.mSex);
			SPUtils.setSPValue(getKey(user.mUserId, KEY_USER_HEAD), user.mHead);
			SPUtils.setSPValue(getKey(user.mUserId, KEY_USER_CITY), user.mCity);
			SPUtils.setSPValue(getKey(user.mUserId, KEY_USER_PLATFORM), user.mPlatform);
			SPUtils.setSPValue(getKey(user.mUserId, KEY_USER_SESSION), user.mSession);
			SPUtils.setSPValue(getKey(user.mUserId, KEY_USER_REGISTED), user.mRegisted);
			isReturn = true;
		}

		return isReturn;
	}

	/**
	 * 获取当前用户
	 */
	public static ComUser getCurUser() {
		// Returns null when no user is logged in; otherwise rebuilds the user from the per-user
		// keys, with missing fields read as "" or false.
		ComUser user = null;
		if (!isUserLogined()) {
		} else {
			String userid = getUserID();
			// Going through the constructor reapplies checkHead, so an empty stored head comes
			// back as the default URL.
			user = new ComUser(userid, SPUtils.getSPValue(getKey(userid, KEY_USER_NAME), ""),
					SPUtils.getSPValue(getKey(userid, KEY_USER_SEX), ""),
					SPUtils.getSPValue(getKey(userid, KEY_USER_HEAD), ""),
					SPUtils.getSPValue(getKey(userid, KEY_USER_CITY), ""),
					SPUtils.getSPValue(getKey(userid, KEY_USER_PLATFORM), ""),
					SPUtils.getSPValue(getKey(userid, KEY_USER_SESSION), ""),
					SPUtils.getSPValue(getKey(userid, KEY_USER_REGISTED), false));
		}
		return user;
	}

	/**
	 * Example: userid "42" with KEY_USER_NAME gives "user_42_name".
	 */
	public static final String getKey(String userid, String key) {
		return "user_" + userid + "_" + key;
	}

	/**
	 * 判断用户是否已经登录
	 */
	public static boolean isUserLogined() {
		// Login state is only a non-empty stored ID; the session value is not consulted.
		return !TextUtils.isEmpty(getUserID());
	}

	/**
	 * 获取当前用户的ID
	 */
	public static String getUserID() {
		return SPUtils.getSPValue(KEY_USER_ID, "");
	}

	/**
	 * Only the current-ID key is cleared; the per-user profile keys and push flag stay in
	 * preferences, so a later login with the same ID skips re-binding push.
	 */
	public static void logoutUser() {
		SPUtils.setSPValue(ComUser.KEY_USER_ID, "");
	}

	/**
	 * 添加或者更新QQ用户
	 */
	public static ComUser saveUserForQQ(String openID, JSONObject jo) {
		// Returns null without saving when jo is null. The head prefers figureurl_2 and falls back
		// to figureurl_qq_2, city prefers province over city, and gender is stored as given.
		ComUser user = null;
		if (jo == null) {
		} else {
			String head = jo.optString("figureurl_2", "");
			if (TextUtils.isEmpty(head)) {
				head = jo.optString("figureurl_qq_2", "");
			}

			String nickname = jo.optString("nickname", "");
			String city = jo.optString("province", "");
			if (TextUtils.isEmpty(city)) {
				city = jo.optString("city", "");
			}
			String sex = jo.optString("gender", "");
			user = new ComUser(openID, nickname, sex, head, city, "qq");

			// 登录流程会保存一次
			saveUser(user);
		}
		return user;
	}

	/**
	 * Unlike the QQ mapper, it fills an empty openID from the JSON id. Head and name fall back to
	 * profile_image_url and screen_name; gender "m" maps to 男, and any other value, a missing one
	 * included, maps to 女.
	 */
	public static ComUser saveUserForWeibo(String openID, JSONObject jo) {
		ComUser user = null;
		if (jo == null) {
		} else {
			if (TextUtils.isEmpty(openID)) {
				openID = jo.optString("id", "");
			}
			String head = jo.optString("avatar_large", "");
			if (TextUtils.isEmpty(head)) {
				head = jo.optString("profile_image_url", "");
			}

			String nickname = jo.optString("name", "");
			if (TextUtils.isEmpty(nickname)) {
				nickname = jo.optString("screen_name", "");
			}
			String city = jo.optString("location", "");
			if (TextUtils.isEmpty(city)) {
				city = jo.optString("city", "");
			}
			String sex = jo.optString("gender", "").equals("m") ? "男" : "女";
			user = new ComUser(openID, nickname, sex, head, city, "wb");

			// 登录流程会保存一次
			saveUser(user);
		}
		return user;
	}

	/**
	 * An empty openID is taken from openid in the JSON, and city falls back to province; sex "1"
	 * maps to 男, and anything else, missing included, maps to 女.
	 */
	public static ComUser saveUserForWeixin(String openID, JSONObject jo) {
		ComUser user = null;
		if (jo == null) {
		} else {
			if (TextUtils.isEmpty(openID)) {
				openID = jo.optString("openid", "");
			}
			String head = jo.optString("headimgurl", "");
			String nickname = jo.optString("nickname", "");
			String city = jo.optString("city", "");
			if (TextUtils.isEmpty(city)) {
				city = jo.optString("province", "");
			}
			String sex = jo.optString("sex", "").equals("1") ? "男" : "女";
			user = new ComUser(openID, nickname, sex, head, city, "wx");

			// 登录流程会保存一次
			saveUser(user);
		}
		return user;
	}

	/**
	 * The JSON id becomes the user ID; if it is missing it is "", so saveUser clears the login
	 * rather than storing the user, though the returned object still has mRegisted true.
	 */
	public static ComUser saveUserForPhone(JSONObject jo) {
		ComUser user = null;
		if (jo == null) {
		} else {
			String id = jo.optString("id", "");
			String head = jo.optString("head", "");
			String name = jo.optString("name", "");
			user = new ComUser(id, name, head, "phone");
			user.mRegisted = true;

			// 登录流程会保存一次
			saveUser(user);
		}
		return user;
	}

	/**
	 * Does nothing unless a user is logged in and that user's push flag is still false. A response
	 * whose trimmed status is "0" sets the flag so later calls skip the request; any other status,
	 * an unparsable body or a network error leaves it false, and the next call retries.
	 */
	public static void tryBindPush(final Context act, final String pushCID) {
		if (isUserLogined()) {
			final String userID = getUserID();
			final String pushKey = getPushKey(userID);
			if (!SPUtils.getSPValue(pushKey, false)) {
					Log.v("=======", "=========bindPush() >>> userbindpush ");
					NetUtils.RQ(new StringRequest(Request.Method.POST, NetUtils.URL("/userbindpush?love=688"),
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONObject jo = new JSONObject(response);
										if (jo.optString("status", "").trim().equals("0")) {
											SPUtils.setSPValue(pushKey, true);
											Log.v("=======",
													"=========bindPush() >>> userbindpush OK");
										}
									} catch (Exception e) {
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.v("=======",
											"=========bindPush() >>> userbindpush ERROR");
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							// The same user id as the one used for pushKey.
							params.put("userid", userID);
							params.put("appflag", GUtils.getAppFlag(act));
							params.put("cid", pushCID);
							params.put("uuid", GUtils.getDeviceID(act, true));
							return params;
						}
					});
			}
		}
	}
}
