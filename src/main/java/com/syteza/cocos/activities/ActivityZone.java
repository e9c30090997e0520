/*
 * Shows the user's profile screen: avatar, name, cash, coin and score balances, the unread message
 * count, links to account web pages, and on/off toggles for draw-result push messages. initViews
 * builds the views once and sends every button to onClick. onResume calls refreshUserState, which
 * either paints logged-out placeholders or fires two Volley requests whose callbacks fill in the
 * balances and the message label. Actions that need a login send logged-out users to gotoLogin
 * first. A successful trySign calls refreshUserState again so the new points appear. Subscription
 * flags live in SPUtils, and updateSubs reads and flips them.
 */
package com.syteza.cocos.activities;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.R;
import com.syteza.cocos.core.ComUser;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.SocialUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.widgets.CommonDialog;
import com.syteza.cocos.widgets.NetImg;
import com.syteza.cocos.widgets.SectionItem;
import com.syteza.cocos.widgets.SectionLayout;

import java.text.NumberFormat;

import org.json.JSONObject;

/**
 * 个人信息、钱、充值、提现、换号码等等
 */
public class ActivityZone extends ActivityBase implements View.OnClickListener{
    private NetImg mHeadView;
    private TextView mNameView;
    private TextView mTitleMsg;

    private TextView mTitleMoney;
    private TextView mTitleCoin;
    private TextView mTitleScore;

    private LinearLayout mLayoutDes;
    private LinearLayout mLayoutMaster;
    private LinearLayout mLayoutSub;
    /**
     * True until a logged-in refresh has drawn the avatar. It is set back to true whenever the
     * screen is shown logged out, or a sign-in is tried without a login, so the avatar is reloaded
     * once after the next login rather than on every resume.
     */
    private boolean mIsNeedRefreshHead = true;
    /**
     * Kept as fields because each row's click listener passes its own row back to updateSubs,
     * which rewrites that row's status text.
     */
    private SectionItem sectionItemSSQ;
    private SectionItem sectionItemDLT;
    private SectionItem sectionItemF3D;


    @Override
    protected void initViews() {
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_zone, null);
        setContentView(mViewRoot);
        setDefaultBackBtn();

