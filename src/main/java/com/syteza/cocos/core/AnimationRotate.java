/*
 * Each frame interpolates an angle between the two degrees and turns an android.graphics.Camera by
 * it on the chosen axis. It writes the camera's matrix into the Transformation, shifted so the
 * turn pivots on the view centre that initialize records from the view's size. applyRotation
 * builds one with a decelerating interpolator and starts it on a view.
 */
package com.syteza.cocos.core;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Spins a view about its centre, around the x (0), y (1) or z (2) axis.
 */
public class AnimationRotate extends Animation {
	/** 转向后方时的最大深度 **/
	private static final float DEPTH = 300.0f;
	private final float mFromDegrees;
	private final float mToDegrees;
	private final int mAxis;
	private final boolean mIsTransToBack;
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;

	public AnimationRotate(float fromDegrees, float toDegrees, int xyz, boolean isTransToBack) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		// Any value other than 0 or 1 turns about z.
		mAxis = xyz;
		mIsTransToBack = isTransToBack;
	}

	/**
	 * With isTransToBack the view also moves back into depth and returns by the end; transEnd keeps
	 * the last frame once the animation ends.
	 */
	public static void applyRotation(View view, float start, float end, int xyz, boolean isTransToBack, boolean transEnd, int duration) {
		AnimationRotate rotation = new AnimationRotate(start, end, xyz, isTransToBack);
		rotation.setDuration(duration);
		rotation.setFillAfter(transEnd);
		rotation.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(rotation);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2.0f;
		mCenterY = height / 2.0f;
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, from 0 to 180 at interpolatedTime 0.25 gives 45 degrees.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		Matrix matrix = t.getMatrix();
		// save and restore stop each frame's translate and rotate from adding up on the shared
		// Camera.
		mCamera.save();
		if (mIsTransToBack) {
			// Depth rises and falls with time: 0 at t=0, 300 at t=0.5 and 0 again at t=1.
			mCamera.translate(0.0f, 0.0f, DEPTH * (1.0f - Math.abs(2.0f * interpolatedTime - 1.0f)));
		}
		if (mAxis == 0) {
			mCamera.rotateX(degrees);
		} else if (mAxis == 1) {
			mCamera.rotateY(degrees);
		} else {
			mCamera.rotateZ(degrees);
		}
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving the centre to the origin before the camera matrix and back after it makes the
		// turn pivot on the view's centre.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
