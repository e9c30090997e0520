/*
 * ImageView that fetches its bitmap by URL through the shared GUtils.IMGCACHE image cache, falling
 * back to mImgDefault when the load fails or yields no bitmap. When mIsNeedToCircle is set,
 * checkCircleBmp replaces the current drawable with a circular bitmap after each load result, each
 * setImageResource call and each setNeedToCircle call.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageMemoryCache;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.GUtils;

public class NetImg extends ImageView{
	/**
	 * Resource shown when a load fails or returns no bitmap; 0 means none, and a later loadImg
	 * with 0 keeps the earlier value.
	 */
	protected int mImgDefault  = 0;
	public 	boolean	mIsNeedToCircle = false;
	public 	String  mUrl = "";
		
	public NetImg(Context context) {
		super(context);
	}
	public NetImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NetImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * @brief 网络加载图像
	 * @note    
	 * @param	href: 网络地址
	 */
	public void loadImg(String href){
		loadImg(href, 0);
	}
	
	/**
	 * @brief 网络加载图像
	 * @note    
	 * @param	href: 网络地址
	 * @param	imgDefault: 没有图像时显示的资源ID
	 */
	public void loadImg(String href, int imgDefault){
		// An empty href returns before mUrl or the default changes.
		if(TextUtils.isEmpty(href)){
			return;
		}
		mUrl = href;
		if(0 != imgDefault){
			mImgDefault = imgDefault;
		}
		
		ImageMemoryCache.OnImageCallbackListener imageCallBack = new ImageMemoryCache.OnImageCallbackListener() {
			public void onPreGet(String href, View view) { }
			public void onGetNotInCache(String href, View view) { }
			public void onGetSuccess(String imageUrl, Bitmap loadedImage,
					View view, boolean isInCache) {
				if (null != view){
					// The cache keeps only the last listener, so everything here goes to the view
					// it was asked for, not to this instance.
					NetImg img = (NetImg) view;
					if(loadedImage != null){
						((ImageView) view).setImageBitmap(loadedImage);
						view.startAnimation(AnimationUtils.loadAnimation(
								view.getContext(), R.anim.netimg_in));
					}
					else{
						if(0 != img.mImgDefault){
							img.setImageResource(img.mImgDefault);
						}
					}
					img.checkCircleBmp();
				}
			}
			public void onGetFailed(String imageUrl, Bitmap loadedImage,
					View view, FailedReason failedReason) {
				NetImg img = (NetImg) view;
				if(0 != img.mImgDefault){
					img.setImageResource(img.mImgDefault);
				}
				img.checkCircleBmp();
			}
		};
		
		GUtils.GU();
		// The listener is registered before get so this request's result reaches a handler.
		GUtils.IMGCACHE.setOnImageCallbackListener(imageCallBack);
		GUtils.GU();
		GUtils.IMGCACHE.get(href, this);
	}
	
	private void checkCircleBmp(){
		if( mIsNeedToCircle ){
			try {
				// A drawable that is not a BitmapDrawable fails the cast and a null one fails on
				// getBitmap; both are caught and the image is left unchanged. setImageBitmap is
				// not overridden, so setting the circular bitmap does not re-enter this method.
				BitmapDrawable bd = (BitmapDrawable) getDrawable();
				setImageBitmap(GUtils.getBitmapCircleEx(bd.getBitmap(), true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		// Resources set directly also get the circle crop when it is enabled.
		super.setImageResource(resId);
		checkCircleBmp();
	}
	
	/**
	 * @brief 是否需要圆形图像
	 * @note    
	 * @param	isNeedToCircle: 是否显示为圆形
	 */
	public void setNeedToCircle(boolean isNeedToCircle) {
		mIsNeedToCircle = isNeedToCircle;
		checkCircleBmp();
	}
}
