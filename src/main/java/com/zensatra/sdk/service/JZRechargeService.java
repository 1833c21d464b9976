/*
 * Starts a payment for a recharge order through UnionPay, Alipay, WeChat app pay or WeChat H5 pay.
 * Each public method shows a loading indicator and asks JZService to create the order. Its
 * listener parses the JSON reply, records the order number and hands the credential to the
 * matching payment SDK or H5 page, then closes the calling Activity or dismisses the PayDialog. A
 * failed request or a parse error is reported to rechargeListener as a failure. Alipay results
 * come back later from a worker thread through mHandler, which reads the shared activity and
 * orderNo fields, so those hold whatever the most recent call stored.
 */
package com.zensatra.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zensatra.sdk.common.WxH5Pay;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.zensatra.sdk.core.PayResult;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.dialog.PayDialog;
import com.zensatra.sdk.model.DataInfoInstance;
import com.zensatra.sdk.utils.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

public class JZRechargeService {

	/**
	 * All order-creation requests go through this one instance, whatever the payment channel.
	 */
	public final JZService service = new JZService();
	/**
	 * The listener is read from the SDK singleton once, in the constructor, so a listener
	 * registered on the SDK afterwards is not seen by this instance.
	 */
	public final OnResultListener rechargeListener;

	public JZRechargeService() {
		rechargeListener = JZYXSDK.getInstance().getRechargeResultListener();
	}

	/**
	 * Only the Activity-based methods set this field; the V2 methods leave it unchanged. mHandler
	 * finishes whichever activity was stored last, and does nothing if none was ever stored.
	 */
	public Activity activity;

	/**
	 * Replaced by a new instance on every WeChat app payment; it stays null until the first one.
	 */
	public IWXAPI api; // 微信支付消息接口
	/**
	 * Overwritten by every order that parses successfully. mHandler reports this value on an
	 * Alipay success, so it is the number of the latest order, which may not be the order that was
	 * paid.
	 */
	public String orderNo = "";

	/**
	 * Checks only whether WeChat is installed, using the api created by the latest WeChat app
	 * payment, so api must be assigned before this is called.
	 */
	private boolean isWXAppInstalledAndSupported() {
		return api.isWXAppInstalled();
	}

