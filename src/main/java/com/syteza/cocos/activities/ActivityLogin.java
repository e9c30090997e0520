/*
 * Runs the sign-in screen: a phone and password form plus QQ, Weibo and WeChat buttons, where
 * every path ends in loginOK on success or badLogin on failure or cancel. Phone login posts an MD5
 * digest of the password to the app server, while each social path first gets a token from the
 * provider SDK, fetches the user's profile and hands it to a ComUser save method. A saved user
 * whose mRegisted is false but who has an mUserId goes through tryRegLoginUser, which registers it
 * on the app server before loginOK runs. QQ and Weibo report their results through
 * onActivityResult, so the listener and handler those flows start are kept in fields for it.
 * mIntent and mUrl choose where loginOK goes next; when both are unset the screen simply closes.
 */
package com.syteza.cocos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.trinea.android.common.util.DigestUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.syteza.cocos.R;
import com.syteza.cocos.core.ComUser;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.SocialUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.widgets.NetImg;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登陆页
 */
public class ActivityLogin extends ActivityBase {
	// 腾讯
	private Tencent mTencent;
	/**
	 * Kept in a field so onActivityResult can hand QQ's returned data to the same listener the
	 * login call was started with.
	 */
	private QQLoginListener mQQLoginListener;
	// 微博
	private SsoHandler mSsoHandler;
	// 界面
	private NetImg mIconView;
	private EditText mEditPhone;
	private EditText mEditPassword;

	// 跳转
	private Intent mIntent = null;
	/**
	 * Read by loginOK only when mIntent is null; null or empty means no web page is opened after
	 * login.
	 */
	private String mUrl = null;
	/**
	 * Title for the mUrl page; loginOK swaps in a fixed title when this is empty.
	 */
	private String mUrlTitle = "";

