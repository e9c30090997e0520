/*
 * Shows a grid of square image cells that can come from URLs, resource IDs or Bitmaps; every
 * addSubItems overload copies its input into an array and hands it to the three-array overload,
 * which wraps each source in an ImageView and passes it to addSubItem. Each added image is kept in
 * mImgs, with its suffix-free URL in mImgUrls at the same position and, when mNeedDeleteBtn is
 * set, a delete button in mBtnDeletes. onMeasure and onLayout size and place the cells from
 * computeCol, computeRow and computeImgSize. Tapping an image opens ImgsWindow on mImgUrls; set
 * mThumbnailSuffix and mNeedDeleteBtn before adding items, since adding is where both take effect.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.PDUtils;

import java.util.ArrayList;

public class ImgsBlock extends LinearLayout implements View.OnClickListener{
	/**
	 * Image views in add order; a view's index here is its current position, used for layout,
	 * clicks and deletion.
	 */
	private ArrayList<ImageView>   mImgs        = new ArrayList<ImageView>();
	/**
	 * Delete buttons, one per image added while mNeedDeleteBtn was true, matched to mImgs by
	 * position.
	 */
	private ArrayList<ImageView>   mBtnDeletes  = new ArrayList<ImageView>();
	/**
	 * Parallel to mImgs: the URL of each image with the thumbnail suffix removed, or an empty
	 * string for resource and Bitmap images.
	 */
	private ArrayList<String>	   mImgUrls     = new ArrayList<String>();
	/**
	 * The extra "more" cell; created at most once by addMoreItem and dropped by removeSubItems.
	 */
	private ImageView			   mImgMore     = null;
	private Paint				   mPaint       = null;
	/**
	 * Stays null unless setMsgHandler is called, in which case deletions send no message.
	 */
	private	Handler				   mHandler		= null;

	/**
	 * When false, more than 9 images are laid out as the first 8 plus the more cell; when true,
	 * every image is laid out.
	 */
	public boolean				   mIsNeedShowAll    = false;
	public boolean				   mImgsClickable    = true;
	public boolean				   mNeedDeleteBtn    = false;
	
	/**
	 * Used both as the gap between columns and as the gap below each row.
	 */
	public int					   mColSpace   = 0; // 间隔空间
	/**
	 * A value above 0 fixes the column count and overrides the rules in computeCol; 0 lets the
	 * image count decide.
	 */
	public int					   mColAmount  = 0;
	/**
	 * Appended to each loaded URL so the grid fetches a thumbnail, and stripped again from the URL
	 * kept in mImgUrls.
	 */
	public String				   mThumbnailSuffix = "";
	public int					   mDeleteSize = 0; // 删除按钮的大小
	
	public ImgsBlock(Context context) {
		super(context);
		init();
	}
	public ImgsBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * @brief	（非必要） 若启用删除按钮，请设置自定义Handler，消息将带有被删除的ImageView标号（int）
	 * @note    
	 * @param	handler	接收删除消息的Handler
	 */
	public void setMsgHandler(Handler handler){
		mHandler = handler;
	}
	
	/**
	 * @brief	初始化参数，包括：画笔，间距，删除按钮大小等
	 * @note    
	 * @param	无
	 */
	private void init(){
		mPaint      = new Paint();
		mPaint.setAntiAlias(true);
		// Defaults for spacing and delete-button size come from PDUtils.VBS; callers may overwrite
		// both public fields afterwards.
		mColSpace   = PDUtils.VBS(getContext(), 12);
		mDeleteSize = PDUtils.VBS(getContext(), 80);
		
		removeSubItems();
	}

	/**
	 * @brief	通过String链接的列表，加载网络图片
	 * @note    
	 * @param	imgUrls	String链接列表
	 */
	public void addSubItems(ArrayList<String> imgUrls){
		if( null != imgUrls ){
			int index = 0;
			// A null list adds nothing; otherwise the URLs are copied in order into an array for
			// the three-array overload.
			String []urls = new String[imgUrls.size()];
			for(String url : imgUrls){
				urls[index] = url;
				index ++;
			}
			addSubItems(urls, null, null);
		}
	}
	
	/**
	 * @brief	通过Bitmap列表，加载图像
	 * @note    
	 * @param	bitmaps	Bitmap列表
	 */
	public void addSubItems(ArrayList<Bitmap> bitmaps, boolean nullParam){
		// nullParam is not read; an overload taking only ArrayList<Bitmap> would erase to the same
		// signature as the ArrayList<String> one, so the extra parameter tells them apart.
		if( null != bitmaps ){
			int index = 0;
			Bitmap []imgs = new Bitmap[bitmaps.size()];
			for(Bitmap bitmap : bitmaps){
				imgs[index] = bitmap;
				index ++;
			}
			addSubItems(null, null, imgs);
		}
	}
	
	/**
	 * @brief	通过资源ID加载图像
	 * @note    
	 * @param	imgIDs	资源ID
	 */
	public void addSubItems(int...imgIDs){
		if( null != imgIDs ){
			int index = 0;
			int []imgs = new int[imgIDs.length];
			for(int id : imgIDs){
				imgs[index] = id;
				index ++;
			}
			addSubItems(null, imgs, null);
		}
	}
	
	/**
	 * @brief	通过String链接加载图像
	 * @note    
	 * @param	srcUrl	String链接
	 */
	public void addSubItems(String... srcUrl){
		if( null != srcUrl ){
			int index = 0;
			String []urls = new String [srcUrl.length];
			for(String url : srcUrl){
				urls[index] = url;
				index ++;
			}
			addSubItems(urls, null, null);
		}
	}
	
	/**
	 * @brief	可同时加载网络图像和本地图像。请根据情况传入不需要的参数为空
	 * @note    
	 * @param	urls	网站址列表/null
	 * @param	imgIDs	本地资源 /null
	 * @param	imgs	Bitmap列表/null
	 */
	public void addSubItems(String []urls, int []imgIDs, Bitmap []imgs){		
		// index runs across all three groups, so resource images are numbered after URL images and
		// Bitmaps after both; two URLs and one ID give tags 0, 1 and 2.
		int index = 0;
		if((null != urls) && (urls.length > 0)){
			for(int i = 0; i < urls.length; i++){
				NetImg imgView = new NetImg(getContext());
				String url = urls[i];
				// An empty URL is skipped, but index still advances below, so tags follow
				// positions in urls; skipped IDs and null Bitmaps do not advance it.
				if(!TextUtils.isEmpty(url)){
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imgView.setImageResource(R.drawable.img_default);  // 默认值
					if( !url.startsWith("http://") && !url.startsWith("https://") ){
						url = "http://" + url;
					}
					url += mThumbnailSuffix; // 加引用缩微图后缀
					imgView.loadImg(url);
					addSubItem(imgView, index);				
				}
				index++;
			}
			
			// Added when a single group has more than 9 entries, skipped ones included; onLayout
			// shows it only when mImgs holds more than 9 images and mIsNeedShowAll is false.
			if(urls.length > 9){
				addMoreItem();
			}
		}
		
		if( (null != imgIDs) && (imgIDs.length > 0)){
			for( int i = 0; i < imgIDs.length; i++){
				ImageView imgView = new ImageView(getContext());
				int id = imgIDs[i];
				if(id > 0 ){
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imgView.setImageResource(id);
					addSubItem(imgView, index);
					index++;
				}
			}
			
			if(imgIDs.length > 9){
				addMoreItem();
			}
		}
		
		if( (null != imgs) && (imgs.length > 0)){
			for( int i = 0; i < imgs.length; i++){
				ImageView imgView = new ImageView(getContext());
				Bitmap bitmap = imgs[i];
				if(null != bitmap ){
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imgView.setImageBitmap(bitmap);
					addSubItem(imgView, index);
					index++;
				}
			}
			
			if(imgs.length > 9){
				addMoreItem();
			}
		}
	}

	/**
	 * @brief	添加 更多 按钮（可设置监听器，点击时进入其他指定页面）
	 * @note    
	 * @param	无
	 */
	public void addMoreItem(){
		// Repeated calls reuse the one cell, which stays at the child position of the first call.
		if( null == mImgMore ){
			mImgMore = new ImageView(getContext());
			mImgMore.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImgMore.setImageResource(R.drawable.img_more);
			addView(mImgMore);
		}
	}
	
	/**
	 * @brief	添加子项ImageView
	 * @note    
	 * @param	imgView	子项ImageView
	 * @param	index	子项位置
	 */
	public void addSubItem(ImageView imgView, int index){
		// Null views and negative positions are ignored without touching any list.
		if((null == imgView) || (index < 0)){
			return;
		}
		mImgs.add(imgView);
		
		// Views that are not NetImg, and NetImg views never given a URL, store an empty string,
		// keeping mImgUrls the same length as mImgs.
		String url = "";
		if(imgView instanceof NetImg){
			url = ((NetImg) imgView).mUrl.trim();;
		}

		if( !TextUtils.isEmpty(mThumbnailSuffix) && !TextUtils.isEmpty(url) ){
			 if( url.contains(mThumbnailSuffix) ){
				 url = url.replace(mThumbnailSuffix, "");
			 }
		}
		mImgUrls.add(url);
		addView(imgView);
		// The tag is the position given at add time and is not renumbered when items are removed,
		// so clicks and deletes look up the current position instead.
		imgView.setTag(index);
		imgView.setOnClickListener(this);		
		
		// Added after the image, the button is a later child and draws on top of it.
		addBtnDelete(index);
	}

	private void addBtnDelete(int index){
		// Does nothing unless mNeedDeleteBtn is already true, so turning it on after images were
		// added leaves those images without buttons.
		if(mNeedDeleteBtn && (index >= 0) ){
			ImageView btnDelete = new ImageView(getContext());
			btnDelete.setImageResource(R.drawable.delete_image);
			btnDelete.setTag(index);
			addView(btnDelete);
			btnDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					int position = mBtnDeletes.indexOf(view);
					removeSubItem(position);
					// Re-runs measure and layout so the remaining cells close the gap left by the
					// removed one.
					requestLayout();
					if( null != mHandler ){
						Message msg = new Message();
						// obj carries the Integer position the removed image had. what and the
						// arg fields stay unset.
						msg.obj = position;
						mHandler.sendMessage(msg);
					}
				}
			});
			
			mBtnDeletes.add(btnDelete);
		}	
	}

	/**
	 * @brief	计算每行(列)需要显示的图片数量
	 * @note    
	 * @param	无
	 * @retval	每行(列)需要显示的图片数量
	 */
	public int computeCol(){
		// Without a fixed count: up to 4 images use one column each, 5 and 6 use 3 columns (3+2,
		// 3+3), 7 and 8 use 4; from 9 up, 3 columns without mIsNeedShowAll, and with it 3 when the
		// count is 4k+1 (9, 13) and 4 otherwise (10 gives 4+4+2).
		if( mColAmount > 0 ){ // 按指定列数显示
			return mColAmount;
		}

		int col = 4;
		int size = mImgs.size();
		if(size <= 4){
			col = size;
		}	
		else if(mIsNeedShowAll){ // 显示全部
			if(size % 4 == 1 ){
				col = 3;
			}
			if(size == 6){
				col = 3;
			}
		}
		else{
			if(size < 9){
				if(size == 6){
					col = 3;
				}
				else if(size % 4 == 1 ){
					col = 3;
				}	
			}else{
				col = 3;
			}
		}
		return col;
	}
	
	/**
	 * @brief	计算行(列)数
	 * @note    
	 * @param	无
	 * @retval	行(列)数
	 */
	public int computeRow(){
		int size = mImgs.size();
		int row;
		if( (mColAmount > 0) ){ // 按指定列数显示
			// Rounds up: 7 images in 3 fixed columns give 3 rows; without mIsNeedShowAll the
			// result is capped at 3.
			row = (size / mColAmount) + ((size % mColAmount) != 0 ? 1 : 0);
			if( (true != mIsNeedShowAll) && (row > 3) ){ // 注: 如果不显示全部，最多显示3行
				row = 3;
			}
		}
		else if(size <= 0){
			row = 0;
		}
		else if(size <= 4){
			row = 1;
		}else if(size <= 8){ // 最多2行
			row = 2;
		}		
		else if(mIsNeedShowAll){ // 显示全部
			// Rounds up against computeCol: 10 images give 4 columns and 3 rows, 13 give 3 columns
			// and 5 rows.
			row = (size / computeCol()) + ((size % computeCol()) != 0 ? 1 : 0);
		}
		else{
			// 3 rows of 3 columns hold the 8 images plus the more cell that onLayout places.
			row = 3;
		}
		
		return row;
	}
	
	/**
	 * @brief	按宽度分配ImageView的图像大小
	 * @note    	 
	 * @param	width: 宽度
	 * @retval	每个图像ImageView的大小
	 */
	public int computeImgSize(int width){
		int size = 0;
		// Usable width excludes padding and the gaps between columns; 1080px, 4 columns and a 30px
		// gap leave 990px, so each cell is 247px.
		width = width - ((computeCol() - 1)*mColSpace) - getPaddingLeft() - getPaddingRight();
		if(mImgs.size() <= 0){
			size = 0;
		}
		else if(mImgs.size() == 1){
			if( mColAmount > 0 ){
				size = width / mColAmount; 
			}else{
				size = width/2;
				if( width < size ){
	
					size = width;
				}
			}
			
		}
		else{
			size = width / computeCol();
		}
		
		return size;
	}
	
	/**
	 * @brief	清空所有的ImageView以及缓存
	 * @note    
	 * @param	无
	 */
	public void removeSubItems(){
		// Also drops the more cell so the next addMoreItem creates a fresh one.
		mImgs.clear();
		mImgUrls.clear();
		mBtnDeletes.clear();
		if( null != mImgMore ){
			mImgMore = null;
		}
		removeAllViews();
	}
	
	/**
	 * @brief 删除位置为index的子项
	 * @note    
	 * @param	index: 子项位置
	 */
	public void removeSubItem(int index){
		// Removes the image, its URL and its delete button at the same position; any exception,
		// such as an out-of-range index, is printed and not rethrown.
		try {
			removeView(mImgs.get(index));
			mImgs.remove(index);
			mImgUrls.remove(index);
			removeView(mBtnDeletes.get(index));
			mBtnDeletes.remove(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @brief 获取存有所有ImageView的列表
	 * @note    
	 * @retval 子项ImageView的列表
	 */
	public ArrayList<ImageView> getSubItems(){
		// Returns the live list, so callers that change it change what the block measures and lays
		// out.
		return mImgs;
	}
	
	/**
	 * @brief 获取指定位置的ImageView
	 * @note    
	 * @param	index: 子项位置
	 * @retval 子项ImageView
	 */
	public ImageView getSubItem(int index){
		// Returns null for an empty block or an index at or past the end.
		if( (null != mImgs) && (mImgs.size() > 0) && (index < mImgs.size() )){
			return mImgs.get(index);
		}
		return null;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no images the default LinearLayout measure applies.
		if(mImgs.size() <= 0){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		// Only the size of the width spec is used; its mode is ignored and a non-empty block
		// reports exactly that width.
		int width = MeasureSpec.getSize(widthMeasureSpec); // 获取layout宽度
		int imgSize = computeImgSize(width);	           // 计算每个图片大小
		// Each row adds one mColSpace, the last included; 5 images in 340px cells with a 30px gap
		// give 2 rows and 2*340 + 2*30 = 740px plus padding.
		int height = (imgSize * computeRow()) +
				getPaddingTop()+ getPaddingBottom()+
				(mColSpace*computeRow()); // 计算block高度= padding+间距+imgSize*row
		if( mImgs.size() == 1){ // 单个图片，不等分		          
			ImageView img = mImgs.get(0);
			img.measure(MeasureSpec.makeMeasureSpec(imgSize/(mColAmount > 0 ? 1 : 2), MeasureSpec.EXACTLY), 
							 MeasureSpec.makeMeasureSpec(imgSize/(mColAmount > 0 ? 1 : 2), MeasureSpec.EXACTLY));
		}
		else{
			for(int i = 0; i < mImgs.size(); i++){			
				ImageView img = mImgs.get(i);
				img.measure(MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY), 
							MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY));
			}
			if(null != mImgMore){
				mImgMore.measure(MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY), 
								 MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY));
			}
		}
	
		// Delete buttons get a fixed square of mDeleteSize whatever the cell size.
		for(int i = 0; i < mBtnDeletes.size(); i++  ){
			ImageView img = mBtnDeletes.get(i);
			img.measure(MeasureSpec.makeMeasureSpec(mDeleteSize, MeasureSpec.EXACTLY), 
						MeasureSpec.makeMeasureSpec(mDeleteSize, MeasureSpec.EXACTLY));
		}		
	
		setMeasuredDimension(width, height);
	}


	/**
	 * @brief 为 更多图像 设置监听器
	 * @note    
	 * @param	l: 监听器
	 */
	public void setClickListenerForImgMore(OnClickListener l){
		// Takes effect only once the more cell exists, that is after addMoreItem has run; a null
		// listener is ignored.
		if((null != mImgMore)&&(null!=l)){
			mImgMore.setOnClickListener(l);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellTop = getPaddingTop();
		int cellLeft = getPaddingLeft();
		
		if(mImgs.size() <= 0){
			super.onLayout(changed, l, t, r, b);
			return;
		}
		
		// Recomputes the cell size from the measured width so placement matches onMeasure.
		int imgSize = computeImgSize(getMeasuredWidth());
		if(mImgs.size() == 1){ // 单个图片，不等分		          
			ImageView img = mImgs.get(0);
			img.layout(cellLeft, 
					 cellTop, 
					 cellLeft + imgSize, 
					 cellTop + imgSize);
			layoutDeleteBtn(0);
		}
		else{
			int col = computeCol();
			if( mIsNeedShowAll || (mImgs.size() <= 9) ){ // 是否需要显示全部(mIsNeedShowAll==TRUE 或 图片数量<= 9)
				for(int i = 0; i < mImgs.size(); i++){			
					ImageView img = mImgs.get(i);
					img.layout(cellLeft, 
							 cellTop, 
							 cellLeft + imgSize, 
							 cellTop + imgSize);
					// Cells fill left to right; after the last column of a row, cellLeft returns
					// to the left padding and cellTop moves down by one cell plus gap.
					cellLeft += (mColSpace + imgSize);
					if(i%col == (col-1)){
						cellLeft = getPaddingLeft();
						cellTop += (mColSpace + imgSize);
					}
					layoutDeleteBtn(i);
				}
			}
			else{ // 不需显示全部, 则 只显示8图
				// Exactly 8 images are placed, then the more cell takes the next free cell; with 3
				// columns that is the third cell of the third row.
				for(int i = 0; i < 8; i++){			
					ImageView img = mImgs.get(i);
					img.layout(cellLeft, 
							 cellTop, 
							 cellLeft + imgSize, 
							 cellTop + imgSize);
					cellLeft += (mColSpace + imgSize);
					if(i%col == (col-1)){
						cellLeft = getPaddingLeft();
						cellTop += (mColSpace + imgSize);
					}
					layoutDeleteBtn(i);
				}
				
				if(null != mImgMore){
					mImgMore.layout(cellLeft, 
							 cellTop, 
							 cellLeft + imgSize, 
							 cellTop + imgSize);
				}
			}		
		}	
	}
	
	private void layoutDeleteBtn(int index){
		// Pins the button to the top-right corner of the image at the same position; it reads the
		// image's bounds, so it must run after that image's layout call, and mBtnDeletes must have
		// an entry at that position.
		if(mNeedDeleteBtn ){
			ImageView img = mImgs.get(index);
			ImageView btnDelete = mBtnDeletes.get(index);
			btnDelete.layout(img.getRight() - mDeleteSize,
						   img.getTop(),
						   img.getRight(),
						   img.getTop() + mDeleteSize);	
		}	
	}

	public void onClick(View v) {
		try {
			if( mImgsClickable ){
				// The current position is the start page. mImgUrls holds suffix-free URLs and empty
				// strings for resource and Bitmap images.
				ImgsWindow.newImageWindow(getContext(), mImgUrls, mImgs.indexOf(v));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
