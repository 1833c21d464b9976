/*
 * Sends every account, verification-code, payment, skin and tracking request of the SDK and turns
 * each reply into a single RequestListener.onResult call. Most public methods follow the same
 * path. They fill a HashMap with form fields, usually starting with the app id from the JZYXSDK
 * singleton, and add a "sign" entry computed from those fields as the last entry. They then create
 * a new AsyncHttpClient, attach the stored auth token as a header where needed, and post to one of
 * the path constants. The anonymous handler reads rcode, rdesc and sometimes result from the JSON
 * body and picks the RequestResult code. The class holds no state of its own: it reads shared
 * values from JZYXSDK and JZStoreToken, and the listener is called from the handler callbacks,
 * except on getGameSkin's early return.
 */
package com.zensatra.sdk.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.http.AsyncHttpClient;
import com.zensatra.sdk.http.JsonObjectResponseHandler;
import com.zensatra.sdk.http.ResponseHandler;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.model.H5OrderCheckInfo;
import com.zensatra.sdk.model.OpenApiSmsBean;
import com.zensatra.sdk.JsonBeanParser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 接口管理类
 */
public class JZService {
	/**
	 * Values starting with "/user" or "/sms" are passed to AsyncHttpClient.post. RECHARGE,
	 * SDK_MARK and PAT_TIPS have no leading slash and go only to postPay, postH5Pay or
	 * postStatusMark. Changing a value changes the endpoint for every method that uses that
	 * constant.
	 */
	public static final String GUEST_LOGIN = "/user/gLogin"; // 游客登录
	public static final String BIND_IDCODE = "/user/identityBind"; // 绑定身份证
	public static final String COMMON_LOGIN = "/user/login"; // 账号登录
	public static final String COMMON_BIND_PHONE = "/user/phoneAccountBind"; // 账号绑定手机号
	public static final String COMMON_REGISTER = "/user/commonRegist"; // 账号注册
	/**
	 * Used by both fpCheckAccount and guestAccountCheck, so changing this value moves both
	 * requests.
	 */
	public static final String FORGET_CHECK_ACCOUNT = "/user/fpCheckAccount"; // 检查账号
	public static final String FP_CODE_SEND = "/user/fpCodeSend"; // 忘记密码-发送验证码请求
	public static final String FP_RESET_PASSWORD = "/user/fpResetPassword"; // 忘记密码-重置密码
	public static final String GUEST_REG_IDENTITY_PHONE_BIND = "/user/phoneRegIdentityBind";// 手机注册实名绑定手机
	public static final String REGISTER_BIND = "/user/phoneRegBind"; // 手机注册绑定手机
	public static final String ONE_LOGIN = "/user/gtOneLogin"; // 一键登录
	public static final String ONE_PASS = "/user/gtOnePassLogin"; // OnePass 登录
	public static final String PHONE_ACCOUNT_CHECK = "/user/phoneAccountCheck";// 手机账号验证
	public static final String PHONE_BIND = "/user/phoneBind"; // 手机绑定
	public static final String PHONE_LOGIN = "/user/phoneLogin"; // 手机登录
	public static final String API_LOGIN_PHONE = "/user/loginReg"; // 手机登录（带注册功能）
	public static final String PHONE_REGISTER = "/user/phoneRegist"; // 手机注册
	public static final String PHONE_REGISTER_NOT_PWD = "/user/phoneRegNotPwd";// 手机注册（无密码）
	/**
	 * Shared by recharge, which posts it with postPay, and h5Recharge, which posts it with
	 * postH5Pay.
	 */
	public static final String RECHARGE = "order"; // 充值
	public static final String SDK_MARK = "sdk/tracker/log"; // 当前sdk统计
	public static final String MODIFY_PASSWORD = "/user/modifyPassword"; // 修改密码
	public static final String MODIFY_PASSWORD_NOT_PWD = "/user/modifyPasswordNotPwd";// 无需原密码修改密码
	public static final String SMS_CODE_SEND = "/sms/send"; // 短信发送
	public static final String THIRD_LOGIN = "/user/thirdLogin"; // 三方登录
	public static final String TOKEN_VERIFY = "/user/tokenVerifySdk"; // 登录token验证
	public static final String USER_STATUS = "/user/userStatusSdk"; // 获取用户状态
	/**
	 * Used only by getPayTips through postPay.
	 */
	public static final String PAT_TIPS = "paytips";
	/**
	 * Used only by smsCheck.
	 */
	public static  final  String CHECK_VERIFY="/sms/check";// 短信验证码校验



