/*
 * Holds the sharing and payment settings for the QQ, WeChat, Weibo and Alipay channels, plus one
 * shared progress dialog and cached WeChat and QQ SDK handles that are created on first use. Share
 * methods build either a system intent or an SDK request, and failures are turned into toasts. The
 * toasts choose between a "not installed" message and a retry message. QQ shares that complete
 * call onShareOK, which posts a points request for the logged-in user. payByWX first sets the
 * public mWXPayListener and then sends a PayReq; that listener confirms a successful payment with
 * a server request.
 */
package com.syteza.cocos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.syteza.cocos.R;
import com.syteza.cocos.core.ComUser;
import com.syteza.cocos.widgets.ProcessDialog;
import com.syteza.cocos.widgets.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 社交功能
 */
public class SocialUtils {

    public static final String SOCIAL_PALTFORM_QQ = "qq";
    public static final String SOCIAL_PALTFORM_WEIBO = "wb";
    public static final String SOCIAL_PALTFORM_WX = "wx";
    public static final String SOCIAL_PALTFORM_PHONE = "phone";
    public static final String SOCIAL_PALTFORM_EMAIL = "email";
    public static final String SOCIAL_PALTFORM_ZHIFUBAO = "zhifubao";

    /** QQ */
    public static String SOCIAL_APPID_QQ = "YOUR_QQ_APP_ID";

    /** 微信支付 - 商户号 */
    public static String PARTNER_APPID_WEIXIN = "YOUR_WEIXIN_PARTNER_ID";

    /** 微信 - APPID */
    public static String SOCIAL_APPID_WEIXIN = "YOUR_WEIXIN_APP_ID";

    /** 微博 - APPID */
    public static String SOCIAL_APPID_WEIBO = "YOUR_WEIBO_APP_KEY";
    /** 微博 - 应用回调地址 */
    public static String SOCIAL_CALLBACKURL_WEIBO = "http://api.weibo.com/oauth2/default.html";
    /** 微博 - 应用申请的高级权限 */
    public static String SOCIAL_SCOPE_WEIBO = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /** 支付宝 - App ID */
    public static String SOCIAL_APPID_ZHIFUBAO = "YOUR_ALIPAY_APP_ID";

    /** 呈现进度的对话框 - 唯一 */
    private static ProcessDialog mProcessDialog = null;

