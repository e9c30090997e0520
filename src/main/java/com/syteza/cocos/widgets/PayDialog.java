/*
 * Payment-choice dialog built from the pay_dialog layout. init sets the content, sizes the root to
 * the full screen width or 62% of it on tablets, and caches the title, two content texts and four
 * payment rows. Callers fill the texts and set each row's visibility and click handler; setPayCoin
 * also hides the divider lines next to rows that are not visible, so it belongs after the other
 * setPay calls. newPayDialog creates, fills and shows a dialog in one step, returning null if
 * anything throws.
 */
package com.syteza.cocos.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.UIUtils;

/**
 * 支付窗口的类
 */
public class PayDialog extends Dialog{

	public String mOrderInfo = "";

	private Context mContext;

	private LinearLayout mDialogLayout;
	private TextView mTitleView;
	private TextView mContentViewMain;
	private TextView mContentViewDes;

	private LinearLayout mContentPayLayout;
	private LinearLayout mLayoutWeixin;
	private LinearLayout mLayoutZhifubao;
	private LinearLayout mLayoutCoin;
	private LinearLayout mLayoutCard;

	private PayListener mPayListener;

	public interface PayListener {
		void onPayOK();
		void onPayError();
		void onPayCancel();
		void onPayChecking();
	}

	public PayDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context){
		mContext = context;

		setContentView(R.layout.pay_dialog);

		// Both start as true here; newPayDialog later replaces cancelable with its canCancel
		// argument.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		mDialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 62% of the screen width on tablets, e.g. 1200 px gives 744, and the full width
		// otherwise; the height wraps the content.
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams((int) (GUtils.isTablet(mContext)? (dm.widthPixels * 0.62f):dm.widthPixels), FrameLayout.LayoutParams.WRAP_CONTENT);
		mDialogLayout.setLayoutParams(fp);
		mTitleView = (TextView) findViewById(R.id.title_view);

		mContentViewMain = (TextView) findViewById(R.id.contents_main);
		mContentViewDes = (TextView) findViewById(R.id.contents_des);

		mContentPayLayout = (LinearLayout) findViewById(R.id.contents_pay_layout);
		mLayoutWeixin = (LinearLayout) findViewById(R.id.layout_weixin);
		mLayoutZhifubao = (LinearLayout) findViewById(R.id.layout_zhifubao);
		mLayoutCard = (LinearLayout) findViewById(R.id.layout_card);
		mLayoutCoin = (LinearLayout) findViewById(R.id.layout_coin);
	}

	public void bindPayListener(PayListener payListener) {
		this.mPayListener = payListener;
	}
	
	///////////////////////////////////////////////////////////////////////////

    public void setTitle(String text){
    	if (mTitleView!=null){
    		// An empty title hides the view, and a later non-empty title sets the text without
    		// making the view visible again.
    		if (!TextUtils.isEmpty(text)){
    			mTitleView.setText(text);
    		}else {
    			mTitleView.setVisibility(View.GONE);
    		}
    	}
    }
    
    public void setContentMain(String text, int visibility){
    	if (mContentViewMain!=null){
    		mContentViewMain.setText(text);
    		mContentViewMain.setVisibility(visibility);
    	}
    }

	public void setContentMainFromHtml(String text, int visibility){
		if (mContentViewMain!=null){
			// The text is parsed as HTML, so markup in it is rendered rather than shown literally.
			mContentViewMain.setText(Html.fromHtml(text));
			mContentViewMain.setVisibility(visibility);
		}
	}
    
	public void setContentDes(String text, int visibility){
		if (mContentViewDes!=null){
			mContentViewDes.setText(text);
			mContentViewDes.setVisibility(visibility);
		}
	}

	public void setPayWeixin(int visibility, View.OnClickListener clickListener){
		if (mLayoutWeixin !=null){
			mLayoutWeixin.setVisibility(visibility);
			mLayoutWeixin.setOnClickListener(clickListener);
		}
	}

	public void setPayZhifubao(int visibility, View.OnClickListener clickListener){
		if (mLayoutZhifubao !=null){
			mLayoutZhifubao.setVisibility(visibility);
			mLayoutZhifubao.setOnClickListener(clickListener);
		}
	}

	public void setPayCard(int visibility, View.OnClickListener clickListener){
		if (mLayoutCard !=null){
			mLayoutCard.setVisibility(visibility);
			mLayoutCard.setOnClickListener(clickListener);
		}
	}

	public void setPayCoin(int visibility, View.OnClickListener clickListener){
		if (mLayoutCoin !=null){
			mLayoutCoin.setVisibility(visibility);
			mLayoutCoin.setOnClickListener(clickListener);
		}
		// Divider lines are checked only here, so a later change to another row's visibility does
		// not update its line; lines are only ever hidden, never shown again.
		checkHideLines();
	}

	private void checkHideLines(){
		if (mLayoutWeixin !=null){
			if (mLayoutWeixin.getVisibility() != View.VISIBLE){
				UIUtils.setVisibility(mDialogLayout, R.id.line_1, View.GONE);
			}
		}
		if (mLayoutZhifubao !=null){
			if (mLayoutZhifubao.getVisibility() != View.VISIBLE){
				UIUtils.setVisibility(mDialogLayout, R.id.line_2, View.GONE);
			}
		}
		if (mLayoutCard !=null){
			if (mLayoutCard.getVisibility() != View.VISIBLE){
				UIUtils.setVisibility(mLayoutCard, R.id.line_3, View.GONE);
			}
		}
	}
    
    //////////////////////////////////////////////////////////////////////////

	public static PayDialog newPayDialog(Context context, String title, String mainDes, String subDes, boolean canCancel){
		try {
			PayDialog payDialog = new PayDialog(context, R.style.common_dialog);
			payDialog.setTitle(title);
			payDialog.setContentMainFromHtml(mainDes, View.VISIBLE);
			// A null or empty subDes hides the description view.
			if (!TextUtils.isEmpty(subDes)) {
				payDialog.setContentDes(subDes, View.VISIBLE);
			} else {
				payDialog.setContentDes("", View.GONE);
			}
			// Replaces the cancelable setting made in init with the caller's choice.
			payDialog.setCancelable(canCancel);
			// The dialog is already showing when returned, so callers set up the pay rows on a
			// visible dialog.
			payDialog.show();
			return payDialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
