/*
 * Shows a fixed list of eleven trend-chart names as a two-column grid for one lottery. The
 * lottery's key comes from the IK_LOTTERY_KEY extra, and its display name goes into the title.
 * onCreate runs super.onCreate, builds the list and hands it to TrendAdapter, which pads it with
 * null entries so the last row is full. mGridView must already be set by initViews before onCreate
 * reaches setAdapter. Null padding cells render invisible, and their taps return early.
 */
package com.syteza.cocos.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.LotteryUtils;

import java.util.ArrayList;

public class ActivityTrendList extends ActivityBase {

	/**
	 * Default lottery key, kept when the intent is missing or its extra is null or empty.
	 */
	private String mLotteryKey = "shuangseqiu";

	/**
	 * The same value drives both the padding in setData and setNumColumns, so the two stay in
	 * step.
	 */
	private int mColAmount = 2;
	private GridView	mGridView;
	private TrendAdapter mTrendAdapter;

	@Override
	protected void initViews(){
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_trend_list, null);
		setContentView(mViewRoot);
		setDefaultBackBtn();
		initSetBtn("意见反馈", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivityWithAnimLR( ActivityFeedback.class );
			}
		});
		mGridView = (GridView)mViewRoot.findViewById( R.id.grid_layout );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );

		if( getIntent() != null ){
			String lotteryKey = getIntent().getStringExtra( IK_LOTTERY_KEY );
			if( !TextUtils.isEmpty(lotteryKey) ){
				mLotteryKey = lotteryKey;
			}
		}


		setTitle( LotteryUtils.getLotteryName(mLotteryKey) + "走势图" );

		ArrayList<TrendItem> trendItems = new ArrayList<TrendItem>();
		trendItems.add( new TrendItem("基本走势") );
		trendItems.add( new TrendItem("奇偶分布") );
		trendItems.add( new TrendItem("质合分布") );
		trendItems.add( new TrendItem("大小分布") );
		trendItems.add( new TrendItem("红球遗漏") );
		trendItems.add( new TrendItem("蓝球遗漏") );
		trendItems.add( new TrendItem("蓝中上红") );
		trendItems.add( new TrendItem("九转连环") );

		trendItems.add( new TrendItem("五行分布") );
		trendItems.add( new TrendItem("红球和值") );
		trendItems.add( new TrendItem("红球尾数") );

		// Worked case: 11 items with 2 columns gives 11 % 2 = 1, so one null is appended, making
		// 12 cells in 6 full rows.
		mTrendAdapter = new TrendAdapter();
		mTrendAdapter.setData( trendItems, mColAmount);
		mGridView.setAdapter( mTrendAdapter );
		mGridView.setNumColumns(mColAmount);
	}

	public static class TrendItem{
		public String mName = "走势图";

		public TrendItem( String name ){
			mName = name;
		}
	}


	class TrendAdapter extends BaseAdapter{

		ArrayList<TrendItem> mItems;

		// pads the list with empty cells so the last grid row is full
		public void setData (ArrayList<TrendItem> items, int colAmount){
			// Keeps and changes the caller's list in place rather than copying it. A colAmount of
			// zero would make the modulo throw ArithmeticException. A list already divisible by
			// colAmount is left as it is.
			mItems = items;

			if( ( mItems.size() % colAmount ) != 0 ){
				int n = colAmount - (mItems.size() % colAmount);
				for( int i = 0; i < n; i++ ){
					mItems.add(null);
				}
			}
		}

		@Override
		public int getCount (){
			return mItems.size();
		}

		@Override
		public Object getItem ( int position ){
			return mItems.get(position);
		}

		@Override
		public long getItemId ( int position ){
			return position;
		}

		@Override
		public View getView ( final int position, View convertView, ViewGroup parent ){

			// Recycled cells may come from a padding slot or a real one, so both the text and the
			// visibility are reset on every call below.
			if( convertView == null ){
				convertView = LayoutInflater.from(parent.getContext()).inflate( R.layout.item_trend, parent, false);
			}

			final TrendItem trendItem = mItems.get(position);

			final TextView itemView = (TextView)convertView.findViewById( R.id.item_view );
			itemView.setText( (trendItem==null) ? "" : trendItem.mName );
			// INVISIBLE rather than GONE keeps the empty cell's space, so the grid does not
			// collapse.
			itemView.setVisibility( ( trendItem == null ) ? View.INVISIBLE : View.VISIBLE );
			itemView.setOnClickListener( new View.OnClickListener(){

				@Override
				public void onClick ( View view ){
					if( trendItem == null ){
						return;
					}
				}
			} );

			return convertView;

		}
	}
}
