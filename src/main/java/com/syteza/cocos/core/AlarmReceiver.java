/*
 * Reacts to broadcasts whose action is "alarm_competetion" by launching ActivityAlarmCompetetion
 * with the season, team and time extras copied over.
 */
package com.syteza.cocos.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syteza.cocos.activities.ActivityAlarmCompetetion;
import com.syteza.cocos.utils.UIUtils;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("alarm_competetion")) {
			Intent newIntent = new Intent(context ,ActivityAlarmCompetetion.class);
			// A receiver context is not an activity, so starting an activity from it requires the
			// new-task flag.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
			newIntent.putExtra("season", intent.getStringExtra("season"));
			newIntent.putExtra("teamA", intent.getStringExtra("teamA"));
			newIntent.putExtra("teamB", intent.getStringExtra("teamB"));
			// If the broadcast carries no time extra, the current time at receipt is used.
			newIntent.putExtra("time", intent.getLongExtra("time", System.currentTimeMillis()));
			UIUtils.startActivityWithAnim(context, newIntent, false);
		}
	}

}
