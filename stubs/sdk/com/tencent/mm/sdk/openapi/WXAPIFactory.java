// Stand-in for the WeChat SDK, written from the app's calls. sendReq answers the way the WeChat
// app would: it starts <app package>.wxapi.WXEntryActivity (login, share) or
// .wxapi.WXPayEntryActivity (pay) with the answer in the intent extras, and handleIntent reads
// that answer back for onResp. Login answers "user cancelled" and pay "not paid" unless a test
// has set the next answer with setAuthCode / setPayPaid; a share answers "sent".
package com.tencent.mm.sdk.openapi;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** 回答的类型号 (SendAuth.TYPE, SendMessageToWX.TYPE, PayReq.TYPE) */
    public static final String EXTRA_TYPE = "_wxapi_command_type";
    /** 回答的 BaseResp.errCode */
    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    /** 登录回答的 SendAuth.Resp.code */
    public static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_code";

    private static String mAuthCode = null;
    private static boolean mPayPaid = false;

    /** For tests only: the next login request is answered as approved, with this code. */
    public static synchronized void setAuthCode(String code) {
        mAuthCode = code;
    }

    /** For tests only: the next pay request is answered as paid (true) or not paid (false). */
    public static synchronized void setPayPaid(boolean paid) {
        mPayPaid = paid;
    }

    private static synchronized String takeAuthCode() {
        String code = mAuthCode;
        mAuthCode = null;
        return code;
    }

    private static synchronized boolean takePayPaid() {
        boolean paid = mPayPaid;
        mPayPaid = false;
        return paid;
    }

    /**
     * appId and checkSignature are ignored here; the WeChat SDK binds the returned API to that app
     * id and, when asked, checks the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new WXApi(app != null ? app : context);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;

        WXApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // The app keeps one IWXAPI for the whole process; the answer goes through the
            // application running now (under the test host, a fresh one per test).
            Context app = ActivityThread.currentApplication();
            final Context ctx = app != null ? app : mContext;
            String pkg = ctx.getPackageName();
            final Intent intent = new Intent();
            intent.setClassName(pkg, pkg + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            if (req instanceof SendAuth.Req) {
                String code = takeAuthCode();
                if (code == null) {
                    intent.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                } else {
                    intent.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
                    intent.putExtra(EXTRA_AUTH_CODE, code);
                }
            } else if (req instanceof PayReq) {
                intent.putExtra(EXTRA_ERRCODE, takePayPaid() ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
            } else {
                intent.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
            }
            // 微信的回答稍后到达，在主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ctx.startActivity(intent);
                }
            });
            // True for every request here; the WeChat SDK's sendReq returns false for a request
            // whose checkArgs fails.
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE))
                return false;

            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == SendAuth.TYPE) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp = authResp;
            } else if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else if (type == PayReq.TYPE) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