    /** 基本方法 - 显示进度对话框 */
    public static void showProcessDialog(Context ctx) {
        // With a null context no dialog is built or shown, and the shared field stays as it was.
        if (ctx == null)
            return;

        try {
            // There is only one dialog at a time, built with the context passed in. It is dropped
            // when hidden, so a later call builds it again on its own screen.
            if (mProcessDialog == null) {
                mProcessDialog = ProcessDialog.newProcessDialog(ctx, false);
            }

            // Repeated calls while the dialog is already visible do nothing, so nested loading
            // steps do not stack show() calls.
            if (!mProcessDialog.isShowing()) {
                mProcessDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 基本方法 - 隐藏进度对话框 */
    public static void hideProcessDialog(Context ctx) {
        // The context is only checked for null; dismissal works on the stored dialog, whichever
        // context built it.
        if (ctx == null || mProcessDialog == null)
            return;

        try {
            mProcessDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared even when dismiss threw, so the next showProcessDialog builds a
        // fresh dialog instead of reusing a broken one.
        mProcessDialog = null;
    }

    /** 初始化一个实例 */
    private static SocialUtils instance = new SocialUtils();

    public static SocialUtils getInstance() {
        if (instance == null) {
            instance = new SocialUtils();
        }
        return instance;
    }

    /**
     * This constructor runs during static initialization, through the instance field. That field
     * is declared after the ID fields, so their initial values are assigned first and the app flag
     * branch below then overwrites them. An unknown flag keeps the initial values. Because
     * getAppFlag reads GUtils.mContext, that context must be set before this class is first
     * touched.
     */
    private SocialUtils() {
        // 双色球
        if (GUtils.getAppFlag(GUtils.mContext).equals(GUtils.APPFLAG_SSQ)) {
            SOCIAL_APPID_QQ = "YOUR_QQ_APP_ID";
            PARTNER_APPID_WEIXIN = "YOUR_WEIXIN_PARTNER_ID";
            SOCIAL_APPID_WEIXIN = "YOUR_WEIXIN_APP_ID";
            SOCIAL_APPID_WEIBO = "YOUR_WEIBO_APP_KEY";
            SOCIAL_APPID_ZHIFUBAO = "YOUR_ALIPAY_APP_ID";
        }
        // 双色球pf
        else if (GUtils.getAppFlag(GUtils.mContext).equals(GUtils.APPFLAG_SSQPF)) {
            SOCIAL_APPID_QQ = "YOUR_QQ_APP_ID_PF";
            PARTNER_APPID_WEIXIN = "YOUR_WEIXIN_PARTNER_ID";
            SOCIAL_APPID_WEIXIN = "YOUR_WEIXIN_APP_ID_PF";
            SOCIAL_APPID_WEIBO = "YOUR_WEIBO_APP_KEY";
            SOCIAL_APPID_ZHIFUBAO = "YOUR_ALIPAY_APP_ID";
        }
    }

    /** 微信API的实例 */
    private static IWXAPI mWeixinApi = null;

    /** 得到微信实例 */
    public static IWXAPI getWXInstance(Context ctx) {
        // The handle is built and registered once, with whatever SOCIAL_APPID_WEIXIN holds at the
        // first call; later changes to the ID do not reach the cached handle.
        if (mWeixinApi == null) {
            mWeixinApi = WXAPIFactory.createWXAPI(ctx, SOCIAL_APPID_WEIXIN, true);
            mWeixinApi.registerApp(SOCIAL_APPID_WEIXIN);
        }
        return mWeixinApi;
    }

    /** 微信登录事件回调接口 */
    public interface WXLoginListener {

        /** 成功 */
        void onOK(BaseResp baseResp);

        /** 失败 */
        void onError();

        /** 取消 */
        void onCancel();
    }

    /** 微信的回调监听实例 */
    public static WXLoginListener mWXLoginListener = null;

    /** 腾讯 - 实例 */
    private static Tencent mTencent = null;

    /** 得到QQ实例 */
    public static Tencent getQQInstance(Context ctx) {
        // Cached like the WeChat handle: the QQ app ID in effect at the first call is the one used
        // for the lifetime of the process.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(SOCIAL_APPID_QQ, ctx);
        }
        return mTencent;
    }

    /** 分享 - 系统自带 */
    public static void shareBySystem(Context ctx, String des) {
        // There is no chooser and no exception handling, so a missing text handler surfaces as an
        // exception to the caller.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, des);

        ctx.startActivity(shareIntent);
    }

    /** 打开分享对话框 */
    public static void share(Context ctx) {
        // Passing empty strings makes the full overload fall back to its default title, subtitle,
        // link and image.
        share(ctx, "", "", "", "");
    }

    /** 打开分享对话框 */
    public static void share(Context ctx, String title, String subtitle, String url, String imgUrl) {
        // TextUtils.isEmpty is true for both null and "", so either selects the default text.
        if (TextUtils.isEmpty(title))
            title = "百万彩民，预测过滤，中奖神器! ";

        if (TextUtils.isEmpty(subtitle))
            subtitle = "大奖聚集地！预测、杀号、过滤、走势分析!";

        // The fixed promotional line is copied on every call, whatever title or link is being
        // shared.
        GUtils.copyContent(ctx, "这是个好东西、好东西、好东西，真的很不错、不错、不错！");

        // An empty url or imgUrl is replaced by a default address before the dialog is built.
        ShareDialog.newShareDialog(ctx, title, subtitle, TextUtils.isEmpty(url) ? "http://share.example/app" : url,
                TextUtils.isEmpty(imgUrl) ? "http://www.lottery-app.example/imgs/share.png" : imgUrl);
    }

    /** 分享 - 微博 */
    public static void shareToWeibo(Context ctx, String title, String des, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // For example, app name "X", title "T", des "D" and url "U" give the text "#X#T D U".
            String shareTitle = "#" + ctx.getResources().getString(R.string.app_name) + "#" + title;
            String shareContent = shareTitle + " " + des + " " + url;
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            // Needed when ctx is not an Activity, since starting an activity from another context
            // requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent is pinned to one composer activity in the Weibo package; if that activity
            // cannot be resolved, startActivity throws and the catch below reports it.
            intent.setClassName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The install check chooses between the "not installed" toast and the generic retry
            // toast.
            if (!GUtils.isInstalledWeibo(ctx))
                CommonToast.show(ctx, "好像没有安装微博 (⊙o⊙)");
            else
                CommonToast.show(ctx, "未成功分享, 请稍后重试");
        }
    }

    /**
     * 分享 - QQ
     */
    public static void shareQQMessage(final Context ctx, String title, String summary, String url, String imageUrl) {
        try {
            // 分享的消息模型
            final Bundle params = new Bundle();
            // Share type 1 is passed as the req_type key; the other keys carry the card's title,
            // text, link and image.
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", url);
            params.putString("imageUrl", imageUrl);

            // ctx must be an Activity; any other context throws ClassCastException here, which
            // lands in the catch and shows a toast.
            getQQInstance(ctx).shareToQQ((Activity) ctx, params, new IUiListener() {

                @Override
                public void onCancel() {
                    CommonToast.show(ctx, "已取消分享");
                }

                // Only a completed share calls the points reward; cancel and error just show a
                // toast.
                @Override
                public void onComplete(Object response) {
                    // 执行分享成功的奖励
                    onShareOK(ctx);
                    CommonToast.show(ctx, "已成功分享 ^.^");
                }

                @Override
                public void onError(UiError uiError) {
                    CommonToast.show(ctx, "未成功分享, 请稍后重试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (!GUtils.isInstalledQQ(ctx))
                CommonToast.show(ctx, "好像没有安装QQ (⊙o⊙)");
            else
                CommonToast.show(ctx, "未成功分享, 请稍后重试");
        }
    }

    /** 分享 - 到QQ空间 */
    public static void shareToQZone(final Context ctx, String title, String summary, String url) {
        try {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", url);
            // The QZone share always carries this one fixed image, built as an anonymous ArrayList
            // subclass with an instance initializer.
            ArrayList<String> imageUrl = new ArrayList<String>() {
                {
                    add("http://www.lottery-app.example/imgs/share.png");
                }
            };
            params.putStringArrayList("imageUrl", imageUrl);

            // As with shareQQMessage, ctx has to be an Activity or the catch below handles the
            // failed cast.
            getQQInstance(ctx).shareToQzone((Activity) ctx, params, new IUiListener() {

                @Override
                public void onCancel() {
                    CommonToast.show(ctx, "已取消分享");
                }

                @Override
                public void onComplete(Object response) {
                    // 执行分享成功的奖励
                    onShareOK(ctx);
                    CommonToast.show(ctx, "已成功分享 ^.^");
                }

                @Override
                public void onError(UiError uiError) {
                    CommonToast.show(ctx, "未成功分享, 请稍后重试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (!GUtils.isInstalledQQ(ctx))
                CommonToast.show(ctx, "好像没有安装QQ (⊙o⊙)");
            else
                CommonToast.show(ctx, "未成功分享, 请稍后重试");
        }
    }

    /** 支付 - 微信回调监听 */
    public interface WXPayListener {

        void onPayOK();

        void onPayError();

        void onPayCancel();
    }

    /** 支付 - 微信回调 - 实例 */
    public static WXPayListener mWXPayListener = null;

    /**
     * 微信好友分享
     * 
     * @param ctx
     * @param title
     * @param description
     * @param webpageUrl
     * @param imgUrl
     */
    public static void shareToWXFriend(Context ctx, String title, String description, String webpageUrl, String imgUrl) {
        // Scene 0 sends to a chat, as described for shareToWX.
        shareToWX(ctx, 0, title, description, webpageUrl, imgUrl);
    }

    /**
     * 微信朋友圈分享
     * 
     * @param ctx
     * @param title
     * @param description
     * @param webpageUrl
     * @param imgUrl
     */
    public static void shareToWXTimeline(Context ctx, String title, String description, String webpageUrl, String imgUrl) {
        // Scene 1 posts to the timeline and also selects the gray thumbnail in shareToWX.
        shareToWX(ctx, 1, title, description, webpageUrl, imgUrl);
    }

    /**
     * 微信 - 分享
     * 
     * @param ctx
     * @param scene
     *            0 - 微信好友; 1 - 朋友圈
     * @param title
     * @param description
     * @param webpageUrl
     * @param imgUrl
     */
    public static void shareToWX(final Context ctx, final int scene/* 0或1 */, final String title, final String description, final String webpageUrl, final String imgUrl) {
        // The image path is taken only when an image URL is given and no webpage URL is. With both
        // present, imgUrl is ignored and a webpage card is sent.
        if (!TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(webpageUrl)) {
            CommonToast.show(ctx, "正在加载数据中 ... ");
            showProcessDialog(ctx);

            // 请求图片
            ImageRequest imgRQ = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    try {
                        // The dialog is hidden first, so it goes away even if building or sending
                        // the message throws below.
                        hideProcessDialog(ctx);

                        WXImageObject wxObj = new WXImageObject(bitmap);
                        final WXMediaMessage wxMediaMessage = new WXMediaMessage(wxObj);
                        wxMediaMessage.title = title;
                        wxMediaMessage.description = description;
                        // The thumbnail is always a bundled drawable, gray for scene 1 and white
                        // otherwise; the downloaded bitmap is only the message body.
                        wxMediaMessage.setThumbImage(BitmapFactory.decodeResource(ctx.getResources(), scene == 1 ? R.drawable.icon_rect_wx_gray : R.drawable.icon_rect_wx_white));

                        final SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the transaction tag of the
                        // request.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = wxMediaMessage;
                        req.scene = scene;

                        getWXInstance(ctx).sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!GUtils.isInstalledWeixin(ctx))
                            CommonToast.show(ctx, "好像没有安装微信 (⊙o⊙)");
                        else
                            CommonToast.show(ctx, "未成功分享, 请稍后重试");
                    }
                }
            }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a load failure the dialog is hidden, nothing is sent to WeChat and the
                    // failure is shown.
                    hideProcessDialog(ctx);
                    CommonToast.show(ctx, "未成功分享, 请稍后重试");
                }
            });

            // The request is only queued here, so this method returns before the image arrives and
            // before anything is sent.
            NetUtils.RQ(imgRQ);
        } else {
            try {
                WXMediaMessage wxMediaMessage;

                // A webpage URL makes a link card; without one, the title and description are sent
                // as plain text.
                if (!TextUtils.isEmpty(webpageUrl)) {
                    WXWebpageObject wxObj = new WXWebpageObject();
                    wxObj.webpageUrl = webpageUrl;
                    wxMediaMessage = new WXMediaMessage(wxObj);
                } else {
                    WXTextObject wxObj = new WXTextObject();
                    // For example, title "A" with description "B" gives "A\nB"; an empty
                    // description gives just "A".
                    wxObj.text = title + (TextUtils.isEmpty(description) ? "" : "\n" + description);
                    wxMediaMessage = new WXMediaMessage(wxObj);
                }

                wxMediaMessage.title = title;
                wxMediaMessage.description = description;
                wxMediaMessage.setThumbImage(BitmapFactory.decodeResource(ctx.getResources(), scene == 1 ? R.drawable.icon_rect_wx_gray : R.drawable.icon_rect_wx_white));

                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = wxMediaMessage;
                req.scene = scene;

                getWXInstance(ctx).sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
                if (!GUtils.isInstalledWeixin(ctx))
                    CommonToast.show(ctx, "好像没有安装微信 (⊙o⊙)");
                else
                    CommonToast.show(ctx, "未成功分享, 请稍后重试");
            }
        }
    }

    /**
     * 短信 - 分享
     * 
     * @param ctx
     * @param title
     * @param summary
     * @param url
     */
    public static void shareBySMS(Context ctx, String title, String summary, String url) {
        try {
            // For example, "T", "S" and "U" give the body "T - S U".
            String smsBody = title + " - " + summary + " " + url;

            // The "smsto:" URI has no number, so the user picks the recipient; the body goes in
            // the sms_body extra.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", smsBody);
            ctx.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            CommonToast.show(ctx, "未成功分享, 请稍后重试");
        }
    }

    /** 微信 - 签名的Prepay_id */
    public static void payByWX(final Context ctx, final String code, final String prepayID, final String nonceStr, final String timeStamp, final String packageValue, final String sign) {
        // The code is the only value posted back to the server after a successful payment, so
        // without it the payment is refused up front.
        if (TextUtils.isEmpty(code)) {
            CommonToast.show(ctx, "出错了，无法进行支付");
            return;
        }

        // Setting the listener and sending the request both happen on this new thread, and the
        // method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any earlier listener is replaced, so only the most recent payment's callbacks
                // are kept.
                mWXPayListener = new WXPayListener() {
                    @Override
                    public void onPayOK() {
                        CommonToast.show(ctx, " 正在确认支付 ... ");

                        // This posts the payment code to the payok endpoint; only a JSON status of
                        // "0" counts as confirmed. Any other status, a parse failure or a network
                        // error shows the error toast.
                        StringRequest payRQ = new StringRequest(Method.POST, NetUtils.URL("payok?love=688"), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);

                                    String status = json.optString("status", "");
                                    if (status.equals("0"))
                                        CommonToast.show(ctx, "已成功支付");
                                    else
                                        CommonToast.show(ctx, "支付出错了，请稍后重试");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonToast.show(ctx, "支付出错了，请稍后重试");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CommonToast.show(ctx, "支付出错了，请稍后重试");
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("code", code);
                                return params;
                            }
                        };

                        NetUtils.RQ(payRQ);
                    }

                    @Override
                    public void onPayError() {
                        CommonToast.show(ctx, "支付出错了, 请稍后重试");
                    }

                    @Override
                    public void onPayCancel() {
                        CommonToast.show(ctx, "已取消支付");
                    }
                };

                PayReq request = new PayReq();
                request.appId = SOCIAL_APPID_WEIXIN;
                request.partnerId = PARTNER_APPID_WEIXIN;
                request.prepayId = prepayID;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                // The package field is sent with a "Sign=" prefix; for example, "WXPay" becomes
                // "Sign=WXPay".
                request.packageValue = "Sign=" + packageValue;
                request.sign = sign;

                getWXInstance(ctx).sendReq(request);
            }
        }).start();
    }

    /** 分享 - 成功后的积分奖励 */
    public static void onShareOK(final Context ctx) {
        // When no user is logged in, the user gets a hint and no request is sent.
        if (!ComUser.isUserLogined()) {
            CommonToast.show(ctx, "登录后再分享还可以送积分");
            return;
        }

        // The user is read now and captured by the request, whose parameters are built later when
        // Volley sends it.
        final ComUser comUser = ComUser.getCurUser();

        // A status of "0" means points were granted. Any other status, a bad body or a network
        // error all give the same "no points" toast.
        StringRequest scoreRQ = new StringRequest(Method.POST, NetUtils.URL("userscore?love=688&type=share"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    String status = json.optString("status", "");
                    if (status.equals("0"))
                        CommonToast.show(ctx, "恭喜您，已获得积分");
                    else
                        CommonToast.show(ctx, "未获得积分 =.=");

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonToast.show(ctx, "未获得积分 =.=");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonToast.show(ctx, "未获得积分 =.=");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Besides the user ID, the request sends the app flag, the version code and the
                // channel string.
                params.put("userid", comUser.mUserId);
                params.put("appflag", GUtils.getAppFlag(ctx));
                params.put("appcode", GUtils.getVersionCode(ctx));// 版本号
                params.put("channel", UMengUtil.UMENGCHANNEL);
                return params;
            }
        };

        NetUtils.RQ(scoreRQ);
    }
}
