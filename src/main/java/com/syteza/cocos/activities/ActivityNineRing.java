/*
 * Shows the shuangseqiu red-ball draws as a vertical list of NineRingBlock views, one per issue,
 * each under a title with its issue number. On start it fetches draws with count=50 into entries
 * and draws them in mContents. The search dialog fetches one issue into entriesSomeone and draws
 * it in mContentSomeone. Both arrays are cached, so the four count buttons only change mode and
 * redraw both panels from them. The mode field is the flag passed to every block; it starts at 33,
 * which matches the button selected at start.
 */
package com.syteza.cocos.activities;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.R;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.ValueUtils;
import com.syteza.cocos.widgets.CommonDialog;
import com.syteza.cocos.widgets.NineRingBlock;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityNineRing extends ActivityBase {

    private LinearLayout mContents;
    private LinearLayout mContentSomeone;
    private TextView mDesBtn;
    private TextView mBtnJiangjie;
    private TextView mBtn1;
    private TextView mBtn9;
    private TextView mBtn17;
    private TextView mBtn33;
    private ScrollView mScrollContents;

    /**
     * Cached responses reused by every mode switch; entries stays null if the first fetch fails,
     * and entriesSomeone stays null until a search returns an array.
     */
    private JSONArray entries = null, entriesSomeone = null;

    /**
     * Issue sent by the search; it also pre-fills the search input, so each search starts from the
     * last issue entered.
     */
    private String issueSomeone = "2016001";
    /**
     * Set on the first search and never cleared; from then on loadMaps reports missing or empty
     * data with a dialog instead of returning silently.
     */
    private boolean isDiyed = false;
    /**
     * Flag handed to each NineRingBlock; onClick only ever sets it to 1, 9, 17 or 33.
     */
    private int mode = 33;

    @Override
    protected void initViews() {
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_ninering, null);
        setContentView(mViewRoot);

        setTitle("九转连环图");
        hideSetBtn();
        setDefaultBackBtn();
        initSetBtn("[ 讲解 ]", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityWeb.gotoWebEx(mContext, "九转连环图",
                        NetUtils.URL("ninering.html?love=688&rt=" + ValueUtils.randN()));
            }
        });

        mScrollContents = (ScrollView) mViewRoot.findViewById(R.id.scroll_contents);
        mScrollContents.setSmoothScrollingEnabled(true);

        mContents = (LinearLayout) mViewRoot.findViewById(R.id.content_layout);
        mContents.setOnClickListener(this);

        mContentSomeone = (LinearLayout) mViewRoot.findViewById(R.id.someone_layout);
        mContentSomeone.setOnClickListener(this);

        mDesBtn = (TextView) mViewRoot.findViewById(R.id.des_btn);
        mDesBtn.setOnClickListener(this);

        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_search, this);

        mBtnJiangjie = (TextView) mViewRoot.findViewById(R.id.btn_jiangjie);
        mBtnJiangjie.setOnClickListener(this);
        mBtn1 = (TextView) mViewRoot.findViewById(R.id.btn_1);
        mBtn1.setOnClickListener(this);
        mBtn9 = (TextView) mViewRoot.findViewById(R.id.btn_9);
        mBtn9.setOnClickListener(this);
        mBtn17 = (TextView) mViewRoot.findViewById(R.id.btn_17);
        mBtn17.setOnClickListener(this);
        mBtn33 = (TextView) mViewRoot.findViewById(R.id.btn_33);
        mBtn33.setOnClickListener(this);

        // The starting selection matches mode's initial value of 33; each mode branch in onClick
        // then keeps exactly one of btn_1, btn_9, btn_17 and btn_33 selected.
        mBtnJiangjie.setSelected(false);
        mBtn1.setSelected(false);
        mBtn9.setSelected(false);
        mBtn17.setSelected(false);
        mBtn33.setSelected(true);

        // Without a connection nothing is requested, and dismissing the notice closes the
        // activity.
        if (NetUtils.isConncetted(mContext)) {
            loadOpensAndMaps();
        } else {
            CommonDialog dialog = CommonDialog.newSimpleDialog(mContext, "无可用网络", "请联网后重试", "知道了",
                    true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishWithAnim();
                }
            });
        }
    }

    private void loadOpensAndMapSomeone() {
        // 更新指定期号
        StringRequest rqOpen = new StringRequest(
                NetUtils.URL("v1/openone?love=688&lotterykey=shuangseqiu&issue=" + issueSomeone),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResp = new JSONObject(response);
                            // A response without data or results makes optJSONObject return null
                            // so the next call throws, and a missing entries array makes length()
                            // throw; the catch treats both like an empty result by hiding the
                            // panel.
                            JSONObject jsonObject = jsonResp.optJSONObject("data").optJSONObject(
                                    "results");
                            entriesSomeone = jsonObject.optJSONArray("entries");
                            if (entriesSomeone.length() > 0) {
                                mContentSomeone.setVisibility(View.VISIBLE);
                                // Drawn with the current mode so the searched issue matches the
                                // style of the main panel.
                                loadMaps(mContentSomeone, mode, entriesSomeone);
                            } else {
                                mContentSomeone.setVisibility(View.GONE);
                                showBadSomeone();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            mContentSomeone.setVisibility(View.GONE);
                            showBadSomeone();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mContentSomeone.setVisibility(View.GONE);
                showBadSomeone();
            }
        });
        NetUtils.RQ(rqOpen);
    }

    /**
     * 加载开奖结果;并加载开奖图
     */
    private void loadOpensAndMaps() {
        // The result is cached in entries, so later mode switches redraw without another request.
        StringRequest rqOpen = new StringRequest(NetUtils.URL(
                "v1/open?love=688&count=50&lotterykey=shuangseqiu&rt=" + ValueUtils.randN()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResp = new JSONObject(response);
                            JSONObject jsonObject = jsonResp.optJSONObject("data").optJSONObject(
                                    "results");
                            entries = jsonObject.optJSONArray("entries");
                            // A failure before the assignment leaves entries null, so mode
                            // switches later draw nothing into mContents.
                            loadMaps(mContents, mode, entries);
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
        NetUtils.RQ(rqOpen);
    }

    private void showBad() {
        showBad("请稍后重试");
    }

    private void showBadSomeone() {
        showBad("未找到该期开奖, 请检查期号后重试");
    }

    /**
     * Every error path shares this dialog; only the message differs.
     */
    private void showBad(String des) {
        CommonDialog.newSimpleDialog(mContext, "出错了", des, "确定", true);
    }

    private void loadMaps(LinearLayout container, int flag, JSONArray entries) {
        // An empty result returns before removeAllViews, so the container keeps what it last
        // showed; the dialog appears only once a search has been made.
        if (null == entries || entries.length() <= 0) {
            if (isDiyed) {
                showBad();
            }
            return;
        }

        // Cleared first so a mode switch replaces the earlier blocks instead of appending below
        // them.
        container.removeAllViews();

        JSONObject json;
        for (int i = 0; i < entries.length(); i++) {
            json = entries.optJSONObject(i);
            if (null == json)
                continue;

            JSONArray nums = json.optJSONArray("nums");
            // Only the first nums element is read, as a comma-separated string; for example
            // "01,05,12,20,28,33" becomes six strings for setNums. A row without nums throws out
            // of this method.
            String reds = nums.optJSONObject(0).optString("num");

            TextView title = new TextView(mContext);
            title.setText(" 第" + json.optString("issue") + "期");
            title.setPadding(20, 30, 0, 0);
            title.setTextColor(getResources().getColor(R.color.red_dark));
            container.addView(title);

            NineRingBlock nineRingBlock = new NineRingBlock(mContext);
            // Every value onClick assigns to mode is positive, so each block gets the current
            // mode.
            if (flag >= 0)
                nineRingBlock.mFlag = flag;
            nineRingBlock.setNums(reds.split(","));
            container.addView(nineRingBlock);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Opens the same explanation page as the title-bar button.
        if (id == R.id.des_btn || id == R.id.btn_jiangjie) {
            ActivityWeb.gotoWebEx(mContext, "九转连环图",
                    NetUtils.URL("ninering.html?love=688&rt=" + ValueUtils.randN()));
        } else if (id == R.id.btn_1) {
            mode = 1;
            mBtn1.setSelected(true);
            mBtn9.setSelected(false);
            mBtn17.setSelected(false);
            mBtn33.setSelected(false);
            // Redraws both panels from the cached arrays without any request. Until a search
            // succeeds, entriesSomeone is null, and the second call returns silently only while
            // isDiyed is false.
            loadMaps(mContents, mode, entries);
            loadMaps(mContentSomeone, mode, entriesSomeone);
        } else if (id == R.id.btn_9) {
            mode = 9;
            mBtn1.setSelected(false);
            mBtn9.setSelected(true);
            mBtn17.setSelected(false);
            mBtn33.setSelected(false);
            loadMaps(mContents, mode, entries);
            loadMaps(mContentSomeone, mode, entriesSomeone);
        } else if (id == R.id.btn_17) {
            mode = 17;
            mBtn1.setSelected(false);
            mBtn9.setSelected(false);
            mBtn17.setSelected(true);
            mBtn33.setSelected(false);
            loadMaps(mContents, mode, entries);
            loadMaps(mContentSomeone, mode, entriesSomeone);
        } else if (id == R.id.btn_33) {
            mode = 33;
            mBtn1.setSelected(false);
            mBtn9.setSelected(false);
            mBtn17.setSelected(false);
            mBtn33.setSelected(true);
            loadMaps(mContents, mode, entries);
            loadMaps(mContentSomeone, mode, entriesSomeone);
        } else if (id == R.id.btn_search) {
            // Set before the dialog is shown, so from now on empty results in either panel produce
            // an error dialog.
            isDiyed = true;
            final CommonDialog dialog = CommonDialog.newSimpleDialog(mContext, "自定义期号速查",
                    "请输入期号", "确定", true);
            dialog.showInput(View.VISIBLE);
            dialog.getInput().setText(issueSomeone);
            dialog.setContentMain("", View.GONE);
            dialog.setContentOther("期号格式: 2016001", View.VISIBLE);
            // Runs on any dismissal; because the input is pre-filled with the last issue, closing
            // without editing fetches that same issue again. Only a blank input skips the request.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    String inputContent = dialog.getInputText().trim();
                    if (!TextUtils.isEmpty(inputContent)) {
                        issueSomeone = inputContent;
                        loadOpensAndMapSomeone();
                    }
                }
            });
        }

        // Called after every branch, so the base class also handles each click after the local
        // handling.
        super.onClick(v);
    }

}
