/*
 * Builds the trend hub screen for one lottery. It has a header row that opens an external chart
 * page, a three-column grid of tool entries, and a section of chart links for other lotteries.
 * initViews inflates the layout and wires the header. onCreate then fills toolItems, hands it to
 * ToolAdapter and adds the section, so it relies on initViews having already assigned the views.
 * Grid taps flow from ToolAdapter.getView into transPage, which opens a web page or the nine-ring
 * activity by tool type and logs an analytics event tagged by the target.
 */
package com.syteza.cocos.android.ssq;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.syteza.cocos.activities.ActivityBase;
import com.syteza.cocos.activities.ActivityFeedback;
import com.syteza.cocos.activities.ActivityNineRing;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.core.ToolItem;
import com.syteza.cocos.utils.LotteryUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.utils.ValueUtils;
import com.syteza.cocos.widgets.CommonGridView;
import com.syteza.cocos.widgets.SectionItem;
import com.syteza.cocos.widgets.SectionLayout;

import java.util.ArrayList;

/**
 * 走势控制中心
 */
public class ActivityTrendSSQ extends ActivityBase {

    private CommonGridView mGridView;
    private ScrollView mScrollView;

    private LinearLayout mTrendsLayout;
    /**
     * Receives the other-lotteries section built in onCreate.
     */
    private LinearLayout mItemsLayout;
    /**
     * Key placed in every page query and passed to LotteryUtils for the title; onCreate assigns it
     * again with the same value.
     */
    private String mLotteryKey = "shuangseqiu";

    /**
     * Column count shared by the grid and the adapter; both get this value so the adapter's null
     * padding fills exactly the grid's last row.
     */
    private int mColAmount = 3;
    private ToolAdapter mToolAdapter;

    @Override
    protected void initViews() {

        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_trendssq, null);
        setContentView(mViewRoot);

        setDefaultBackBtn();

        mScrollView = (ScrollView) mViewRoot.findViewById(R.id.scroll_view);
        mScrollView.setSmoothScrollingEnabled(true);

        mGridView = (CommonGridView) mViewRoot.findViewById(R.id.grid_layout);
        mItemsLayout = (LinearLayout) mViewRoot.findViewById(R.id.items_layout);

        mTrendsLayout = (LinearLayout) mViewRoot.findViewById(R.id.layout_trends);
        // The header reuses the generic item layout, so its icon, title, subtitle and des views
        // are filled here by id.
        ImageView imgTrends = (ImageView) mTrendsLayout.findViewById(R.id.item_icon);
        imgTrends.setImageResource(R.drawable.ic_lottery_shuangseqiu);
        imgTrends.setVisibility(View.VISIBLE);
        UIUtils.setText(mTrendsLayout, R.id.item_title, "双色球走势图");
        UIUtils.setText(mTrendsLayout, R.id.item_subtitle, "大小、奇偶 ...");
        TextView desSSQ = (TextView) mTrendsLayout.findViewById(R.id.item_des);
        desSSQ.setText("更多");
        desSSQ.setTextColor(getResources().getColor(R.color.bgw2));
        // The header tap bypasses transPage: it opens the full trend page in ActivityWeb and logs
        // TREND_ITEMS with the value trends.
        mTrendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityWeb.gotoWebEx(mContext, "双色球走势大全", "http://taobao.cjcp.com.cn/cjwssq/index.php?spm=561.7296125.1997581237.1.Xpgum2");
                UMengUtil.clickWithValue(mContext, "TREND_ITEMS", "trends");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLotteryKey = "shuangseqiu";

        setTitle("走势扫描");
        // mViewRoot here is the root inflated in initViews, and its title view shows the display
        // name LotteryUtils gives for mLotteryKey.
        UIUtils.setText(mViewRoot, R.id.title, LotteryUtils.getLotteryName(mLotteryKey));

