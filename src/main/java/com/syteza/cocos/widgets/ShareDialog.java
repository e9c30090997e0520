/*
 * Presents a share sheet of seven target buttons and sends a title, subtitle, link and image link
 * to whichever target is tapped. init sizes the panel and routes each button to onClick; the
 * factory then overwrites the four share fields before showing, so they are in place before any
 * tap. onClick picks the target by view id, calls the matching SocialUtils method and then closes
 * the dialog. For three targets, when the app flag equals APPFLAG_SSQPF, the tap sends one
 * combined text through shareSys and leaves the dialog open.
 */
package com.syteza.cocos.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.SocialUtils;
import com.syteza.cocos.utils.UIUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Context kept from construction and reused for resources, the tablet check and every share
     * call.
     */
    private Context mContext;
    private View mViewRoot;
    private LinearLayout mDialogLayout;
    private TextView mTitleView;
    private ImageView mIconView;

    /**
     * Set true just before a share call in onClick; the early-return fallback branches leave it
     * unchanged.
     */
    private boolean mIsShared = false;

    /**
     * Defaults used when the dialog is built through a constructor; newShareDialog replaces all
     * four, even with null.
     */
    private String mTitle = "彩票688";
    private String mSubTitle = "百万暴富翁，天天嗨爆全场！";
    private String mUrl = "http://www.share-host.example";
    private String mImgUrl = "http://www.share-host.example/imgs/logo.png";

    public ShareDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setContentView(R.layout.share_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mDialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Panel width is 90% of the screen width, or 62% on tablets. Example: a 1080 px screen
        // gives 972 px, or 669 px on a tablet after the int cast truncates 669.6.
        float widthRatio = 0.9f;
        if (GUtils.isTablet(mContext)) {
            widthRatio = 0.62f;
        }
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) (dm.widthPixels * widthRatio),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialogLayout.setLayoutParams(p);

        // Looks up the same id as mDialogLayout, so this is the same panel, used as the root for
        // the button lookups below.
        mViewRoot = findViewById(R.id.dialog_layout);
        mIconView = (ImageView) findViewById(R.id.icon_view);
        mTitleView = (TextView) findViewById(R.id.title_view);


        // All seven buttons share this dialog as their handler, so onClick tells them apart by
        // view id.
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_share_qq, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_share_weixin, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_share_weibo, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_share_qqzone, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_share_weixintimeline, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_share_sms, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_share_more, this);

        UIUtils.addTouchAnimate(mViewRoot, R.id.btn_share_qq);
        UIUtils.addTouchAnimate(mViewRoot, R.id.btn_share_weixin);
        UIUtils.addTouchAnimate(mViewRoot, R.id.btn_share_weibo);
        UIUtils.addTouchAnimate(mViewRoot, R.id.btn_share_qqzone);
        UIUtils.addTouchAnimate(mViewRoot, R.id.btn_share_weixintimeline);
        UIUtils.addTouchAnimate(mViewRoot, R.id.btn_share_sms);
        UIUtils.addTouchAnimate(mViewRoot, R.id.btn_share_more);
    }

    public void setIcon(int iconDrawableId, int visibility) {
        if (mIconView != null) {
            mIconView.setImageResource(iconDrawableId);
            mIconView.setVisibility(visibility);
        }
    }

    /**
     * An empty title hides the title view instead of showing blank text; a later non-empty title
     * sets the text but does not make the view visible again.
     */
    public void setTitle(String text) {
        if (mTitleView != null) {
            if (!TextUtils.isEmpty(text)) {
                mTitleView.setText(text);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Assigns the private share fields before show, so the first tap already uses them; returns
     * null if construction or show throws.
     */
    public static ShareDialog newShareDialog(Context context, String title, String subtitle, String url,
                                             String imgUrl) {
        ShareDialog dialog = null;
        try {
            dialog = new ShareDialog(context, R.style.common_dialog);
            dialog.mTitle = title;
            dialog.mSubTitle = subtitle;
            dialog.mUrl = url;
            dialog.mImgUrl = imgUrl;
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_share_qq) {
            mIsShared = true;
            SocialUtils.shareQQMessage(mContext, mTitle, mSubTitle, mUrl,
                    mImgUrl);
        } else if (id == R.id.btn_share_weixin) {
            // When the app flag equals APPFLAG_SSQPF this target uses the combined system text
            // instead and returns before onBackPressed, so the dialog stays open and mIsShared is
            // not set.
            if (GUtils.getAppFlag(mContext).equals(GUtils.APPFLAG_SSQPF)) {
                shareSys();
                return;
            } else {
                mIsShared = true;
                SocialUtils.shareToWXFriend(mContext, mTitle, mSubTitle, mUrl,
                        mImgUrl);
            }
        } else if (id == R.id.btn_share_weixintimeline) {
            // Same flag fallback as the branch above.
            if (GUtils.getAppFlag(mContext).equals(GUtils.APPFLAG_SSQPF)) {
                shareSys();
                return;
            } else {
                mIsShared = true;
                SocialUtils.shareToWXTimeline(mContext, mTitle, mSubTitle, mUrl,
                        mImgUrl);
            }
        } else if (id == R.id.btn_share_weibo) {
            // Same flag fallback again; this target's call takes no image link.
            if (GUtils.getAppFlag(mContext).equals(GUtils.APPFLAG_SSQPF)) {
                shareSys();
                return;
            } else {
                mIsShared = true;
                SocialUtils.shareToWeibo(mContext, mTitle, mSubTitle, mUrl);
            }
        } else if (id == R.id.btn_share_qqzone) {
            // These three targets have no fallback; QZone and SMS calls also take no image link.
            mIsShared = true;
            SocialUtils.shareToQZone(mContext, mTitle, mSubTitle, mUrl);
        } else if (id == R.id.btn_share_sms) {
            mIsShared = true;
            SocialUtils.shareBySMS(mContext, mTitle, mSubTitle, mUrl);
        } else if (id == R.id.btn_share_more) {
            mIsShared = true;
            shareSys();
        }
        // Reached by every branch except the fallbacks, including an id that matches no button;
        // because the dialog is cancelable, the default back handling cancels it.
        onBackPressed();
    }

    /**
     * Builds one line: the app name between # marks, then title, subtitle and URL separated by
     * spaces. Example: name N, title T, subtitle S and URL U give "#N# T S U"; a null field
     * appears as the text null.
     */
    private void shareSys() {
        SocialUtils.shareBySystem(mContext, "#" + mContext.getResources().getString(R.string.app_name) + "# " + mTitle
                + " " + mSubTitle + " " + mUrl);
    }
}
