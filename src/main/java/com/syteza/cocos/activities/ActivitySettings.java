/*
 * Builds a scrollable "more" screen from grouped rows and routes each tap to a toast, a share
 * sheet, a web page, another activity or an external app. The listener fields are created with the
 * activity object, so they already exist when initViews reads them to build rows. initViews
 * inflates the layout, adds six SectionLayout groups of SectionItem rows to settings_layout, and
 * wires the title-bar button and the three footer text buttons to this activity. Those taps come
 * back through onClick, which picks a branch by view id and then always passes the click on to
 * super.onClick.
 */
package com.syteza.cocos.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.CommonToast;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SocialUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.widgets.SectionItem;
import com.syteza.cocos.widgets.SectionLayout;

public class ActivitySettings extends ActivityBase {

    private ScrollView	mScrollview;
    private LinearLayout mSettingsLayout;

        /**
         * Footer text buttons; they are assigned in initViews and take `this` as their listener,
         * so their taps are handled by id in onClick.
         */
        private TextView mBtnMianze;
        private TextView mBtnYinsi;
        private TextView mBtnXuke;

    private View.OnClickListener mapListener    = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Returns early with the network toast when offline, so the progress dialog is never shown
     * without a network. Otherwise it shows the dialog and, after 1500 ms, shows a fixed
     * up-to-date message and hides the dialog. new Handler() binds to the looper of the clicking
     * thread, which is the main thread, so the Runnable can touch the dialog.
     */
    private View.OnClickListener  updateListener	= new View.OnClickListener(){

        @Override
        public void onClick ( View v ){
            if( !NetUtils.isConncetted(mContext) ){
                showToastForNet();
                return;
            }

            showProgressDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("已经是最新版本啦!");
                    hideProgressdialog();
                }
            }, 1500);
        }
    };

    /**
     * Shows a thank-you toast and passes the fixed key "SETTING_SUPPORT" to UMengUtil.click; the
     * share listener below does the same with "SETTING_SHARE".
     */
    private View.OnClickListener supportListener	= new View.OnClickListener(){

        @Override
        public void onClick ( View v ){
            showToast("亲口告诉朋友吧! ^.^ 谢谢!");
            UMengUtil.click(mContext, "SETTING_SUPPORT");
        }
    };

    private View.OnClickListener shareListener	= new View.OnClickListener(){

        @Override
        public void onClick ( View v ){
            // The share text is a fixed string handed to SocialUtils.shareBySystem together with
            // the context.
            SocialUtils.shareBySystem( mContext, "最专业的彩票应用!");
            UMengUtil.click( mContext, "SETTING_SHARE");
        }
    };

    private View.OnClickListener gameNavListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityWeb.gotoWeb( mContext, "HTML5肥猪游戏", "http://www.fz222.com/mobile/html5game/0/?u=17" , 0F);
        }
    };

    private View.OnClickListener helpListener   = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            gotoActivityWithAnimLR(ActivityHelp.class);
        }
    };

    /**
     * This one listener is given to several rows (recommended apps, feedback, vote), so every one
     * of those rows opens ActivityFeedback.
     */
    private View.OnClickListener feedbackListener   = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoActivityWithAnimLR(ActivityFeedback.class);
        }
    };

    private View.OnClickListener aboutListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows a long toast through CommonToast with a title string and a body string.
            CommonToast.showLong(mContext, "示例网站", "  SAMPLE STUDIO INC  ");
        }
    };

    /**
     * Also reused by the three contact rows in group sl3. The Intent carries only a data URI and
     * no action or component, so the system resolves it by the URI scheme. If no installed app
     * handles that scheme, startActivity throws and the catch turns the failure into a retry toast
     * instead of a crash.
     */
    private View.OnClickListener  qqgroupListener = new View.OnClickListener(){
        @Override
        public void onClick ( View v ){
            if( !NetUtils.isConncetted(mContext) ){
                showToastForNet();
                return;
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY" ));

            try{
                startActivity( intent );
            }catch( Exception e ){
                e.printStackTrace();
                showToast("加群出错了请稍后重试" );
            }
        }
    };


    @Override
    protected void initViews(){
        // The layout is inflated with a null parent and then set as the content view. mViewRoot
        // must be assigned here, because every findViewById below runs against it.
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_settings, null);
        setContentView(mViewRoot);
        setTitle( "更多精彩" );
        setDefaultBackBtn();

        // The title-bar button gets its drawable and `this` as listener, and is made visible. Its
        // tap reaches the R.id.btn_set0 branch of onClick.
        TextView tvCode = (TextView)mViewRoot.findViewById( R.id.btn_set0 );
        tvCode.setBackgroundResource(R.drawable.btn_code);
        tvCode.setOnClickListener(this);
        tvCode.setVisibility( View.VISIBLE );

        mScrollview = (ScrollView)mViewRoot.findViewById( R.id.scrollview );
        mSettingsLayout = (LinearLayout)mViewRoot.findViewById(R.id.settings_layout);

        // Groups appear top to bottom in the order of the addView calls, not in the order of their
        // variable numbers. For example, sl6 is the second group and sl2 the fifth.
        final SectionLayout sl1 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem supportSectionItem = SectionItem.newSectionItem(mContext, "支持开发者", null, R.drawable.ic_support_small, supportListener );
        // Only this row gets a description, drawn in the red colour resource.
        supportSectionItem.setDes("求好评,谢谢!" , mContext.getResources().getColor(R.color.red) );
        SectionItem shareSectionItem = SectionItem.newSectionItem(mContext, "分享给好友", null, R.drawable.ic_share_small, shareListener );
        sl1.addSubItem( supportSectionItem );
        sl1.addSubItem( shareSectionItem );
        mSettingsLayout.addView(sl1);

        // middle part
        final SectionLayout sl6 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem activitySectionItem = SectionItem.newSectionItem(mContext, "优惠活动", "玩游戏 · 领彩金", R.drawable.ic_activity_small, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityWeb.gotoWebEx(mContext, "优惠抢购", NetUtils.URL("/hots.html?love=688"));
            }
        } );
        sl6.addSubItem(activitySectionItem);
        SectionItem appSectionItem = SectionItem.newSectionItem(mContext, "精品推荐", "赚金币 · 赚积分", R.drawable.ic_android_small, feedbackListener );
        sl6.addSubItem(appSectionItem);
        mSettingsLayout.addView( sl6 );

        // middle part 3
        final SectionLayout sl3 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem qqgroupSectionItem = SectionItem.newSectionItem(mContext, "QQ群聊", "QQ群 111111111", R.drawable.ic_qq_small, qqgroupListener );
        sl3.addSubItem(qqgroupSectionItem);

        SectionItem weiboSectionItem = SectionItem.newSectionItem(mContext, "官方微博", "微博账号 sample_account", R.drawable.ic_weibo_small, qqgroupListener );
        sl3.addSubItem(weiboSectionItem);

        SectionItem weixinSectionItem = SectionItem.newSectionItem(mContext, "微信公众号", "公众号 sample_account", R.drawable.ic_weixin_small, qqgroupListener );
        sl3.addSubItem(weixinSectionItem);

        mSettingsLayout.addView(sl3);


        // middle part 4
        final SectionLayout sl4 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem feedbackSectionItem = SectionItem.newSectionItem(mContext, "建议 · 反馈 · 私聊", null, R.drawable.ic_feedback_small, feedbackListener );
        sl4.addSubItem(feedbackSectionItem);

        SectionItem voteSectionItem = SectionItem.newSectionItem(mContext, "全民投票", "最想要哪个就开发哪个!", R.drawable.ic_vote_small, feedbackListener );
        sl4.addSubItem(voteSectionItem);

        mSettingsLayout.addView(sl4);

        // middle part 2
        final SectionLayout sl2 = SectionLayout.newSectionLayout(mContext, null);

        SectionItem helpSectionItem = SectionItem.newSectionItem(mContext, "问题解答", "客服QQ 222222222", R.drawable.ic_help_small, helpListener );
        // The version label is read once, when the row is built, and comes from
        // GUtils.getVersionName.
        SectionItem updateSectionItem = SectionItem.newSectionItem(mContext, "检查更新升级", "当前版本V" + GUtils.getVersionName(mContext), R.drawable.ic_update_small, updateListener );
        sl2.addSubItem( helpSectionItem );
        sl2.addSubItem( updateSectionItem );
        mSettingsLayout.addView(sl2);

        // last part
        final SectionLayout sl5 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem aboutSectionItem = SectionItem.newSectionItem(mContext, "关于我们", null, R.drawable.ic_us_small, aboutListener );
        sl5.addSubItem(aboutSectionItem);
        mSettingsLayout.addView(sl5);

        // for 免责声明
        mBtnMianze = (TextView)mViewRoot.findViewById( R.id.btn_mianze );
        mBtnMianze.setOnClickListener( this );

        mBtnYinsi = (TextView)mViewRoot.findViewById( R.id.btn_yinsi );
        mBtnYinsi.setOnClickListener(this);

        mBtnXuke = (TextView)mViewRoot.findViewById( R.id.btn_xuke );
        mBtnXuke.setOnClickListener(this);

        // Called last, after all rows and footer listeners have been set up.
        hideFlagLogo();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * Packs the title and a raw resource id into the IK_TITLE and IK_DES_RAWID extras for
     * ActivityDes, then launches it with the left-right animation. The context argument is used
     * only to build the Intent.
     */
    private void startDesActivity(Context context, String title, int desRawId ){
        Intent intent = new Intent( context, ActivityDes.class );
        intent.putExtra( IK_TITLE, title );
        intent.putExtra( IK_DES_RAWID, desRawId );
        gotoActivityWithAnimLR( intent );
    }

    /**
     * Branches are checked in order and at most one runs. super.onClick(v) runs after every
     * branch, including the back button, so any id handling in ActivityBase also takes place.
     */
    @Override
    public void onClick (View v){
        int vID = v.getId();

        if( vID == R.id.btn_titlebar_back ){
            onBackPressed();
        }else if( vID == R.id.btn_set0 ){
            showProgressDialogDelayed();

        }else if( vID == R.id.btn_mianze ){
            startDesActivity( mContext, "免责声明", R.raw.mianzeshengming );

        }else if( vID == R.id.btn_yinsi ){
            startDesActivity( mContext, "隐私政策", R.raw.yinsizhengce );

        }else if( vID == R.id.btn_xuke ){
            startDesActivity( mContext, "许可说明", R.raw.xukeshuoming );
        }

        super.onClick(v);
    }
}
