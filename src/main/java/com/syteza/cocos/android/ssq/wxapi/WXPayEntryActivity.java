/*
 * Handles WeChat payment results. The SDK parses each incoming intent and calls onResp. onResp
 * maps errCode 0 to success, -2 to cancel and any other code to error. It reports the result to
 * the static pay listener in SocialUtils, or shows a toast when that listener is null, and then
 * closes the activity. The listener is cleared after every response.
 */
package com.syteza.cocos.android.ssq.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.syteza.cocos.activities.ActivityBase;
import com.syteza.cocos.android.ssq.R;
import com.syteza.cocos.utils.CommonToast;
import com.syteza.cocos.utils.SocialUtils;

public class WXPayEntryActivity  extends ActivityBase implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SocialUtils.getWXInstance(this).handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The new intent is passed directly, while setIntent keeps getIntent consistent for any
		// later use.
		SocialUtils.getWXInstance(this).handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v("----", "-----onResp()  onPayFinish errCode = "+resp.errCode);
		switch (resp.errCode) {
		case 0:
            if(SocialUtils.mWXPayListener != null){
        		SocialUtils.mWXPayListener.onPayOK();
        		
        	}else{
        		 CommonToast.show(this, "已成功支付");
            }
            tryFinish();
            break;
		// For example, errCode -2 calls onPayCancel, while -1 or any other unlisted code falls
		// through to the error branch.
		case -2: 
			if(SocialUtils.mWXPayListener != null){
        			SocialUtils.mWXPayListener.onPayCancel();
        	}else{
        		CommonToast.show(this, "已取消支付");
        	}
        	
            tryFinish();
            break;
       
        default:
        	if(SocialUtils.mWXPayListener != null){
			 	SocialUtils.mWXPayListener.onPayError();
	        }else{
	        	CommonToast.show(this, "支付出错了, 请稍后重试!");
	        }
           
		 	tryFinish();
            break;
		}
		
		// Clearing the listener after any outcome means a later payment with no listener of its
		// own falls back to toasts instead of reaching a stale listener.
		SocialUtils.mWXPayListener = null;
	}

	private void tryFinish() {
		try {
			onBackPressed();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