        // The settings-button slot is used as a feedback link that opens ActivityFeedback with the
        // left-right animation.
        initSetBtn("[ 反馈 ]", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivityWithAnimLR(ActivityFeedback.class);
            }
        });
        // Empties the list so the grid holds just the entries added below, in this order.
        toolItems.clear();

        // tool type 18 opens a web page, 23 opens the nine-ring chart
        toolItems.add(new ToolItem(R.drawable.ic_trend, "基本走势", ToolItem.TT_WEB, NetUtils.URL("trends.html?lotterykey=" + mLotteryKey + "&love=688&rt=" + ValueUtils.randN())));
        // Each web entry's URL is built once here, so its rt value from ValueUtils.randN stays
        // fixed while this screen lives; only the page name changes between entries.
        toolItems.add(new ToolItem(R.drawable.ic_trend_orange, "红蓝特征走势", ToolItem.TT_WEB, NetUtils.URL("trends_feature.html?lotterykey=" + mLotteryKey + "&love=688&rt=" + ValueUtils.randN())));
        toolItems.add(new ToolItem(R.drawable.ic_trend_blue, "蓝球号码特征", ToolItem.TT_WEB, NetUtils.URL("trends_blue.html?lotterykey=" + mLotteryKey + "&love=688&rt=" + ValueUtils.randN())));


        // The nine-ring entry carries no URL; transPage opens ActivityNineRing for it instead of a
        // web page.
        toolItems.add(new ToolItem(R.drawable.ic_trend_ninerings, "九转连环图", ToolItem.TT_NINERING));
        toolItems.add(new ToolItem(R.drawable.ic_trend_jiangen, "江恩螺旋", ToolItem.TT_WEB, NetUtils.URL("jiangen.html?lotterykey=" + mLotteryKey + "&love=688&rt=" + ValueUtils.randN())));
        toolItems.add(new ToolItem(R.drawable.ic_trend_meihua, "梅花阵", ToolItem.TT_WEB, NetUtils.URL("meihuazhen.html?lotterykey=" + mLotteryKey + "&love=688&rt=" + ValueUtils.randN())));
        toolItems.add(new ToolItem(R.drawable.ic_trend_sisi, "蓝球阵势", ToolItem.TT_WEB, NetUtils.URL("lanqiufangzhen.html?lotterykey=" + mLotteryKey + "&love=688&rt=" + ValueUtils.randN())));
        toolItems.add(new ToolItem(R.drawable.ic_scan, "号码扫描雷达", ToolItem.TT_WEB, NetUtils.URL("scan.html?lotterykey=" + mLotteryKey + "&love=688&rt=" + ValueUtils.randN())));
        toolItems.add(new ToolItem(R.drawable.ic_mannel, "概率速查手册", ToolItem.TT_WEB, NetUtils.URL("mannel.html?lotterykey=" + mLotteryKey + "&love=688&rt=" + ValueUtils.randN())));

        mToolAdapter = new ToolAdapter();
        mGridView.setNumColumns(mColAmount);

        // setData pads toolItems in place and must run before setAdapter, since getCount reads the
        // adapter's list. With nine entries and three columns, 9 % 3 is 0 and nothing is added.
        mToolAdapter.setData(toolItems, mColAmount);
        mGridView.setAdapter(mToolAdapter);

        // Each row's listener comes from trendClickListener and opens the basic trend page with
        // that row's lottery key.
        SectionLayout sl1 = SectionLayout.newSectionLayout(mContext, "更多彩种");

        sl1.addSubItem(SectionItem.newSectionItem(mContext, "大乐透走势图", null, R.drawable.ic_lottery_daletou, trendClickListener("daletou")));
        sl1.addSubItem(SectionItem.newSectionItem(mContext, "福彩3D走势图", null, R.drawable.ic_lottery_fucai3d, trendClickListener("fucai3d")));
        sl1.addSubItem(SectionItem.newSectionItem(mContext, "排列三走势图", null, R.drawable.ic_lottery_pailie3, trendClickListener("pailie3")));
        sl1.addSubItem(SectionItem.newSectionItem(mContext, "排列五走势图", null, R.drawable.ic_lottery_pailie5, trendClickListener("pailie5")));
        sl1.addSubItem(SectionItem.newSectionItem(mContext, "七星彩走势图", null, R.drawable.ic_lottery_qixingcai, trendClickListener("qixingcai")));
        sl1.addSubItem(SectionItem.newSectionItem(mContext, "七乐彩走势图", null, R.drawable.ic_lottery_qilecai, trendClickListener("qilecai")));

        mItemsLayout.addView(sl1);


        // The Handler is bound to the main thread here; posting with zero delay defers the scroll
        // to the top until after onCreate returns and the content added above is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, 0);
            }
        }, 0);

    }

    /**
     * Returns a listener bound to one lottery key. The URL is built at click time, so each tap
     * gets a new rt value, and the analytics value is trends_ plus the key, e.g. trends_daletou.
     */
    private View.OnClickListener trendClickListener(final String lotteryKey) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityWeb.gotoWebEx(mContext, "走势图", NetUtils.URL("trends.html?lotterykey=" + lotteryKey + "&love=688&rt=" + ValueUtils.randN()));
                UMengUtil.clickWithValue(mContext, "TREND_ITEMS", "trends_" + lotteryKey);
            }
        };
    }


    /**
     * Grid entries; the adapter keeps this same list, so after setData it may also end with null
     * filler entries.
     */
    ArrayList<ToolItem> toolItems = new ArrayList<ToolItem>();

    /**
     * Routes a grid tap by tool type; a null item, or a type other than TT_WEB and TT_NINERING,
     * does nothing. Filler cells never get a click listener, so the null check is a second guard.
     */
    private void transPage(ToolItem toolItem) {

        if (toolItem != null)
            switch (toolItem.mToolType) {
                case ToolItem.TT_WEB:
                    ActivityWeb.gotoWebEx(mContext, toolItem.mName, toolItem.mUrl);

                    // The analytics value is the URL cut at the first ?, which drops the changing
                    // rt parameter so each tool logs one stable value; e.g.
                    // a/scan.html?lotterykey=x becomes a/scan.html, and a URL without ? is used
                    // whole.
                    String urlFlag = toolItem.mUrl;
                    if (toolItem.mUrl.contains("?")) {
                        urlFlag = toolItem.mUrl.substring(0, toolItem.mUrl.indexOf("?"));
                    }
                    UMengUtil.clickWithValue(mContext, "TREND_ITEMS", urlFlag);
                    break;
                case ToolItem.TT_NINERING:
                    // No lottery key is passed to ActivityNineRing.
                    gotoActivityWithAnimLR(ActivityNineRing.class);
                    UMengUtil.clickWithValue(mContext, "TREND_ITEMS", "TT_NINERING");
            }

    }


    /**
     * Grid adapter over ToolItem entries in which null entries are blank filler cells. mColAmount
     * is 2 until setData replaces it, and it also decides which cell layout is inflated.
     */
    class ToolAdapter extends BaseAdapter {

        ArrayList<ToolItem> mItems;
        int mColAmount = 2;

        public void setData(ArrayList<ToolItem> items, int colAmount) {
            mItems = items;
            mColAmount = colAmount;
            // colAmount must be nonzero, as the modulo throws ArithmeticException on zero.
            // Example: 8 items with 3 columns gives 8 % 3 = 2, so n = 1 and one null brings the
            // list to 9.
            if (mItems.size() % mColAmount != 0) {
                int n = mColAmount - (mItems.size() % mColAmount);
                for (int i = 0; i < n; i++)
                    mItems.add(null);
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        /**
         * Returns null for filler positions.
         */
        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id only matches its item while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Three or more columns use item_tool1, fewer use item_tool. Views are recycled, so
            // everything below is set again for each position, including clearing the icon and
            // listeners for filler cells, or a reused view would keep the previous item's icon and
            // taps.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        mColAmount >= 3 ? R.layout.item_tool1 : R.layout.item_tool,
                        parent, false);
            final ToolItem toolItem = mItems.get(position);

            final View iconView = convertView.findViewById(R.id.icon);
            // Null items and a resource id of 0 both clear the background, removing any icon left
            // from a recycled view.
            iconView.setBackgroundResource(toolItem == null ? 0
                    : (toolItem.mResID == 0 ? 0 : toolItem.mResID));

            // A non-blank mResUrl fetches a remote icon through Volley. Width and height 0 mean no
            // downscaling, and the error callback does nothing, so the resource background set
            // above stays.
            if (toolItem != null && !toolItem.mResUrl.trim().equals("")) {
                ImageRequest imageRequest = new ImageRequest(toolItem.mResUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        iconView.setBackgroundDrawable(new BitmapDrawable(response));
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

                // The request is handed to NetUtils.RQ, and the bitmap replaces the icon
                // background when the response arrives.
                NetUtils.RQ(imageRequest);

            }

            TextView desView = (TextView) convertView.findViewById(R.id.des);
            // Null items and empty names give empty INVISIBLE text, which unlike GONE keeps the
            // cell's space in the row.
            desView.setText(toolItem == null ? ""
                    : TextUtils.isEmpty(toolItem.mName) ? "" : toolItem.mName);
            desView.setVisibility(toolItem == null ? View.INVISIBLE : TextUtils
                    .isEmpty(toolItem.mName) ? View.INVISIBLE : View.VISIBLE);
            // A null listener makes filler cells ignore taps; real cells go to transPage and then
            // play the release animation on the icon.
            convertView
                    .setOnClickListener(toolItem == null ? null : new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            transPage(toolItem);

                            UIUtils.animateBtnUp(iconView);
                        }
                    });

            // Only ACTION_DOWN starts the press animation. Returning false leaves the event
            // unconsumed, so normal touch and click handling continues.
            iconView
                    .setOnTouchListener(toolItem == null ? null : new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                UIUtils.animateBtn(v);
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            }
                            return false;
                        }
                    });

            return convertView;
        }

    }


}