        mHeadView = (NetImg) mViewRoot.findViewById(R.id.head);
        mHeadView.setNeedToCircle(true);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.head, this);

        mNameView = (TextView) mViewRoot.findViewById(R.id.title_name);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.title_name, this);
        mNameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // 长按头像退出登录
        mHeadView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ComUser.logoutUser();
                // Repaints the header at once, since onResume does not run again while this screen
                // stays visible.
                refreshUserState();
                return false;
            }
        });

        mTitleMoney = (TextView) mViewRoot.findViewById(R.id.title_money);
        mTitleCoin = (TextView) mViewRoot.findViewById(R.id.title_coin);
        mTitleScore = (TextView) mViewRoot.findViewById(R.id.title_score);
        mTitleMsg = (TextView) mViewRoot.findViewById(R.id.title_msg);
        mLayoutDes = (LinearLayout) mViewRoot.findViewById(R.id.layout_des_coinscore);

        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_more_money, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_more_coin, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_more_score, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_get_money, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_title_tixian, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_des_coinscore, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_master_month, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.title_msg, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.title_sign, this);
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_account, this);


        mLayoutMaster = (LinearLayout) mViewRoot.findViewById(R.id.layout_master);

        SectionLayout masterSectionLayout = SectionLayout.newSectionLayout(mContext, null);
        // These row listeners do not go through onClick, so each one checks the login itself
        // before opening its page.
        SectionItem sectionItemCai = SectionItem.newSectionItem(mContext, "彩金购彩", "锻炼选号，提高中奖率", R.drawable.ic_cai_hall, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ComUser.isUserLogined()){
                    gotoLogin();
                    return;
                }

                ActivityWeb.gotoWebEx(mContext, "彩金购彩", NetUtils.URL("/vrzone.html?love=688"));
            }
        });
        LinearLayout itemLayoutCai = (LinearLayout) sectionItemCai.findViewById(R.id.item_layout);
        // Only the left padding is cleared; top, right and bottom keep their layout values.
        itemLayoutCai.setPadding(0, itemLayoutCai.getPaddingTop(), itemLayoutCai.getPaddingRight(), itemLayoutCai.getPaddingBottom());

        // The lottery-funds entry is left out on the c_baidu channel, while the prediction entry
        // below is always added.
        if (!UMengUtil.isChannel("c_baidu"))
            masterSectionLayout.addSubItem(sectionItemCai);

        SectionItem sectionItemMaster = SectionItem.newSectionItem(mContext, "我的预测", "算号，提高预测能力", R.drawable.ic_master, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ComUser.isUserLogined()){
                    gotoLogin();
                    return;
                }
                ActivityWeb.gotoWebEx(mContext, "我的预测", NetUtils.URL("/predictionzone.html?love=688"));
            }
        });
        LinearLayout itemLayoutMaster = (LinearLayout) sectionItemMaster.findViewById(R.id.item_layout);
        itemLayoutMaster.setPadding(0, itemLayoutMaster.getPaddingTop(), itemLayoutMaster.getPaddingRight(), itemLayoutMaster.getPaddingBottom());
        masterSectionLayout.addSubItem(sectionItemMaster);
        mLayoutMaster.addView(masterSectionLayout);


        mLayoutSub = (LinearLayout) mViewRoot.findViewById(R.id.layout_sub);
        SectionLayout subSectionLayout = SectionLayout.newSectionLayout(mContext, null);
        // A click passes isOper true, which flips the stored flag. The call with false right after
        // creation only reads the flag, to show the current status.
        sectionItemSSQ = SectionItem.newSectionItem(mContext, "双色球开奖号码推送", "", R.drawable.ic_lottery_shuangseqiu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSubs(sectionItemSSQ, "shuangseqiu", true);
            }
        });
        updateSubs(sectionItemSSQ, "shuangseqiu", false);
        subSectionLayout.addSubItem(sectionItemSSQ);

        sectionItemDLT = SectionItem.newSectionItem(mContext, "大乐透开奖号码推送", "", R.drawable.ic_lottery_daletou, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSubs(sectionItemDLT, "daletou", true);
            }
        });
        updateSubs(sectionItemDLT, "daletou", false);
        subSectionLayout.addSubItem(sectionItemDLT);

        sectionItemF3D = SectionItem.newSectionItem(mContext, "福彩3D开奖号码推送", "", R.drawable.ic_lottery_fucai3d, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSubs(sectionItemF3D, "fucai3d", true);
            }
        });
        updateSubs(sectionItemF3D, "fucai3d", false);
        subSectionLayout.addSubItem(sectionItemF3D);

        mLayoutSub.addView(subSectionLayout);


        // The rows are looked up after they are added, and their left padding is cleared the same
        // way as the two entries above.
        LinearLayout itemLayout1 = (LinearLayout) sectionItemSSQ.findViewById(R.id.item_layout);
        itemLayout1.setPadding(0, itemLayout1.getPaddingTop(), itemLayout1.getPaddingRight(), itemLayout1.getPaddingBottom());
        LinearLayout itemLayout2 = (LinearLayout) sectionItemDLT.findViewById(R.id.item_layout);
        itemLayout2.setPadding(0, itemLayout2.getPaddingTop(), itemLayout2.getPaddingRight(), itemLayout2.getPaddingBottom());
        LinearLayout itemLayout3 = (LinearLayout) sectionItemF3D.findViewById(R.id.item_layout);
        itemLayout3.setPadding(0, itemLayout3.getPaddingTop(), itemLayout3.getPaddingRight(), itemLayout3.getPaddingBottom());

        if(ComUser.isUserLogined()){
            ComUser comUser = ComUser.getCurUser();
            String headUrl = comUser.mHead;
            if(!TextUtils.isEmpty(headUrl)) {
                if (mHeadView.mUrl != headUrl)
                    mHeadView.loadImg(headUrl);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserState();
    }

    /**
     * Called from onResume, after the avatar long-press logout, and after a successful sign. When
     * logged out it shows masked balances and hides the message label. When logged in it first
     * paints the cached name and avatar, then starts the account and unread-count requests, whose
     * responses overwrite those labels when they arrive.
     */
    private void refreshUserState(){
        if(!ComUser.isUserLogined()){
            mIsNeedRefreshHead = true;
            mHeadView.setImageResource(R.drawable.icon_head);
            mNameView.setText("[ 点这里登录 ]");

            mTitleScore.setText("积分: ***分");
            mTitleCoin.setText("彩币: ***个");
            mTitleMoney.setText("现金: ***元");

            mTitleMsg.setVisibility(View.GONE);
        }else{
            ComUser comUser = ComUser.getCurUser();
            // The cached avatar is drawn only on the first logged-in refresh after a logged-out
            // state. Later refreshes rely on the account response below to reload it.
            if(mIsNeedRefreshHead){
                if(TextUtils.isEmpty(comUser.mHead))
                    mHeadView.setImageResource(R.drawable.icon_head);
                else
                    mHeadView.loadImg(comUser.mHead);
            }
            mIsNeedRefreshHead = false;

            // An empty stored name falls back to the same placeholder that the server response
            // uses when it has no name.
            if(TextUtils.isEmpty(comUser.mName))
                mNameView.setText("(无名大神)");
            else
                mNameView.setText(comUser.mName);

            mTitleMsg.setVisibility(View.VISIBLE);

            // Any status other than 0 counts as failure and shows the retry toast. This includes a
            // missing status, which defaults to 100.
            StringRequest request = new StringRequest(NetUtils.URL("/useraccount0?love=688&userid=" + comUser.mUserId), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject oAll = new JSONObject(response);
                        int nStatus = oAll.optInt("status", 100);
                        if(nStatus != 0){
                            badGet();
                        }else{
                            JSONObject oData = oAll.optJSONObject("data");
                            String strName = oData.optString("name", "(无名大神)");
                            String strHead = oData.optString("head", "");

                            // The server's name and avatar replace the cached ones and are saved
                            // with saveUser, so the next refresh starts from them. The avatar is
                            // reloaded here every time.
                            ComUser theUser = ComUser.getCurUser();
                            theUser.mName = strName;
                            theUser.mHead = strHead;
                            mNameView.setText(theUser.mName);
                            mHeadView.loadImg(theUser.mHead);
                            ComUser.saveUser(theUser);

                            // If data or account is missing, optJSONObject gives null. The
                            // exception that follows is caught below and reported through badGet.
                            JSONObject oAccount = oData.optJSONObject("account");
                            double money = oAccount.optDouble("money", 0);
                            double coin = oAccount.optDouble("coin", 0);
                            long score = oAccount.optLong("score", 0);

                            mTitleScore.setText("积分: " + score + "分");

                            // Uses the device locale's number format, capped at two decimals. For
                            // example, 3.14159 shows as 3.14, 12.5 stays 12.5, and large values
                            // get the locale's grouping separators.
                            NumberFormat ddf2 = NumberFormat.getNumberInstance();
                            ddf2.setMaximumFractionDigits(2);
                            mTitleCoin.setText("彩币: " + ddf2.format(coin) + "个");
                            mTitleMoney.setText("现金: " + ddf2.format(money) + "元");
                        }

                        hideProgressdialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        badGet();
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    hideProgressdialog();
                    badGet();
                }
            });

            // Both requests are in flight together, and their callbacks may arrive in either
            // order. Each one writes only its own labels.
            NetUtils.RQ(request);

            // For the unread count, a non-zero status is dropped silently and a network error does
            // nothing, so the label keeps its last text.
            StringRequest request2 = new StringRequest(NetUtils.URL("/usermsgsunread?love=688&userid=" + comUser.mUserId), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject oAll = new JSONObject(response);
                        int nStatus = oAll.optInt("status", 100);
                        if(nStatus != 0)
                            return;

                        JSONObject oData = oAll.optJSONObject("data");
                        int nUnread = oData.optInt("result", 0);
                        // For example, result 3 shows 新消息(3条). A result of 0 or a missing result
                        // shows the plain label.
                        if(nUnread > 0){
                            mTitleMsg.setText("新消息(" + nUnread + "条)");
                        }else{
                            mTitleMsg.setText("消息通知");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        badGet();
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {

                }
            });

            NetUtils.RQ(request2);


            // 默认头像时提示更换
            if(TextUtils.isEmpty(comUser.mHead) || comUser.mHead.equals("http://www.lottery-app.example/imgs/default.png")
                    || comUser.mHead.equals("http://qzapp.qlogo.cn/qzapp/YOUR_QQ_APP_ID/YOUR_QQ_OPENID/100")
                    || comUser.mHead.equals("http://cdn.lottery-app.example/cp.png")){


                // The count is read before it is raised, so the prompt appears only when the
                // stored count was 1 to 3. The first resume with a default avatar just records 1,
                // the next three show the prompt, and from the fifth on it stays quiet. The count
                // grows only while the avatar is empty or one of the listed defaults.
                int nTipTimes = SPUtils.getSPValue("spk_tip_changehead", 0);
                SPUtils.setSPValue("spk_tip_changehead", nTipTimes + 1);


                if(nTipTimes > 0 && nTipTimes < 4){
                    // OK opens the profile editor and closes the dialog. The second button is
                    // grayed and labelled 下次.
                    final CommonDialog dialog = CommonDialog.newSimpleDialog(mContext, "换头像", "一键更换更有个性的头像!", "确定", true);
                    dialog.setOKBtn("确定", View.VISIBLE, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityWeb.gotoWebEx(mContext, "编辑资料", NetUtils.URL("/userzoneedit.html"));
                            dialog.dismiss();
                        }
                    });
                    dialog.setOKBtnColor();
                    dialog.setCancelBtnGray();
                    dialog.setCancelBtn("下次", View.VISIBLE);
                }
            }
        }
    }

    /**
     * Without a login, it marks the avatar for reload, shows a hint and opens the login screen.
     * Otherwise it sends the sign request. Only status 0 counts as success, and it then calls
     * refreshUserState so the added points show up.
     */
    private void trySign(){
        if(!ComUser.isUserLogined()){
            mIsNeedRefreshHead = true;
            showToast("登录后即可签到");
            gotoActivity(ActivityLogin.class);
            return;
        }
        ComUser comUser = ComUser.getCurUser();
        StringRequest request = new StringRequest(NetUtils.URL("/usersign?love=688&userid=" + comUser.mUserId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject oAll = new JSONObject(response);
                    int nStatus = oAll.optInt("status", 100);
                    if(nStatus != 0){
                        badGetSign();
                    }else{
                        hideProgressdialog();
                        showToast("签到成功, 已增加积分!");
                        refreshUserState();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    badGetSign();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                hideProgressdialog();
                badGetSign();
            }
        });

        NetUtils.RQ(request);
    }

    private void badGet(){
        showToast("未更新成功,请稍后再试!");
    }

    private void badGetSign(){
        showToast("未签到成功, 请稍后再试!");
    }

    private void gotoLogin(){
        gotoActivity(ActivityLogin.class);
    }

    /**
     * When isOper is true, the stored flag for strtag is inverted first. Either way, the row text
     * and color then match the stored value, green for subscribed. For example, a stored false
     * plus a click stores true, and the row shows 已订阅.
     */
    private void updateSubs(SectionItem si, String strtag, boolean isOper){
        if(isOper)
            SPUtils.SetSubOpenNums(strtag, !SPUtils.GetSubOpenNums(strtag));
        if(SPUtils.GetSubOpenNums(strtag)){
            si.setDes("已订阅",     mContext.getResources().getColor(R.color.green_dark));
        }else{
            si.setDes("未订阅",     mContext.getResources().getColor(R.color.bgw3));
        }
    }

    @Override
    public void onClick(View v){
        // The base class handles the click first; then the view id picks the action.
        super.onClick(v);

        int id = v.getId();
        // A logged-in tap on the avatar does nothing here.
        if(id == R.id.head){
            if(!ComUser.isUserLogined()){
                gotoLogin();
                return;
            }

        }else if(id == R.id.btn_account){
            ActivityWeb.gotoWebEx(mContext, "账户明细", NetUtils.URL("/accountlist.html?love=688"));
        }
        else if(id == R.id.title_name){
            if(!ComUser.isUserLogined()){
                gotoLogin();
                return;
            }
            ActivityWeb.gotoWebEx(mContext, "编辑资料", NetUtils.URL("/userzoneedit.html"));

        }else if(id == R.id.title_sign){
            if(!ComUser.isUserLogined()){
                gotoLogin();
                return;
            }
            trySign();

        }else if(id == R.id.title_msg){
            if(!ComUser.isUserLogined()){
                gotoLogin();
                return;
            }
            // The random rt value makes the page address differ on each open.
            ActivityWeb.gotoWebEx(mContext, "消息通知", NetUtils.URL("/usermsgs.html?love=688&userid=" + ComUser.getCurUser().mUserId + "&rt=" + Math.random()));

        }else if(id == R.id.btn_des_coinscore){
            // Toggles the explanation block. The button text names the action the next tap will
            // take.
            if(mLayoutDes.getVisibility() == View.VISIBLE){
                UIUtils.setText(mViewRoot, R.id.btn_des_coinscore, "账户说明");
                UIUtils.setVisibility(mViewRoot, R.id.layout_des_coinscore, View.GONE);
            }else{
                UIUtils.setText(mViewRoot, R.id.btn_des_coinscore, "隐藏说明");
                UIUtils.setVisibility(mViewRoot, R.id.layout_des_coinscore, View.VISIBLE);
            }

        }else if(id == R.id.btn_more_money){
            if(!ComUser.isUserLogined()){
                gotoLogin();
                return;
            }
            ActivityWeb.gotoWebEx(mContext, "充值", NetUtils.URL("/excharge.html"));

        }else if(id == R.id.btn_more_coin){
            if(!ComUser.isUserLogined()){
                gotoLogin();
                return;
            }

            ActivityWeb.gotoWebEx(mContext, "彩币充值", NetUtils.URL("/exchargecoin.html"));

        }else if(id == R.id.btn_more_score){
            // When logged out, this offers sharing for points instead of opening the earn page.
            if(!ComUser.isUserLogined()){
                final CommonDialog dialog = CommonDialog.newSimpleDialog(mContext, "分享赚积分", "每次分享都赚积分哦~\n积分可参与抢购、买预测等等!", "确定", true);
                dialog.setOKBtnColor();
                dialog.setCancelBtn("取消", View.VISIBLE);
                dialog.setOKBtn("确定", View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SocialUtils.share(mContext);
                        dialog.dismiss();
                    }
                });

                return;
            }

            ActivityWeb.gotoWebEx(mContext, "赚钱赚彩币赚积分", NetUtils.URL("/zhuanqian.html"));

        }else if(id == R.id.btn_get_money){
            // Only shows a contact dialog and needs no login, unlike btn_title_tixian, which opens
            // the withdrawal page.
            final CommonDialog dialog = CommonDialog.newSimpleDialog(mContext, "提现", "联系客服进行提现。", "确定", true);
            dialog.setContentOther("客服QQ100000000", View.VISIBLE);
        }else if(id == R.id.btn_title_tixian){
            if(!ComUser.isUserLogined()){
                gotoLogin();
                return;
            }
            ActivityWeb.gotoWebEx(mContext, "提现", NetUtils.URL("/getmoney.html"));

        }else if(id == R.id.btn_master_month){
            if(!ComUser.isUserLogined()){
                gotoLogin();
                return;
            }

            ActivityWeb.gotoWebEx(mContext, "包月优惠套餐", NetUtils.URL("/mastermonth.html?love=688&lotterykey=shuangseqiu&masterid=1450088131.351513&rt=" + Math.random()));

        }
    }
}
