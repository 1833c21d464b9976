/*
 * Collects a phone number for login. onCreate inflates the layout, runs initUI and then creates
 * the JZLoginService used by the next button. initUI prefills any number passed to setPhoneNumber,
 * keeps the number grouped 3-4-4 while the user types, ties the agreement checkbox to the stored
 * ConfigInfo flag and, on submit, checks the number and the agreement before calling
 * phoneAccountCheckDialog. Going back returns to the one-tap login dialog while its pre-fetched
 * token is valid; otherwise a login cancel is reported unless a user is already logged in. show
 * and onBackPressed set the SDK's login-view flag.
 */
package com.zensatra.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.geetest.onelogin.OneLoginHelper;
import com.zensatra.sdk.core.ConfigInfo;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.HrefToWebView;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

import java.io.File;

/**
 * 手机登录窗口
 */
public class PhoneInputDialog extends BaseJZDialog implements View.OnClickListener {
    public String phoneNumber;
    public EditText phoneText;
    public CheckBox checkBox;
    /**
     * Created in onCreate after initUI. It is used only by the next-button handler, which can run
     * only once the dialog is shown.
     */
    public JZLoginService service;
    public final Context mContext;


    /**
     * 构造器
     *
     * @param context
     */
    public PhoneInputDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Must be called before the dialog is first created, because initUI reads phoneNumber only
     * once, to prefill the input.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private void initUI() {
        //返回一键登录
        ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
        if (backBtn != null) {
            backBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    // Goes back to one-tap login only while the pre-fetched token is still valid.
                    // Otherwise, as with the back key, a cancel is reported while nobody is logged
                    // in. The dialog is dismissed either way.
                    if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
                        OneLoginDialog.getInstance(JZYXSDK.getInstance().context).showOneLogin();
                    } else if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                        MarkHelper.getInstance().mark("sdk_login_cancel","sdk_close_phone_window");
                    }
                    dismiss();
                }

                @Override
                public void onFastClick() {
                }
            });
        }

        // Closing reports a cancel only when no user is logged in, and it hides the keyboard
        // before dismissing. Unlike the back button, it never returns to one-tap login.
        ImageButton closeBtn = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    if (!JZUser.hasLogin()) {
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                        MarkHelper.getInstance().mark("sdk_login_cancel","sdk_close_phone_window");
                    }
                    Util.hideKeyBoard(mContext, phoneText);
                    dismiss();
                }

                @Override
                public void onFastClick() {

                }
            });
        }


        // A banner background saved on disk replaces the layout's default skin image and is
        // cropped to fill the view; with no saved path, the default image stays.
        ImageView skinView = findViewById(Util.getResourceId("jzyx_one_login_skin","id"));
        if(skinView != null){
            String imagePath =AppUtil.getBannerBgPath(JZYXSDK.getInstance().context);
            if(Util.isNotBlank(imagePath)){
                skinView.setImageURI(Uri.fromFile(new File(imagePath)));
                skinView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        phoneText = findViewById(Util.getResourceId("jzyx_phone_input", "id"));
        // Spaces are inserted before the 4th and 8th characters: "13812345678" becomes "138 1234
        // 5678". That is 13 characters, the length afterTextChanged treats as complete.
        if (Util.isNotBlank(phoneNumber)) {
            int length = phoneNumber.length();
            StringBuilder buf = new StringBuilder();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (i == 3) {
                        buf.append(' ').append(phoneNumber, i, i + 1);
                    } else if (i == 7) {
                        buf.append(' ').append(phoneNumber, i, i + 1);
                    } else {
                        buf.append(phoneNumber, i, i + 1);
                    }
                }
                phoneText.setText(buf.toString());
            }
        }

        checkBox = findViewById(Util.getResourceId("jzyx_register_check", "id"));
        // The label holds HTML anchor tags for the user agreement and privacy policy URLs; the
        // HrefToWebView call below is what acts on these links.
        String content = "我已阅读并同意" + "<a color=\"#999999\" href='" + AppUtil.getProtocolUrl(JZYXSDK.getInstance().context) + "'>《用户协议》</a>" +
                "和" + "<a href='" + AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context) + "'>《隐私政策》</a>";
        checkBox.setText(content);
        // The listener is attached before setChecked, so restoring a stored true state also fires
        // the mark and setPhoneProtocol(true). Unchecking clears the stored flag.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//同意框点击
                    MarkHelper.getInstance().mark("sdk_protocol_check");
                    ConfigInfo.getInstance().setPhoneProtocol(true);
                } else {
                    ConfigInfo.getInstance().setPhoneProtocol(false);
                }
            }
        });
        checkBox.setChecked(ConfigInfo.getInstance().isPhoneProtocol());//记忆上次的同意状态

        // Order matters: the empty state set matches every state, so the checked drawable must be
        // added first or it would never be used. Both icons are tinted with the SDK button color.
        StateListDrawable sld = new StateListDrawable();
        Drawable checked = getTintedDrawable(getContext(), Util.getResourceId("jzyx_checkbox_check_btn_x2", "drawable"), JZYXSDK.getInstance().getButtonBgColor());
        Drawable unchecked = getTintedDrawable(getContext(), Util.getResourceId("jzyx_checkbox_uncheck_btn_x2", "drawable"), JZYXSDK.getInstance().getButtonBgColor());
        sld.addState(new int[]{android.R.attr.state_checked}, checked);
        sld.addState(new int[]{}, unchecked);
        checkBox.setButtonDrawable(sld);

        //添加用户协议连接
        new HrefToWebView().gotoWebProtocolView(mContext, checkBox);

        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works on the trimmed text and reformats at two lengths. Typing a 4th digit turns
                // "1381" into "138 1", and reaching 9 characters turns "138 12345" into "138 1234
                // 5". setText fires this watcher again, but the new lengths 5 and 10 match no
                // branch, so it does not loop. Each rewrite moves the cursor to the end.
                String content = s.toString().trim();
                int length = content.length();
                if (length == 4) {
                    String formatted;
                    if (" ".equals(content.substring(3))) {
                        formatted = content.substring(0, 3);
                    } else {
                        formatted = content.substring(0, 3) + " " + content.substring(3);
                    }
                    phoneText.setText(formatted);
                    phoneText.setSelection(formatted.length());
                } else if (length == 9) {
                    String formatted;
                    if (" ".equals(content.substring(8))) {
                        formatted = content.substring(0, 8);
                    } else {
                        formatted = content.substring(0, 8) + " " + content.substring(8);
                    }
                    phoneText.setText(formatted);
                    phoneText.setSelection(formatted.length());
                } else if (length < 3) {
                    phoneText.setSelection(content.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Length 13 is a full 11-digit number with its two spaces. The keyboard is
                    // then hidden and the number is marked without spaces.
                    if (s.length() == 13) {
                        Util.hideKeyBoard(mContext, phoneText);
                        String phone = s.toString().replace(" ", "");
                        MarkHelper.getInstance().mark("sdk_phone_input_success",null,phone);
                    }
                }
            }
        });

        Button button = findViewById(Util.getResourceId("jzyx_phone_next_setup", "id"));
        button.setBackground(AppUtil.getButtonDrawable());
        button.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // Checks run in order: spaces are removed, then blank input, then
                // Util.isValidPhone, then the agreement box. Only when all of them pass is the
                // click marked and the account check started with this dialog.
                String phone = phoneText.getText().toString().replace(" ", "");
                if (Util.isBlank(phone)) {
                    Util.showToast(Util.getText("jzyx_phone_error_blank"));
                } else if (!Util.isValidPhone(phone)) {
                    Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                } else {
                    if (checkBox != null && !checkBox.isChecked()) {
                        Util.showToast(Util.getText("jzyx_common_reg_agree"));
                    }else {
                        //添加点击动作的埋点
                        MarkHelper.getInstance().mark("sdk_phone_success_button",null,phone);
                        service.phoneAccountCheckDialog(mContext, PhoneInputDialog.this,phone);
                    }
                }
            }
            @Override
            public void onFastClick() {
            }
        });

    }

    /**
     * Returns null for resource id 0. mutate makes the tint apply to this drawable only, not to
     * other drawables loaded from the same resource.
     */
    private Drawable getTintedDrawable(Context context, int drawableResId, int tintColor) {
        Drawable drawable = null;
        if (drawableResId != 0) {
            drawable = ContextCompat.getDrawable(context, drawableResId);
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, tintColor);
        }
        return drawable;
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog when it is cancelable; the login-view flag set in show is then
        // cleared before choosing where to go.
        super.onBackPressed();
        JZYXSDK.getInstance().setShowLoginView(false);
        // Follows the same routing as the back button: one-tap login while its token is valid,
        // otherwise a cancel when nobody is logged in.
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            OneLoginDialog.getInstance(JZYXSDK.getInstance().context).showOneLogin();
        } else {
            if (!JZUser.hasLogin()) {
                JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
                MarkHelper.getInstance().mark("sdk_login_cancel","sdk_close_phone_window");
            }
        }
    }

    @Override
    public void show() {
        // Once the dialog is on screen, the SDK's login-view flag is set and the display of the
        // phone window is marked.
        super.show();
        JZYXSDK.getInstance().setShowLoginView(true);
        MarkHelper.getInstance().mark("sdk_phone_window");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(Util.getResourceId("jzyx_activity_phone_only_login", "layout"), null);
        setContentView(layout);
        initUI();
        service = new JZLoginService();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