	@Override
	protected void initViews() {
		// Inflated with no parent; the root is kept in mViewRoot because every later findViewById
		// and UIUtils lookup goes through it.
		mViewRoot = LayoutInflater.from(mContext).inflate(
				R.layout.activity_login, null);
		setContentView(mViewRoot);

		// header
		hideSetBtn();
		setDefaultBackBtn();
		setTitle("登录");
		
		// 加载图片
		mIconView = (NetImg) mViewRoot.findViewById(R.id.icon);
		// This icon later shows the user's head picture, loaded by loginForPhone or
		// tryRegLoginUser after a successful save.
		mIconView.setNeedToCircle(true);

		mEditPhone = (EditText) mViewRoot
				.findViewById(R.id.intput_login_phone);
		mEditPassword = (EditText) mViewRoot
				.findViewById(R.id.intput_login_password);

		// 重置
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_resetpassword,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityWeb.gotoWebEx(mContext, "重置密码", NetUtils
								.URL("/resetpassword.html?love=688"));
					}
				});

		// 手机：登录
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_login,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String phone = mEditPhone.getText().toString()
									.trim();
							String password = mEditPassword.getText().toString()
									.trim();
							// Checks run in order (empty phone, bad phone, empty password), so
							// only the first problem is toasted; the progress dialog appears only
							// once all pass and is hidden again by loginOK or badLogin.
							if (TextUtils.isEmpty(phone)) {
								showToast("请填写您的手机号码");
							} else if (!GUtils.isPhoneOK(phone)) {
								showToast("请检查手机号码是否正确");
							} else if (TextUtils.isEmpty(password)) {
								showToast("请填写您的账户密码");
							} else {
								showProgressDialog();
								// The trimmed password is sent as its MD5 digest, so a password
								// typed with a trailing space yields the same digest as one
								// without it.
								loginForPhone(phone, DigestUtils.md5(password));
							}
						} catch (Exception e) {
							e.printStackTrace();
							badLoginError();
						}
					}
				});

		// QQ：登录
		UIUtils.addTouchAnimate(mViewRoot, R.id.btn_login_qq);
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_login_qq,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							showProgressDialog();
							mTencent = SocialUtils.getQQInstance(mContext);

							// Ends any session the QQ instance still holds before a new login is
							// started.
							mTencent.logout(mContext);
							mQQLoginListener = new QQLoginListener();
							// The result can arrive through onActivityResult, which is why the
							// listener is stored in mQQLoginListener rather than only passed here.
							mTencent.login(ActivityLogin.this, "all",
									mQQLoginListener);
						} catch (Exception e) {
							e.printStackTrace();
							// The install check only decides whether a hint is shown; badLogin
							// with an empty text then hides the dialog and resets the user without
							// a second toast.
							if (!GUtils.isInstalledQQ(mContext)) {
								showToast("好像没有安装QQ =.=");
							}
							badLogin("");
						}
					}
				});

		// 微博：登陆
		UIUtils.addTouchAnimate(mViewRoot, R.id.btn_login_weibo);
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_login_weibo,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							showProgressDialog();
							AuthInfo authInfo = new AuthInfo(mContext,
									SocialUtils.SOCIAL_APPID_WEIBO,
									SocialUtils.SOCIAL_CALLBACKURL_WEIBO,
									SocialUtils.SOCIAL_SCOPE_WEIBO);
							// The handler lives in mSsoHandler so onActivityResult can pass the
							// Weibo result to authorizeCallBack; each listener callback sets it
							// back to null when done.
							mSsoHandler = new SsoHandler(
									ActivityLogin.this, authInfo);
							mSsoHandler.authorize(new WeiboAuthListener() {
								@Override
								public void onComplete(Bundle values) {
									try {
										Oauth2AccessToken accessToken = Oauth2AccessToken
												.parseAccessToken(values);
										// Only a session the SDK reports as valid goes on; its uid
										// and token feed the profile lookup in loginForWeibo.
										if (accessToken.isSessionValid()) {
											loginForWeibo(accessToken.getUid(),
													accessToken.getToken());
										} else {
											badLoginError();
										}
									} catch (Exception e) {
										badLoginError();
										e.printStackTrace();
									}
									mSsoHandler = null;
								}

								@Override
								public void onWeiboException(WeiboException e) {
									badLoginError();
									mSsoHandler = null;
								}

								@Override
								public void onCancel() {
									badLoginCancel();
									mSsoHandler = null;
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							if (!GUtils.isInstalledWeibo(mContext)) {
								showToast("好像没有安装微博 =.=");
							}
							badLogin("");
						}
					}
				});
		// c_leshi 渠道隐藏微博
		if(UMengUtil.isChannel("c_leshi")) {
			// For the c_leshi channel the Weibo button is hidden; its click listener stays
			// attached but cannot be reached.
			UIUtils.setVisibility(mViewRoot, R.id.btn_login_weibo, View.GONE);
		}

		// 微信：登陆
		UIUtils.addTouchAnimate(mViewRoot, R.id.btn_login_weixin);
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_login_weixin,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							showProgressDialog();
							loginForWeixin();
						} catch (Exception e) {
							e.printStackTrace();
							if (!GUtils.isInstalledWeixin(mContext)) {
								showToast("好像没有安装微信 =.=");
							}
							badLogin("");
						}
					}
				});

		// 支付宝：登陆
		UIUtils.addTouchAnimate(mViewRoot, R.id.btn_login_zhifubao);
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_login_zhifubao,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// A click here only shows a toast; no login flow is started and the
							// progress dialog is never shown.
							showToast("正在研发，即将支持");
						} catch (Exception e) {
							e.printStackTrace();
							if (!GUtils.isInstalledZhifubao(mContext)) {
								showToast("好像没有安装支付宝 =.=");
							}
							badLogin("");
						}
					}
				});

		// 手机号：注册
		UIUtils.addTouchAnimate(mViewRoot, R.id.btn_login_phone);
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_login_phone,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoRegistForPhone();
					}
				});
		// SSQPF版本
		if (GUtils.getAppFlag(mContext).equals(GUtils.APPFLAG_SSQPF)) {
			// For the APPFLAG_SSQPF flag both the Alipay and Weibo buttons are hidden, whatever
			// the channel check above did.
			UIUtils.setVisibility(mViewRoot, R.id.btn_login_zhifubao, View.GONE);
			UIUtils.setVisibility(mViewRoot, R.id.btn_login_weibo, View.GONE);
		}

		// 注册
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_regist,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoRegistForPhone();
					}
				});
		// btn_login_phone, btn_regist and tv_regist all lead to the same registration page through
		// gotoRegistForPhone.
		UIUtils.setOnClickLisenter(mViewRoot, R.id.tv_regist,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoRegistForPhone();
					}
				});
	}

	/*
	 * 注册
	 */
	private void gotoRegistForPhone() {
		// Opens the registration page with ActivityWeb.gotoWebEx, the path being turned into a
		// full address by NetUtils.URL.
		ActivityWeb.gotoWebEx(mContext, "注册", NetUtils
				.URL("/regist.html?love=688&needclose=1&needback=1"));
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, refilling the phone saved after the last successful
		// phone login and always clearing the password; mEditPassword is used without a null
		// check, so initViews must have run first.
		super.onResume();
		// 上次登陆的手机号码
		String phone = SPUtils.getSPValue("spk_user_phone", "");
		if (!TextUtils.isEmpty(phone) && mEditPhone != null) {
			mEditPhone.setText(phone);
		}
		// 清空密码
		mEditPassword.setText("");
	}

	/*
	 * 登陆成功
	 */
	private void loginOK() {
		// The WeChat profile is fetched on a worker thread; the toast and the screens need the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressdialog();
				showToastLong("已成功登录");
				// Precedence is an explicit intent first, then a URL, then a plain animated
				// finish; the first two also close this screen.
				if (mIntent != null) {
					gotoActivity(mIntent);
					finish();
				} else if (!TextUtils.isEmpty(mUrl)) {
					// For example, mUrl set with mUrlTitle "" opens the page titled 彩票688.
					mUrlTitle = TextUtils.isEmpty(mUrlTitle) ? "彩票688" : mUrlTitle;
					ActivityWeb.gotoWeb(mContext, mUrlTitle, mUrl);
					finish();
				} else {
					finishWithAnim();
				}
			}
		});
	}

	/*
	 * 没有成功登陆
	 */
	private void badLoginError() {
		// Shared failure path for network errors, bad replies and rejected SDK sessions.
		badLogin("未成功登录, 请稍后重试");
	}

	/**
	 * Used by every flow whose SDK reports that the user backed out.
	 */
	private void badLoginCancel() {
		badLogin("已取消登录");
	}

	/**
	 * The dialog and toast are posted to the UI thread because the WeChat worker thread calls this
	 * too; the user reset below runs on the calling thread.
	 */
	private void badLogin(final String des) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressdialog();
				if (!TextUtils.isEmpty(des)) {
					showToast(des);
				}
			}
		});
		// 重置用户数据
		try {
			// Clears the stored user so a half-finished social login leaves nothing behind; QQ is
			// logged out only if a QQ login created mTencent.
			ComUser.logoutUser();
			if (mTencent != null)
				mTencent.logout(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 手机号码登陆
	 */
	private void loginForPhone(final String phone, final String password) {
		GUtils.hideKeybord(mContext, mEditPassword);

		// Volley sends the form built in getParams and calls the listeners on the main thread, so
		// views are touched directly in onResponse.
		StringRequest request = new StringRequest(Request.Method.POST, NetUtils
				.URL("userlogin?love=688"), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					// A reply without a data object fails even when status is 0; status 0 with
					// data saves the user, and any other status shows the server's msg when there
					// is one.
					if (jsonobj == null || jsonobj.optJSONObject("data") == null) {
						badLoginError();
					} else if (jsonobj.optString("status").equals("0")) {
						ComUser comUser = ComUser.saveUserForPhone(jsonobj.optJSONObject("data"));
						if(comUser != null) {
							mIconView.loadImg(comUser.mHead);
							// The phone is stored only after a successful save, and onResume reads
							// it back to prefill the field.
							SPUtils.setSPValue("spk_user_phone", phone);
							loginOK();
						} else {
							badLoginError();
						}
					} else {
						// With a msg, the server text is toasted once and badLogin("") still hides
						// the dialog and resets the user without a second toast.
						String msg = jsonobj.optString("msg", "");
						if (!TextUtils.isEmpty(msg)) {
							showToast(msg);
							badLogin("");
						} else {
							badLoginError();
						}
					}
				} catch (JSONException e) {
					badLoginError();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				badLoginError();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// matchid carries the phone and idtype says what kind of id it is; password is
				// already the MD5 digest from the click handler.
				map.put("matchid", phone);
				map.put("password", password);
				map.put("idtype", "phone");
				return map;
			}
		};
		NetUtils.RQ(request);
	}

	/*
	 * 微博登陆
	 */
	private void loginForWeibo(final String uid, final String token) {
		// An empty uid or token fails at once, with no network call.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
			badLoginError();
		} else {
			String url = "https://api.weibo.com/2/users/show.json?access_token="
					+ token + "&uid=" + uid;
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								// The Weibo profile and uid go to ComUser.saveUserForWeibo;
								// mRegisted on the result decides whether the app server still has
								// to register the user, and an empty mUserId leaves nothing to
								// register.
								ComUser comUser = ComUser.saveUserForWeibo(uid,
										new JSONObject(response));
								if (comUser.mRegisted) {
									loginOK();
								} else if (!TextUtils.isEmpty(comUser.mUserId)) {
									tryRegLoginUser(comUser);
								} else {
									badLoginError();
								}
							} catch (JSONException e) {
								badLoginError();
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							badLoginError();
						}
					});
			NetUtils.RQ(request);
		}
	}

	/*
	 * 微信登陆
	 */
	private void loginForWeixin() {
		// The listener is put in a static SocialUtils field before the request is sent, so code
		// outside this activity can reach it; each callback clears it first so a later login never
		// meets a stale listener.
		SocialUtils.mWXLoginListener = new SocialUtils.WXLoginListener() {
			@Override
			public void onOK(BaseResp resp) {
				SocialUtils.mWXLoginListener = null;

				// The code from WeChat is traded on the app server for a token and openid, not
				// with WeChat directly.
				final String code = ((SendAuth.Resp) resp).code;
				if (TextUtils.isEmpty(code)) {
					badLoginError();
				} else {
					// 到服务器拿accessToken, openid
					StringRequest request = new StringRequest(Request.Method.POST,
							NetUtils.URL("weixintoken?love=688"),
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										// 拿到了accessToken, openid，再到微信拿信息
										JSONObject jsonobj = new JSONObject(
												response);
										// getJSONObject throws when data is missing, which the
										// JSONException catch below turns into badLoginError.
										final String accessToken = jsonobj
												.getJSONObject("data").optString(
														"token", "");
										final String openID = jsonobj
												.getJSONObject("data").optString(
														"openid", "");
										if (TextUtils.isEmpty(accessToken)
												|| TextUtils.isEmpty(openID)) {
											badLoginError();
										} else {
											// 到微信拿撒
											new Thread(new Runnable() {
												@Override
												public void run() {
													String userInfoFromWX = "";
													try {
														ArrayList<NameValuePair> infos = new ArrayList<NameValuePair>();
														infos.add(new BasicNameValuePair(
																"access_token",
																accessToken));
														infos.add(new BasicNameValuePair(
																"openid", openID));
														infos.add(new BasicNameValuePair(
																"lang", "zh_CN"));
														HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
																infos, "UTF-8");
														URL url = new URL(
																"https://api.weixin.qq.com/sns/userinfo");
														// The URI is rebuilt from the URL parts; the address
														// has no query, and the parameters travel in the
														// form body instead.
														URI uri = new URI(url
																.getProtocol(),
																url.getHost(),
																url.getPath(),
																url.getQuery(),
																null);
														HttpPost httppost = new HttpPost(
																uri);
														httppost.setEntity(requestHttpEntity);

														HttpClient httpclient = new DefaultHttpClient();
														HttpResponse response = httpclient
																.execute(httppost);
														// Any status other than 200 leaves userInfoFromWX
														// empty, which the check below treats as failure.
														if (response.getStatusLine()
																.getStatusCode() == HttpStatus.SC_OK) {
															userInfoFromWX = EntityUtils
																	.toString(
																			response.getEntity(),
																			"UTF-8");
														}
														// The connection manager is shut down before the
														// result is checked; if execute throws, this line is
														// skipped and the catch reports failure.
														httpclient.getConnectionManager().shutdown();
														if (TextUtils
																.isEmpty(userInfoFromWX)) {
															badLoginError();
														} else {
															ComUser comUser = ComUser
																	.saveUserForWeixin(
																			openID,
																			new JSONObject(
																					userInfoFromWX));
															// Same three-way split as the QQ and Weibo paths:
															// already registered, registrable through mUserId,
															// or failed.
															if (comUser.mRegisted) {
																loginOK();
															} else if (!TextUtils
																	.isEmpty(comUser.mUserId)) {
																tryRegLoginUser(comUser);
															} else {
																badLoginError();
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
														badLoginError();
													}
												}
											}).start();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										badLoginError();
									}
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									badLoginError();
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							// The server gets the code along with the app flag, platform, channel
							// and version code.
							Map<String, String> map = new HashMap<String, String>();
							map.put("code", code);
							map.put("appflag",
									GUtils.getAppFlag(mContext));
							map.put("platform", "android");
							map.put("love", "688");
							map.put("channel", UMengUtil.UMENGCHANNEL);
							map.put("version",
									GUtils.getVersionCode(mContext));
							return map;
						}
					};
					NetUtils.RQ(request);
				}
			}

			@Override
			public void onCancel() {
				SocialUtils.mWXLoginListener = null;
				badLoginCancel();
			}

			@Override
			public void onError() {
				SocialUtils.mWXLoginListener = null;
				badLoginError();
			}
		};

		// 到微信登陆
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks WeChat for a code that allows reading the user's profile; the reply
		// reaches the listener set above.
		req.scope = "snsapi_userinfo";
		SocialUtils.getWXInstance(mContext).sendReq(req);
	}

	/*
	 * 登陆成功，但没有注册 (qq, weixin, weibo)
	 */
	public void tryRegLoginUser(final ComUser comUser) {
		// Only a status 0 reply marks the user registered and saves it again; on any failure
		// mRegisted stays false and badLoginError clears the stored user.
		StringRequest request = new StringRequest(Request.Method.POST, NetUtils
				.URL("userloginthird?love=688"), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Only status "0" means the server has registered the user.
					if (!new JSONObject(response).optString("status").equals("0")) {
						badLoginError();
						return;
					}
				} catch (JSONException e) {
					badLoginError();
					return;
				}
				comUser.mRegisted = true;
				ComUser.saveUser(comUser);
				mIconView.loadImg(comUser.mHead);
				loginOK();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				badLoginError();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("platform", comUser.mPlatform);
				// The device id from GUtils.getDeviceID is sent with the provider's user id and
				// the profile fields copied from comUser.
				map.put("uuid", GUtils.getDeviceID(mContext, false));
				map.put("userid", comUser.mUserId);
				map.put("name", comUser.mName);
				map.put("sex", comUser.mSex);
				map.put("head", comUser.mHead);
				map.put("city", comUser.mCity);
				map.put("appflag", GUtils.getAppFlag(mContext));
				map.put("appcode", GUtils.getVersionCode(mContext));
				map.put("channel", UMengUtil.UMENGCHANNEL);
				return map;
			}
		};
		NetUtils.RQ(request);
	}

	/*
	 * QQ
	 */
	private class QQLoginListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			try {
				// The response is expected to be a JSONObject; any other type throws
				// ClassCastException, which the outer catch turns into badLoginError.
				final JSONObject values = (JSONObject) response;
				final String openID = values.optString("openid", "");
				// Openid and token are set on mTencent before UserInfo is built, because UserInfo
				// takes its token from getQQToken.
				mTencent.setOpenId(openID);
				mTencent.setAccessToken(values.optString("access_token", ""),
						values.optString("expires_in", ""));
				UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
				info.getUserInfo(new IUiListener() {
					@Override
					public void onError(UiError uiError) {
						badLoginError();
					}

					@Override
					public void onComplete(Object o) {
						try {
							ComUser comUser = ComUser.saveUserForQQ(openID,
									(JSONObject) o);
							// Same split as the Weibo path: a registered user logs in directly, an
							// unregistered one with an mUserId is registered first, anything else
							// fails.
							if (comUser.mRegisted) {
								loginOK();
							} else if (!TextUtils.isEmpty(comUser.mUserId)) {
								tryRegLoginUser(comUser);
							} else {
								badLoginError();
							}
						} catch (Exception e) {
							badLoginError();
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						badLoginCancel();
					}
				});
			} catch (Exception e) {
				badLoginError();
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			badLoginError();
		}

		@Override
		public void onCancel() {
			badLoginCancel();
		}
	}

	/**
	 * QQ data is handled only for request code 10101 and relies on mTencent existing from a QQ
	 * click; Weibo gets every result while a handler is pending, whatever the code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ 登录的返回
		if (requestCode == 10101)
			mTencent.handleLoginData(data, mQQLoginListener);
		if (null != mSsoHandler) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
