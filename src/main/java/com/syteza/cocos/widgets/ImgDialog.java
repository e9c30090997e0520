/*
 * Shows one image in a Dialog built from the img_dialog layout, with a small close button and an
 * optional click action. Each constructor stores one image source (a resource id, a Bitmap, or a
 * URL that NetImg loads) and then calls init, which inflates the layout and applies the source
 * that is set, so the field must be assigned before init runs. The static factories build the
 * dialog with the common_dialog style, configure it, show it and return it, or return null if
 * anything throws.
 */
package com.syteza.cocos.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.syteza.cocos.R;
import com.syteza.cocos.activities.ActivityWeb;

// 图片弹窗，可带关闭按钮
public class ImgDialog extends Dialog {
    /**
     * 0 means no resource, and init then skips it.
     */
    private int mImgResID = 0;
    private Bitmap mImgBitmap;
    private String mImgUrl;

    private NetImg mImgView;
    private View mBtnClose;// 有一个小关闭按钮

    public ImgDialog(Context context, int imgResId, int theme) {
        super(context, theme);
        mImgResID = imgResId;
        init();
    }

    public ImgDialog(Context context, Bitmap img, int theme) {
        super(context, theme);
        mImgBitmap = img;
        init();
    }

    public ImgDialog(Context context, String imgURL, int theme) {
        super(context, theme);
        mImgUrl = imgURL;
        init();

    }

    /**
     * Back and outside taps close the dialog by default; the factories change cancelability
     * afterwards. Sources are applied in the order resource, Bitmap, URL, but each constructor
     * sets only one.
     */
    private void init() {
        setContentView(R.layout.img_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mBtnClose = findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // 初始化主图片
        mImgView = (NetImg) findViewById(R.id.img_view);
        if (mImgResID != 0) {
            mImgView.setImageResource(mImgResID);
        }
        if (mImgBitmap != null) {
            mImgView.setImageBitmap(mImgBitmap);
        }
        if (!TextUtils.isEmpty(mImgUrl)) {
            mImgView.loadImg(mImgUrl);
        }
    }

    public void setBg(int resID) {
        View v = findViewById(R.id.dialog_layout);
        if (v != null) {
            v.setBackgroundResource(resID);
        }
    }

    /**
     * Swaps the dialog_layout background for bg_alpha; setBg ignores the call when that view is
     * missing.
     */
    public void setBgAlpha() {
        setBg(R.drawable.bg_alpha);
    }

    /**
     * Takes a View visibility constant; the variants with a close button pass VISIBLE.
     */
    public void showBtnClose(int visibility) {
        mBtnClose.setVisibility(visibility);
    }

    public void setImgClick(View.OnClickListener l) {
        mImgView.setOnClickListener(l);
    }

    ///////////////////使用者传入Bitmap图片
    public static ImgDialog newImgDialog(Context context,
                                         Bitmap img, boolean cancelable) {
        // If construction or show fails, the partly built dialog is dropped and null returned, so
        // callers must check for null.
        ImgDialog dialog = null;
        try {
            dialog = new ImgDialog(context, img, R.style.common_dialog);
            dialog.setCancelable(cancelable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    //////////////////使用者传入本地图片
    public static ImgDialog newImgDialog(Context context,
                                         int imgResId, boolean cancelable) {
        ImgDialog dialog = null;
        try {
            dialog = new ImgDialog(context, imgResId, R.style.common_dialog);
            dialog.setCancelable(cancelable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    /////////////////带关闭键的弹出式
    public static ImgDialog newImgDialogWithClose(Context context,
                                                  int imgResId, boolean cancelable) {
        ImgDialog dialog = null;
        try {
            dialog = new ImgDialog(context, imgResId, R.style.common_dialog);
            dialog.setCancelable(cancelable);
            dialog.showBtnClose(View.VISIBLE);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    ////////////////////////透明背景、点击图片可跳转的图片弹出框
    public static ImgDialog newImgDialogImgPop(final Context context,
                                               int imgResId, final String url, boolean cancelable) {
        // The returned reference is set only after show succeeds, so any exception yields null. A
        // tap on the image opens url through ActivityWeb.gotoWebEx with a fixed title and then
        // dismisses; an empty url only dismisses.
        ImgDialog result = null;
        try {
            final ImgDialog dialog = new ImgDialog(context, imgResId,
                    R.style.common_dialog);
            dialog.setCancelable(cancelable);
            dialog.showBtnClose(View.VISIBLE);
            // 点击图片打开链接并关闭
            dialog.setImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (TextUtils.isEmpty(url)) {
                        dialog.dismiss();
                    } else {
                        ActivityWeb.gotoWebEx(context, "彩票688", url);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setBgAlpha();
            dialog.show();
            result = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as the resource variant, except NetImg.loadImg fetches the image from imgURL; an empty
     * imgURL skips the load.
     */
    public static ImgDialog newImgDialogImgPop(final Context context,
                                               String imgURL, final String url, boolean cancelable) {
        ImgDialog result = null;
        try {
            final ImgDialog dialog = new ImgDialog(context, imgURL,
                    R.style.common_dialog);
            dialog.setCancelable(cancelable);
            dialog.showBtnClose(View.VISIBLE);
            // 点击图片打开链接并关闭
            dialog.setImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (TextUtils.isEmpty(url)) {
                        dialog.dismiss();
                    } else {
                        ActivityWeb.gotoWebEx(context, "彩票688", url);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setBgAlpha();
            dialog.show();
            result = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
