/*
 * Helpers for activity navigation with slide transitions, for view lookups by id that do nothing
 * when the parent or child is missing, and for short press animations on views. Every
 * startActivityWithAnim overload ends in the five-argument version, which by default starts the
 * target, finishes the caller and slides in from the right. finishActivityWithAnim does the
 * reverse slide. The touch helper attaches animateBtn, so pressed views shrink briefly.
 */
package com.syteza.cocos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.syteza.cocos.R;

public class UIUtils {

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start the screen. The chain
	 * then finishes the caller when the context is an Activity.
	 */
	public static void startNewActivityWithAnim(Context context, Class clazz) {
		Intent intent = new Intent(context, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityWithAnim(context, intent);
	}

	public static void startActivityWithAnim(Context context, Class clazz, Bundle b) {
		Intent intent = new Intent(context, clazz);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivityWithAnim(context, intent);
	}

	public static void startActivityWithAnim(Context context, Intent intent) {
		startActivityWithAnim(context, intent, true);
	}

	/**
	 * Defaults to sliding the new screen in from the right over the old one.
	 */
	public static void startActivityWithAnim(Context context, Intent intent,
			boolean isNeedFinishOld) {
		startActivityWithAnim(context, intent, isNeedFinishOld,
				R.anim.slide_from_right, R.anim.slide_out);
	}

	/**
	 * overridePendingTransition has to follow startActivity or finish directly to apply to that
	 * switch, so it comes last. A context that is not an Activity still starts the intent but is
	 * neither finished nor animated. Failures such as a missing target activity are printed and
	 * swallowed, so callers get no signal.
	 */
	public static void startActivityWithAnim(Context context, Intent intent,
			boolean isNeedFinishOld, int enterAnim, int exitAnim) {
		try {
			context.startActivity(intent);
			if (context instanceof Activity) {
				if (isNeedFinishOld) {
					((Activity) context).finish();
				}
				((Activity) context).overridePendingTransition(enterAnim,
						exitAnim);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void finishActivity(Context context) {
		try {
			if (context != null && context instanceof Activity) {
				((Activity) context).finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void finishActivityWithAnim(Context context) {
		finishActivityWithAnim(context, R.anim.slide_in, R.anim.slide_to_right);
	}

	/**
	 * finish() runs before overridePendingTransition so the given animations replace the default
	 * close animation.
	 */
	public static void finishActivityWithAnim(Context context, int enterAnim,
			int exitAnim) {
		try {
			if (context != null && context instanceof Activity) {
				((Activity) context).finish();
				((Activity) context).overridePendingTransition(enterAnim,
						exitAnim);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty text leaves the TextView's current text unchanged, so this cannot be used to
	 * clear a field.
	 */
	public static void setText(View v, int id, String text) {
		if (v != null && !TextUtils.isEmpty(text)) {
			TextView tv = (TextView) v.findViewById(id);
			if (tv != null) {
				tv.setText(text);
			}
		}
	}

	public static void setVisibility(View v, int id, int visibility) {
		if (v != null) {
			View vn = v.findViewById(id);
			if (vn != null) {
				vn.setVisibility(visibility);
			}
		}
	}
	
	public static void setVisibility(View v, int visibility) {
		if (v != null) {
				v.setVisibility(visibility);
		}
	}

	/**
	 * Unlike the two-argument overload, a null listener is passed through here, which clears any
	 * click listener on the child.
	 */
	public static void setOnClickLisenter(View v, int id, View.OnClickListener l) {
		if (v != null) {
			View vn = v.findViewById(id);
			if (vn != null) {
				vn.setOnClickListener(l);
			}
		}
	}

	/**
	 * Replaces any touch listener already on the child. Returning false leaves the event
	 * unconsumed, so click listeners and pressed states still fire after the shrink starts on
	 * ACTION_DOWN.
	 */
	public static void addTouchAnimate(View v, int id) {
		if (v != null) {
			View vn = v.findViewById(id);
			if (vn != null) {
				vn.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent e) {
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							animateBtn(v);
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * A null listener is ignored, so this overload cannot remove an existing listener.
	 */
	public static void setOnClickLisenter(View v, View.OnClickListener l) {
		if (v != null && l != null) {
			v.setOnClickListener(l);
		}
	}

	/**
	 * Fades to 38% opacity over 240 ms and holds there (fill-after), then the end callback fades
	 * back to full over 120 ms, about 360 ms in all.
	 */
	public static void animateBtnAlpha(final View view){
		AlphaAnimation sa1 = new AlphaAnimation(1.0f, 0.38f);
		sa1.setDuration(240);
		sa1.setFillAfter(true);
		sa1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation sa2 = new AlphaAnimation(0.38f, 1f);
				sa2.setDuration(120);
				sa2.setFillAfter(true);
				if(view!=null){
					view.startAnimation(sa2);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		if(view!=null){
			view.startAnimation(sa1);
		}
	}

	/**
	 * Shrinks to 80% around the view's centre over 120 ms. Fill-after is off, so the view snaps
	 * back to full size when it ends. clearAnimation first cancels any running animation, so rapid
	 * taps restart it.
	 */
	public static void animateBtn(View v) {
		if (v != null) {
			ScaleAnimation sa1 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa1.setDuration(120);
			ScaleAnimation sa2 = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa2.setDuration(60);
			AnimationSet as = new AnimationSet(true);
			as.addAnimation(sa1);
			as.setFillAfter(false);
			v.clearAnimation();
			v.startAnimation(as);
		}
	}

	/**
	 * Holds the view at 90% after 200 ms; animateBtnUp starts from that same 90% to bring it back,
	 * so the two are meant to be called as a pair.
	 */
	public static void animateBtnDown(View v) {
		if (v != null) {
			ScaleAnimation sa1 = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa1.setDuration(200);
			sa1.setFillAfter(true);
			v.clearAnimation();
			v.startAnimation(sa1);
		}
	}

	public static void animateBtnUp(View v) {
		if (v != null) {
			ScaleAnimation sa1 = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa1.setDuration(120);
			sa1.setFillAfter(true);
			v.clearAnimation();
			v.startAnimation(sa1);
		}
	}

	/**
	 * The animation resource is loaded from the view's own context each time.
	 */
	public static void animateFadeIn(View v){
		if(v!=null){
			v.startAnimation(AnimationUtils.loadAnimation(v.getContext(),R.anim.fadein));
		}
	}
}
