/*
 * Shows the payment dialog for one order. The constructor keeps the optional Alipay and UnionPay
 * notices. onCreate restores the last chosen method from JZStoreToken and calls initUI, which
 * fills in the amount, the title, the notices and three selectable method rows. The current choice
 * lives in checkType and is written back to the token on every row click, so the next dialog
 * starts on it. Submitting sets the order's channel from checkType and hands the order to
 * JZRechargeService, while the back key and the back and close buttons report a cancel to the
 * SDK's recharge result listener instead.
 */
package com.zensatra.sdk.dialog;

import android.content.Context;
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
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.model.OpenApiPayTips;
import com.zensatra.sdk.service.JZRechargeService;
import com.zensatra.sdk.service.OrderInfo;
import com.zensatra.sdk.utils.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付窗口
 */
public class PayDialog extends BaseJZDialog implements View.OnClickListener {
    public Context mContext;
    public JZStoreToken token;
    public ImageButton backButton;
    public ImageButton closeButton;
    /**
     * Notice texts shown under the Alipay and UnionPay rows. They stay null unless the constructor
     * accepts them, and a blank value hides the matching notice row in initUI.
     */
    public String alipayTips;
    public String ysfpayTips;
    /**
     * The selected payment method. The submit handler reads it to choose the channel and the
     * service call, and only onCreate and the row click handlers change it.
     */
    public CheckType checkType;
    public final OrderInfo orderInfo;
    public final JZRechargeService service;
    public IWXAPI mIWXinApi;
    public enum CheckType {ALIPAY, WEIXIN, UNION}

