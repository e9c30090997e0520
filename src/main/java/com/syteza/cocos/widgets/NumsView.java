/*
 * Shows a grid of number balls with an optional description under each and an optional title row,
 * and tracks which numbers are selected. Balls are added through addSubItems or
 * initWithLotteryNums, and each is tagged with its list position. onClick passes that position to
 * setItemSelected. setItemSelected applies mSelectAmountMax and the mRelatedNums exclusions by
 * enabling or disabling unselected balls, then notifies the listener. onMeasure sizes each ball as
 * a square of its text size times mSizeRatio and counts rows of mColAmount; onLayout places the
 * title first, then fills rows left to right with each description under its ball.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.core.AnimationRotate;
import com.syteza.cocos.utils.PDUtils;
import com.syteza.cocos.utils.StringUtils;
import com.syteza.cocos.utils.ValueUtils;

import java.util.ArrayList;

public class NumsView extends ViewGroup implements View.OnClickListener {

    //recent selected num items
	private ArrayList<NumberView> mSubItems = new ArrayList<>();
	/**
	 * Matched to mSubItems by position: entry i is measured and laid out under ball i, and entries
	 * past the ball count are never measured or placed.
	 */
	private ArrayList<TextView> mSubDesItems = new ArrayList<>();
	//related nums
	public ArrayList<Integer> mRelatedNums = new ArrayList<>();
	//title
	public LinearLayout mTitleLayout;
	/**
	 * Both views are found inside mTitleLayout by setTitleAndDes; until then they are null, so
	 * setTitle and setDes do nothing.
	 */
	public TextView mTitleView;
	public TextView mDesView;
	//common values
	public int mColAmount = 6;
	/**
	 * Gap between columns and between rows; init overwrites this default with PDUtils.VBS(context,
	 * 5), and the int constructors and setInfos then replace it with the given value.
	 */
	public int mColSpace = 5;
	/**
	 * A ball's side is its text size times this ratio, e.g. 16 px text with 2.5 gives a 40 px
	 * square; a description's height uses 0.875 of the same product.
	 */
	public float mSizeRatio = 2f;
	
	/**
	 * Read during measure and layout; when false every description is sized and placed at zero so
	 * it takes no room.
	 */
	private boolean mIsNeedShowDes = false;
	/**
	 * How far each description is pulled up over the bottom edge of its ball in onLayout.
	 */
	private int mPaddingBottomForDes = 16;
	/**
	 * Once getSelectCount reaches this, setItemSelected disables every unselected ball and
	 * setItemEnable stops changing anything.
	 */
	private int mSelectAmountMax = 999999999; //default
	private NumberSelectionListener mSelectionListener;
	
	///////////////////////////////////////////////////////////////////
	
	public NumsView(Context context) {
		super(context);
		init(context);
	}
	
	public NumsView(Context context, int col, int space, int padding){
		super(context);
		init(context);
		mColAmount = col;
		// Assigned after init so the given spacing replaces the value init computed.
		mColSpace = space;
		setPadding(padding,padding,padding,padding);
	}
	
	public NumsView(Context context, int col, int space, int padding, float ratio){
		super(context);
		init(context);
		mColAmount = col;
		mColSpace = space;
		mSizeRatio = ratio;
		setPadding(padding,padding,padding,padding);
	}
	
	public NumsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public NumsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setInfos(int col, int space, int padding, float ratio){
		mColAmount = col;
		mColSpace = space;
		mSizeRatio = ratio;
		setPadding(padding,padding,padding,padding);
	}
	
	///////////////////////////////////////////////////////////////////

	private void init(Context context){
		mColSpace = PDUtils.VBS(context, 5);
		mPaddingBottomForDes = PDUtils.VBS(context, 16);
	}

    public void addSubItems(NumberView... numlist){
        for (NumberView tv:numlist){
            if (tv!=null){
				// mIndex records the list position so onClick can map a tapped view back to
				// setItemSelected; numbering restarts only after removeAllViews clears the list.
				tv.mIndex = mSubItems.size();
				mSubItems.add(tv);
				addView(tv);
				// The grid handles its own ball clicks; setting another click listener on a ball
				// later would replace this one and skip the selection rules.
				tv.setOnClickListener(this);
            }
        }
        requestLayout();
    }
    
    public void addSubDesItems(TextView... numlist){
        for (TextView tv:numlist){
            if (tv!=null){
            	// Descriptions get the bgw4 colour even when they were not made by newDesText.
            	tv.setTextColor(getResources().getColor(R.color.bgw4));
            	mSubDesItems.add(tv);
                addView(tv);
            }
        }
        requestLayout();
    }
    
    public static TextView newDesText(Context context, String text){
    	TextView desView = new TextView(context);
		desView.setText(text);
		desView.setGravity(Gravity.CENTER);
		desView.setTextColor(context.getResources().getColor(R.color.bgw4));
		desView.setTextSize(14);
		return desView;
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public NumberView getNumberByIndex(int pos){
    	if (pos>=0 && pos <mSubItems.size()){
    		return mSubItems.get(pos);
    	}
    	return null;
    }

    public ArrayList<NumberView> getSubItems(){
        return mSubItems;
    }

    public ArrayList<TextView> getSubItemsDes(){
    	return mSubDesItems;
    }
    
    /**
     * Flips each ball's selected flag directly, without the limit, enable updates or listener that
     * setItemSelected applies.
     */
    public void reverseSelectAllNumbers(){
    	for (NumberView tv:getSubItems()){
        	tv.setSelected(!tv.isSelected());
        }
    }
    
    public void unselectAllNumbers(){
    	for (NumberView tv:getSubItems()){
        	tv.setSelected(false);
        }
    }
    
    public void setUnselectedNumsEnable(boolean beEnable){
        if (mSubItems.size()>0){
            for (int i=0; i<mSubItems.size(); ++i){
                NumberView nv = mSubItems.get(i);
                // Selected balls keep their enabled state, so a full selection can still be tapped
                // to deselect.
                if (nv!=null && (!nv.isSelected())){
                    nv.setEnabled(beEnable);
                }
            }
        }
    }

    public void setUnselectedUnrelatedNumsEnable(){
        // Re-enables every unselected ball first, then disables the unselected ones listed in
        // mRelatedNums; related balls that are already selected stay usable.
        setUnselectedNumsEnable(true);
        //以下和冒号数字互关联的数字设置为false 不可点击
        for (int i=0; i<mRelatedNums.size(); ++i){
            // Each value in mRelatedNums must be a valid index into mSubItems, otherwise get
            // throws IndexOutOfBoundsException.
            NumberView nv = mSubItems.get(mRelatedNums.get(i));
            if (nv!=null && !nv.isSelected()){
                nv.setEnabled(false);
            }
        }
    }
    
    public void enableAllNumbers(){
        for (NumberView tv:mSubItems){
        	if (tv!=null)tv.setEnabled(true);
        }
    }

	public void setAllNumbersClickable(boolean beClickable) {
		for (NumberView tv:getSubItems()){
        	if (tv!=null)tv.setClickable(beClickable);
        }
	}
	
    public void setSelectAmountMax( int max){
    	mSelectAmountMax = max;
    }
    
    public int getSelectAmountMax() {
		return mSelectAmountMax;
	}
    
    /**
     * An index outside the list is ignored entirely, and the listener is not called.
     */
    public void setItemSelected(int index, boolean beSelect) {
        if (index >= 0 && index < mSubItems.size()) {
            NumberView nv = getSubItems().get(index);
            nv.setSelected(beSelect);
            if (beSelect){
            	// Selecting re-enables the ball so that getSelectCount, which skips disabled
            	// balls, counts it.
            	nv.setEnabled(true);
            }
            // With a max of 3, the third selection disables all other balls; deselecting one drops
            // the count to 2, and the else branch re-enables them, except related ones.
            if (getSelectCount()>=mSelectAmountMax){
                setUnselectedNumsEnable(false);
            }else {
                setUnselectedUnrelatedNumsEnable();
            }
            if (mSelectionListener!=null)mSelectionListener.onNumberSelected(nv, index);
        }
    }
    
    public void setItemEnable(int index, boolean enable) {
        if (index >= 0 && index < mSubItems.size()) {
            // While the selection is full, the call is refused so the disabled state set by
            // setItemSelected stays in place.
            if (getSelectCount()>=mSelectAmountMax){
            	return;
            }
            NumberView nv = getSubItems().get(index);
            nv.setEnabled(enable);
        }
    }

	/***
	 * 获取已选中且可用的数字数目
	 */
	public int getSelectCount(){
		int count = 0;
		for (NumberView tv:mSubItems){
			if (tv.isSelected()&&tv.isEnabled())count++;
		}
		return count;
	}

	public ArrayList<Integer> getSelectNums(){
		int count = mSubItems.size();
		ArrayList<Integer> nums = new ArrayList<>();
		for (int i=0; i<count; i++){
			NumberView numberView = mSubItems.get(i);
			if (numberView!=null && numberView.isSelected()){
				// The label is parsed back to an int, so a zero-padded label such as "05" gives 5;
				// text that isn't a decimal integer throws NumberFormatException. Disabled but
				// selected balls are included.
				nums.add(Integer.valueOf(numberView.getText().toString()));
			}
		}
		return nums;
	}

	public ArrayList<Integer> getSelectIndexs(){
		int count = mSubItems.size();
		ArrayList<Integer> nums = new ArrayList<>();
		for (int i=0; i<count; i++){
			NumberView numberView = mSubItems.get(i);
			if (numberView!=null && numberView.isSelected()){
				// Collects list positions rather than labels.
				nums.add(i);
			}
		}
		return nums;
	}

	public ArrayList<Integer> getEnableSelectNums(){
		int count = mSubItems.size();
		ArrayList<Integer> nums = new ArrayList<>();
		for (int i=0; i<count; i++){
			NumberView numberView = mSubItems.get(i);
			// Same as getSelectNums but skips disabled balls, matching what getSelectCount counts.
			if (numberView!=null && numberView.isSelected() && numberView.isEnabled()){
				nums.add(Integer.valueOf(numberView.getText().toString()));
			}
		}
		return nums;
	}
	
	///////////////////////////////////////////////////////////////////
	
	@Override
	public void removeAllViews() {
		// Clearing both lists makes indexes from the next addSubItems start at 0 again. The title
		// layout goes with the other children.
		super.removeAllViews();
		mSubItems.clear();
		mSubDesItems.clear();
		mTitleLayout = null;
	}
	
	public void removeAllDes(){
		for (TextView tv:mSubDesItems){
			removeView(tv);
		}
		mSubDesItems.clear();
		requestLayout();
	}
	
	public void setNeedShowDes(boolean value){
		mIsNeedShowDes = value;
		requestLayout();
	}
	
	public void toggleShowDes(){
		mIsNeedShowDes = !mIsNeedShowDes;
		requestLayout();
	}
	
	public boolean isNeedShowDes(){
		return mIsNeedShowDes;
	}
	
	public void setTitle(String title){
		// An empty title leaves the current text and visibility as they are.
		if (mTitleView!=null && !TextUtils.isEmpty(title)){
			mTitleView.setText(title);
			mTitleView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitleFlag(int id){
		try {
			// A null mTitleView or an unknown resource id is caught and only printed, leaving the
			// title without an icon.
			mTitleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(id), null,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setDes(String des){
		if (mDesView!=null && !TextUtils.isEmpty(des)){
			mDesView.setText(des);
			mDesView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setDesFlag(int id){
		try {
			// Puts the drawable on the right; failures are printed the same way as in
			// setTitleFlag.
			mDesView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(id), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setTitleAndDes(String title, String des){
		setTitleAndDes(title, des, 0, null);
	}
	
	public void setTitleAndDes(String title, String des, int desFlagID, OnClickListener clickListener){
		// Each call inflates a fresh title layout and adds it as a child; the fields then point
		// only at the newest one, which measure and layout use.
		mTitleLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.selection_title, null);
		mTitleView = (TextView) mTitleLayout.findViewById(R.id.item_title);
		mDesView = (TextView) mTitleLayout.findViewById(R.id.item_subtitle);
		if (clickListener!=null)mDesView.setOnClickListener(clickListener);
		addView(mTitleLayout);
		setTitle(title);
		setDes(des);
		// The two-argument overload passes 0, which getDrawable rejects; the catch in setDesFlag
		// absorbs it, and no icon is shown.
		setDesFlag(desFlagID);
		requestLayout();
	}
	
	
	public void randSelectSome(int amount){

		// An amount larger than the ball count does nothing; otherwise every ball is enabled and
		// cleared, keeping related numbers, before the picks are applied.
		if (amount<=this.mSubItems.size()){
			//重置
			resetNums(false);
			ArrayList<Integer> randIntegers = ValueUtils.getRandNums(amount, 0, mSubItems.size(), true);
			for (int i=0; i<randIntegers.size(); i++){
				// Going through setItemSelected applies the limit, related-number disabling and
				// the listener to each pick.
				setItemSelected(randIntegers.get(i),true);
			}
		}
	}
	
	public void resetNums(boolean cleanRelatedNums){
		enableAllNumbers();
		unselectAllNumbers();
    	if (cleanRelatedNums){
    		mRelatedNums.clear();
    	}
    }

	///////////////////////////////////////////////////////////////////

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int maxItemSize = -1;
		
		//父view给定的大小
		int needWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		
		//先测量Title
		if (mTitleLayout!=null){
			// The height added for the title uses mSizeRatio, but never less than twice the text
			// size the layout itself is measured with.
			int size = (int) (mTitleView.getTextSize()*Math.max(mSizeRatio, 2f))+mTitleLayout.getPaddingTop()+mTitleLayout.getPaddingBottom();
			// The layout is measured at exactly twice the text size plus paddings, e.g. 32 px
			// text, 8+8 px paddings and ratio 2.5 give an 80 px measure but add 96 px to the
			// height.
			int heightForTitle = (int) (mTitleView.getTextSize()*2)+mTitleLayout.getPaddingTop()+mTitleLayout.getPaddingBottom();
			mTitleLayout.measure(MeasureSpec.makeMeasureSpec(needWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightForTitle, MeasureSpec.EXACTLY));
			
			height+=size;
		}
		
        //再测量Item
        for (int i=0; i<mSubItems.size(); i++){
        	
            int size = 0;//最终需要给定的大小

            //测量item
            NumberView numView = mSubItems.get(i);
            if (numView!=null) {
                //为了保持正方形，设置的宽高必须一样
            	
                size =  (int)(numView.getTextSize()*mSizeRatio);
                
                //重新设置宽高
                numView.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                // The largest side seen so far sets the column width and row height used below.
                if (size>maxItemSize){
                	maxItemSize = size;
                }
            }
            
            //同时测量item下面的描述
            int desHeight = 0;
            if (mSubDesItems.size()>i){
            	TextView numViewDes = mSubDesItems.get(i);
            	if (numViewDes!=null){
            		if (mIsNeedShowDes){
            			// The description is as wide as its ball and 0.875 times as tall as a ball
            			// would be at its own text size.
            			desHeight =  (int)(numViewDes.getTextSize()*mSizeRatio*0.875f);
            			numViewDes.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(desHeight, MeasureSpec.EXACTLY));
            		}else {
            			// Hidden descriptions are measured at zero so they take no space.
            			numViewDes.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            		}
            	}
            }
            
            //下一行，增加总体高度
            if (i%mColAmount==0){
            	// A row's height is added once, at its first ball (i = 0, 6, 12 with 6 columns),
            	// from the largest side so far plus that ball's description height; 14 balls in 6
            	// columns add three rows.
            	height +=maxItemSize+desHeight+mColSpace;
            }
            
        }
        
        //align bottom
        if (mTitleLayout!=null) {
            // The title's paddings are counted a second time here, on top of those already in its
            // size above.
            height+=mTitleLayout.getPaddingTop()+ mTitleLayout.getPaddingBottom();
        }
        
        // The width ignores the parent's size: 40 px balls, 6 columns and 5 px spacing give 6*40 +
        // 6*5 = 270 px plus horizontal padding.
        height+=getPaddingTop()+getPaddingBottom();

        //自己view的大小
        setMeasuredDimension(maxItemSize*mColAmount+getPaddingLeft()+getPaddingRight()+(mColSpace*mColAmount),height);
    }

	

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//initial values
		int topReal = getPaddingTop();
		int leftReal = getPaddingLeft();
		int colIndex = 0;

        int maxLineHeight = -1;
        if (mTitleLayout!=null) {
        	// The title is shifted down by its top padding, and the rows start below its measured
        	// height plus bottom padding.
        	int height = mTitleLayout.getMeasuredHeight()+mTitleLayout.getPaddingBottom();
        	int t1 = topReal + mTitleLayout.getPaddingTop();
        	int r1 = getMeasuredWidth()- getPaddingRight();
        	int b1 = topReal + height;
        	mTitleLayout.layout(leftReal, t1, r1, b1);
        	//下移
        	topReal += height;
        }
        
		for (int i=0; i<mSubItems.size(); i++){

            NumberView numView = mSubItems.get(i);
			int right = leftReal;
			int numWidth = 0;
			int numHeight = 0;
			if (numView!=null){

				numWidth = numView.getMeasuredWidth();
				numHeight = numView.getMeasuredHeight();

				right = leftReal + numWidth;
				// maxLineHeight is never reset per row, so each ball is vertically centred in the
				// tallest ball seen so far in the whole grid.
				if (numHeight > maxLineHeight) {
					maxLineHeight = numHeight;
				}

				int top2 = topReal + (maxLineHeight - numHeight) / 2;
				int bottom2 = topReal + maxLineHeight;

				numView.layout(leftReal, top2, right, bottom2);
			}

            //再布局item下面的描述
            int desHeight = 0;
			int bottom = topReal + numHeight;
            if (mSubDesItems.size()>i){
                TextView numViewDes = mSubDesItems.get(i);
                if (numViewDes!=null){

                    if (mIsNeedShowDes){
                        desHeight = numViewDes.getMeasuredHeight();
                        // The description spans the ball's width and starts mPaddingBottomForDes
                        // above the ball's bottom edge, overlapping it.
                        numViewDes.layout(leftReal, bottom - mPaddingBottomForDes, right, bottom + desHeight);
                    }else {
                        // A zero rectangle keeps hidden descriptions out of view.
                        numViewDes.layout(0,0,0,0);
                    }
                }
            }

			colIndex +=1;
			// After every mColAmount balls the cursor returns to the left padding and moves down
			// by the line height, the last ball's description height and the spacing; 40 px balls
			// with 5 px spacing put columns at 0, 45, 90 and so on.
			if (colIndex%mColAmount==0){
				topReal+= maxLineHeight + desHeight + mColSpace;
				leftReal = getPaddingLeft();
			}else {
				leftReal += mColSpace + numWidth;
			}
		}
    }

	///////////////////////////////////////////////////////////////////

	public static int getDefaultNumTextSize(Context context){
		// Returns 16 whatever the context.
		return 16;
	}


	public void initWithLotteryNums(int startNum, int endNum, boolean isRedBall){
		initWithLotteryNums(startNum, endNum, 1.2f, isRedBall, getDefaultNumTextSize(getContext()));
	}

	public void initWithLotteryNums(int startNum, int endNum, boolean isRedBall, boolean isNeedFormatNum){
		initWithLotteryNums(startNum, endNum, 1.2f, isRedBall, getDefaultNumTextSize(getContext()), isNeedFormatNum);
	}

	public void initWithLotteryNums(int startNum, int endNum, float radiusRatio, boolean isRedBall, int textSize){
		initWithLotteryNums(startNum, endNum, radiusRatio, isRedBall, textSize, true);
	}

    public void initWithLotteryNums(int startNum, int endNum, float radiusRatio, boolean isRedBall, int textSize, boolean needFormatNum){
		// Adds one ball per number from startNum to endNum inclusive, so index i holds startNum +
		// i; StringUtils.toTen formats the label when needFormatNum is true, otherwise it is plain
		// decimal. A startNum greater than endNum adds nothing.
		for (int i=startNum; i<=endNum; i++){
			if (isRedBall){
				addSubItems(NumberView.newRedBall(getContext(),true ==needFormatNum? StringUtils.toTen(i):(i+""),radiusRatio,false,textSize));
			}else {
				addSubItems(NumberView.newBlueBall(getContext(),true ==needFormatNum?StringUtils.toTen(i):(i+""),radiusRatio,false,textSize));
			}
		}
    }

	public void applyRotationAnimation(int index){
		// The start value grows with the index, e.g. 6120 for index 2, with end 0 and duration
		// 2500.
		applyRotationAnimation(index*60+6000, 0, 2,true,true, 2500);
	}

	public void applyRotationAnimation(final float start, final float end, final int xyz, final boolean isTransToBack, final boolean transEnd, final int duration){
		// A zero delay still defers the rotations until the current message finishes; new
		// Handler() binds to the calling thread, which must have a Looper.
		new Handler().postDelayed(new Runnable() {
            public void run() {
                for (NumberView tv:mSubItems){
        			AnimationRotate.applyRotation(tv, start, end, xyz, isTransToBack, transEnd, duration);
        		}
            }
        }, 0);
	}

    /////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View view) {
		if (view instanceof NumberView){
			NumberView nv = (NumberView)view;
			// Taps toggle through setItemSelected with the index from addSubItems, so the limit
			// and related-number rules apply to them too.
			setItemSelected(nv.mIndex,!view.isSelected());
		}
	}

	public void setSelectionListener(NumberSelectionListener selectionListener) {
		this.mSelectionListener = selectionListener;
	}

	public interface NumberSelectionListener {
		public void onNumberSelected(NumberView nv, int index);
	}
	
	//////////////////////////////////////////////////////////////////


    public static NumsView newSelectionNumsView(Context context){
        return newSelectionNumsView(context, 7);
    }

    public static NumsView newSelectionNumsView(Context context, int column){
        // Seven columns by default, zero padding, ratio 2.5, and spacing from PDUtils.VBS(context,
        // 4).
        return new NumsView(context,column, PDUtils.VBS(context,4),0,2.5f);
    }

}
