/*
 * Handles callbacks from the WeChat SDK: on creation and on each new intent, the intent is handed
 * to the shared WX API instance, which then calls back onResp on this activity. onResp sends the
 * result to the static login listener in SocialUtils when one is set. Otherwise it treats the
 * result as a share, recording a successful share through SocialUtils and showing a toast. Every
 * branch then closes the activity with a fade.
 */
package com.syteza.cocos.android.ssq.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.syteza.cocos.activities.ActivityBase;
import com.syteza.cocos.android.ssq.R;
import com.syteza.cocos.utils.CommonToast;
import com.syteza.cocos.utils.SocialUtils;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		SocialUtils.getWXInstance(this).handleIntent(getIntent(), this);
		
	}
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent call below return the new intent rather
        // than the one the activity was first launched with.
        setIntent(intent);
        SocialUtils.getWXInstance(this).handleIntent(getIntent(), this);
        
    }
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	// A non-null login listener takes priority; only when it is null is the response
        	// handled as a share.
        	if(SocialUtils.mWXLoginListener != null){
        		SocialUtils.mWXLoginListener.onOK(resp);
        		
        	}else{     		
        		SocialUtils.onShareOK(mContext);
        		
        		CommonToast.show(this, "已成功分享 ^.^");
            }
        	tryFinish();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	if(SocialUtils.mWXLoginListener != null){
        			SocialUtils.mWXLoginListener.onCancel();
        	}else{
        		CommonToast.show(this, "已取消分享");
        	}
        	
            tryFinish();
            break;
        default:
        	if(SocialUtils.mWXLoginListener != null){
			 	SocialUtils.mWXLoginListener.onError();
	        }else{
	        	CommonToast.show(this, "分享出错了, 请稍后重试!");
	        }
           
		 	tryFinish();
            break;
        }
	}
	
	
	/**
	 * The back press closes this activity, and the transition override then replaces its exit
	 * animation with a fade; any exception is printed and swallowed so it does not escape the SDK
	 * callback.
	 */
	private void tryFinish(){
		try{
			onBackPressed();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	
}
