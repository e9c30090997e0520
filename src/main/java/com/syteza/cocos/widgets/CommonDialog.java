/*
 * Wraps a dialog built from a fixed layout holding an icon, title, input field, two text areas, an
 * image row and cancel and OK buttons. init inflates the layout, sizes it to the screen and caches
 * the views; the setters then fill or hide each part before show. The static newSimpleDialog
 * overloads chain down to the seven-argument version, which builds a message dialog with only an
 * OK button that dismisses it.
 */
package com.syteza.cocos.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.GUtils;

public class CommonDialog extends Dialog {

	private Context mContext;
	
	private LinearLayout mDialogLayout;
	private ImageView mIconView;
	private TextView mTitleView;

	private EditText mInputView;

	private TextView mContentViewMain;
	private TextView mContentViewOther;

	private LinearLayout mContentImgsLayout;

	private TextView mBtnCancel;
	private TextView mBtnOK;

	public CommonDialog(Context context, int theme) {
		super(context, theme);

		init(context);
	}

	public CommonDialog(Context context) {
		super(context);

		init(context);
	}

	private void init(final Context context) {
		mContext = context;
		
		setContentView(R.layout.common_dialog);
		// Defaults that newSimpleDialog may override with its cancelable argument.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		mDialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width is 62% of the screen on tablets and 93.5% elsewhere, truncated to whole pixels: a
		// 1080-pixel phone gives 1009, a 1600-pixel tablet gives 992.
		mDialogLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(GUtils.isTablet(mContext) ? dm.widthPixels * 0.62f : dm.widthPixels * 0.935f), FrameLayout.LayoutParams.WRAP_CONTENT));

		mIconView = (ImageView) findViewById(R.id.icon_view);
		mTitleView = (TextView) findViewById(R.id.title_view);

		mInputView = (EditText) findViewById(R.id.contents_input);
		mContentViewMain = (TextView) findViewById(R.id.contents_main);
		mContentViewOther = (TextView) findViewById(R.id.contents_other);

		mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
		mBtnOK = (TextView) findViewById(R.id.btn_ok);

		mContentImgsLayout = (LinearLayout) findViewById(R.id.contents_imgs_layout);
	}

	public void setIcon(int resIcon, int visibility) {
		if (mIconView != null) {
			mIconView.setImageResource(resIcon);
			mIconView.setVisibility(visibility);
		}
	}

	/**
	 * Overloads Dialog's CharSequence setTitle; a String argument picks this version, which writes
	 * to the layout's own title view. An empty or null title hides that view, and a later
	 * non-empty title does not show it again.
	 */
	public void setTitle(String title) {
		if (mTitleView != null) {
			if (!TextUtils.isEmpty(title)) {
				mTitleView.setText(title);
			} else {
				mTitleView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * visibility takes a View constant such as VISIBLE or GONE, as in the other setters.
	 */
	public void setContentMain(String content, int visibility) {
		if (mContentViewMain != null) {
			mContentViewMain.setText(content);
			mContentViewMain.setVisibility(visibility);
		}
	}

	/**
	 * Images are appended to any added before, never cleared. A call with no arguments yields an
	 * empty array, which still shows the row with nothing in it; a resource that fails to load is
	 * skipped and the rest are still added.
	 */
	public void setContentImgs(int... resIDArray) {
		if (resIDArray != null) {
			mContentImgsLayout.setVisibility(View.VISIBLE);
			for (int resID : resIDArray) {
				try {
					ImageView iv = new ImageView(getContext());
					iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					iv.setImageResource(resID);
					mContentImgsLayout.addView(iv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setContentMainFromHtml(String contentWithHtml, int visibility) {
		if (mContentViewMain != null) {
			// Html.fromHtml turns the markup into styled text for the TextView.
			mContentViewMain.setText(Html.fromHtml(contentWithHtml));
			mContentViewMain.setVisibility(visibility);
		}
	}

	public void setContentOther(String content, int visibility) {
		if (mContentViewOther != null) {
			mContentViewOther.setText(content);
			mContentViewOther.setVisibility(visibility);
		}
	}

	public void setCancelBtn(String cancel, int visibility, View.OnClickListener l) {
		if (mBtnCancel != null) {
			mBtnCancel.setText(cancel);
			mBtnCancel.setVisibility(visibility);
			mBtnCancel.setOnClickListener(l);
		}
	}

	/**
	 * Without a listener passed in, the button simply dismisses the dialog.
	 */
	public void setCancelBtn(String cancel, int visibility) {
		if (mBtnCancel != null) {
			mBtnCancel.setText(cancel);
			mBtnCancel.setVisibility(visibility);
			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonDialog.this.dismiss();
				}
			});
		}
	}
	
	public void setOKBtn(String ok, int visibility, View.OnClickListener l) {
		if (mBtnCancel != null) {
			mBtnOK.setText(ok);
			mBtnOK.setVisibility(visibility);
			mBtnOK.setOnClickListener(l);
		}
	}
	
	public void setOKBtnColor() {
		setOKBtnColor(getContext().getResources().getColor(R.color.title_dialog_blue));
	}
	
	public void setCancelBtnGray() {
		if (mBtnCancel != null) {
			mBtnCancel.setTextColor(getContext().getResources().getColor(R.color.bgw4));
		}
	}
	
	public void setOKBtnColor(int color) {
		if (mBtnCancel != null) {
			mBtnOK.setTextColor(color);
		}
	}
	
	public void setOKBtn(String ok, int visibility) {
		if (mBtnCancel != null) {
			mBtnOK.setText(ok);
			mBtnOK.setVisibility(visibility);
			mBtnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonDialog.this.dismiss();
				}
			});
		}
	}
	
	/**
	 * Forces the single-button layout whatever visibilities were passed earlier.
	 */
	public void showJustOKBtn() {
		if(mBtnCancel != null) {
			mBtnCancel.setVisibility(View.GONE);
		}
		if(mBtnOK != null) {
			mBtnOK.setVisibility(View.VISIBLE);
		}
	}

	public void showInput(int visibility) {
		if (mInputView != null) {
			mInputView.setVisibility(visibility);
		}
	}
	
	public void setInputValue(String v) {
		if (mInputView != null) {
			mInputView.setText(v);
		}
	}
	
	public EditText getInput() {
		return mInputView;
	}
	
	public String getInputText() {
		// Returns an empty string rather than null when the layout has no input field.
		return (mInputView == null) ? "" : mInputView.getText().toString();
	}

	/**
	 * Plain-text message with no secondary text.
	 */
	public static CommonDialog newSimpleDialog(Context context, String title, String content, String okBtnText, boolean cancelable) {
		return newSimpleDialog(context, title, content, false, okBtnText, cancelable);
	}

	/**
	 * Delegates with an empty secondary text, which the full version hides.
	 */
	public static CommonDialog newSimpleDialog(Context context, String title, String content, boolean isContentFromHtml, String okBtnText, boolean cancelable) {
		return newSimpleDialog(context, title, content, isContentFromHtml, "", okBtnText, cancelable);
	}
	
	/**
	 * Returns the dialog already shown, or null if any step throws, so callers must check for
	 * null.
	 */
	public static CommonDialog newSimpleDialog(Context context, String title, String content, boolean isContentFromHtml, String contentOther, String okBtnText, boolean cancelable) {
		try {
			final CommonDialog dialog = new CommonDialog(context,
					R.style.common_dialog);
			dialog.setTitle(title);
			if (isContentFromHtml) {
				dialog.setContentMainFromHtml(content, View.VISIBLE);
			} else {
				dialog.setContentMain(content, View.VISIBLE);
			}
			dialog.setOKBtn(okBtnText, View.VISIBLE,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// Empty or null secondary text hides that area instead of leaving a blank line.
			if(!TextUtils.isEmpty(contentOther)) {
				dialog.setContentOther(contentOther, View.VISIBLE);
			} else {
				dialog.setContentOther("", View.GONE);
			}
			// The cancel button gets an empty, hidden label and a dismiss listener; showJustOKBtn
			// below hides it again.
			dialog.setCancelBtn("", View.GONE, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.showJustOKBtn();
			
			// Called after the setters so it replaces the default of true set in init.
			dialog.setCancelable(cancelable);
			dialog.show();

			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
