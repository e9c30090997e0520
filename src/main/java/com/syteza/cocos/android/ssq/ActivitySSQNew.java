/*
 * Builds the home screen for one lottery, keyed by mLotteryKey: a banner, a row of randomly drawn
 * lucky numbers, two icon grids and several entry rows that start hidden, most of which open
 * ActivityWeb pages built from NetUtils URLs. initViews inflates the layout and wires the fixed
 * views. onCreate then fills the first grid with six local ToolItems, leaves the second grid's
 * list empty for loadItemsFromServer to fill, and schedules the first number draw. Every grid tap
 * goes through ToolAdapter into transPage, which switches on the item's type. Timed handlers later
 * show either a rating dialog or a server-supplied image popup, chosen from a stored counter.
 */
package com.syteza.cocos.android.ssq;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.activities.ActivityBase;
import com.syteza.cocos.activities.ActivityLogin;
import com.syteza.cocos.activities.ActivityLottery;
import com.syteza.cocos.activities.ActivityNineRing;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.activities.ActivityZone;
import com.syteza.cocos.core.ComUser;
import com.syteza.cocos.core.ToolItem;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.LotteryUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.PDUtils;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.StringUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.utils.ValueUtils;
import com.syteza.cocos.widgets.BannerView;
import com.syteza.cocos.widgets.CommonDialog;
import com.syteza.cocos.widgets.CommonGridView;
import com.syteza.cocos.widgets.ImgDialog;
import com.syteza.cocos.widgets.NumberView;
import com.syteza.cocos.widgets.NumsView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate reads views from mViewRoot right after super.onCreate returns, so initViews must have
 * inflated the layout by that point.
 */
public class ActivitySSQNew extends ActivityBase {

	/**
	 * Lottery key that goes into server queries and page URLs and is passed to the banner loader;
	 * onCreate assigns the same value again.
	 */
	private String mLotteryKey = "shuangseqiu";

	private BannerView mBannerView;
	private CommonGridView mGridView;
	private CommonGridView mGridView1;

	private ScrollView mScrollView;

	private ImageView mLogoView;

	/**
	 * Grid adapter used by both grids; it keeps the caller's list by reference, so items added to
	 * that list later appear after notifyDataSetChanged.
	 */
	class ToolAdapter extends BaseAdapter {

		ArrayList<ToolItem> mItems;

		int mColAmount = 2;

		/**
		 * Pads the list in place with null cells so the last row is full. With 7 items and 3
		 * columns, 7 % 3 is 1, so 3 - 1 = 2 nulls are added, giving 9 cells. With 6 items and 2
		 * columns nothing is added. Because the caller's own list grows, clearing it before
		 * another call is up to the caller, as onCreate does.
		 */
		public void setData(ArrayList<ToolItem> items, int colAmount) {
			mItems = items;
			mColAmount = colAmount;
			if (mItems.size() % mColAmount != 0) {
				int n = mColAmount - mItems.size() % mColAmount;
				for (int i = 0; i < n; i++) {
					mItems.add(null);
				}
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Three or more columns use the compact item layout; the layout is chosen only when a
			// view is inflated, so a recycled view keeps the layout it was created with.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(parent.getContext())
						.inflate(
								mColAmount >= 3 ? R.layout.item_tool1
										: R.layout.item_tool, parent, false);
			}

			final ToolItem toolItem = mItems.get(position);

			final View iconView = convertView.findViewById(R.id.icon);

			// Reset on every bind, to 0 for padding cells, so a recycled view never keeps the
			// previous item's resource icon.
			iconView.setBackgroundResource(toolItem != null
					&& toolItem.mResID != 0 ? toolItem.mResID : 0);
			// A non-blank remote icon URL is fetched through Volley, and when it arrives it
			// replaces the background set just above; fetch errors are ignored, which leaves the
			// local icon in place.
			if (toolItem != null && !toolItem.mResUrl.trim().equals("")) {
				ImageRequest imageRequest = new ImageRequest(
						toolItem.mResUrl,
						new Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								iconView.setBackgroundDrawable(new BitmapDrawable(
										response));
							}
						},
						0,
						0,
						Config.ARGB_8888,
						new com.android.volley.Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				NetUtils.RQ(imageRequest);
			}

