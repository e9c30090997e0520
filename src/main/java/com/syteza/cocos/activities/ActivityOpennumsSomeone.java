/*
 * Lists draw entries for a lottery key in a ListView whose rows expand to show an info block when
 * tapped. The adapter is built in initViews and sends a request from its constructor. The response
 * has a leading assignment and its last character stripped, and each element of its data array
 * becomes one OpenNum. Each OpenNum gets numbers from ValueUtils.getRandNums using its default
 * amounts and ranges, plus the current time, so only the element count of the response decides the
 * rows. At most one row is selected at a time, tracked by mCurSelected.
 */
package com.syteza.cocos.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.R;
import com.syteza.cocos.utils.LotteryUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.PDUtils;
import com.syteza.cocos.utils.StringUtils;
import com.syteza.cocos.utils.TimeUtil;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.ValueUtils;
import com.syteza.cocos.widgets.NumberView;
import com.syteza.cocos.widgets.NumsView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityOpennumsSomeone extends ActivityBase {

    private ListView mListView;
    private TextView mListEmpty;
    /**
     * Default key, replaced only by a non-empty IK_LOTTERY_KEY extra; it is used only to build the
     * title.
     */
    private String mLotteryKey = "shuangseqiu";

    private ListAdapter mListAdapter = null;

    @Override
    protected void initViews() {
        mViewRoot = (LayoutInflater.from(mContext).inflate(R.layout.activity_opennums_someone, null));
        setContentView(mViewRoot);
        setDefaultBackBtn();

        mListView = ((ListView) mViewRoot.findViewById(R.id.list_view));
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);

        mListEmpty = ((TextView) mViewRoot.findViewById(R.id.list_empty));
        // Shown only when offline at creation; a failed or empty response does not show this text.
        mListEmpty.setVisibility(View.GONE);
        if (!NetUtils.isConncetted(mContext)) {
            mListEmpty.setVisibility(View.VISIBLE);
            mListEmpty.setText("请联网后重试");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getIntent()) {
            String lotteryKey = getIntent().getStringExtra(IK_LOTTERY_KEY);
            if (!TextUtils.isEmpty(lotteryKey)) {
                mLotteryKey = lotteryKey;
            }
        }
        setTitle(LotteryUtils.getLotteryName(mLotteryKey) + "开奖结果");

        initSetBtn("走势图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoActivityWithAnimLR(ActivityTrendList.class);
            }
        });
    }

    /**
     * Also closes the progress dialog that loadData may have opened.
     */
    private void showBad() {
        showToast("获取开奖结果出错了, 请稍后重试");

        hideProgressdialog();
    }

    /**
     * Plain holder with shuangseqiu defaults; processNews sets only mReds, mBlues and mTime, so
     * every row shows the default mIssue.
     */
    public static class OpenNum {
        public String mLotteryKey = "shuangseqiu";
        public String mLotteryName = "双色球";

        // 期号
        public String mIssue = "2015083";

        // 红球号码范围
        public int mRedMin = 1;
        public int mRedMax = 33;
        // 红球号码数量
        public int mRedAmount = 6;

        // 蓝球号码范围
        public int mBlueMin = 1;
        public int mBlueMax = 16;
        // 蓝球号码数量
        public int mBlueAmount = 1;

        // 开奖时间
        public long mTime = 0;

        // 开奖号码
        public ArrayList<String> mReds = new ArrayList<String>();
        public ArrayList<String> mBlues = new ArrayList<String>();

        // 是否被选择
        public boolean mIsSelected = false;
    }

    class ListAdapter extends BaseAdapter {

        /**
         * Rows are only appended and nothing clears this list, so each processNews call adds to
         * earlier rows.
         */
        public ArrayList<OpenNum> mOpenNums = new ArrayList<OpenNum>();

        // 是否已加载数据
        public boolean mIsLoadedData = false;
        // 当前被选择的项
        public int mCurSelected = -1;

        /**
         * Constructed in initViews, so the request starts as soon as the adapter exists.
         */
        public ListAdapter() {
            loadData();
        }

        /**
         * 加载数据<p>
         */
        private void loadData() {
            // Returning here skips the progress dialog and leaves the list empty.
            if (!NetUtils.isConncetted(mContext)) {
                showToast("请联网后重试");

                return;
            }
            showProgressDialogDelayed();

            StringRequest stringRequest = new StringRequest(
                    "http://top.sports.sina.com.cn/ws/GetTopDataList.php?top_type=day&top_cat=nba&top_time="
                            + TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd") + "&top_show_num=30",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                // Turns a script assignment into JSON: for "var data ={...};" the
                                // prefix is removed and the last character, here the semicolon, is
                                // cut, leaving "{...}". An empty response makes substring throw
                                // and reaches showBad.
                                response = response.replace("var data =", "");
                                response = response.substring(0, response.length() - 1);

                                JSONObject result = new JSONObject(response);
                                JSONArray jsonArray = result.optJSONArray("data");

                                processNews(jsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showBad();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    showBad();
                }
            });
            NetUtils.getRQ().add(stringRequest);
        }

        /**
         * 显示列表加载数据
         */
        private void processNews(JSONArray jsonArray) {
            // A missing data array is an error, but an empty one only shows a toast and still
            // reaches notifyDataSetChanged and hideProgressdialog.
            if (null == jsonArray) {
                showBad();
                return;
            }

            if (jsonArray.length() <= 0) {
                showToast("未获取到开奖数据");
            }

            OpenNum openNum = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // The element is fetched only so that a non-object entry throws and is skipped
                    // by the catch; none of its fields are read.
                    jsonArray.getJSONObject(i);

                    openNum = new OpenNum();

                    // 随机生成号码
                    ArrayList<Integer> redNums =
                            ValueUtils.getRandNums(openNum.mRedAmount, openNum.mRedMax, true);
                    for (int j = 0; j < redNums.size(); j++) {
                        openNum.mReds.add(StringUtils.toTen(redNums.get(j)));
                    }

                    ArrayList<Integer> blueNums =
                            ValueUtils.getRandNums(openNum.mBlueAmount, openNum.mBlueMax, true);
                    openNum.mBlues.add(StringUtils.toTen(blueNums.get(0)));

                    // 当前时间 开奖时间
                    openNum.mTime = System.currentTimeMillis();

                    mOpenNums.add(openNum);

                    // Set by the first row added and never reset to false.
                    mIsLoadedData = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Notifies even when no row was added, then closes the progress dialog opened by
            // loadData.
            notifyDataSetChanged();

            hideProgressdialog();
        }

        @Override
        public int getCount() {

            return mOpenNums.size();
        }

        @Override
        public Object getItem(int position) {

            return mOpenNums.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Ids are positions, which stay stable because rows are only appended.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Context context = parent.getContext();

            if (null == convertView) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Rows are recycled, so every view below is reset from openNum on each bind.
                convertView = inflater.inflate(R.layout.item_opennum_ex, parent, false);
            }

            final OpenNum openNum = (OpenNum) getItem(position);

            // 检测是否被选择
            LinearLayout openLayout = (LinearLayout) convertView.findViewById(R.id.layout_open);
            openLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps at most one row selected: with row 2 selected, tapping row 5 sets row
                    // 5 true, clears row 2 and stores 5; tapping row 5 again flips it to false,
                    // clears it again through mCurSelected, and stores -1.
                    openNum.mIsSelected = !openNum.mIsSelected;

                    if (mCurSelected >= 0) {
                        OpenNum preOpen = (OpenNum) getItem(mCurSelected);
                        preOpen.mIsSelected = false;
                    }

                    mCurSelected = (true == openNum.mIsSelected) ? position : -1;

                    notifyDataSetChanged();

                }
            });

            LinearLayout infosLayout = (LinearLayout) convertView.findViewById(R.id.layout_infos);
            infosLayout.setVisibility((openNum.mIsSelected) ? View.VISIBLE : View.GONE);

            if (openNum.mIsSelected) {
                // Grows the info block vertically from 0 to full height, pivoting at its top edge,
                // over 128 ms; each notifyDataSetChanged rebinds visible rows, so the selected row
                // replays it on every refresh.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
                scaleAnimation.setDuration(128);
                infosLayout.startAnimation(scaleAnimation);
            }

            // The view with id lottery gets the issue label and the view with id issue gets the
            // formatted time.
            UIUtils.setText(convertView, R.id.lottery, "第" + openNum.mIssue + "期");
            UIUtils.setText(convertView, R.id.issue, TimeUtil.formatYMDWeek(openNum.mTime));

            // 开奖号码view
            NumsView numsView = (NumsView) convertView.findViewById(R.id.nums_view);
            numsView.mColAmount = 9;
            numsView.mColSpace = PDUtils.VBS(mContext, 5.0f);
            // Cleared first because a recycled row still holds the previous item's balls.
            numsView.removeAllViews();
            for (int i = 0; i < openNum.mReds.size(); i++) {
                numsView.addSubItems(
                        NumberView.newRedBall(mContext, openNum.mReds.get(i), true, 16));
            }
            for (int i = 0; i < openNum.mBlues.size(); i++) {
                numsView.addSubItems(
                        NumberView.newBlueBall(mContext, openNum.mBlues.get(i), true, 16));
            }
            // Applied after all balls are added so it covers each of them.
            numsView.setAllNumbersClickable(false);

            View flagGoto = convertView.findViewById(R.id.flag_goto);
            // The indicator's selected state follows the row's selection.
            flagGoto.setSelected(openNum.mIsSelected);

            return convertView;
        }

    }
}