    public PayDialog(Context context, OrderInfo info, OpenApiPayTips tips) {
        super(context);
        this.mContext = context;
        this.orderInfo = info;
        if (tips != null) {
            // A notice is kept only when that method's entry exists, its status is 0 and its text
            // is not blank; for example, status 1 with some text leaves alipayTips null.
            if (tips.getResult().getAlipay() != null && tips.getResult().getAlipay().getStatus() == 0 && Util.isNotBlank(tips.getResult().getAlipay().getTips())) {
                Util.logD(tips.getResult().getAlipay().getTips());
                alipayTips = tips.getResult().getAlipay().getTips();
            }
            if (tips.getResult().getYsfpay() != null && tips.getResult().getYsfpay().getStatus() == 0 && Util.isNotBlank(tips.getResult().getYsfpay().getTips())) {
                Util.logD(tips.getResult().getYsfpay().getTips());
                ysfpayTips = tips.getResult().getYsfpay().getTips();
            }
        }
        this.service = new JZRechargeService();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a cancel with the localized jzyx_recharge_cancel text, the same result the back
        // and close buttons send.
        JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
        Util.logD("======onBackPressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(Util.getResourceId("jzyx_activity_pay", "layout"), null);
        setContentView(layout);
        backButton = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        closeButton = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        // Both buttons end the flow the same way: they report a cancel to the recharge result
        // listener, then dismiss.
        if (backButton != null) {
            backButton.setOnClickListener(new CustomClickListener() {
                public void onSingleClick() {
                    JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
                    dismiss();
                }

                // Left empty, so the button acts only through onSingleClick.
                @Override
                public void onFastClick() {

                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new CustomClickListener() {
                public void onSingleClick() {
                    JZYXSDK.getInstance().getRechargeResultListener().onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_recharge_cancel"));
                    dismiss();
                }

                @Override
                public void onFastClick() {

                }
            });
        }
        // The stored pay type decides the starting selection: "weixin" gives WEIXIN and "union"
        // gives UNION, while "alipay", a blank value or any other text such as "card" gives
        // ALIPAY.
        token = new JZStoreToken(mContext);
        if (Util.isNotBlank(token.getPayType())) {
            if ("alipay".equals(token.getPayType())) {
                checkType = CheckType.ALIPAY;
            } else if ("weixin".equals(token.getPayType())) {
                checkType = CheckType.WEIXIN;
            } else if ("union".equals(token.getPayType())) {
                checkType = CheckType.UNION;
            } else {
                checkType = CheckType.ALIPAY;
            }
        } else {
            checkType = CheckType.ALIPAY;
        }
        initUI();
    }

    private void initUI() {

        // Each notice row is hidden with GONE when its text is blank, so a method without a notice
        // shows no empty row; if the layout has no such row, nothing is done.
        LinearLayout aliPayTipsLayout = findViewById(Util.getResourceId("jzyx_pay_alipay_tips", "id"));
        if (aliPayTipsLayout != null) {
            if (Util.isNotBlank(alipayTips)) {
                TextView alipayTipsView = findViewById(Util.getResourceId("jzyx_pay_alipay_tips_text", "id"));
                alipayTipsView.setText(alipayTips);
            } else {
                aliPayTipsLayout.setVisibility(View.GONE);
            }
        }

        LinearLayout ysfpayTipsLayout = findViewById(Util.getResourceId("jzyx_pay_union_tips", "id"));
        if (ysfpayTipsLayout != null) {
            if (Util.isNotBlank(ysfpayTips)) {
                TextView ysfpayTipsView = findViewById(Util.getResourceId("jzyx_pay_union_tips_text", "id"));
                ysfpayTipsView.setText(ysfpayTips);
            } else {
                ysfpayTipsLayout.setVisibility(View.GONE);
            }
        }


        TextView amountText = findViewById(Util.getResourceId("jzyx_pay_amount_id", "id"));
        TextView titleText = findViewById(Util.getResourceId("jzyx_pay_title", "id"));
        // The amount is shown as OrderInfo gives it, with a "¥ " prefix, and a blank title falls
        // back to the fixed text 金币.
        amountText.setText("¥ " + orderInfo.getAmount());
        if (!Util.isBlank(orderInfo.getTitle())) {
            titleText.setText(orderInfo.getTitle());
        } else {
            titleText.setText("金币");
        }

        final LinearLayout alipayLayout = findViewById(Util.getResourceId("jzyx_pay_alipay", "id"));
        final LinearLayout weixinLayout = findViewById(Util.getResourceId("jzyx_pay_weixin", "id"));
        final LinearLayout unionLayout = findViewById(Util.getResourceId("jzyx_pay_union", "id"));
        final ImageView alipayCheck = findViewById(Util.getResourceId("jzyx_pay_alipay_check", "id"));
        final ImageView weixinCheck = findViewById(Util.getResourceId("jzyx_pay_weixin_check", "id"));
        final ImageView unionCheck = findViewById(Util.getResourceId("jzyx_pay_union_check", "id"));
        // Exactly one check icon is set; any checkType other than ALIPAY or WEIXIN lands in the
        // UNION branch.
        if (checkType == CheckType.ALIPAY) {
            alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
            weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
            unionCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
        } else if (checkType == CheckType.WEIXIN) {
            weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
            alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
            unionCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
        } else {
            unionCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
            weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
            alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
        }
        // Each row click moves the check icon, updates checkType and stores the method name in the
        // token, using the same names onCreate reads back.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
                weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
                unionCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
                checkType = CheckType.ALIPAY;
                token.setPayType("alipay");
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
                alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
                unionCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
                checkType = CheckType.WEIXIN;
                token.setPayType("weixin");
            }
        });
        unionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
                alipayCheck.setImageResource(Util.getResourceId("jzyx_pay_uncheck_icon", "drawable"));
                unionCheck.setImageResource(Util.getResourceId("jzyx_pay_check_icon", "drawable"));
                checkType = CheckType.UNION;
                token.setPayType("union");
            }
        });

        Button submit = findViewById(Util.getResourceId("jzyx_pay_submit", "id"));
        if (submit != null) {
            submit.setOnClickListener(new CustomClickListener() {
                public void onSingleClick() {
                    // The channel is set on the order before any install check, so it stays
                    // changed even when a toast stops the payment: ALIPAY uses "alipay", UNION
                    // uses "ysf" and WEIXIN uses "wx".
                    if (checkType == CheckType.ALIPAY) {
                        orderInfo.setChannel("alipay");
                        service.aliRechargeV2(mContext, orderInfo, PayDialog.this);
                    } else if (checkType == CheckType.UNION) {
                        orderInfo.setChannel("ysf");
                        // UnionPay is launched only when the package com.unionpay is installed;
                        // otherwise a toast asks the user to pick another method and the dialog
                        // stays open.
                        if (Util.isInstalledPackage(mContext, "com.unionpay")) {
                            service.unionRechargeV2(mContext, orderInfo);
                        } else {
                            Util.showToast("您没有安装云闪付客户端，请选择其他支付方式");
                        }
                    } else {
                        orderInfo.setChannel("wx");
                        // When the SDK's WeChat pay type is "h5", the web flow is used and no
                        // install check is done; any other value goes through the native WeChat
                        // API.
                        if ("h5".equals(JZYXSDK.getInstance().getWeixinPayType())) {
                            orderInfo.setChannel("wx");
                            service.h5RechargeV2(mContext, orderInfo, PayDialog.this);
                        } else {
                            // A WeChat API object is built on each submit from the SDK's WeChat
                            // app id, and here it is used to check that WeChat is installed before
                            // wxRechargeV2.
                            mIWXinApi = WXAPIFactory.createWXAPI(mContext, JZYXSDK.getInstance().getWxAppId(), false);
                            if (mIWXinApi.isWXAppInstalled()) {
                                service.wxRechargeV2(mContext, orderInfo, PayDialog.this);
                            } else {
                                Util.showToast("您没有安装微信客户端，请选择其他支付方式");
                            }
                        }
                    }
                }

                // Left empty, so submitting happens only through onSingleClick.
                @Override
                public void onFastClick() {

                }
            });
        }
    }
}
