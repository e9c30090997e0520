/*
 * Shows a list of image URLs as a full-screen, swipeable dialog with a page counter.
 * newImageWindow builds the dialog, whose constructor inflates the layout and sizes it to the
 * screen; initData then adds a ViewPager backed by ImagesPagerAdapter plus a TipNumber counter,
 * and the dialog is shown. Tapping a page calls the listener given to initData, which
 * newImageWindow uses to dismiss the window.
 */
package com.syteza.cocos.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.PDUtils;

import java.util.ArrayList;

public class ImgsWindow extends Dialog {
	private RelativeLayout			mMainLayout;
	private TipNumber				mTipNumber;
	
	public ImgsWindow(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * @brief 设置显示的图像集合
	 * @note    
	 * @param	imgs: 包含的图像链接
	 * @param	index: 显示第几张（从0开始）
	 * @param	l: 设置图像窗口的监听器
	 */
	public void initData(final ArrayList<String> imgs, final int index, View.OnClickListener l) {
		// If any argument fails these checks nothing is added and the dialog stays empty.
		if((imgs != null) && (imgs.size() > 0 ) && ( null != l) && (index >= 0) ){
			ViewPager viewPager = new ViewPager(getContext());
			viewPager.setAdapter(new ImagesPagerAdapter(imgs, l));
			viewPager.setCurrentItem(index);
			// Keeping as many offscreen pages as there are images means pages are not destroyed
			// and re-created while swiping.
			viewPager.setOffscreenPageLimit(imgs.size());
			viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					if( (null != mTipNumber) ){
						// The counter is 1-based: position 2 of 5 images shows " 3 / 5 ".
						mTipNumber.setText(" "+(position+1)+" / " + imgs.size() +" ");
					}
				}
				
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				public void onPageScrollStateChanged(int state) {
				}
			});
			// The counter is added after the pager so it sits above it in the RelativeLayout.
			mMainLayout.addView(viewPager);
			
			RelativeLayout.LayoutParams lpDes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpDes.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lpDes.setMargins(0, PDUtils.VBS(getContext(), 80), 0, 0);
			mTipNumber = new TipNumber(getContext());
			mTipNumber.setText(" "+(index+1)+" / " + imgs.size() +" ");
			mTipNumber.mBgColor = 0x44999999;
			mMainLayout.addView(mTipNumber, lpDes);
		}
	}

	private void init() {		
		setContentView(R.layout.layout_images_window);
		mMainLayout = (RelativeLayout) this.findViewById(R.id.images_layout);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		// The cast requires the root view's layout params to be FrameLayout params; width and
		// height are set to the full display in pixels.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMainLayout.getLayoutParams();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = dm.heightPixels;
		mMainLayout.setLayoutParams(layoutParams);
	}

	/**
	 * @brief 创建并显示图像窗口
	 * @note    
	 * @param	context: 上下文
	 * @param	imgs: 待显示的图像集合
	 * @param	index: 显示第几张（从0开始）
	 */
	public static ImgsWindow newImageWindow(final Context context,
			final ArrayList<String> imgs, int index) {
		ImgsWindow window = null;
		// Returns null for a null context or list, or when building or showing the dialog throws.
		if (null == context || null == imgs) {
			return null;
		}

		try {
			window = new ImgsWindow(context, R.style.common_dialog);
			// A final copy lets the anonymous listener dismiss this same window.
			final ImgsWindow imageWindow = window;
			window.initData(imgs, index, new View.OnClickListener() {
				
				public void onClick(View v) {
					imageWindow.dismiss();
				}
			});

			window.show();
		} catch (Exception e) {
			e.printStackTrace();
			window = null;
		}

		return window;
	}
	
	public class ImagesPagerAdapter extends PagerAdapter {
		private ArrayList<String> mImageUrls = new ArrayList<String>();
		/**
		 * One slot per URL, all null until setTmpView puts a WebView in one, which then replaces
		 * that image page.
		 */
		private ArrayList<WebView> mWebviews = new ArrayList<WebView>();
		private View.OnClickListener mClickListener = null;

		public ImagesPagerAdapter(ArrayList<String> imageUrls, View.OnClickListener l) {
			mImageUrls = imageUrls;
			mWebviews = new ArrayList<WebView>(imageUrls.size());
			
			for(int i=0; i< imageUrls.size(); i++){
				mWebviews.add(i, null);
			}
			mClickListener = l;
		}

		
		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return (view == object);
		}
		
		/**
		 * Removes the container child at this index, which assumes child order matches page order,
		 * re-creates the page, and notifies the pager so the POSITION_NONE answer rebuilds every
		 * page.
		 */
		public void setTmpView(ViewGroup container, WebView view, int position){
			mWebviews.set(position, view);
			container.removeViewAt(position);
			instantiateItem(container, position);
			notifyDataSetChanged();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			Object obj = null;
			if((mWebviews != null) && (mWebviews.size() > position) && (mWebviews.get(position) != null)){
				try {
					if(null != mClickListener){
						// ACTION_UP calls the click listener but returns false, so the WebView
						// still handles the touch.
						mWebviews.get(position).setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
									case MotionEvent.ACTION_UP:
										mClickListener.onClick(v);
										break;
								}
								return false;
							}
						});	
					}
					container.addView(mWebviews.get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				obj = mWebviews.get(position);
			}
			else{
				String url = mImageUrls.get(position);
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				NetImg img = new NetImg(getContext());
				obj = img;
				img.setImageResource(R.drawable.img_loading_text);
				img.setTag(position);
				img.loadImg(url);
				if(null != mClickListener){
					img.setOnClickListener(mClickListener);
				}
				container.addView(img);
			}
				
			return obj;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes notifyDataSetChanged destroy and re-create all
			// pages.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Removal errors are printed, not rethrown.
				container.removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
