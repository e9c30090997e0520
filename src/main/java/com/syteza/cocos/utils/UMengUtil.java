/*
 * Sends analytics events to Umeng's MobclickAgent and tracks which distribution channel the build
 * reports. Event names get a G0_ to G3_ prefix from how long the app has been in use, and nothing
 * is sent while the channel is C_DEV. setChannel updates both the static UMENGCHANNEL and the
 * Umeng configuration, and click, clickWithValue and isChannel read that same static. getInstance
 * holds one lazily made instance whose constructor turns on encryption in the analytics config.
 */
package com.syteza.cocos.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UMengUtil {

	/**
	 * Created on the first getInstance call and reused after that; nothing resets it.
	 */
	public static UMengUtil umu = null;

	/**
	 * Channel identifiers. Only those listed in getAllChannels form the channel list; the others,
	 * such as C_PUBLISH, C_UMENG and the C_HUTUI ones, are not in it.
	 */
	public static final String C_PUBLISH = "c_publish";
	public static final String C_UMENG = "c_umeng";
	public static final String C_TEST001 = "c_test001";
	public static final String C_WEB001 = "c_web001";

	public static final String C_DEV = "c_dev";

	public static final String C_ANZHUO = "c_android";
	public static final String C_QQGROUP = "c_qqgroup";
	public static final String C_QQGROUP001 = "c_qqgroup001";
	public static final String C_BAIDU = "c_baidu";
	public static final String C_360 = "c_360";
	public static final String C_TENCENT = "c_tencent";
	public static final String C_XIAOMI = "c_xiaomi";
	public static final String C_WANDOUJIA = "c_wandoujia";
	public static final String C_APPCHINA = "c_appchina";
	public static final String C_OPPO = "c_oppo";
	public static final String C_JINLI = "c_jinli";
	public static final String C_ALI = "c_ali";
	public static final String C_MEIZU = "c_meizu";
	public static final String C_ANZHI = "c_anzhi";
	public static final String C_NDUO = "c_nduo";
	public static final String C_HUAWEI = "c_huawei";
	public static final String C_LIANXIANG = "c_lianxiang";
	public static final String C_SOGOU = "c_sougou";
	public static final String C_SUMSUNG = "c_sumsung";
	public static final String C_GOOGLEPLAY = "c_googleplay";
	public static final String C_TENCENT1 = "c_tencent1";
	public static final String C_LESHI = "c_leshi";
	public static final String C_PP = "c_pp"; // PP助手
	public static final String C_KUCHUAN = "c_kuchuan"; // 酷传
	public static final String C_91 = "c_91"; // 91助手
	public static final String C_HUTUI001 = "c_hutui001";
	public static final String C_HUTUI002 = "c_hutui002";
	public static final String C_HUTUI003 = "c_hutui003";
	public static final String C_HUTUI004 = "c_hutui004";
	public static final String C_HUTUI005 = "c_hutui005";
	public static final String C_HUTUI006 = "c_hutui006";
	public static final String C_HUTUI007 = "c_hutui007";
	public static final String C_HUTUI008 = "c_hutui008";
	public static final String C_HUTUI009 = "c_hutui009";
	public static final String C_HUTUI010 = "c_hutui010";

	/**
	 * 开通直播
	 */
	public static final String MAIN_OPENS = "MAIN_OPENS";
	/**
	 * 主播中心
	 */
	public static final String MAIN_MYZONE = "MAIN_MYZONE";
	/**
	 * 设置
	 */
	public static final String MAIN_SETTING = "MAIN_SETTING";
	/**
	 * 悬浮菜单　直播
	 */
	public static final String MAIN_LIVE = "MAIN_LIVE";
	/**
	 * 消息
	 */
	public static final String MAIN_LIVECHAT = "MAIN_LIVECHAT";
	/**
	 * 发现物品
	 */
	public static final String MAIN_ITEMS = "MAIN_ITEMS";
	/**
	 * 砖石块
	 */
	public static final String MAIN_ZHUAN = "MAIN_ZHUAN";
	/**
	 * 车牌 扫一扫
	 */
	public static final String MAIN_SCAN = "MAIN_SCAN";
	/**
	 * 发现pk
	 */
	public static final String MAIN_PK = "MAIN_PK";
	/**
	 * 风向 物品
	 */
	public static final String TREND_ITEMS = "TREND_ITEMS";

	/**
	 * 支持
	 */
	public static final String SETTING_SUPPORT = "SETTING_SUPPORT";
	/**
	 * 分享
	 */
	public static final String SETTING_SHARE = "SETTING_SHARE";
	/**
	 * 微信关注　公众号
	 */
	public static final String SETTING_WEIXIN = "SETTING_WEIXIN";
	/**
	 * 加QQ群
	 */
	public static final String SETTING_QQGROUP = "SETTING_QQGROUP";

	public static final String TEST = "TEST";

	public static final String CLICK = "CLICK";

	public static final String WEB = "WEB";

	/**
	 * The active channel; it starts as C_PUBLISH until setChannel changes it. C_DEV suppresses
	 * click and clickWithValue.
	 */
	public static String UMENGCHANNEL = C_PUBLISH;

	public UMengUtil() {
		AnalyticsConfig.enableEncrypt(true);
	}

	/**
	 * The context is not stored or used; both constructors only enable encryption in the analytics
	 * config.
	 */
	public UMengUtil(Context context) {
		AnalyticsConfig.enableEncrypt(true);
	}

	/**
	 * The check and assignment are not synchronized; the context passed on later calls is ignored
	 * once the instance exists.
	 */
	public static UMengUtil getInstance(Context context) {
		if (umu == null) {
			umu = new UMengUtil(context);
		}
		return umu;
	}

	/**
	 * Builds a new list on every call, using an anonymous ArrayList subclass whose initializer
	 * adds 19 channels in the order shown.
	 */
	public static ArrayList<String> getAllChannels() {
		// 待遍历渠道
		ArrayList<String> CHS = new ArrayList<String>() {
			{
				add(C_BAIDU); // 百度
				add(C_360); // 360
				add(C_TENCENT); // 应用宝
				add(C_XIAOMI); // 小米
				add(C_WANDOUJIA); // 豌豆荚
				add(C_APPCHINA); // 应用汇
				add(C_OPPO); // OPPO
				add(C_JINLI); // 金立
				add(C_ALI); // 阿里
				add(C_MEIZU); // 魅族
				add(C_ANZHI); // 安智
				add(C_NDUO); // N多智能
				add(C_HUAWEI); // 华为
				add(C_LIANXIANG); // 联想
				add(C_SOGOU); // 搜狗
				add(C_SUMSUNG); // 三星
				add(C_GOOGLEPLAY); // GooglePlay
				add(C_QQGROUP); // QQ群
				add(C_DEV); // 开发
			}
		};
		return CHS;
	}

	// Event key prefix grouped by how long the app has been in use
	private static String getUmengKeyPrefix() {
		// The thresholds apply to this millisecond value. Example: 3 days is not under 2 days but
		// is under 5, giving "G1_"; exactly 10 days gives "G3_".
		long usedLength = GUtils.getUsedTimeInMills();
		String prefix = "G0_";
		if(usedLength < 2*TimeUtil.TIME_DAY){
			prefix = "G0_";
		} else
		if(usedLength < 5*TimeUtil.TIME_DAY){
			prefix = "G1_";
		} else
		if(usedLength < 10*TimeUtil.TIME_DAY){
			prefix = "G2_";
		} else{
			prefix = "G3_";
		}
		return prefix;
	}

	/**
	 * Skips the event when either argument is empty, when the value contains the literal address
	 * string, or when the channel is C_DEV. Otherwise it sends e.g. "G1_MAIN_SCAN" with the value.
	 */
	public static void clickWithValue(Context context, String keyName, String keyValue) {
		if (!TextUtils.isEmpty(keyValue) && !TextUtils.isEmpty(keyName)) {
			if(!keyValue.contains("203.0.113.1") && !UMENGCHANNEL.equals(UMengUtil.C_DEV)) {
				MobclickAgent.onEvent(context, getUmengKeyPrefix() + keyName, keyValue);
			}
		}
	}

	/**
	 * Same prefix and dev-channel rule as clickWithValue, without a value.
	 */
	public static void click(Context context, String keyName) {
		if (!TextUtils.isEmpty(keyName) && !UMENGCHANNEL.equals(UMengUtil.C_DEV)) {
			MobclickAgent.onEvent(context, getUmengKeyPrefix() + keyName);
		}
	}

	/**
	 * Sends the key as given: no G prefix, no empty check and no C_DEV suppression.
	 */
	public static void clickWithoutG0123(Context context, String key){
		MobclickAgent.onEvent(context, key);
	}

	/**
	 * An empty or null channel is ignored, so UMENGCHANNEL is never set to empty here.
	 */
	public static void setChannel(String channel) {
		if (!TextUtils.isEmpty(channel)) {
			UMENGCHANNEL = channel;
			AnalyticsConfig.setChannel(UMENGCHANNEL);
		}
	}

	/**
	 * An exact, case-sensitive match against the current channel; null gives false.
	 */
	public static boolean isChannel(String channel) {
		if (UMENGCHANNEL.equals(channel)) {
			return true;
		}
		return false;
	}
}
