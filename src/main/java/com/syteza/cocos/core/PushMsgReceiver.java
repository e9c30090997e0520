/*
 * Receives push broadcasts and turns them into status-bar notifications. onReceive branches on the
 * bundle's action code: one action carries a payload that tryProcessPushData parses as JSON, and
 * the other delivers the client ID, which goes to ComUser.tryBindPush. A payload of the notify
 * type becomes a text notification through newMsgNotification, and one of the numbers type becomes
 * a number notification through newNumsNotification, whose layout helpers show up to eight red and
 * two blue numbers. Both paths then call checkPlaySoundAndVibrate, which uses the vibrator
 * captured in onReceive and a static timestamp to allow sound and vibration at most once every 30
 * seconds.
 */
package com.syteza.cocos.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.syteza.cocos.R;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgReceiver extends BroadcastReceiver {
	/**
	 * Set at the start of each onReceive, before any payload is processed;
	 * checkPlaySoundAndVibrate depends on that order.
	 */
	private Vibrator mVibrator = null;
	
	/**
	 * Payload flag values: needvibrate and needsound act only when exactly "1".
	 */
	public static final String KEY_TRUE = "1";
	public static final String KEY_FALSE = "0";

	/**
	 * Values of the payload's type field; tryProcessPushData ignores any other type.
	 */
	public static final String TYPE_NUMS = "0";
	public static final String TYPE_MSG = "mq";
	public static final String TYPE_NOTIFY = "2";
	
	/**
	 * JSON keys read from the payload; result holds issue, time and a nums object with red and
	 * blue strings.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_NAME = "name";
	public static final String KEY_LOTTERYKEY = "lotterykey";
	public static final String KEY_COUNT = "count";
	public static final String KEY_RESULT = "result";
	public static final String KEY_RESULT_ISSUE = "issue";
	public static final String KEY_RESULT_NUMS = "nums";
	public static final String KEY_RESULT_NUMS_RED = "red";
	public static final String KEY_RESULT_NUMS_BLUE = "blue";
	public static final String KEY_RESULT_TIME = "time";
	public static final String KEY_NEED_VIBRATE = "needvibrate";
	public static final String KEY_NEED_SOUND = "needsound";
	/**
	 * Static so the 30-second throttle holds across receiver instances in the same process.
	 */
	private static long mLatestPushTime = 0;

	public static final String KEY_CONTENT = "content";
	public static final String KEY_URL = "url";
	public static final String KEY_DES = "des";
	
	public static final String PAYLOAD = "payload"; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mVibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// A bundle without an action reads as 0 and falls to default, doing nothing.
			int action = bundle.getInt("action");
			switch (action) {
			case 10001:
				// 透传消息数据
				final byte[] payload = bundle.getByteArray(PAYLOAD);
				if (payload != null) {
					// The bytes are decoded with the platform default charset.
					tryProcessPushData(context, new String(payload));
				}
				break;
			case 10002:
				// 获取到推送的clientid
				final String pushClientID = PushManager.getInstance().getClientid(context);
				Log.v("=======", "=========pushClientID=" + pushClientID);
				// tryBindPush checks the login and the per-user flag itself, so this call may send
				// nothing.
				ComUser.tryBindPush(context, pushClientID);
				
				break;
			default:
			}
		}
	}
	private void tryProcessPushData(Context context, String payload) {
		if(context!=null && !TextUtils.isEmpty(payload))   {
			Log.v("=======", "=========payload="+payload);
			try {
				// The payload is trimmed before parsing; a JSONException here or from any strict
				// getter below is caught and logged, which ends processing.
				JSONObject jData = new JSONObject(payload.trim());
				
				String type = "";
				if(jData.has(KEY_TYPE)) {
					type = jData.getString(KEY_TYPE);
				}
				
				// A missing or empty type skips everything; lotterykey, name and the two flags
				// default to "" when absent, and the flag checks treat "" as off.
				if(!TextUtils.isEmpty(type)) {
					String lotteryKey = "";
					if (jData.has(KEY_LOTTERYKEY)) {
						lotteryKey = jData.getString(KEY_LOTTERYKEY);
					}
					
					String name = "";
					if (jData.has(KEY_NAME)) {
						name = jData.getString(KEY_NAME);
					}
					
					String needVibrate = "";
					if (jData.has(KEY_NEED_VIBRATE)) {
						needVibrate = jData.getString(KEY_NEED_VIBRATE);
					}
					
					String needSound = "";
					if (jData.has(KEY_NEED_SOUND)) {
						needSound = jData.getString(KEY_NEED_SOUND);
					}
					
					Log.d("test", "=PushMsgReceiver=> tryProcessData() name="+name+" type="+type);
					// notify
					if (type.equals(TYPE_NOTIFY)) {
						// content becomes the notification title and des its second line; a
						// non-empty url opens the web page, otherwise the app's launch screen
						// opens.
						String content = jData.optString(KEY_CONTENT, "");
						String contentUrl = jData.optString(KEY_URL, "");
						String contentDes = jData.optString(KEY_DES, "");
						if(!TextUtils.isEmpty(contentUrl)){
							newMsgNotification(context, content, contentDes, getIntentForUrl(context, contentUrl));
						} else {
							newMsgNotification(context, content, contentDes, getIntentForApp(context));
						}
						// Runs even if newMsgNotification returned early because the title was
						// empty.
						checkPlaySoundAndVibrate(context, needVibrate, needSound);
					}
					
					if (type.equals(TYPE_MSG)) {
						if (ComUser.isUserLogined()) {
							String content = "";
							if (jData.has(KEY_CONTENT)) {
								content = jData.getString(KEY_CONTENT);
							}
							if (!TextUtils.isEmpty(content)) {
								if (jData.has(KEY_COUNT)) {
									jData.getInt(KEY_COUNT);
								}
							}
						}
					} else if (type.equals(TYPE_NUMS)) {
						// 首页设置的推送开奖
						if (SPUtils.GetSubOpenNums(lotteryKey) && jData.has(KEY_RESULT)) {
							// Continues only if SPUtils.GetSubOpenNums allows this lottery key and
							// a result exists. A missing nums, issue or time leaves its string
							// empty, and newNumsNotification then posts nothing if issue or reds
							// is empty.
							JSONObject result = jData.getJSONObject(KEY_RESULT);
							if (result != null) { 
								String reds = "";
								String blue = "";
								JSONObject nums = null;
								if (result.has(KEY_RESULT_NUMS)) {
									nums = result.getJSONObject(KEY_RESULT_NUMS);
									if (nums != null) {
										reds = nums.optString(KEY_RESULT_NUMS_RED, "");
										blue = nums.optString(KEY_RESULT_NUMS_BLUE, "");
									}
								}
								String issue = "";
								if (result.has(KEY_RESULT_ISSUE)) {
									issue = result.getString(KEY_RESULT_ISSUE);
								}
								String time = "";
								if (result.has(KEY_RESULT_TIME)) {
									time = result.getString(KEY_RESULT_TIME);
								}
								// Example: name "N" and issue "101" give "N第101期开奖啦！".
								String title = name + "第" + issue + "期开奖啦！";
								newNumsNotification(context, lotteryKey, title, issue, reds, blue, time);
								// Sound and vibration are checked even when newNumsNotification
								// posts nothing.
								checkPlaySoundAndVibrate(context, needVibrate, needSound);
							}
						} // SPUtils.GetSubOpenNums
					}
				} // !TextUtils.isEmpty(type)
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("test", "=========PushMsgReceiver=> tryProcessData() JSONException="+e.toString());
			}
		}
	}

	/**
	 * 推送消息
	 * @param context
	 * @param title
	 * @param content
	 * @param intent
	 */
	public static void newMsgNotification(Context context, String title, String content, Intent intent) {
		// Returns without posting for a null context or an empty title.
		if (context == null || TextUtils.isEmpty(title)) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The constructor supplies the icon, ticker text and timestamp; the visible content is the
		// custom layout set below.
		Notification notification = new Notification(R.drawable.push, title, System.currentTimeMillis());
		// Auto-cancel removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	
		// A random request code from 0 to 10000 usually makes the pending intents of successive
		// notifications differ, so FLAG_UPDATE_CURRENT rarely rewrites an earlier one's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, Math.round((float) (Math.random() * 10000)), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification);
		rv.setImageViewResource(R.id.icon, R.drawable.push);
		// The title is parsed as HTML, so markup in the push content is rendered; the description
		// is set as plain text.
		rv.setTextViewText(R.id.title, Html.fromHtml(title));
		
		if(TextUtils.isEmpty(content)) {
			rv.setViewVisibility(R.id.des, View.GONE);
		} else {
			rv.setViewVisibility(R.id.des, View.VISIBLE);
			rv.setTextViewText(R.id.des, content);
		}
		
		// title2 is hidden because only title and des are used here.
		rv.setViewVisibility(R.id.title2, View.GONE);
		notification.contentView = rv;
		notification.contentIntent = contentIntent;
		
		// The fixed ID 0 makes each new message notification replace the previous one instead of
		// stacking.
		notificationManager.notify(0, notification);
	}

	/**
	 * 推送开奖
	 * @param context
	 * @param lotteryKey
	 * @param title
	 * @param reds
	 * @param time
	 */
	public static void newNumsNotification(Context context, String lotteryKey, String title, String issue, String reds, String blues, String time) {
		// Needs a non-empty issue and red-number string; an empty title falls back to 开奖啦.
		if (context == null || TextUtils.isEmpty(issue) || TextUtils.isEmpty(reds)) {
			return;
		}
		
		if (TextUtils.isEmpty(title)) {
			title = "开奖啦";
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.push, title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Tapping opens the web page built by getIntentForKaijiangzhibo for this lottery key.
		PendingIntent contentIntent = PendingIntent.getActivity(context, Math.round((float) (Math.random() * 10000)), getIntentForKaijiangzhibo(context, lotteryKey), PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification);
		rv.setImageViewResource(R.id.icon, R.drawable.push);
		rv.setTextViewText(R.id.title, title);

		rv.setViewVisibility(R.id.nums, View.VISIBLE);

		// Spaces are stripped before splitting on commas, so "01, 05,12" gives three numbers.
		reds = reds.replaceAll(" ", "");
		String[] numArr = reds.split(",");

		// All ten slots are hidden first, so slots beyond the count shown stay gone.
		hideRedsBlues(rv);
		if(numArr != null && numArr.length > 0) {
			// Example: ten reds "1,...,10" with blues "3" show as one des line
			// "1,2,3,4,5,6,7,8,9,10 + 3"; eight or fewer reds fill the red slots and up to two
			// blue slots.
			if (numArr.length > 8) {// 号码太多时候显示成一行显示
				rv.setViewVisibility(R.id.des, View.VISIBLE);
				if(!TextUtils.isEmpty(blues)){
					reds += (" + " + blues);
				}
				rv.setTextViewText(R.id.des, reds);
			} else {
				rv.setViewVisibility(R.id.des, View.GONE);
				setReds(rv, numArr);
				if(!TextUtils.isEmpty(blues)) {
					blues = blues.replaceAll(" ","");
					String[] blueNumArr = blues.split(",");
					setBlues(rv, blueNumArr);
				}
			}
			notification.contentView = rv;
			notification.contentIntent = contentIntent;

			// A random ID from 0 to 1000 usually lets several result notifications stack, unlike
			// the fixed ID used for messages.
			notificationManager.notify(Math.round((float) (Math.random() * 1000)), notification);
		} else {
			rv.setViewVisibility(R.id.des, View.GONE);
			rv.setViewVisibility(R.id.nums, View.GONE);
		}
	}
	
	private void checkPlaySoundAndVibrate(Context context, String needVibrate, String needSound) {
		
		// Example: pushes at 0 s, 10 s and 31 s play at 0 s and 31 s only, because the timestamp
		// updates only when a push passes; Math.abs also lets a push through after the clock is
		// set back.
		if (Math.abs(System.currentTimeMillis() - mLatestPushTime) >= 30000) {
			mLatestPushTime = System.currentTimeMillis();

			if (needVibrate.equals(KEY_TRUE)) {
				mVibrator.vibrate(100);
			}
			if (needSound.equals(KEY_TRUE)) {
				Uri uri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringTone= RingtoneManager.getRingtone(context,uri);
				ringTone.play();
			}
		}
	}
	
	/**
	 * The app's launch screen, started as a new task.
	 */
	public static Intent getIntentForApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setFlags replaces whatever flags the launch intent carried with NEW_TASK alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Opens ActivityWeb on contentUrl with a fixed title, passing both as ik_ extras along with a
	 * scroll value of 0.
	 */
	public static Intent getIntentForUrl(Context context, String contentUrl) {
		Intent intent = new Intent(context, ActivityWeb.class);
		intent.putExtra("ik_title", "乐彩助手");
		intent.putExtra("ik_url", contentUrl);
		intent.putExtra("ik_webview_scroll", 0);
		return intent;
	}

	public static Intent getIntentForKaijiangzhibo(Context context, String lotteryKey) {
		Intent intent = new Intent(context, ActivityWeb.class);
		intent.putExtra("ik_title", "开奖直播");
		// Example: key "k" gives the path /live/livek.html?rt=0.37…, which is passed to
		// NetUtils.URL; the random rt value makes every URL different.
		String url = NetUtils.URL("/live/live" + lotteryKey + ".html?rt=" + Math.random());
		intent.putExtra("ik_url", url);
		intent.putExtra("ik_webview_scroll", 0);
		return intent;
	}
	
	/**
	 * Hides the eight red and two blue slots; setReds and setBlues then show only the ones they
	 * fill.
	 */
	public static void hideRedsBlues(RemoteViews rv) {
		rv.setViewVisibility(R.id.rednum1, View.GONE);
		rv.setViewVisibility(R.id.rednum2, View.GONE);
		rv.setViewVisibility(R.id.rednum3, View.GONE);
		rv.setViewVisibility(R.id.rednum4, View.GONE);
		rv.setViewVisibility(R.id.rednum5, View.GONE);
		rv.setViewVisibility(R.id.rednum6, View.GONE);
		rv.setViewVisibility(R.id.rednum7, View.GONE);
		rv.setViewVisibility(R.id.rednum8, View.GONE);
		
		rv.setViewVisibility(R.id.bluenum1, View.GONE);
		rv.setViewVisibility(R.id.bluenum2, View.GONE);
	}
	
	public static void setReds(RemoteViews rv, String[] nums) {
		int[] ids = new int[]{R.id.rednum1,R.id.rednum2,R.id.rednum3,R.id.rednum4,
				R.id.rednum5,R.id.rednum6,R.id.rednum7,R.id.rednum8};
		// Numbers beyond the eight slots are dropped; newNumsNotification sends longer lists to
		// the single-line text instead.
		for(int i = 0; i < nums.length && i < ids.length; i++) {
			String num = nums[i];
			rv.setViewVisibility(ids[i], View.VISIBLE);
			rv.setTextViewText(ids[i], num);
		}
	}
	
	public static void setBlues(RemoteViews rv, String[] nums) {
		int[] ids = new int[]{R.id.bluenum1,R.id.bluenum2};
		// Only the first two blue numbers are shown, and any others are dropped.
		for(int i = 0; i < nums.length && i < ids.length; i++) {
			String num = nums[i];
			rv.setViewVisibility(ids[i], View.VISIBLE);
			rv.setTextViewText(ids[i], num);
		}
	}
}
