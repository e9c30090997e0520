/*
 * Guide screen that opens ActivitySSQNew either when the join button is tapped or, failing that,
 * once the base guide reports every page shown through onShownAll.
 */
package com.syteza.cocos.android.ssq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syteza.cocos.activities.ActivityGuide;
import com.syteza.cocos.utils.UIUtils;

public class ActivityGuideSSQ extends ActivityGuide{
	@Override
	protected void initViews() {
		super.initViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onShownAll() {
		super.onShownAll();
		if(!mIsJoined){
			UIUtils.startActivityWithAnim(mContext, new Intent(mContext, ActivitySSQNew.class), true);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.join_btn:
			// Set before launching so that a later onShownAll call sees the join and does not open
			// ActivitySSQNew a second time.
			mIsJoined = true;
			UIUtils.startActivityWithAnim(mContext, new Intent(mContext, ActivitySSQNew.class), true);
			break;
		}
	}
}
