/*
 * Payment channel picker for one order: shows the amount, the title and optional per-channel
 * notices, lets the user choose Alipay, WeChat or UnionPay, and hands the order to the
 * JZRechargeService call for that channel. onCreate restores the last chosen channel from
 * JZStoreToken, reads the serialized order and shares it through DataInfoInstance. It then runs
 * initUI, which paints the check icons from checkType. Each channel tap updates checkType and
 * writes the choice back to the token, so the next opening starts with that channel selected. Back
 * and close report a cancel to the recharge listener, and a success result in onActivityResult
 * reports success with the stored order number.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.model.DataInfoInstance;
import com.zensatra.sdk.service.JZRechargeService;
import com.zensatra.sdk.service.OrderInfo;
import com.zensatra.sdk.utils.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayActivity extends BaseActivity {
	/**
	 * Taken from the SDK in the constructor and used only by onActivityResult; the back and close
	 * handlers fetch the listener from the SDK again.
	 */
	public OnResultListener rechargeListener;
	public  JZRechargeService service;
	public  OrderInfo orderInfo;
	/**
	 * Notice text for the Alipay row; blank extras give an empty string, which hides the row.
	 */
	public String alipayTips;
	public String ysfpayTips;
	/**
	 * Set in every branch of onCreate, with unknown or blank stored values falling back to ALIPAY.
	 */
	public  PayChannel checkType;
	public  JZStoreToken token;
	/**
	 * Elsewhere the icon painter treats any value other than ALIPAY and WEIXIN as UNION, and
	 * submit treats any value other than ALIPAY and UNION as WeChat.
	 */
	public enum PayChannel {
		ALIPAY,
		WEIXIN,
		UNION
	}
	/**
	 * Built on each native WeChat submit, here only to check that the WeChat app is installed
	 * before wxRecharge.
	 */
	public IWXAPI mIWXinApi;

	public PayActivity() {
		// Runs at construction, before onCreate, so it captures whatever listener the SDK holds at
		// that moment; a listener set later is not seen by this field.
		rechargeListener = JZYXSDK.getInstance().getRechargeResultListener();
	}

	private void initUI() {
		// 监听返回按钮点击事件
		ImageButton btnBack = findViewById(Util.getResourceId("jzyx_window_back", "id"));
		if (btnBack != null) {
			btnBack.setOnClickListener(new CustomClickListener() {
				@Override
				public void onSingleClick() {
					// The cancel is reported before finish; back and close behave the same way.
					JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
					PayActivity.this.finish();
				}

				@Override
				public void onFastClick() {

				}
			});
		}
		// 监听关闭按钮点击事件
		ImageButton btnClose = findViewById(Util.getResourceId("jzyx_window_close", "id"));
		if (btnClose != null) {
			btnClose.setOnClickListener(new CustomClickListener() {
				@Override
				public void onSingleClick() {
					JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
					PayActivity.this.finish();
				}

				@Override
				public void onFastClick() {

				}
			});
		}

		// 支付宝渠道 支付通知文案判断
		LinearLayout ali_tips_layout = findViewById(Util.getResourceId("jzyx_pay_alipay_tips", "id"));
		if(ali_tips_layout != null ){
			// A blank notice hides the whole row instead of showing empty text.
			if(Util.isNotBlank(alipayTips)){
				TextView ali_tips_text = findViewById(Util.getResourceId("jzyx_pay_alipay_tips_text", "id"));
				ali_tips_text.setText(alipayTips);
			}else{
				ali_tips_layout.setVisibility(View.GONE);
			}
		}

		// 银联渠道 支付通知文案判断
		LinearLayout union_tips_layout = findViewById(Util.getResourceId("jzyx_pay_union_tips", "id"));
		if(union_tips_layout != null ){
			if(Util.isNotBlank(ysfpayTips)){
				TextView union_tips_text = findViewById(Util.getResourceId("jzyx_pay_union_tips_text", "id"));
				union_tips_text.setText(ysfpayTips);
			}else{
				union_tips_layout.setVisibility(View.GONE);
			}
		}

		// 显示充值金额
		TextView amountTV = findViewById(Util.getResourceId("jzyx_pay_amount_id", "id"));
		TextView titleTV = findViewById(Util.getResourceId("jzyx_pay_title", "id"));
		// Amount is shown as the order gives it, after the yuan sign, so 6 becomes "¥ 6".
		amountTV.setText("¥ " + orderInfo.getAmount());
		if(!Util.isBlank(orderInfo.getTitle())){
			titleTV.setText(orderInfo.getTitle());
		}else{
			// Fallback title when the order has none.
			titleTV.setText("金币");
		}

		// 支付宝渠道
		LinearLayout aliPayLayout = findViewById(Util.getResourceId("jzyx_pay_alipay", "id"));
		// 微信渠道
		LinearLayout weixinPayLayout = findViewById(Util.getResourceId("jzyx_pay_weixin", "id"));
		// 银联渠道
		LinearLayout unionLayout = findViewById(Util.getResourceId("jzyx_pay_union", "id"));

		final ImageView aliImageView = findViewById(Util.getResourceId("jzyx_pay_alipay_check", "id"));
		final ImageView weixinImageView = findViewById(Util.getResourceId("jzyx_pay_weixin_check", "id"));
		final ImageView unionImageView = findViewById(Util.getResourceId("jzyx_pay_union_check", "id"));
		// Initial icons mirror the restored checkType, with exactly one of the three shown as
		// checked.
		if (checkType == PayChannel.ALIPAY) {
			aliImageView.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
			weixinImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
			unionImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
		} else if(checkType == PayChannel.WEIXIN) {
			weixinImageView.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
			aliImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
			unionImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
		}else{
			unionImageView.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
			weixinImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
			aliImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
		}
		aliPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aliImageView.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
				weixinImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
				unionImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
				// checkType drives submit; the token write keeps the choice for the next time
				// onCreate runs.
				checkType = PayChannel.ALIPAY;
				// 记录选择支付宝渠道
				token.setPayType("alipay");
			}
		});

		weixinPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinImageView.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
				aliImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
				unionImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
				checkType = PayChannel.WEIXIN;
				// 记录选择微信渠道
				token.setPayType("weixin");
			}
		});

		unionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
				aliImageView.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
				unionImageView.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
				checkType = PayChannel.UNION;
				// 记录选择银联渠道
				token.setPayType("union");
			}
		});

		Button submitBtn = findViewById(Util.getResourceId("jzyx_pay_submit", "id"));
		if (submitBtn != null) {
			submitBtn.setOnClickListener(new CustomClickListener() {
				@Override
				public void onSingleClick() {
					if (checkType == PayChannel.ALIPAY) {
						// The channel codes sent with the order differ from the stored choice
						// names: alipay, ysf and wx versus alipay, union and weixin.
						orderInfo.setChannel("alipay");
						service.aliRecharge(PayActivity.this, orderInfo);

					}else if(checkType == PayChannel.UNION){
						orderInfo.setChannel("ysf");
						// UnionPay needs its client app; without it nothing is sent and a toast
						// asks the user to pick another channel.
						if (Util.isInstalledPackage(PayActivity.this, "com.unionpay")) {
							service.unionRecharge(PayActivity.this, orderInfo);
						}else {
							Util.showToast("您没有安装云闪付客户端，请选择其他支付方式");
						}
					} else {
						orderInfo.setChannel("wx");
						String  weixinPayType = JZYXSDK.getInstance().getWeixinPayType();
						// h5 支付
						if("h5".equals(weixinPayType)){
							orderInfo.setChannel("wx");
							service.h5Recharge(PayActivity.this, orderInfo);
						}else{
							// 微信支付
							mIWXinApi = WXAPIFactory.createWXAPI(PayActivity.this, JZYXSDK.getInstance().getWxAppId(), false);
							if (mIWXinApi.isWXAppInstalled()) {
								service.wxRecharge(PayActivity.this, orderInfo);
							} else {
								Util.showToast("您没有安装微信客户端，请选择其他支付方式");
							}
						}
					}
				}

				@Override
				public void onFastClick() {

				}
			});
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent reports nothing and leaves the screen open.
        if (data == null) {
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        if(Util.isNotBlank(payResult)) {
            // Only success reaches the listener, with the order number read from DataInfoInstance;
            // cancel and fail are only logged and leave the screen open for another try.
            if(payResult.equalsIgnoreCase("success")) {
				finish();
		        rechargeListener.onResult(Constants.JZYX_PAYRESULT_SUCCESS,DataInfoInstance.getInstance().getOrderNo());
            } else if(payResult.equalsIgnoreCase("cancel")) {
                Util.logD("云闪付支付取消");
            }else if(payResult.equalsIgnoreCase("fail")) {
                Util.logD("云闪付支付失败");
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int layoutId = Util.getResourceId("jzyx_activity_pay", "layout");
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(layoutId, null);
		setContentView(contentView);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// 支付宝渠道 充值到账提醒文案
			if(Util.isNotBlank(bundle.getString("alipayTips"))){
				alipayTips = bundle.getString("alipayTips");
			}else {
				alipayTips = "";
			}
			// 银联渠道 充值到账提醒文案
			if(Util.isNotBlank(bundle.getString("ysfpayTips"))){
				ysfpayTips = bundle.getString("ysfpayTips");
			}else {
				ysfpayTips = "";
			}
		}

		token = new JZStoreToken(PayActivity.this);
		// Restores the last channel chosen on this screen: "weixin" selects WEIXIN, while an empty
		// or unknown value such as "wx" falls back to ALIPAY.
		if(Util.isNotBlank(token.getPayType())){
			if("alipay".equals(token.getPayType())){
				checkType = PayChannel.ALIPAY;
			}else if("weixin".equals(token.getPayType())){
				checkType = PayChannel.WEIXIN;
			}else if("union".equals(token.getPayType())){
				checkType = PayChannel.UNION;
			}else{
				checkType = PayChannel.ALIPAY;
			}
		}else {
			checkType = PayChannel.ALIPAY;
		}

		service = new JZRechargeService();

		// The order arrives as the serializable extra "order"; initUI reads its amount and title
		// at once, so it has to be present.
		orderInfo = (OrderInfo)getIntent().getSerializableExtra("order");
		// Stores the order in the DataInfoInstance singleton, where onActivityResult later reads
		// the order number.
		DataInfoInstance.getInstance().setOrderInfo(orderInfo);
		// Runs after the fields are set and before initUI wires the views.
		super.onCreate(savedInstanceState);
		initUI();
	}

	@Override
	public void onResume() {
		// No extra work on resume; the selection stays in checkType and the token.
		super.onResume();
	}
}
