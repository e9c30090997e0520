/*
 * Shows a modal loading dialog with a continuously spinning circle and an optional description
 * line. The constructor applies the dialog style, inflates the layout and starts the spin. The
 * static factories then set outside-touch cancelling and, when given, the dismiss and key
 * listeners. show() restarts the spin each time the dialog appears, and setDes and setBg look up
 * their views by ID on every call.
 */
package com.syteza.cocos.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteza.cocos.R;

public class ProcessDialog extends Dialog implements View.OnClickListener {
	private Context mContext = null;
	private View mContents;

    public ProcessDialog(Context context) {
        super(context, R.style.pop_dialog);
        
		mContext = context;
		
		setContentView(R.layout.progress_dialog_black);
		// Clicks on the contents view are routed to this dialog's onClick.
		mContents = findViewById(R.id.process_contents);
		mContents.setOnClickListener(this);
		
		// By default a touch outside the dialog does not cancel it; every factory overrides this
		// with its own flag.
		setCanceledOnTouchOutside(false);
		rotateCircle();
    }
    
    /**
     * 创建一个进度对话框
     * 
     * @param context
     * 		上下文
     * @return
     * 		ProcessDialog对象
     */
    public static ProcessDialog newProcessDialog(Context context) {
    	// Outside touches do not cancel, and no listeners are attached.
    	return newProcessDialog(context, false, null, null);
    }
    
    /**
     * 创建一个进度对话框
     * 
     * @param context
     * 		上下文
     * @param isCanceledOnTouchOutside
     * 		是否支持点击外部取消，true：支持，false：不支持
     * @return
     * 		ProcessDialog对象
     */
    public static ProcessDialog newProcessDialog(Context context, boolean isCanceledOnTouchOutside) {
    	return newProcessDialog(context, isCanceledOnTouchOutside, null, null);
    }
    
    /**
     * 创建一个进度对话框
     * 
     * @param context
     * 		上下文
     * @param isCanceledOnTouchOutside
     * 		是否支持点击外部取消，true：支持，false：不支持
     * @param dismissListener
     * 		取消监听器
     * @return
     * 		实例对象
     */
    public static ProcessDialog newProcessDialog(Context context, boolean isCanceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener) {
    	return newProcessDialog(context, isCanceledOnTouchOutside, dismissListener, null);
    }
    
    /**
     * 创建一个进度对话框
     * 
     * @param context
     * 		上下文
     * @param isCanceledOnTouchOutside
     * 		是否支持点击外部取消，true：支持，false：不支持
     * @param dismissListener
     * 		取消监听器
     * @param keyListener
     * 		按键监听器
     * @return
     * 		实例对象
     */
    public static ProcessDialog newProcessDialog(Context context, boolean isCanceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnKeyListener keyListener) {
    	ProcessDialog dialog = new ProcessDialog(context);
    	dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    	// Listeners are only set when non-null, so a null argument leaves the Dialog's existing
    	// listener in place.
    	if(dismissListener != null) {
    		dialog.setOnDismissListener(dismissListener);
    	}
    	if(keyListener != null) {
    		dialog.setOnKeyListener(keyListener);
    	}
    	return dialog;
    }
    
    /**
     * 旋转圈
     */
    private void rotateCircle() {
		ImageView loadingCircle = (ImageView) findViewById(R.id.process_circle);
		// Turns a full circle about the image's own centre, at 0.5 of its width and height. The
		// 1000 ms duration, linear interpolation and infinite repeat give a steady one turn per
		// second.
		Animation rotateAnim = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(1000);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setRepeatCount(RotateAnimation.INFINITE);
		loadingCircle.startAnimation(rotateAnim);
	}
	
	@Override
	public void show() {
		super.show();
		// Started again after super.show() so the circle is animating whenever the dialog becomes
		// visible.
		rotateCircle();
	}
	
	/**
	 * 设置描述信息
	 * 
	 * @param text
	 * 		描述文字
	 * @param visibility
	 * 		GONE or VISIBLE or INVISIBLE
	 */
	public void setDes(String text, int visibility) {
		TextView tv = (TextView) findViewById(R.id.process_des);
		// Does nothing when the layout has no process_des view; visibility takes a View constant
		// such as View.GONE.
		if(tv != null) {
			tv.setText(text);
			tv.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置Dialog的背景
	 * 
	 * @param resid 背景资源ID
	 */
	public void setBg(int resid) {
		// Any exception from the lookup or the resource load is printed and swallowed, so a bad
		// resource ID does not reach the caller.
		try {
			View v = findViewById(R.id.process_layout);
			if(v != null) {
				v.setBackgroundResource(resid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}
}