	/**
	 * UnionPay payment: the order is created, then the SDK is started with the "tn" value taken
	 * from the reply's appPayRequest object.
	 */
	public void unionRecharge(final Activity activity, OrderInfo info) {
		this.activity = activity;
		Util.showLoading(activity);
		service.recharge(new RequestListener() {

			@Override
			public void onResult(RequestResult reqResult, String msg) {
				Util.hideLoading();
				if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == reqResult) {
					try {
						Util.logD("云闪付下单成功");
						JSONObject object = new JSONObject(msg);
						// The order number is kept both in this object and in the DataInfoInstance
						// singleton.
						orderNo = object.getString("order_no");
						DataInfoInstance.getInstance().setOrderNo(orderNo);

						JSONObject credential = object.getJSONObject("appPayRequest");
						String tn = credential.getString("tn");

						// Unlike the Alipay and WeChat flows, the activity is left open after the
						// payment SDK starts.
						UPPayAssistEx.startPay(activity, null, null, tn, "00");
					} catch (JSONException e) {
						Util.logE("解析订单信息异常", e);
						Util.showToast(Util.getText("jzyx_recharge_info_exception"));
						rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
					}
				} else {
					// On a failed request, msg carries the service's message, which is shown and
					// passed to the listener unchanged.
					Util.showToast(msg);
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, msg);
				}
			}
		}, info);
	}

	/**
	 * Same flow as unionRecharge, but it takes a plain Context and does not store an activity, so
	 * mHandler has nothing of its own to finish.
	 */
	public void unionRechargeV2(final Context context, OrderInfo info) {
		Util.showLoading(context);
		service.recharge(new RequestListener() {
			@Override
			public void onResult(RequestResult reqResult, String msg) {
				Util.hideLoading();
				if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == reqResult) {
					try {
						Util.logD("云闪付下单成功");
						JSONObject object = new JSONObject(msg);
						orderNo = object.getString("order_no");
						DataInfoInstance.getInstance().setOrderNo(orderNo);
						JSONObject credential = object.getJSONObject("appPayRequest");
						String tn = credential.getString("tn");
						UPPayAssistEx.startPay(context, null, null, tn, "00");
					} catch (JSONException e) {
						Util.logE("解析订单信息异常", e);
						Util.showToast(Util.getText("jzyx_recharge_info_exception"));
						rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
					}
				} else {
					Util.showToast(msg);
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, msg);
				}
			}
		}, info);
	}

	/**
	 * Alipay payment: the credential's order_info string is handed to payWithAlipay, and the
	 * outcome arrives later through mHandler.
	 */
	public void aliRecharge(final Activity activity, OrderInfo info) {
		this.activity = activity;
		Util.showLoading(activity);
		service.recharge(new RequestListener() {

			@Override
			public void onResult(RequestResult reqResult, String msg) {
				Util.hideLoading();
				if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == reqResult) {
					try {
						Util.logD("支付宝下单成功");
						JSONObject object = new JSONObject(msg);
						orderNo = object.getString("order_no");
						DataInfoInstance.getInstance().setOrderNo(orderNo);
						JSONObject credential = object.getJSONObject("credential");
						String orderInfo = credential.getString("order_info");
						// payWithAlipay returns at once because the payment runs on its own
						// thread, so the activity is finished before any result arrives. The later
						// finish() in mHandler then acts on an activity that is already finishing.
						payWithAlipay(orderInfo);
						activity.finish();
					} catch (JSONException e) {
						Util.logE("解析订单信息异常", e);
						Util.showToast(Util.getText("jzyx_recharge_info_exception"));
						rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
					}

				} else {
					Util.showToast(msg);
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, msg);
				}
			}
		}, info);
	}

	/**
	 * Same as aliRecharge, except that it dismisses the dialog instead of finishing an activity
	 * and does not update the activity field.
	 */
	public void aliRechargeV2(final Context context, OrderInfo info, final PayDialog dialog) {
		Util.showLoading(context);
		service.recharge(new RequestListener() {

			@Override
			public void onResult(RequestResult reqResult, String msg) {
				Util.hideLoading();
				if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == reqResult) {
					try {
						Util.logD("支付宝下单成功");
						JSONObject object = new JSONObject(msg);
						orderNo = object.getString("order_no");
						DataInfoInstance.getInstance().setOrderNo(orderNo);
						JSONObject credential = object.getJSONObject("credential");
						String orderInfo = credential.getString("order_info");
						payWithAlipay(orderInfo);
						dialog.dismiss();
					} catch (JSONException e) {
						Util.logE("解析订单信息异常", e);
						Util.showToast(Util.getText("jzyx_recharge_info_exception"));
						rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
					}
				} else {
					Util.showToast(msg);
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, msg);
				}
			}
		}, info);
	}

	/**
	 * WeChat payment. The reply's "channel" selects the path: "wx_h5" opens a pay URL through
	 * WxH5Pay, and any other value builds a PayReq for the WeChat app.
	 */
	public void wxRecharge(final Activity activity, OrderInfo info) {
		this.activity = activity;
		Util.showLoading(activity);
		service.recharge(new RequestListener() {

			@Override
			public void onResult(RequestResult reqResult, String msg) {
				Util.hideLoading();
				if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == reqResult) {
					try {
						Util.logD("微信下单成功");
						JSONObject object = new JSONObject(msg);
						orderNo = object.getString("order_no");

						// A missing "channel" key throws and is reported as a failure. In the H5
						// branch the order number is kept only in this object's field.
						if ("wx_h5".equals(object.getString("channel"))) {
							String refererUrl = object.getString("referer_url");
							// An empty or blank referer_url falls back to the fixed URL; a missing
							// key throws and is reported as a failure instead.
							if (Util.isBlank(refererUrl)) {
								refererUrl = "https://pay.merchant.example";
							}
							JSONObject credential = object.getJSONObject("credential");
							try {
								String netUrl = credential.getString("pay_url");
								// Every occurrence of "open-sanbox" in the pay URL is replaced
								// with "openpay" before it is opened.
								netUrl = netUrl.replace("open-sanbox", "openpay");
								new WxH5Pay().init(activity);
								WxH5Pay.startPayWx(netUrl, refererUrl);
								Util.logD("h5pay-url:" + netUrl);

								activity.finish();
							} catch (JSONException ex) {
								Util.logE("解析订单信息异常", ex);
								Util.showToast(Util.getText("jzyx_recharge_info_exception"));
								rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
							}
						} else {
							// The order number is stored in both singletons before the WeChat
							// request is sent.
							DataInfoInstance.getInstance().setOrderNo(orderNo);
							JZYXSDK.getInstance().setOrderNo(orderNo);

							// The credential is read as a string and parsed again, so the reply
							// may carry it either as a JSON string or as a nested object.
							JSONObject credential = new JSONObject(object.getString("credential"));

							// 凭证中带有appId时优先使用，否则使用SDK配置的appId
							String defaultAppId = JZYXSDK.getInstance().getWxAppId();
							String appIdKey = "appId";
							// For example, a credential of {"appId":"a1",...} gives "a1"; without
							// that key the SDK's configured WeChat app id is used.
							String appId = credential.has(appIdKey) ? credential.getString(appIdKey) : defaultAppId;
							Util.logD("weixin-appid:" + appId);

							// The API is created and registered before the install check, so api
							// is set even when WeChat is missing.
							api = WXAPIFactory.createWXAPI(activity, appId);
							api.registerApp(appId);

							// When WeChat is not installed no request is sent and the listener is
							// not called, but the activity is still finished below.
							if (isWXAppInstalledAndSupported()) {
								try {
									JSONObject jsonObject = new JSONObject(object.getString("credential"));
									PayReq payReq = new PayReq();
									// Unlike the appId used for registration, this one has no
									// fallback. A credential without "appId" throws here, and the
									// inner catch logs it and passes it to the outer catch, which
									// reports a failure to rechargeListener.
									payReq.appId = jsonObject.getString("appId");
									payReq.partnerId = jsonObject.getString("partnerid");
									payReq.prepayId = jsonObject.getString("prepayid");
									payReq.nonceStr = jsonObject.getString("nonceStr");
									payReq.timeStamp = jsonObject.getString("timeStamp");
									payReq.packageValue = jsonObject.getString("package");
									payReq.sign = jsonObject.getString("sign");
									payReq.extData = "app data";

									// Only sends the request; this method does not report the
									// payment result.
									api.sendReq(payReq);
								} catch (JSONException e) {
									Util.logD(e.getMessage());
									// Rethrown so the outer catch reports the failure; the
									// activity is not finished on this path.
									throw e;
								}
							}

							activity.finish();
						}
					} catch (JSONException e) {
						Util.showToast(Util.getText("jzyx_recharge_info_exception"));
						rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
					}
				} else {
					Util.showToast(msg);
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, msg);
				}
			}
		}, info);
	}

	/**
	 * Same as wxRecharge, but it dismisses the dialog instead of finishing an activity and does
	 * not update the activity field.
	 */
	public void wxRechargeV2(final Context context, OrderInfo info, final PayDialog dialog) {
		Util.showLoading(context);
		service.recharge(new RequestListener() {

			@Override
			public void onResult(RequestResult reqResult, String msg) {
				Util.hideLoading();
				if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == reqResult) {
					try {
						Util.logD("微信下单成功");
						JSONObject object = new JSONObject(msg);
						orderNo = object.getString("order_no");

						if ("wx_h5".equals(object.getString("channel"))) {
							String refererUrl = object.getString("referer_url");
							if (Util.isBlank(refererUrl)) {
								refererUrl = "https://pay.merchant.example";
							}
							JSONObject credential = object.getJSONObject("credential");
							try {
								String netUrl = credential.getString("pay_url");
								netUrl = netUrl.replace("open-sanbox", "openpay");
								// WxH5Pay is initialised with the SDK's stored context, not with
								// the context passed to this method.
								new WxH5Pay().init(JZYXSDK.getInstance().context);
								WxH5Pay.startPayWx(netUrl, refererUrl);
								Util.logD("h5pay-url:" + netUrl);
								dialog.dismiss();
							} catch (JSONException ex) {
								Util.logE("解析订单信息异常", ex);
								Util.showToast(Util.getText("jzyx_recharge_info_exception"));
								rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
							}
						} else {
							DataInfoInstance.getInstance().setOrderNo(orderNo);
							JZYXSDK.getInstance().setOrderNo(orderNo);

							JSONObject credential = new JSONObject(object.getString("credential"));

							// 凭证中带有appId时优先使用，否则使用SDK配置的appId
							String defaultAppId = JZYXSDK.getInstance().getWxAppId();
							String appIdKey = "appId";
							String appId = credential.has(appIdKey) ? credential.getString(appIdKey) : defaultAppId;
							Util.logD("weixin-appid:" + appId);

							api = WXAPIFactory.createWXAPI(context, appId);
							api.registerApp(appId);

							if (isWXAppInstalledAndSupported()) {
								try {
									JSONObject jsonObject = new JSONObject(object.getString("credential"));
									PayReq payReq = new PayReq();
									payReq.appId = jsonObject.getString("appId");
									payReq.partnerId = jsonObject.getString("partnerid");
									payReq.prepayId = jsonObject.getString("prepayid");
									payReq.nonceStr = jsonObject.getString("nonceStr");
									payReq.timeStamp = jsonObject.getString("timeStamp");
									payReq.packageValue = jsonObject.getString("package");
									payReq.sign = jsonObject.getString("sign");
									payReq.extData = "app data";

									api.sendReq(payReq);
								} catch (JSONException e) {
									Util.logD(e.getMessage());
									throw e;
								}
							}

							dialog.dismiss();
						}
					} catch (JSONException e) {
						Util.showToast(Util.getText("jzyx_recharge_info_exception"));
						rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
					}
				} else {
					Util.showToast(msg);
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, msg);
				}
			}
		}, info);
	}

	/**
	 * 微信H5充值
	 */
	public void h5Recharge(final Activity activity, OrderInfo info) {
		// Stored so that mHandler can finish it, even though this flow never posts an Alipay
		// result.
		this.activity = activity;
		Util.showLoading(activity);
		// Uses the service's separate H5 order request, not recharge(), so the reply always goes
		// down the H5 path with no channel check.
		service.h5Recharge(new RequestListener() {

			@Override
			public void onResult(RequestResult reqResult, String msg) {
				Util.hideLoading();
				if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == reqResult) {
					try {
						Util.logD("h5pay-msg:" + msg);
						JSONObject obj = new JSONObject(msg);

						// The credential must be a nested JSON object here; a string value throws,
						// unlike the app-pay path, which parses it from a string.
						JSONObject credential = obj.getJSONObject("credential");
						// A missing pay_url, order_no or referer_url is logged here and passed on to
						// the outer catch, which reports it as a failure, as it does for a missing
						// "credential".
						try {
							String netUrl = credential.getString("pay_url");
							// The order number is kept only in this object's field and is not
							// written to DataInfoInstance.
							orderNo = obj.getString("order_no");
							new WxH5Pay().init(activity);
							String refererUrl = obj.getString("referer_url");
							// A blank referer_url is replaced with the fixed URL; an absent one
							// has already thrown on the line above.
							WxH5Pay.startPayWx(netUrl, Util.isBlank(refererUrl) ? "https://pay.merchant.example" : refererUrl);
							Util.logD("h5pay-url:" + netUrl);
							activity.finish();
						} catch (JSONException e) {
							Util.logD(e.getMessage());
							throw e;
						}
					} catch (JSONException e) {
						Util.logE("解析订单信息异常", e);
						Util.showToast(Util.getText("jzyx_recharge_info_exception"));
						rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
					}
				} else {
					Util.showToast(msg);
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, msg);
				}
			}
		}, info);
	}

	/**
	 * 微信H5充值
	 */
	public void h5RechargeV2(final Context context, OrderInfo info, final PayDialog dialog) {
		// Same as h5Recharge, but it dismisses the dialog, initialises WxH5Pay with the SDK's
		// stored context and leaves the activity field untouched.
		Util.showLoading(context);
		service.h5Recharge(new RequestListener() {
			@Override
			public void onResult(RequestResult reqResult, String msg) {
				Util.hideLoading();
				if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == reqResult) {
					try {
						Util.logD("h5pay-msg:" + msg);
						JSONObject obj = new JSONObject(msg);

						JSONObject credential = obj.getJSONObject("credential");
						try {
							String netUrl = credential.getString("pay_url");
							orderNo = obj.getString("order_no");
							new WxH5Pay().init(JZYXSDK.getInstance().context);
							String refererUrl = obj.getString("referer_url");
							WxH5Pay.startPayWx(netUrl, Util.isBlank(refererUrl) ? "https://pay.merchant.example" : refererUrl);
							Util.logD("h5pay-url:" + netUrl);
							dialog.dismiss();
						} catch (JSONException e) {
							Util.logD(e.getMessage());
							throw e;
						}
					} catch (JSONException e) {
						Util.logE("解析订单信息异常", e);
						Util.showToast(Util.getText("jzyx_recharge_info_exception"));
						rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_info_exception"));
					}
				} else {
					Util.showToast(msg);
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, msg);
				}
			}
		}, info);
	}

	/**
	 * The message code that payWithAlipay posts and mHandler recognises; any other code is
	 * ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this service.
	 * Construction must therefore happen on a thread with a Looper, and Alipay results are handled
	 * on that thread.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay, which PayResult splits to get
				// the status and memo.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Util.logD("支付宝支付成功");
					if (activity != null) {
						activity.finish();
					}
					// A success carries orderNo, the latest order number stored on this instance,
					// rather than a message text.
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_SUCCESS, orderNo);

				} else if (TextUtils.equals(resultStatus, "6001")) {
					Util.logD("支付宝支付取消");
					// A cancel leaves the activity open, unlike the success, pending and failure
					// cases.
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));

				} else if (TextUtils.equals(resultStatus, "8000")) {
					Util.logD("支付宝支付结果确认中");
					if (activity != null) {
						activity.finish();
					}
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_WAITTING, Util.getText("jzyx_recharge_alipay_error_need_confirm"));

				} else {
					// 其他值判断为支付失败
					Util.logD("支付宝支付失败" + payResult.getMemo());
					if (activity != null) {
						activity.finish();
					}
					// Any other status, including null, counts as a failure.
					rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_alipay_error_fail"));
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * 支付宝充值
	 */
	private void payWithAlipay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask is built with the SDK's stored context, not with the activity or context
				// that started the payment.
				PayTask alipay = new PayTask(JZYXSDK.getInstance().getContext());
				// pay() blocks until the Alipay flow ends, which is why it runs on a worker
				// thread; passing true asks Alipay to show its loading UI.
				String result = alipay.pay(orderInfo, true);
				Util.logD("alipay.getVersion()->" + alipay.getVersion());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result is handed back to mHandler's thread so that the listener and finish()
				// run there and not on this worker thread.
				mHandler.sendMessage(msg);
			}
		};

		// Each payment starts a new, untracked thread, so two quick payments can run at the same
		// time and deliver results in either order.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
