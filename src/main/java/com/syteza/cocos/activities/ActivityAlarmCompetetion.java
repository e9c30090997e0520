/*
 * Opens a screen with the transparent-background layout and plays the default notification sound
 * as an alert. It reads the season and time extras from the launching intent and formats a label
 * from them; if reading the intent or playing the sound throws, the error is printed and the
 * screen stays open.
 */
package com.syteza.cocos.activities;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.LayoutInflater;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.TimeUtil;

public class ActivityAlarmCompetetion extends ActivityBase {

    @Override
    protected void initViews() {
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_transbg, null);
        setContentView(mViewRoot);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                String season = intent.getStringExtra("season");
                intent.getStringExtra("teamA");
                intent.getStringExtra("teamB");
                // A missing "time" extra falls back to the current time.
                long time = intent.getLongExtra("time", System.currentTimeMillis());

                String hm = "NBA" + season + " " + TimeUtil.formatHM(time) + "直播";

                showRing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showRing() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Ringtone r = RingtoneManager.getRingtone(mContext, notification);
        r.play();
    }
}
