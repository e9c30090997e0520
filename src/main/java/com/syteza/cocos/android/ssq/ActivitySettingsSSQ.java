/*
 * Builds a "more" settings screen and handles its clicks. initViews inflates the layout and wires
 * three text buttons to this activity's onClick. It then appends groups of SectionItems to the
 * settings LinearLayout, each item carrying one of the listener fields. Those listeners open the
 * store, share, web pages, the help and feedback activities or a group-join intent, or run an
 * update check. The update check queues a Volley request, waits 1250 ms after the reply arrives,
 * then reads its status and data fields to choose a toast and a store.
 */
package com.syteza.cocos.android.ssq;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.activities.ActivityBase;
import com.syteza.cocos.activities.ActivityDes;
import com.syteza.cocos.activities.ActivityFeedback;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.utils.CommonToast;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SocialUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.widgets.SectionItem;
import com.syteza.cocos.widgets.SectionLayout;

import org.json.JSONObject;

public class ActivitySettingsSSQ extends ActivityBase {

	private TextView mBtnYinsi;
	private TextView mBtnMianze;
	private View.OnClickListener mapListener = new View.OnClickListener() {
		public void onClick(View v) {}
	};
	private View.OnClickListener devNewListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens the new-features display for the installed version.
			GUtils.showDevNew(mContext);
		}
	};
	/**
	 * Runs the update check: it tests the network, shows a progress dialog, queries the server and
	 * acts on the JSON reply.
	 */
	private View.OnClickListener updateListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Returns before the dialog is shown or a request is queued, so an offline tap only
			// shows the network toast.
			if(!NetUtils.isConncetted(mContext)){
				showToastForNet();
				return;
			}
			showProgressDialog();
			// Hides the dialog 3500 ms after the tap, whatever the request does, so a slow or lost
			// reply cannot leave the spinner up.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideProgressdialog();
				}
			}, 3500);
			NetUtils.RQ(new StringRequest (
				NetUtils.URL("/checkupdate?love=688&appflag="+GUtils.getAppFlag(mContext)+"&appcode="+GUtils.getVersionCode(mContext)+"&channel="+UMengUtil.UMENGCHANNEL+"&platform=android"), new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						// Volley delivers responses on the main thread, so this Handler runs there
						// too, and handling starts 1250 ms after the reply arrives. If the reply
						// takes longer than about 2250 ms, the 3500 ms timer has already hidden
						// the dialog by then.
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								try {
									JSONObject jsonResp = new JSONObject(response);
									// A missing status defaults to 100, so it counts as a failure
									// like any other nonzero value.
									int status = jsonResp.optInt("status", 100);
									if (status != 0) {
										showToast("未更新成功,请稍后再试!");
									} else {
										// If "data" is absent, this returns null and the next line
										// throws, which ends in the catch below with the failure
										// toast.
										JSONObject data = jsonResp.optJSONObject("data");
										// Only the string "1" means a newer version exists; a
										// missing "new" field defaults to "0" and gives the
										// up-to-date toast.
										if (data.optString("new", "0").equals("1")) {
											showToast("新版本发布啦!");
											String marketName = data.optString("market", "");
											hideProgressdialog();
											// The market package named by the server is used only
											// if it is non-empty and installed; otherwise
											// gotoMarketEx picks the store.
											if (!TextUtils.isEmpty(marketName) && GUtils.isInstalledApp(mContext, marketName)) {
												GUtils.gotoMarket(mContext, "", marketName);
											} else {
												GUtils.gotoMarketEx(mContext);
											}
										} else {
											showToast("已经是最新版本啦!");
										}
									}
									// Runs on every path that did not throw. In the catch branch
									// the dialog is left to the 3500 ms timer.
									hideProgressdialog();
								} catch (Exception e) {
									e.printStackTrace();
									showToast("未更新成功,请稍后再试!");
								}
							}
						}.sendEmptyMessageDelayed(0, 1250);
					}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) { 
							// On a request error the dialog is hidden at once, without the 1250 ms
							// delay.
							hideProgressdialog();
							showToast("未更新成功,请稍后再试!");
						}
					}
				)
			);
		}
	};
    private View.OnClickListener supportListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Sends the user to a store page, then records the click event.
                    GUtils.gotoMarketEx(mContext);
                    UMengUtil.click(mContext, "SETTING_SUPPORT");
            }
    };
    private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SocialUtils.share(mContext);
			UMengUtil.click(mContext, "SETTING_SHARE");
		}
	};
	private View.OnClickListener gameNavListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityWeb.gotoWeb(mContext, "HTML5肥猪游戏", "http://www.fz222.com/mobile/html5game/0/?u=17", 0f);
		}
	};
	private View.OnClickListener helpListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoActivityWithAnimLR(ActivityHelpSSQ.class);
		}
	};
    private View.OnClickListener feedbackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivityWithAnimLR(ActivityFeedback.class);
            }
    };
    private View.OnClickListener aboutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CommonToast.showLong(mContext, "彩票688网", "  示例科技有限公司  ");
            }
    };
    /**
     * Opens the group-join page through a custom URI scheme handled by an installed app.
     */
    private View.OnClickListener qqgroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Offline taps return here, before the click event is logged.
                if (!NetUtils.isConncetted(mContext)) {
                    showToastForNet();
                    return;
                }
	            Intent intent = new Intent();
	            // FLAG_ACTIVITY_NEW_TASK lets the intent start even when mContext is not an
	            // Activity context.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DQQ_GROUP_KEY"));
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("加群出错了, 请稍后重试");
            }
        	UMengUtil.click(mContext, "SETTING_QQGROUP");
        }
    };
    private View.OnClickListener weixinListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the official-account guide page in the web activity.
			ActivityWeb.gotoWebEx(mContext, "关注公众号", NetUtils.URL("/guidewxgzh.html"));
			UMengUtil.click(mContext, "SETTING_WEIXIN");
		}
	};
	private ScrollView mScrollview;
	private LinearLayout mSettingsLayout;
	private TextView mBtnXuke;

	@Override
	protected void initViews() {
		// The layout is inflated with no parent and then set as the content view.
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_settings, null);
		setContentView(mViewRoot);
		setTitle("更多精彩");
		setDefaultBackBtn();
		initSetBtn("[ 赚钱 ]", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(mContext, "赚钱赚金币", NetUtils.URL("/getmore.html"));
			}
		});
		mScrollview = (ScrollView) mViewRoot.findViewById(R.id.scrollview);
		mSettingsLayout = (LinearLayout) mViewRoot.findViewById(R.id.settings_layout);
		
		mBtnMianze = (TextView) mViewRoot.findViewById(R.id.btn_mianze);
		// The three document buttons use this activity as their listener, so onClick below tells
		// them apart by id.
		mBtnMianze.setOnClickListener(this);
		
		mBtnYinsi = (TextView) mViewRoot.findViewById(R.id.btn_yinsi);
		mBtnYinsi.setOnClickListener(this);
		
		mBtnXuke = (TextView) mViewRoot.findViewById(R.id.btn_xuke);
		mBtnXuke.setOnClickListener(this);
        
        //支持开发者
		SectionLayout sectionLayout1 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem supportSectionItem = SectionItem.newSectionItem(mContext, "支持开发者", "谢谢, 给个好评吧!", R.drawable.ic_support_small, supportListener);
		SectionItem shareSectionItem = SectionItem.newSectionItem(mContext, "分享给好友", "分享分享, 爽爽哒!", R.drawable.ic_share_small, shareListener);
		sectionLayout1.addSubItem(supportSectionItem);
		sectionLayout1.addSubItem(shareSectionItem);
		mSettingsLayout.addView(sectionLayout1);

		SectionLayout sectionLayout6 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem activitySectionItem = SectionItem.newSectionItem(mContext, "优惠活动", "玩游戏 · 领彩金", R.drawable.ic_activity_small,
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						ActivityWeb.gotoWebEx(mContext, "优惠抢购", NetUtils.URL("/hots.html?love="+688));
					}
        	
        });
		SectionItem androidSectionItem = SectionItem.newSectionItem(mContext, "精品推荐", "赚金币 · 赚积分", R.drawable.ic_android_small, 
				feedbackListener);
		sectionLayout6.addSubItem(activitySectionItem);
		mSettingsLayout.addView(sectionLayout6);
		//群聊
        SectionLayout sectionLayout3 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem qqgroupSectionItem = SectionItem.newSectionItem(mContext, "QQ群聊", "QQ群100000001", R.drawable.ic_qq_small, qqgroupListener);
        sectionLayout3.addSubItem(qqgroupSectionItem);
        SectionItem weixinSectionItem = SectionItem.newSectionItem(mContext, "微信公众号", "公众号example_gzh", R.drawable.ic_weixin_small, weixinListener);
        sectionLayout3.addSubItem(weixinSectionItem);
        mSettingsLayout.addView(sectionLayout3);

        //建议反馈
        SectionLayout sectionLayout4 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem feedbackSectionItem = SectionItem.newSectionItem(mContext, "建议·反馈·私聊", "客服QQ100000002", R.drawable.ic_feedback_small, feedbackListener);
        sectionLayout4.addSubItem(feedbackSectionItem);
        SectionItem voteSectionItem = SectionItem.newSectionItem(mContext, "全民投票", "最想要哪个就开发哪个!", R.drawable.ic_vote_small, feedbackListener);
        mSettingsLayout.addView(sectionLayout4);

        //版本升级
        SectionLayout sectionLayout2 = SectionLayout.newSectionLayout(mContext, null);
        // Both version items show the same version name as their subtitle.
        SectionItem devNewSectionItem = SectionItem.newSectionItem(mContext, "新版特性", "当前版本V"+GUtils.getVersionName(mContext), R.drawable.ic_update_small, devNewListener);
        sectionLayout2.addSubItem(devNewSectionItem);
        SectionItem updateSectionItem = SectionItem.newSectionItem(mContext, "检查更新升级", "当前版本V"+GUtils.getVersionName(mContext), R.drawable.ic_update_small, updateListener);
        sectionLayout2.addSubItem(updateSectionItem);
        SectionItem helpSectionItem = SectionItem.newSectionItem(mContext, "问题解答", "客服QQ100000002", R.drawable.ic_help_small, helpListener);
        sectionLayout2.addSubItem(helpSectionItem);
        mSettingsLayout.addView(sectionLayout2);
        //关于我们
        SectionLayout sectionLayout5 = SectionLayout.newSectionLayout(mContext, null);
        SectionItem aboutSectionItem = SectionItem.newSectionItem(mContext, "关于我们", null, R.drawable.ic_us_small, aboutListener);
        sectionLayout5.addSubItem(aboutSectionItem);
        mSettingsLayout.addView(sectionLayout5);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Starts ActivityDes with a left-right animation, passing the title and a raw resource id
	 * under the keys ik_title and ik_des_rawid.
	 */
	private void startDesActivity(Context context, String title, int desRawId) {
		Intent intent = new Intent(context, ActivityDes.class);
		intent.putExtra("ik_title", title);
		intent.putExtra("ik_des_rawid", desRawId);
		gotoActivityWithAnimLR(intent);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Every click, matched or not, is then passed on to
		// ActivityBase.onClick.
		int vID = v.getId();
		if (vID == R.id.btn_titlebar_back) {
			onBackPressed();
		} else if (vID == R.id.btn_set0) {
			// The title-bar set button only shows a delayed progress dialog here.
			showProgressDialogDelayed();
		} else if (vID == R.id.btn_mianze) {
			// Each document button opens ActivityDes with its own title and raw text resource.
			startDesActivity(mContext, "免责声明", R.raw.mianzeshengming);
		} else if (vID == R.id.btn_yinsi) {
			startDesActivity(mContext, "隐私政策", R.raw.yinsizhengce);
		} else if(vID == R.id.btn_xuke) {
			startDesActivity(mContext, "许可说明", R.raw.xukeshuoming);
		}
		super.onClick(v);
	}

}