	/**
	 * Sends a name and identity code to bind to userId, with the stored auth token when one
	 * exists. On rcode 0 the listener gets the whole raw response body. Any other rcode passes the
	 * decoded rdesc. Network and JSON errors both end in BIND_IDCODE_FAIL with a localized text
	 * from Util.getText.
	 */
	public void bindIdCode(final RequestListener listener, String userId,
			String name, String idCode) {
		Map<String, String> params = new HashMap<String, String>();
		// The app id comes from the JZYXSDK singleton, so the SDK must have its app id set before
		// any request here is built.
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("name", name);
		params.put("idCode", idCode);
		// The sign entry is added after every other field, so Util.sign receives a map holding
		// appid, userid, name and idCode. A field put after this line would not be in the map that
		// was signed.
		params.put("sign", Util.sign(params));

		// A new client is created per call, so a header added here applies only to this one
		// request.
		AsyncHttpClient h = new AsyncHttpClient();

		// The token store is built from the SDK context on each call. The header carries whatever
		// getToken returns at this moment, and a blank token means the request goes out without
		// auth-token.
		JZStoreToken storeToken = new JZStoreToken(JZYXSDK.getInstance().context);
		if (Util.isNotBlank(storeToken.getToken())) {
			h.addHeader("auth-token",storeToken.getToken() );
		}
		h.post(BIND_IDCODE, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				Util.logD("bindIdCode-jzyx_request_fail");
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_BIND_IDCODE_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				// rdesc is read before rcode is tested. A body without an rdesc key therefore
				// throws JSONException and reaches the catch even when rcode is 0. The same order
				// holds in every handler below that reads rdesc before branching.
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_BIND_IDCODE_SUCCESS,
								content);

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_BIND_IDCODE_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					// The raw body goes to the error log with the exception, while the listener
					// gets only the localized parse-error text, never the body.
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_BIND_IDCODE_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}

			}

		});
	}

	/**
	 * Binds a phone number to an existing account with an SMS verifyCode, sending the stored auth
	 * token when present. It shares the PHONE_BIND result codes with phoneBind, but here a success
	 * passes the full body, whereas phoneBind passes rdesc.
	 */
	@SuppressWarnings("all")
	public void commonAccountBindPhone(final RequestListener listener,
			String userId, String phone, String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		// As in every method here, the signature is computed after all fields are in the map;
		// reordering the puts does not matter, but moving this line up would leave later fields
		// out of the signed map.
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		// Same token handling as bindIdCode: no header is added when the stored token is blank.
		JZStoreToken storeToken = new JZStoreToken(JZYXSDK.getInstance().context);
		if (Util.isNotBlank(storeToken.getToken())) {
			h.addHeader("auth-token",storeToken.getToken() );
		}
		h.post(COMMON_BIND_PHONE, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					// Success returns the whole body so the caller can read any fields beyond
					// rcode and rdesc; failure returns only the decoded rdesc.
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_BIND_SUCCESS,
								content);
					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Logs in with a login code and password, without an auth token header. A COMMON_LOGIN_SUCCESS
	 * result needs two things: rcode 0, and a result field that Util.isGoodJson accepts.
	 */
	@SuppressWarnings("all")
	public void commonLogin(final RequestListener listener, String loginCode,
			String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginCode", loginCode);
		// The password is replaced by Util.getMd5 of the argument before signing, so the signature
		// covers the digest. Callers pass the plain value. The other methods here that take a
		// password put the argument into the map unchanged.
		params.put("password", Util.getMd5(password));
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(COMMON_LOGIN, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					// A success code alone is not enough: the result string is also checked. For
					// example, rcode 0 with a result that isGoodJson rejects is reported as
					// COMMON_LOGIN_FAIL with the parse-error text, not with rdesc.
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS,
									content);
						} else {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}

					} else {
						// Non-zero rcode: the decoded server message is passed on as the failure
						// text.
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Registers a login code with a password, both sent as passed in, without a token header.
	 * Success passes the full body; any non-zero rcode passes rdesc.
	 */
	@SuppressWarnings("all")
	public void commonRegist(final RequestListener listener, String loginCode,
			String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("loginCode", loginCode);
		params.put("password", password);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(COMMON_REGISTER, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_COMMON_REGIST_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					// No result check is made here, unlike commonLogin, so rcode 0 alone yields
					// COMMON_REGIST_SUCCESS.
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_COMMON_REGIST_SUCCESS,
								content);

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_COMMON_REGIST_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_COMMON_REGIST_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}

			}

		});
	}

	/**
	 * Posts a login code to FORGET_CHECK_ACCOUNT and parses the reply. rcode 0 gives
	 * FORGET_SUCCESS with the full body; any other code gives FORGET_FAIL with rdesc.
	 */
	@SuppressWarnings("all")
	public void fpCheckAccount(final RequestListener listener, String loginCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("loginCode", loginCode);
		// The signed map holds only appid and loginCode.
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(FORGET_CHECK_ACCOUNT, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_FORGET_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {

				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					// The listener needs no further parsing to learn the outcome, unlike
					// guestAccountCheck, which posts to the same endpoint.
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS,
								content);

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_FORGET_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_FORGET_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
		});
	}

	/**
	 * Asks the server to send a code for loginCode, with a caller-chosen type value that is
	 * forwarded as is. The reply is parsed into an OpenApiSmsBean instead of a JSONObject, and the
	 * three outcomes are split by its rcode.
	 */
	@SuppressWarnings("all")
	public void fpCodeSend(final RequestListener listener, String loginCode,
			String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("loginCode", loginCode);
		params.put("type", type);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(FP_CODE_SEND, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				// A transport failure uses PASSWORD_CODE_SEND_FAIL. Replies that arrive are
				// reported with the SMS_CODE_SEND codes shared with smsCodeSend, so a listener
				// must handle both families.
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_SEND_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				// JsonBeanParser maps the body onto the bean; this handler has no try block, so it
				// relies on the parser and the bean getters for malformed input.
				OpenApiSmsBean smsBean = new JsonBeanParser().parse(content,
						OpenApiSmsBean.class);
				if (smsBean.getRcode() == 0) {
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS,
							smsBean.getRdesc());
				} else if (smsBean.getRcode() == 6001) {
					// The wait time becomes text through String.valueOf. For example, a result
					// with wait_time 45 reaches the listener as "45" together with
					// SMS_CODE_SENDING.
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING,
							String.valueOf(smsBean.getResult().getWait_time()));
				} else {
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL,
							smsBean.getRdesc());
				}
			}

		});

	}

	/**
	 * Resets the password for loginCode using a verification code, with the new password sent as
	 * passed in. Success and failure both pass the decoded rdesc, never the body.
	 */
	@SuppressWarnings("all")
	public void fpResetPassword(final RequestListener listener,
			String loginCode, String verifyCode, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("loginCode", loginCode);
		params.put("verifyCode", verifyCode);
		params.put("password", password);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(FP_RESET_PASSWORD, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					// On success only the server message is returned, so a caller that needs more
					// than text cannot get it from this method.
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_SUCCESS,
								rdesc);
					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	// 获取游戏皮肤配置（按钮颜色与banner背景图）
	public void getGameSkin(final String gameId, final Long channelId,
			final RequestListener listener) {
		// Once JZYXSDK reports the skin as already fetched, the listener is called at once with a
		// fixed text and no request is made. This is the only path in the class where onResult
		// runs before the method returns. This method never sets that flag itself.
		if (JZYXSDK.getInstance().isGetSkin()) {
			listener.onResult(
					RequestResult.JZYX_ACTION_GET_GAME_SKIN_SUCCESS,
					"配置已获取");

			return;
		}

		// The client is final so the inner banner callback can issue its second request through
		// the same instance.
		final AsyncHttpClient h = new AsyncHttpClient();

		String urlString = "";
		// Comparing the Long with 0 unboxes it, so a null channelId throws NullPointerException
		// here. A channelId of 0 picks the per-game Android config file; any other value, for
		// example 7, picks a file named after that channel id inside the game's folder.
		if (channelId == 0) {
			urlString = "https://storage.game-sdk.example/banner/"+gameId+"/android-banner.json";
		} else {
			urlString = "https://storage.game-sdk.example/banner/"+ gameId +"/"+channelId+"-banner.json";
		}
		Util.logD("skinUrl:" + urlString);
		// getWithUrl takes a full address instead of a path constant and sends no form fields or
		// signature. Every outcome of this flow reports GET_GAME_SKIN_SUCCESS. Only the message
		// tells the cases apart: "ok" means the banner was loaded and cached, and the request-fail
		// text covers missing config, bad JSON and failed downloads alike.
		h.getWithUrl(urlString, new JsonObjectResponseHandler() {

			/**
			 * 请求出错
			 */
			@Override
			public void onFailure(Throwable e) {
				Util.logD("skin : 暂无skin远程配置");
				listener.onResult(
						RequestResult.JZYX_ACTION_GET_GAME_SKIN_SUCCESS,
						Util.getText("jzyx_request_fail"));
			}

			/**
			 * 获取到结果后返回内容
			 */
			@Override
			public void onSuccess(String content) {
				try {

					final JSONObject jsonObject = new JSONObject(content);
					// Both keys must be present before anything is stored. A config holding only
					// button_color saves no colour and goes to the else branch with the
					// request-fail text.
					if (jsonObject.has("button_color")
							&& jsonObject.has("url")) {
						// 解析按钮背景颜色字段
						if (jsonObject.has("button_color")) {
							String btColor = jsonObject
									.getString("button_color");
							// The colour is saved before the banner download starts, so a failed
							// image fetch still leaves the new button colour stored.
							AppUtil.saveButtonBg(btColor);
						}

						// 解析背景图片
						h.getWithUrl(jsonObject.getString("url"),
								new ResponseHandler() {

									/**
									 * 请求出错
									 */
									@Override
									public void onFailure(Throwable e) {
										// The url is read again from the captured jsonObject only
										// for the log line. Its JSONException is caught locally,
										// so the listener is still called when that read fails.
										try {
											Util.logD("skin : banner加载失败:"
													+ jsonObject
															.getString("url"));
										} catch (JSONException e1) {
											Util.logD("skin : banner加载失败:"
													+ e1.getMessage());
										}
										listener.onResult(
												RequestResult.JZYX_ACTION_GET_GAME_SKIN_SUCCESS,
												Util.getText("jzyx_request_fail"));
									}

									/**
									 * 获取到结果后返回内容
									 */
									@Override
									public void onSuccess(byte[] content) {
										// The whole byte array is decoded. BitmapFactory returns
										// null for bytes it cannot decode, and that value is
										// passed on unchanged to the cache helper.
										Bitmap bitmap = BitmapFactory
												.decodeByteArray(content, 0,
														content.length);
										// The bitmap is stored under one fixed file name through
										// the SDK context, whatever game or channel it came from.
										AppUtil.saveBitmapInCache(
												JZYXSDK.getInstance().context,
												bitmap,
												"jzyx_banner_bg.png");
										Util.logD("skin : banner加载完成");
										listener.onResult(
												RequestResult.JZYX_ACTION_GET_GAME_SKIN_SUCCESS,
												"ok");
									}

								});
					} else {
						// Reached when the body is valid JSON but lacks button_color or url; the
						// raw body is logged for diagnosis.
						Util.logD("skin : 配置错误: " + content);
						listener.onResult(
								RequestResult.JZYX_ACTION_GET_GAME_SKIN_SUCCESS,
								Util.getText("jzyx_request_fail"));
					}
				} catch (JSONException e) {
					// Reached when the body is not valid JSON; the listener still receives
					// GET_GAME_SKIN_SUCCESS.
					Util.logD("skin : 解析失败: " + content);
					listener.onResult(
							RequestResult.JZYX_ACTION_GET_GAME_SKIN_SUCCESS,
							Util.getText("jzyx_request_fail"));
				}

			}

		});
	}

	// 查询支付提示
	public void getPayTips(String userId, final RequestListener listener) {

		// Fetches payment tips for userId through postPay, with a signed map of appid and userid
		// and no auth token header. Success needs rcode 0 and a result accepted by isGoodJson, and
		// passes the full body.
		Map<String, String> params = new HashMap<String, String>();
		AsyncHttpClient h = new AsyncHttpClient();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("sign", Util.sign(params));
		// postPay sends to the payment service path rather than the account endpoints that post
		// uses.
		h.postPay(PAT_TIPS, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				// A network failure is reported with the parse-exception text rather than the
				// request-fail text the other methods use; callers comparing messages should
				// expect this.
				listener.onResult(
						RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_SUCCESS,
									content);
						} else {
							// rcode 0 with an unusable result still counts as PAY_TIPS_CHECK_FAIL.
							listener.onResult(
									RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}

			}

		});
	}

	/**
	 * Posts to the same FORGET_CHECK_ACCOUNT endpoint as fpCheckAccount, but does not parse the
	 * reply.
	 */
	@SuppressWarnings("all")
	public void guestAccountCheck(final RequestListener listener,
			String loginCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("loginCode", loginCode);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(FORGET_CHECK_ACCOUNT, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_FORGET_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			// Any body that arrives is passed on with FORGET_SUCCESS, whatever its rcode. The
			// listener must read rcode itself to learn whether the account check passed.
			@Override
			public void onSuccess(String content) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS,
						content);
			}

		});
	}

	// 游客注册绑定手机号
	public void guestRegBindPhone(final RequestListener listener, String phone,
			String password, String verifyCode, String userId) {
		// Binds a phone and password to the guest account userId using a verification code,
		// sending the stored auth token when present. The argument order (phone, password,
		// verifyCode, userId) differs from most methods here, so callers must watch the positions.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		params.put("password", password);
		// HashMap insertion order does not matter for the request; the map passed to Util.sign
		// holds the five fields put above.
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		JZStoreToken storeToken = new JZStoreToken(JZYXSDK.getInstance().context);
		if (Util.isNotBlank(storeToken.getToken())) {
			h.addHeader("auth-token",storeToken.getToken() );
		}
		h.post(REGISTER_BIND, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					// Success passes the full body; any non-zero rcode passes the decoded rdesc
					// with REGIST_BIND_FAIL.
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_REGIST_BIND_SUCCESS,
								content);
					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Submits phone, password, real name, identity code and verification code for a guest userId
	 * in one request, with the stored token when present. All outcomes use the PHONE_REGIST codes.
	 */
	public void guestRegIdentityAndPhone(final RequestListener listener,
			String phone, String password, String name, String idcode,
			String userId, String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		params.put("password", password);
		params.put("name", name);
		// The idcode argument is sent under the key "idCode", the same key bindIdCode uses.
		params.put("idCode", idcode);
		params.put("sign", Util.sign(params));
		AsyncHttpClient h = new AsyncHttpClient();

		JZStoreToken storeToken = new JZStoreToken(JZYXSDK.getInstance().context);
		if (Util.isNotBlank(storeToken.getToken())) {
			h.addHeader("auth-token",storeToken.getToken() );
		}
		// Only this method posts to the combined identity and phone bind endpoint.
		h.post(GUEST_REG_IDENTITY_PHONE_BIND, params,
				new JsonObjectResponseHandler() {

					@Override
					public void onFailure(Throwable e) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
								Util.getText("jzyx_request_fail"));
					}

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							int rcode = jsonObject.getInt("rcode");
							String rdesc = Util.utfDecode(jsonObject
									.getString("rdesc"));
							// Success needs only rcode 0; no result check is made.
							if (rcode == 0) {
								listener.onResult(
										RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS,
										content);
							} else {
								listener.onResult(
										RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
										rdesc);
							}
						} catch (JSONException e) {
							Util.logE(content, e);
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}
					}

				});
	}

	/**
	 * Guest login keyed by a device string, also sending the channel id from JZYXSDK; no auth
	 * token is attached. It needs rcode 0 and a result accepted by isGoodJson.
	 */
	public void gustLogin(final RequestListener listener, String device) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("device", device);
		// channel_id is signed along with appid and device; the SDK's channel id must be set
		// before this call.
		params.put("channel_id", JZYXSDK.getInstance().getChannelId());
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(GUEST_LOGIN, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_SUCCESS,
									content);
						} else {
							// Unlike commonLogin, a rejected result here passes rdesc instead of
							// the parse-error text, so with rcode 0 the listener may get a server
							// success message alongside GUEST_LOGIN_FAIL.
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL,
									rdesc);
						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	// H5支付
	public void h5Recharge(final RequestListener listener, OrderInfo orderInfo) {
		// Builds an H5 payment order. appid comes from orderInfo rather than from JZYXSDK, and the
		// channel is fixed to "wx_h5" instead of orderInfo.getChannel() as in recharge.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", orderInfo.getAppId());
		params.put("channel", "wx_h5");
		// Appending "" turns numeric or object values into strings; for example, a gameId of 12 is
		// sent as "12".
		params.put("game", orderInfo.getGameId() + "");
		params.put("userid", orderInfo.getUserId());// app用户ID
		// amount goes in without "" appended, so getAmount must already return a String for this
		// put to compile.
		params.put("amount", orderInfo.getAmount());
		params.put("server", orderInfo.getServerId() + "");
		params.put("role_id", orderInfo.getRoleId() + "");
		params.put("title", orderInfo.getTitle());
		params.put("cp_order", orderInfo.getCpOrder());
		params.put("recharge_source", "android");
		params.put("product_id", orderInfo.getProductId() + "");// 充值点id
		// A null extraParams becomes the four-character text "null" through the string
		// concatenation, and that text is also what gets signed.
		params.put("extra_params", orderInfo.getExtraParams() + ""); // 扩展字段

		// The app's package name is read from the SDK context and signed with the order fields.
		params.put("package",
				Util.getPackageName(JZYXSDK.getInstance().context)); // 包名
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		// postH5Pay sends the same RECHARGE path used by recharge, through the H5 payment route.
		h.postH5Pay(RECHARGE, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					Util.logD("支付返回:" + content);
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					// rcode 0 passes the full order body to the listener; rdesc is read only on
					// the failure branch, so a success reply does not need one.
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS,
								content);
					} else {
						Util.logD("解析失败");
						String rdesc = Util.utfDecode(jsonObject
								.getString("rdesc"));
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Checks an H5 order's state by order number, using fixed recharge_way and third_party values
	 * that are signed with appid and order_no.
	 */
	public void h5RechargeCheck(final RequestListener listener,
			H5OrderCheckInfo h5OrderCheckInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("order_no", h5OrderCheckInfo.getOrderNo());
		params.put("recharge_way", "27");
		params.put("third_party", "07");
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		// postH5Pay is given a full address here instead of a path constant; changing RECHARGE has
		// no effect on this request.
		h.postH5Pay("https://pay.game-sdk.example/pay/order/valid", params,
				new JsonObjectResponseHandler() {

					@Override
					public void onFailure(Throwable e) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
								Util.getText("jzyx_request_fail"));
					}

					@Override
					public void onSuccess(String content) {
						try {
							Util.logD("支付返回:" + content);
							JSONObject jsonObject = new JSONObject(content);
							int rcode = jsonObject.getInt("rcode");
							// Three outcomes. rcode 0 passes the body as RECHARGE_SUCCESS. The
							// code 6001 passes the whole body as RECHARGE_FAIL so the caller can
							// inspect it. Any other code passes only the decoded rdesc.
							if (rcode == 0) {
								listener.onResult(
										RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS,
										content);
							} else if (rcode == 6001) {
								listener.onResult(
										RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
										content);
							} else {
								// rdesc is read only on this last branch, so a body lacking rdesc
								// still works for rcode 0 and 6001.
								String rdesc = Util.utfDecode(jsonObject
										.getString("rdesc"));
								listener.onResult(
										RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
										rdesc);
							}

						} catch (JSONException e) {
							Util.logE(content, e);
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}
					}

				});
	}

	/**
	 * Changes a password, sending the old and new values as passed in, with the stored auth token
	 * when present. Success needs only rcode 0 and passes the full body.
	 */
	@SuppressWarnings("all")
	public void modifyPassword(final RequestListener listener, String userId,
			String oldPassword, String newPassword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		JZStoreToken storeToken = new JZStoreToken(JZYXSDK.getInstance().context);
		if (Util.isNotBlank(storeToken.getToken())) {
			h.addHeader("auth-token",storeToken.getToken() );
		}
		h.post(MODIFY_PASSWORD, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS,
								content);
					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Sets a new password for userId without the old one, with the stored token when present.
	 * Unlike modifyPassword, a success here also needs the result field to pass isGoodJson.
	 */
	@SuppressWarnings("all")
	public void modifyPasswordNotPwd(final RequestListener listener,
			String userId, String newPassword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		// Only appid, userid and newPassword are signed; no old password is sent.
		params.put("newPassword", newPassword);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		JZStoreToken storeToken = new JZStoreToken(JZYXSDK.getInstance().context);
		if (Util.isNotBlank(storeToken.getToken())) {
			h.addHeader("auth-token",storeToken.getToken() );
		}
		h.post(MODIFY_PASSWORD_NOT_PWD, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						// rcode 0 with an unusable result is turned into MODIFY_PASSWORD_FAIL with
						// the parse-error text.
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS,
									content);
						} else {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Exchanges the one-login process id, token and auth code for a login, with the third-party
	 * app id from JZYXSDK.getOneLoginAppId. All outcomes are reported with the PHONE_REGIST codes
	 * rather than login codes.
	 */
	@SuppressWarnings("all")
	public void oneLogin(final RequestListener listener, String processId,
			String token, String authCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("process_id", processId);
		params.put("token", token);
		params.put("authcode", authCode);
		// The third_app_id value is signed with the other fields, so it must be set in the SDK
		// before this call.
		params.put("third_app_id", JZYXSDK.getInstance().getOneLoginAppId());
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(ONE_LOGIN, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				Util.logD("oneLogin-jzyx_request_fail");
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						// Success needs rcode 0 and a result accepted by isGoodJson; the full body
						// goes to the listener.
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS,
									content);
						} else {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));

						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Logs in with a OnePass process id, phone and access code, using JZYXSDK.getOnePassAppId as
	 * third_app_id. Its handler checks fields in a different order from the others, described
	 * below.
	 */
	@SuppressWarnings("all")
	public void onePass(final RequestListener listener, String processId,
			String phone, String accessCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("process_id", processId);
		params.put("accesscode", accessCode);
		params.put("phone", phone);
		params.put("third_app_id", JZYXSDK.getInstance().getOnePassAppId());
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(ONE_PASS, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					// result is read and checked before rcode, and rdesc is never read. A body
					// with no result key throws and ends in PHONE_CHECK_FAIL, whatever its rcode.
					final String result = Util.utfDecode(jsonObject
							.getString("result"));
					if (Util.isGoodJson(result)) {
						// Once result passes isGoodJson, rcode picks between PHONE_REGIST_SUCCESS
						// and PHONE_REGIST_FAIL. Both pass the whole body, so on failure the
						// caller reads the message itself.
						if (rcode == 0) {

							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS,
									content);
						} else {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
									content);
						}

					} else {
						// A result that isGoodJson rejects is reported with PHONE_CHECK_FAIL, the
						// code also used for network and parse failures.
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL,
								Util.getText("jzyx_resolve_response_json_exception"));
					}

				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Asks whether an account exists for the phone number. PHONE_ACCOUNT_CHECK_SUCCESS with the
	 * full body requires rcode 0 and a result accepted by isGoodJson.
	 */
	@SuppressWarnings("all")
	public void phoneAccountCheck(final RequestListener listener, String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("phone", phone);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(PHONE_ACCOUNT_CHECK, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_SUCCESS,
									content);
						} else {
							// A rejected result with rcode 0 passes rdesc, not the parse-error
							// text, so the failure message may be the server's success text.
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_FAIL,
									rdesc);
						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});

	}

	/**
	 * Binds a phone to userId with a verification code, sending the stored token when present.
	 * Both success and failure pass the decoded rdesc, unlike commonAccountBindPhone, which passes
	 * the body on success.
	 */
	@SuppressWarnings("all")
	public void phoneBind(final RequestListener listener, String userId,
			String phone, String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		JZStoreToken storeToken = new JZStoreToken(JZYXSDK.getInstance().context);
		if (Util.isNotBlank(storeToken.getToken())) {
			h.addHeader("auth-token",storeToken.getToken() );
		}
		h.post(PHONE_BIND, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_BIND_SUCCESS,
								rdesc);
					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Logs in by phone and verification code, without a token header. Success needs rcode 0 and a
	 * result accepted by isGoodJson, and passes the full body.
	 */
	public void phoneLogin(final RequestListener listener, String phone,
			String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(PHONE_LOGIN, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				// The full response body is written to the debug log before parsing.
				Util.logD("phoneLogin****:" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_SUCCESS,
									content);
						} else {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}


	/**
	 * Handles replies exactly as phoneLogin and uses the same PHONE_LOGIN codes, but posts to the
	 * login-with-registration endpoint. A listener cannot tell the two calls apart from the result
	 * code alone.
	 */
	public void phoneLoginReg(final RequestListener listener, String phone,
							  String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(API_LOGIN_PHONE, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				Util.logD("phoneLogin****:" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_SUCCESS,
									content);
						} else {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Registers by phone and verification code with no password. rcode 0 alone gives
	 * PHONE_REGIST_SUCCESS with the full body; no result check is made.
	 */
	@SuppressWarnings("all")
	public void phoneRegNotPwd(final RequestListener listener, String phone,
			String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(PHONE_REGISTER_NOT_PWD, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS,
								content);
					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Registers by phone, password and verification code, with the password sent as passed in.
	 * Unlike phoneRegNotPwd, success here also requires a result accepted by isGoodJson.
	 */
	@SuppressWarnings("all")
	public void phoneRegist(final RequestListener listener, String phone,
			String password, String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("phone", phone);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(PHONE_REGISTER, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS,
									content);
						} else {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Creates a payment order through postPay from the fields of orderInfo, including its own
	 * channel and a third-party product id. rcode 0 passes the full order body; other codes pass
	 * rdesc.
	 */
	public void recharge(final RequestListener listener, OrderInfo orderInfo) {
		Map<String, String> params = new HashMap<String, String>();
		// As in h5Recharge, the app id is taken from the order rather than the SDK singleton, so
		// the order must carry it.
		params.put("appid", orderInfo.getAppId());
		params.put("channel", orderInfo.getChannel());
		params.put("game", orderInfo.getGameId() + "");
		params.put("userid", orderInfo.getUserId());// app用户ID
		// Here amount has "" appended, unlike h5Recharge; the value is the string form of whatever
		// getAmount returns.
		params.put("amount", orderInfo.getAmount() + "");
		params.put("server", orderInfo.getServerId() + "");
		params.put("role_id", orderInfo.getRoleId() + "");
		params.put("title", orderInfo.getTitle());
		params.put("cp_order", orderInfo.getCpOrder());
		params.put("recharge_source", "android");
		params.put("product_id", orderInfo.getProductId() + "");// 充值点id
		// A missing third-party product id is sent as the text "null" through the concatenation,
		// and is signed that way.
		params.put("third_product_id", orderInfo.getThirdProductId() + "");// 支付三方商品Id
		params.put("extra_params", orderInfo.getExtraParams() + "");
		params.put("package",
				Util.getPackageName(JZYXSDK.getInstance().context)); // 包名
		// The signature covers all fields above, including package.
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.postPay(RECHARGE, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS,
								content);
					} else {
						// This debug line is written on any non-zero rcode, before rdesc is read.
						Util.logD("解析失败");
						String rdesc = Util.utfDecode(jsonObject
								.getString("rdesc"));
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}

			}

		});
	}

	/**
	 * Sends a tracking record built by the caller. The sign entry is written into the caller's own
	 * map, so the map is changed by this call, and a reused map still holds the previous sign when
	 * signWithKey runs again.
	 */
	public void sdkMark(Map<String, String> params) {
		// This is the only request signed through signWithKey with a separate key instead of
		// Util.sign.
		params.put("sign", Util.signWithKey(params, "YOUR_MARK_SIGN_KEY"));
		AsyncHttpClient h = new AsyncHttpClient();
		// There is no listener. A failure only prints the stack trace, and a successful body is
		// ignored, so callers never learn the outcome.
		h.postStatusMark(SDK_MARK, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onSuccess(String content) {

			}

		});
	}

	/**
	 * Verifies an SMS code for a phone and type. Replies that arrive use the CAP_CODE_VERIFY
	 * codes, with the full body on success and rdesc on failure.
	 */
	public void smsCheck(final RequestListener listener, String phone,
			String verifyCode, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		params.put("type", type);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(CHECK_VERIFY, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				// Network failures and parse errors report REGIST_BIND_FAIL instead of
				// CAP_CODE_VERIFY_FAIL, so a listener waiting for a verify result must also handle
				// that code.
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_CAP_CODE_VERIFY_SUCCESS,
								content);
					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_CAP_CODE_VERIFY_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Asks the server to send an SMS code to phone for the given type. It has the same three
	 * outcomes as fpCodeSend, but posts the phone rather than a login code.
	 */
	@SuppressWarnings("all")
	public void smsCodeSend(final RequestListener listener, String phone,
			String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("phone", phone);
		params.put("type", type);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(SMS_CODE_SEND, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				// The raw reply is logged before JsonBeanParser maps it onto OpenApiSmsBean.
				Util.logD(content);
				OpenApiSmsBean smsBean = new JsonBeanParser().parse(content,
						OpenApiSmsBean.class);
				if (smsBean.getRcode() == 0) {
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS,
							smsBean.getRdesc());
				} else if (smsBean.getRcode() == 6001) {
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING,
							String.valueOf(smsBean.getResult().getWait_time()));
				} else {
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL,
							smsBean.getRdesc());
				}
			}

		});

	}

	/**
	 * Logs in with a third-party type, code and extra text. Replies are reported with the
	 * COMMON_LOGIN codes, but a network failure uses GUEST_LOGIN_FAIL.
	 */
	@SuppressWarnings("all")
	public void thirdLogin(final RequestListener listener, String type,
			String code, String thirdAppId, String ext) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("type", type);
		params.put("code", code);
		// ext is always put, even when null or blank, and so is always part of the signed map.
		params.put("ext", ext);
		// third_appid is added only when non-blank. For example, an empty thirdAppId sends four
		// signed fields (appid, type, code, ext) and a non-empty one sends five.
		if (Util.isNotBlank(thirdAppId)) {
			params.put("third_appid", thirdAppId);
		}
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(THIRD_LOGIN, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					// rcode 0 alone gives COMMON_LOGIN_SUCCESS with the full body; no result check
					// is made here.
					if (rcode == 0) {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS,
								content);

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}

			}

		});
	}

	/**
	 * Checks an access token for userId. Success needs rcode 0 and a result accepted by
	 * isGoodJson, and passes the full body.
	 */
	@SuppressWarnings("all")
	public void tokenVerify(final RequestListener listener, String accessToken,
			String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(TOKEN_VERIFY, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {

				// A network failure is reported with the parse-exception text and records no
				// tracking mark, unlike the failure paths inside onSuccess.
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL,
						Util.getText("jzyx_resolve_response_json_exception"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS,
									content);
						} else {
							// Every failure path inside onSuccess records "login_token_fail"
							// through MarkHelper before calling the listener, so a listener that
							// starts another request will see the mark already sent.
							MarkHelper.getInstance().mark("login_token_fail");
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}

					} else {
						MarkHelper.getInstance().mark("login_token_fail");
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					// The mark is recorded before the log line and the listener call, the same
					// order as the other two failure branches.
					MarkHelper.getInstance().mark("login_token_fail");
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

	/**
	 * Fetches the status of userId without a token header. Success needs rcode 0 and a result
	 * accepted by isGoodJson. Every outcome uses the PHONE_REGIST codes, so a listener shared with
	 * registration calls cannot tell the two apart by code.
	 */
	public void userStatus(final RequestListener listener, String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", JZYXSDK.getInstance().getAppId());
		params.put("userid", userId);
		params.put("sign", Util.sign(params));

		AsyncHttpClient h = new AsyncHttpClient();
		h.post(USER_STATUS, params, new JsonObjectResponseHandler() {

			@Override
			public void onFailure(Throwable e) {
				listener.onResult(
						RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
						Util.getText("jzyx_request_fail"));
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int rcode = jsonObject.getInt("rcode");
					String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
					if (rcode == 0) {
						String result = Util.utfDecode(jsonObject
								.getString("result"));
						// Only a result accepted by isGoodJson gives the full body with
						// PHONE_REGIST_SUCCESS; otherwise the listener gets the parse-error text.
						if (Util.isGoodJson(result)) {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS,
									content);
						} else {
							listener.onResult(
									RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
									Util.getText("jzyx_resolve_response_json_exception"));
						}

					} else {
						listener.onResult(
								RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
								rdesc);
					}
				} catch (JSONException e) {
					Util.logE(content, e);
					listener.onResult(
							RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

		});
	}

}
