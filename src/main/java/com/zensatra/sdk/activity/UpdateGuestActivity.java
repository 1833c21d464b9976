/*
 * Collects a phone number to upgrade a guest account and passes it to
 * JZLoginService.guestAccountCheck. onCreate reads the loginCode and bindFlag extras; a bindFlag
 * of "jzyxsdk" sets isSDKInterface, which hides the back button. initUI prefills the phone field
 * in 3-4-4 groups and keeps that grouping as the user types, using a TextWatcher. On submit it
 * strips the spaces, checks the number and the agreement checkbox, and then hands the number and
 * bindFlag to the service.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

/**
 * 游客升级
 */
public class UpdateGuestActivity extends BaseActivity {

    public JZLoginService service;
    /**
     * Phone number to prefill, taken from the loginCode extra.
     */
    public String loginCode = "";
    /**
     * Passed through unchanged to guestAccountCheck; the value "jzyxsdk" also sets isSDKInterface.
     */
    public String bindFlag = "";
    public boolean isSDKInterface = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_update_guest", "layout"), null));
        //来源标记
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            loginCode = bundle.getString("loginCode");
            bindFlag = bundle.getString("bindFlag");
            if("jzyxsdk".equals(bindFlag)){
                isSDKInterface = true;
            }
        }
        super.onCreate(savedInstanceState);
        service = new JZLoginService();
        initUI();
    }

    private void initUI() {
        //后退
        ImageButton back = findViewById(Util.getResourceId("jzyx_window_back", "id"));

        if(isSDKInterface){
            back.setVisibility(View.INVISIBLE);
        }

        if (back != null) {
            back.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    Intent intent = new Intent(UpdateGuestActivity.this, UserCenterActivity.class);
                    startActivity(intent);
                    UpdateGuestActivity.this.finish();
                }

                @Override
                public void onFastClick() {}
            });
        }

        //关闭
        ImageButton btnClose = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (btnClose != null) {
            btnClose.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    UpdateGuestActivity.this.finish();
                }
                @Override
                public void onFastClick() {}
            });
        }

        //复选框
        final CheckBox checkButton = findViewById(Util.getResourceId("jzyx_register_check", "id"));
        if (checkButton != null) {
            // The checkbox label is HTML with links to the protocol and privacy URLs from AppUtil;
            // LinkMovementMethod makes those links tappable inside the label.
            String agreementHtml = "我已阅读并同意<a color=\"#999999\" href='"+ AppUtil.getProtocolUrl(JZYXSDK.getInstance().context) + "'><span >用户协议</span></a>和<a href='"+AppUtil.getPrivacyUrl(JZYXSDK.getInstance().context)+"'><u>隐私政策</u></a>";
            checkButton.setText(Html.fromHtml(agreementHtml));
            checkButton.setMovementMethod(LinkMovementMethod.getInstance());
        }

        final Button guestUpdateNextBtn = findViewById(Util.getResourceId("jzyx_update_guest_next_setup", "id"));


        final EditText phoneText = findViewById(Util.getResourceId("jzyx_update_guest_input_text", "id"));

        if(Util.isNotBlank(loginCode)){
            int loginCodeLen = loginCode.length();
            StringBuilder builderPhoneNumber = new StringBuilder();
            if(loginCodeLen > 0){
                // A space is inserted before the characters at index 3 and 7, so "13812345678" is
                // shown as "138 1234 5678", which is 13 characters.
                for (int i = 0;i <loginCodeLen;i++){

                    if (i==3){
                        builderPhoneNumber.append(' ')
                                .append(loginCode, i , i+1);
                    }else if (i==7){
                        builderPhoneNumber.append(' ')
                                .append(loginCode, i , i+1);
                    }else{
                        builderPhoneNumber.append(loginCode, i , i+1);
                    }
                }
                phoneText.setText(builderPhoneNumber.toString());

            }
        }


        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed length decides the reformatting. Typing a fourth digit turns "1381"
                // into "138 1", and typing a ninth character turns "138 12345" into "138 1234 5".
                // The cursor is moved to the end each time.
                String tempuserPhoneNumber = s.toString().trim();
                int len = tempuserPhoneNumber.length();
                if(len == 4){
                    String userPhoneNumber = null;
                    if(tempuserPhoneNumber.substring(3).equals(" ")){
                        userPhoneNumber = tempuserPhoneNumber.substring(0,3);
                    }else{
                        userPhoneNumber = tempuserPhoneNumber.substring(0,3)+" "+tempuserPhoneNumber.substring(3);
                    }

                    // setText fires this watcher again, but the new lengths of 5 or 10 match no
                    // branch, so the reformatting stops after one pass.
                    phoneText.setText(userPhoneNumber);
                    phoneText.setSelection(userPhoneNumber.length());
                }else if(len == 9){
                    String userPhoneNumber = null;
                    if(tempuserPhoneNumber.substring(8).equals(" ")){
                        userPhoneNumber = tempuserPhoneNumber.substring(0,8);
                    }else{
                        userPhoneNumber = tempuserPhoneNumber.substring(0,8)+" "+tempuserPhoneNumber.substring(8);
                    }

                    phoneText.setText(userPhoneNumber);
                    phoneText.setSelection(userPhoneNumber.length());
                }else if(len < 3){
                    phoneText.setSelection(tempuserPhoneNumber.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length of 13 is a full 11-digit number with both spaces, so the keyboard is
                // hidden at that point.
                if(s.length() == 13){
                    //隐藏键盘
                    Util.hideKeyBoard(UpdateGuestActivity.this,phoneText);
                }
            }
        });


        // The code was shown as 3-4-4 above; the cursor goes after it.
        if(Util.isNotBlank(loginCode)){
            phoneText.setSelection(phoneText.getText().length());
        }
        if(guestUpdateNextBtn != null){
            guestUpdateNextBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {

                    // The grouping spaces are removed before validation, so "138 1234 5678" is
                    // checked as "13812345678".
                    String userPhoneNum = phoneText.getText().toString().replace(" ", "");

                    Util.hideSoftKeyboard(UpdateGuestActivity.this);
                    if (Util.isBlank(userPhoneNum)) {
                        Util.showToast(Util.getText("jzyx_phone_error_blank"));
                        return;
                    }

                    if (!Util.isValidPhone(userPhoneNum)) {
                        Util.showToast(Util.getText("jzyx_phone_error_invalid"));
                        return;
                    }

                    // The agreement checkbox must be ticked; this check runs after the phone
                    // checks, so an invalid number is reported first.
                    if (!checkButton.isChecked()) {
                        Util.showToast(Util.getText("jzyx_common_reg_agree"));
                        return;
                    }


                    // Hands the cleaned number and the incoming bindFlag to the service, which
                    // carries the flow on from here.
                    service.guestAccountCheck(UpdateGuestActivity.this,userPhoneNum,bindFlag);
                }

                @Override
                public void onFastClick() {

                }
            });
        }
    }
}