			TextView desView = (TextView) convertView.findViewById(R.id.des);

			// Padding cells and unnamed items get empty text and INVISIBLE rather than GONE, so
			// the cell keeps the same height as its neighbours.
			desView.setText(toolItem != null
					&& !TextUtils.isEmpty(toolItem.mName) ? toolItem.mName : "");
			desView.setVisibility(toolItem == null
					|| TextUtils.isEmpty(toolItem.mName) ? View.INVISIBLE
					: View.VISIBLE);

			// Null cells clear any click listener left on a recycled view, so tapping padding does
			// nothing.
			if (toolItem == null) {
				convertView.setOnClickListener(null);
			} else {
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						transPage(toolItem);
						UIUtils.animateBtnUp(iconView);
					}
				});

				// Only zone items get a long press: a logged-in user's ID is copied to the
				// clipboard, otherwise a dialog offers to open the login page.
				if (toolItem.mToolType == ToolItem.TT_ZONE) {
					convertView.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {

							if (ComUser.isUserLogined()) {
								GUtils.copyContent(mContext,
										ComUser.getUserID());
								showToast("已成功复制安全码!");
								GUtils.tryReport(mContext);
							} else {
								final CommonDialog dialog = CommonDialog
										.newSimpleDialog(mContext, "提醒", "请登录后再试",
												"登录", false);
								dialog.setOKBtn("登录", 0,
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												gotoActivity(ActivityLogin.class);
												dialog.dismiss();
											}
										});
							}

							// Returning true consumes the long press, so the click that opens the
							// zone page does not fire as well.
							return true;
						}
					});
				}

			}

			// 处理按钮点击动画
			if (toolItem == null) {
				iconView.setOnTouchListener(null);
			} else {
				// Only the press-down animation starts here; the release animation runs from the
				// click listener. Returning false leaves the event unconsumed by this listener, so
				// normal click handling still runs.
				iconView.setOnTouchListener(new OnTouchListener() {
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
			}
			return convertView;
		}
	}

	/**
	 * Column counts for the two grids; onCreate sets both to 2 before the adapters are built,
	 * which selects the two-column item layout.
	 */
	private int mColAmount = 3;
	/**
	 * Local entries for the first grid; its adapter holds this same list.
	 */
	ArrayList<ToolItem> toolItems = new ArrayList<ToolItem>();

	private ToolAdapter mToolAdapter;

	private int mColAmount1 = 3;
	/**
	 * Entries for the second grid; the list starts empty and loadItemsFromServer appends to it.
	 */
	ArrayList<ToolItem> toolItems1 = new ArrayList<ToolItem>();
	private ToolAdapter mToolAdapter1;

	private TextView mBtnLuckyChange;

	private NumsView mLuckyNumsView;

	/**
	 * The four rows below are given icons, text and links and then hidden with GONE, so setting
	 * them visible is all it takes to show them.
	 */
	private LinearLayout layoutTimeline;
	private LinearLayout layoutLiveChat;
	private LinearLayout layoutZhuan;
	private LinearLayout layoutPK;

	@Override
	protected void initViews() {

		BACKKEY_FINISHTIMES_MAX = 2;

		mViewRoot = LayoutInflater.from(mContext).inflate(
				R.layout.activity_ssqnew, null);
		setContentView(mViewRoot);

		mBannerView = (BannerView) mViewRoot.findViewById(R.id.ad_layout);

		mScrollView = (ScrollView) mViewRoot.findViewById(R.id.scroll_view);
		mScrollView
				.setSmoothScrollingEnabled(true);
		mGridView = (CommonGridView) mViewRoot.findViewById(R.id.grid_layout);
		mGridView1 = (CommonGridView) mViewRoot.findViewById(R.id.grid_layout1);

		// 处理图标点击事件
		mLogoView = (ImageView) mViewRoot.findViewById(R.id.icon0);
		mLogoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(mContext, "彩票688",
						NetUtils.URL("/mcq.html?love=688"));
			}
		});

		mLuckyNumsView = (NumsView) mViewRoot.findViewById(R.id.lucky_nums);
		// Seven cells per row fit the six red balls and the one blue ball on a single line.
		mLuckyNumsView.mColAmount = 7;
		mLuckyNumsView.mColSpace = PDUtils.VBS(mContext, 5.0f);
		mBtnLuckyChange = (TextView) mViewRoot
				.findViewById(R.id.btn_lucky_change);
		mBtnLuckyChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newRandNums();
				UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
						"NUMS_RAND");

				// The first draw that onCreate schedules also increments the counter, so the
				// second tap on this button brings it to 3 and opens the recommendations page; the
				// counter only rises, so later taps do not.
				if (mRandNumTimes == 4) {
				} else if (mRandNumTimes == 3) {
					ActivityWeb.gotoWebEx(mContext, "精品推荐",
							NetUtils.URL("/hots.html?love=688"));
				}
			}
		});

		UIUtils.setOnClickLisenter(mViewRoot, R.id.lucky_left,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoActivity(ActivityLottery.class);
						UMengUtil.clickWithValue(mContext,
								"MAIN_ITEMS", "NUMS_LUCKY");
					}
				});

		UIUtils.setVisibility(mViewRoot, R.id.lucky_lottery_issue, View.GONE);

		layoutTimeline = (LinearLayout) mViewRoot
				.findViewById(R.id.layout_timeline);
		ImageView imgTimeLine = (ImageView) layoutTimeline
				.findViewById(R.id.item_icon);
		imgTimeLine.setImageResource(R.drawable.icon_live);
		imgTimeLine.setVisibility(View.VISIBLE);
		UIUtils.setText(layoutTimeline, R.id.item_title, "彩友圈");
		UIUtils.setText(layoutTimeline, R.id.item_subtitle,
				"要号/吐槽/字图谜/抢红包...");
		layoutTimeline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending Math.random() as rt gives each visit a different URL; the other hidden
				// rows do the same.
				ActivityWeb.gotoWebEx(
						mContext,
						"彩友圈",
						NetUtils.URL("/live.html?love=688&rt="
								+ Math.random()));
				UMengUtil.click(mContext, "MAIN_LIVE");
			}
		});
		layoutTimeline.setVisibility(View.GONE);

		layoutLiveChat = (LinearLayout) mViewRoot
				.findViewById(R.id.layout_livechat);
		ImageView imgLiveChat = (ImageView) layoutLiveChat
				.findViewById(R.id.item_icon);
		imgLiveChat.setImageResource(R.drawable.icon_livechat);
		imgLiveChat.setVisibility(View.VISIBLE);
		UIUtils.setText(layoutLiveChat, R.id.item_title, "直播间");
		UIUtils.setText(layoutLiveChat, R.id.item_subtitle,
				"直播/留言/群聊/晒奖...");
		layoutLiveChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(mContext, "直播间",
						NetUtils.URL("/livechat.html?love=688&rt="
								+ Math.random()));

				UMengUtil.click(mContext, "MAIN_LIVECHAT");
			}
		});
		layoutLiveChat.setVisibility(View.GONE);

		layoutZhuan = (LinearLayout) mViewRoot.findViewById(R.id.layout_zhuan);
		ImageView imgZhuan = (ImageView) layoutZhuan
				.findViewById(R.id.item_icon);
		imgZhuan.setImageResource(R.drawable.icon_zhuan);
		imgZhuan.setVisibility(View.VISIBLE);
		UIUtils.setText(layoutZhuan, R.id.item_title, "赚钱攻略");
		UIUtils.setText(layoutZhuan, R.id.item_subtitle,
				"赚钱/金币/积分/礼品...");
		layoutZhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(
						mContext,
						"赚钱攻略",
						NetUtils.URL("/zhuanqian.html?love=688&rt="
								+ Math.random()));
				UMengUtil.click(mContext, "MAIN_ZHUAN");
			}
		});
		TextView zhuanFlagView = (TextView) layoutZhuan
				.findViewById(R.id.item_des);
		zhuanFlagView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				mContext.getResources().getDrawable(
						R.drawable.flag_redbag_small), null);
		layoutZhuan.setVisibility(View.GONE);

		layoutPK = (LinearLayout) mViewRoot.findViewById(R.id.layout_pk);
		ImageView imgPK = (ImageView) layoutPK.findViewById(R.id.item_icon);
		imgPK.setImageResource(R.drawable.icon_pk);
		imgPK.setVisibility(View.VISIBLE);
		UIUtils.setText(layoutPK, R.id.item_title, "竞猜榜");
		UIUtils.setText(layoutPK, R.id.item_subtitle, "大小/奇偶/区间/方阵...");
		layoutPK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(
						mContext,
						"竞猜榜",
						NetUtils.URL("/pks.html?love=688&rt="
								+ Math.random()));
				UMengUtil.click(mContext, "MAIN_PK");
			}
		});
		layoutPK.setVisibility(View.GONE);

		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_zui, new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(mContext, "彩票688", NetUtils.URL("/mcq.html?love=688"));
			}
		});

		// Three seconds after the views are built, one of two prompts is chosen from the stored
		// counter. A value ending in 5, such as 5, 15 or 25, shows the rating dialog; any other
		// value asks the server for an image popup.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (SPUtils.getSPValue(SPUtils.SPKShowDevnew(mContext), 0) % 10 == 5) {
					supportUS();
				} else {
					loadPopsFromServer();
				}
			}
		}, 3000);

		// When the value stored under this literal key is 1 or less, the local guide image popup
		// is shown at once, before the delayed prompt fires.
		if (SPUtils.getSPValue("spk_show_dev_new_", 0) <= 1) {
			ImgDialog.newImgDialogImgPop(mContext, R.drawable.show_pop_gonglue,
					NetUtils.URLex("/gonglue.html"), true);
		}

		GUtils.checkUpdate(mContext, false, false);

		initBaseUrlSwitch();

	}

	/**
	 * Hidden switch between two server bases: a long press on btn_more0 sets the publish base when
	 * the current base equals the fixed address, and the dev base otherwise, with a short toast
	 * for each.
	 */
	private void initBaseUrlSwitch() {

		mViewRoot.findViewById(R.id.btn_more0).setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (NetUtils.getBaseURL().equals("http://203.0.113.10")) {
					NetUtils.setBaseURLPublish();
					showToast("^.^");
				} else {
					NetUtils.setBaseURLDev();
					showToast("=.=");
				}

				// Returning false leaves the long press unconsumed, so the platform can still
				// deliver the click that onCreate binds to the same button, which opens settings.
				return false;
			}
		});

	}

	/**
	 * Number of draws made so far; the change button reads it to decide when to open the extra
	 * page.
	 */
	private int mRandNumTimes = 0;

	// 刷新号码
	private void newRandNums() {
		// The counter goes up before the redraw so that the button's check sees this draw's count.
		// ValueUtils is asked for six values with bound 33, shown as red balls, and one value with
		// bound 16, shown as a blue ball.
		mRandNumTimes++;

		// The old balls must be removed first, or each refresh would add seven more.
		mLuckyNumsView.removeAllViews();

		ArrayList<Integer> randNumsRed = ValueUtils.getRandNums(6, 33, true);
		for (int i = 0; i < randNumsRed.size(); i++) {
			mLuckyNumsView.addSubItems(NumberView.newRedBall(mContext,
					StringUtils.toTen(randNumsRed.get(i)), true));

		}
		ArrayList<Integer> randNumsBlue = ValueUtils.getRandNums(1, 16, true);
		mLuckyNumsView.addSubItems(NumberView.newBlueBall(mContext,
				StringUtils.toTen(randNumsBlue.get(0)), true));

		// Individual balls are made non-clickable so taps reach the click listener set on the
		// whole view below.
		mLuckyNumsView.setAllNumbersClickable(false);

		if (mRandNumTimes > -1) {
			mLuckyNumsView.applyRotationAnimation(0);
		}

		// Joins the six reds and then the blue with commas, in the order drawn, for the link
		// below. It reads indexes 0 to 5 directly, so it needs getRandNums to return at least six
		// red values.
		final String nums = StringUtils.toTen(randNumsRed.get(0)) + ","
				+ StringUtils.toTen(randNumsRed.get(1)) + ","
				+ StringUtils.toTen(randNumsRed.get(2)) + ","
				+ StringUtils.toTen(randNumsRed.get(3)) + ","
				+ StringUtils.toTen(randNumsRed.get(4)) + ","
				+ StringUtils.toTen(randNumsRed.get(5)) + ","
				+ StringUtils.toTen(randNumsBlue.get(0));

		// Bound again on every draw, so the page always receives the numbers currently on screen.
		mLuckyNumsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(
						mContext,
						"号码基因图谱",
						NetUtils.URL("/dna.html?love=688&lotterykey="
								+ mLotteryKey + "&nums=" + nums));
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLotteryKey = "shuangseqiu";

		UIUtils.setText(mViewRoot, R.id.title,
				LotteryUtils.getLotteryName(mLotteryKey));

		// btn_more and btn_more0 both open the settings page; btn_more0 also carries the
		// long-press server switch from initBaseUrlSwitch.
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_more,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoSettingPage();
					}
				});
		// 个人中心
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_more1,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoZonePage();
						UMengUtil.clickWithValue(mContext,
								"MAIN_ITEMS", "TT_ZONE");
					}
				});

		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_more0,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoSettingPage();
					}
				});

		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_gift,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoToolsPage();
					}
				});

		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_tool,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoOpenPage();
					}
				});

		toolItems.clear();
		// On early launches, when the stored count is 1 or less, the new-tools flag is set to
		// true.
		if (SPUtils.getSPValue(SPUtils.SPKShowDevnew(mContext), 0) <= 1) {
			SPUtils.setSPValue("spk_home_new_tools", true);
		}

		mColAmount = 2;
		mColAmount1 = 2;

		// Six local items in two columns need no padding. The last argument of each item is the type
		// that transPage switches on.
		toolItems.add(new ToolItem(R.drawable.btn_opens, "彩票开奖", ToolItem.TT_OPENS));
		toolItems.add(new ToolItem(R.drawable.btn_tools, "彩民工具箱", ToolItem.TT_TOOLS));

		toolItems.add(new ToolItem(R.drawable.ic_rank, "预测排行", ToolItem.TT_MASTER));
		toolItems.add(new ToolItem(R.drawable.ic_news, "专家分析", ToolItem.TT_PREDICTION));
		toolItems.add(new ToolItem(R.drawable.ic_pk, "有奖竞猜", ToolItem.TT_PK));
		toolItems.add(new ToolItem(R.drawable.ic_hotgo, "彩金夺宝", ToolItem.TT_HOTGO));

		// The column count is set and setData pads the list before setAdapter, so the first layout
		// already has full rows.
		mToolAdapter = new ToolAdapter();
		mGridView.setNumColumns(mColAmount);
		mToolAdapter.setData(toolItems, mColAmount);
		mGridView.setAdapter(mToolAdapter);

		// Cleared so the server list starts empty; 0 items in 2 columns needs no padding.
		toolItems1.clear();

		mToolAdapter1 = new ToolAdapter();
		mGridView1.setNumColumns(mColAmount1);
		mToolAdapter1.setData(toolItems1, mColAmount1);
		mGridView1.setAdapter(mToolAdapter1);

		// Runs asynchronously; its results reach toolItems1 after the adapter is attached.
		loadItemsFromServer();

		// The first draw is posted 300 ms later on the main thread instead of running inline.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				newRandNums();
			}
		}.sendEmptyMessageDelayed(0, 300);

		// Loads the banners for the current lottery key.
		mBannerView.loadBanners(mContext, mLotteryKey, "0");

	}

	private void gotoZixunPage() {
		ActivityWeb.gotoWebEx(mContext, "彩坛资讯",
				NetUtils.URL("news.html?type=zixun&lotterykey=caipiao"));
	}

	/**
	 * Each goto helper logs its own analytics event; when transPage calls one, the item-level
	 * event is logged as well, so one tap records two events.
	 */
	private void gotoOpenPage() {
		ActivityWeb.gotoWebEx(mContext, "彩票开奖大全", NetUtils.URL("opens.html"));
		UMengUtil.click(mContext, "MAIN_OPENS");
	}

	private void gotoToolsPage() {
		ActivityWeb.gotoWebEx(mContext, "彩票688", NetUtils.URL("cp688.html"));
		UMengUtil.click(mContext, "MAIN_TOOLS");
	}

	private void gotoZonePage() {
		gotoActivity(ActivityZone.class);
		UMengUtil.click(mContext, "MAIN_MYZONE");
	}

	private void gotoSettingPage() {
		gotoActivityWithAnimLR(ActivitySettingsSSQ.class);
		UMengUtil.click(mContext, "MAIN_SETTING");
	}

	/**
	 * Builds the rating prompt, whose OK button opens the app market page and closes the dialog.
	 * The TT_SUPPORT event is logged when the prompt is built, not when it is accepted.
	 */
	private void supportUS() {

		String content = "<font color='#e00000'>★ ★ ★ ★ ★</font><br/><br/>我们专注研发各种彩民工具，大大提高中奖率！让我们一起携手奔向五百万，给个好评吧！";
		final CommonDialog dialog = CommonDialog.newSimpleDialog(mContext, "",
				content, true, " 确定  ", true);
		dialog.setOKBtn(" 确定  ", 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				GUtils.gotoMarketEx(mContext);
				dialog.dismiss();
			}
		});
		dialog.setCancelBtnGray();
		dialog.setOKBtnColor();

		UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
				"TT_SUPPORT");
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the activity finishes with an empty animation in both
		// directions.
		super.onBackPressed();
		UIUtils.finishActivityWithAnim(mContext, R.anim.anim_none,
				R.anim.anim_none);
	}

	private void loadItemsFromServer() {

		// Without a connection no request is made and no message is shown, so the second grid
		// stays empty.
		if (NetUtils.isConncetted(mContext)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("love", "688");
			map.put("lotterykey", mLotteryKey);
			map.put("platform", "android");
			map.put("version", GUtils.getVersionCode(mContext));
			map.put("appflag", GUtils.getAppFlag(mContext));
			map.put("apptimes", "" + SPUtils.getSPValue("spk_show_dev_new_", 0));
			map.put("channel", UMengUtil.UMENGCHANNEL);
			map.put("uuid", GUtils.getDeviceID(mContext, true));

			// The query identifies the lottery, platform, app version, flag, launch count, channel
			// and device.
			String url = NetUtils.URL("tools", map);
			NetUtils.RQ(new StringRequest(url, new Listener<String>() {

				@Override
				public void onResponse(String response) {

					// A malformed body leaves jo null, which the check below treats as no data.
					JSONObject jo = null;
					try {
						jo = new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The expected shape is {"data":{"results":[{"title","icon","url"},...]}}; any
					// other shape leaves the grid unchanged.
					if (jo != null && jo.optJSONObject("data") != null
							&& jo.optJSONObject("data").optJSONArray("results") != null) {
						JSONArray results = jo.optJSONObject("data")
								.optJSONArray("results");
						JSONObject resultI;
						for (int i = 0; i < results.length(); i++) {
							resultI = results.optJSONObject(i);
							if (resultI != null) {
								String title = resultI.optString("title",
										"").trim();
								String icon = resultI.optString("icon",
										"").trim();
								String url = resultI.optString("url", "")
										.trim();

								// An entry is kept when it has a title or a URL and skipped only
								// when both are blank, so {"title":"A","url":""} is kept with an
								// empty link.
								if (!title.equals("") || !url.equals("")) {
									toolItems1.add(new ToolItem(icon, title,
											ToolItem.TT_WEB, url));
								}
							}
						}

						// The entries were appended to the adapter's own list, and the padding
						// from setData is not recomputed, so three entries in two columns show as
						// one full row and a single cell.
						mToolAdapter1.notifyDataSetChanged();

					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}));
		}
	}

	private void loadPopsFromServer() {

		// Unlike loadItemsFromServer, a missing connection here shows a toast asking the user to
		// go online.
		if (!NetUtils.isConncetted(mContext)) {
			showToast("请联网加载最新内容");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("love", "688");
			map.put("lotterykey", mLotteryKey);
			map.put("platform", "android");
			map.put("version", GUtils.getVersionCode(mContext));
			map.put("appflag", GUtils.getAppFlag(mContext));
			map.put("apptimes", "" + SPUtils.getSPValue("spk_show_dev_new_", 0));
			map.put("channel", UMengUtil.UMENGCHANNEL);
			map.put("uuid", GUtils.getDeviceID(mContext, true));

			String url = NetUtils.URL("/pops", map);
			NetUtils.RQ(new StringRequest(url, new Listener<String>() {

				@Override
				public void onResponse(String response) {

					JSONObject jo;
					try {
						jo = new JSONObject(response);

						if (jo.optJSONObject("data") != null
								&& jo.optJSONObject("data") != null) {
							JSONObject joResult = jo.optJSONObject("data");
							// A popup appears only when data.img is non-empty; data.url, empty by
							// default, becomes its link.
							String imgUrl = joResult.optString("img", "");
							if (!TextUtils.isEmpty(imgUrl)) {
								ImgDialog.newImgDialogImgPop(mContext, imgUrl,
										joResult.optString("url", ""), true);
							}
						}
					} catch (JSONException e) {
						// A body that fails to parse shows no popup.
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}));
		}
	}

	/**
	 * Routes a tapped item by mToolType. A null item returns at once, and a type with no case here
	 * does nothing.
	 */
	private void transPage(final ToolItem toolItem) {

		if (toolItem == null)
			return;

		switch (toolItem.mToolType) {
		case ToolItem.TT_OPEN_NUM:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("openones.html?lotterykey=" + mLotteryKey));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_OPEN_NUM");
			break;
		case ToolItem.TT_TREND:
			gotoActivityWithAnimLR(ActivityTrendSSQ.class);
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_TREND");
			break;
		case ToolItem.TT_NUMSLIKE:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("numslike.html?lotterykey=" + mLotteryKey));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_NUMSLIKE");
			break;
		case ToolItem.TT_COMPUTE:
			ActivityWeb.gotoWebEx(mContext,
					toolItem.mName,
					NetUtils.URL("bonuscalculation/bonuscalculation.html?lotterykey="
							+ mLotteryKey));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_COMPUTE");
			break;
		case ToolItem.TT_HISTORY:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("history.html?lotterykey=" + mLotteryKey));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_HISTORY");
			break;
		case ToolItem.TT_LIVE:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("live.html"));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_LIVE");
			break;
		case ToolItem.TT_DNA:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("dna.html?lotterykey=" + mLotteryKey));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_DNA");
			break;
		case ToolItem.TT_PREDICTION:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("predictions.html?lotterykey=" + mLotteryKey));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_PREDICTION");
			break;
		case ToolItem.TT_SELECTION:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("selections.html?lotterykey=" + mLotteryKey));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_SELECTION");
			break;
		case ToolItem.TT_HOLD:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("hold.html?lotterykey="
							+ mLotteryKey));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_HOLD");
			break;
		case ToolItem.TT_NINERING:
			gotoActivityWithAnimLR(ActivityNineRing.class);
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_NINERING");
			break;

		case ToolItem.TT_WEB:

			// Server items open their own URL. For analytics the query string is cut off, so
			// "p.html?a=1" is logged as "p.html", and a URL without "?" is logged whole.
			ActivityWeb.gotoWebEx(mContext, toolItem.mName, toolItem.mUrl);
			String urlFlag = toolItem.mUrl;
			if (toolItem.mUrl.contains("?")) {
				urlFlag = toolItem.mUrl.substring(0, toolItem.mUrl.indexOf("?"));
			}
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS", urlFlag);

			break;

		case ToolItem.TT_MASTER:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("predictionlist.html?love=688"));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_MASTER");
			break;

		case ToolItem.TT_ZONE:
			// gotoZonePage logs its own event, so a zone tap records two events; the TT_TOOLS and
			// TT_OPENS cases below behave the same way.
			gotoZonePage();
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_ZONE");
			break;

		case ToolItem.TT_TOOLS:
			gotoToolsPage();
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_TOOLS");
			break;

		case ToolItem.TT_OPENS:
			gotoOpenPage();
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_OPENS");
			break;

		case ToolItem.TT_SUPPORT:
			// Logs no item-level event here; supportUS logs TT_SUPPORT itself.
			supportUS();
			break;
		case ToolItem.TT_ZHUAN:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("zhuanqian.html?love=688"));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_ZHUAN");
			break;
		case ToolItem.TT_PK:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("pks.html?love=688"));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_PK");
			break;
		case ToolItem.TT_LIVECHAT:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("livechat.html?love=688"));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_LIVECHAT");
			break;
		case ToolItem.TT_HOTGO:
			ActivityWeb.gotoWebEx(mContext, toolItem.mName,
					NetUtils.URL("hotgo.html?love=688"));
			UMengUtil.clickWithValue(mContext, "MAIN_ITEMS",
					"TT_HOTGO");
			break;
		}
	}

}
