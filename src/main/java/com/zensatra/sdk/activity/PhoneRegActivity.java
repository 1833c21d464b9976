/*
 * Registers an account for the phone number passed in the extras, using a password and an SMS code
 * typed on screen. onCreate reads the number, defaulting to an empty string, and initUI then wires
 * the back, close, send-code and submit buttons. The send-code button disables itself and asks
 * JZLoginService for a registration SMS. startTimer and resetTimer run that button's countdown
 * through the CountTimer held in countTimer. Submit checks the code and password locally and only
 * then hands both to JZLoginService.phoneRegist.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatra.sdk.common.CountTimer;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.PassWordUtil;
import com.zensatra.sdk.utils.Util;

public class PhoneRegActivity extends BaseActivity {
	public String phoneNumber;

	public CountTimer countTimer;
	/**
	 * Set to the newest instance in onCreate; the back and close paths finish through this field
	 * rather than through the current object.
	 */
	public static PhoneRegActivity context;

	public JZLoginService service;

	public Button captchabButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is looked up by name at run time, and the view is set before super.onCreate
		// runs.
		View view = this.getLayoutInflater().inflate(
				Util.getResourceId("jzyx_activity_phone_reg", "layout"), null);
		setContentView(view);
		context = this;
		service = new JZLoginService();

		// A missing bundle and a blank number both leave phoneNumber as an empty string, so the
		// later replace and equals calls always get a non-null string.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			phoneNumber = bundle.getString("phoneNumber");
			if (Util.isBlank(phoneNumber)) {
				phoneNumber = "";
			}
		} else {
			phoneNumber = "";
		}

		super.onCreate(savedInstanceState);
		initUI();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		context.finish();
	}

	private void initUI() {
		TextView textView = findViewById(Util.getResourceId("jzyx_phone_will_check_phone", "id"));
		// The label joins the localized prompt, a full-width colon and the number; with no number
		// passed it ends at the colon.
		String show_message = Util.getText("jzyx_phone_will_check_phone") +"："+ phoneNumber;
		textView.setText(show_message);

		ImageButton backBtn = findViewById(Util.getResourceId("jzyx_window_back", "id"));
		if (backBtn != null) {
			backBtn.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {
				}

				@Override
				public void onSingleClick() {
					// Going back reopens PhoneInputActivity with the same number and a fromFlag
					// naming this screen, then closes this one.
					Intent intent = new Intent(PhoneRegActivity.this,
							PhoneInputActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("fromFlag", "PhoneRegActivity");
					bundle.putString("phoneNumber", phoneNumber);
					intent.putExtras(bundle);
					startActivity(intent);
					PhoneRegActivity.this.finish();

				}
			});
		}

		ImageButton closeBtn = findViewById(Util.getResourceId("jzyx_window_close","id"));
		if (closeBtn != null) {
			closeBtn.setOnClickListener(new CustomClickListener() {
				@Override
				public void onFastClick() {

				}

				@Override
				public void onSingleClick() {
					// Closing before a login reports a cancel to the SDK's login result listener;
					// if the user is already logged in, the window just closes.
					if(!JZUser.hasLogin()){
                        JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL,
								Util.getText("jzyx_login_cancel"));
					}
					context.finish();
				}
			});
		}

		captchabButton = findViewById(Util.getResourceId("jzyx_phone_reg_btn_captcha", "id"));
		captchabButton.setOnClickListener(new CustomClickListener() {

			@Override
			public void onFastClick() {

			}

			@Override
			public void onSingleClick() {
				// The button is disabled before the request so repeated taps cannot send more
				// codes, and within this class only resetTimer enables it again. Spaces are
				// removed from the number, so "12 34" is sent as "1234".
				captchabButton.setEnabled(false);
				service.sendSmsCode(PhoneRegActivity.this, phoneNumber.replace(" ", ""), JZYXSDK.SMS_CODE_SEND_TYPE_REGIST);
			}
		});

		Button submitBtn = findViewById(Util.getResourceId("jzyx_phone_reg_and_login_submit", "id"));
		final EditText captchaEdit = findViewById(Util
				.getResourceId("jzyx_phone_reg_et_captcha", "id"));
		final EditText pwdEdit = findViewById(Util
				.getResourceId("jzyx_phone_reg_pwd_et", "id"));

        ImageView pwdInVisble = findViewById(Util.getResourceId("jzyx_password_is_visible","id"));
		passwordShowOrHideen(pwdInVisble,pwdEdit);

		submitBtn.setOnClickListener(new CustomClickListener() {

			@Override
			public void onFastClick() {

			}

			@Override
			public void onSingleClick() {
				// Spaces are stripped from both fields before any check, so a password typed as
				// "ab cd12" is judged as the 6-character "abcd12".
				String captcha = captchaEdit.getText().toString()
						.replace(" ", "");
				String pwd = pwdEdit.getText().toString().replace(" ", "");

				Util.hideSoftKeyboard(PhoneRegActivity.this);

				// Checks run in a fixed order and stop at the first failure with one toast: blank
				// code, blank password, length outside 6 to 32, password equal to the phone
				// number, then the two PassWordUtil rules. A 5-character password fails the length
				// test, and so does a 33-character one.
				if (Util.isBlank(captcha)) {
					Util.showToast(Util.getText("jzyx_captcha_error_blank"));
					return;
				} else if (Util.isBlank(pwd)) {
					Util.showToast(Util.getText("jzyx_pwd_blank"));
					return;
				} else if (pwd.length() < 6 || pwd.length() > 32) {
					Util.showToast(Util.getText("jzyx_pwd_len_invalid"));
					return;
				} else {
                    if (phoneNumber.equals(pwd)) {
                        Util.showToast(Util.getText("jzyx_account_eq_pwd"));
                        return;
                    } else if (PassWordUtil.check_numl(pwd)) {
                        Util.logD("连续字符");
                        Util.showToast(Util
                                .getText("jzyx_pwd_role_invalid"));
                        return;
                    } else if (PassWordUtil.same(pwd)) {
                        Util.logD("相同字符");
                        Util.showToast(Util
                                .getText("jzyx_pwd_role_invalid"));
                        return;
                    } else {
                        Util.logD("register phone=" + phoneNumber);
                        // This is reached only when every local check passes; the phoneNumber
                        // field is sent as stored, together with the stripped password and code.
                        service.phoneRegist(PhoneRegActivity.this,
                                PhoneRegActivity.this.phoneNumber, pwd, captcha);
                    }
                }
			}

		});

	}

	@Override
	public void onDestroy() {
		// The SDK's show-login-view flag is cleared before the superclass teardown, and any
		// running countdown is cancelled so its callback stops touching the button.
		JZYXSDK.getInstance().setShowLoginView(false);
		super.onDestroy();
		if (null != countTimer) {
			countTimer.cancel();
		}
	}

	/**
	 * Nothing in this class calls this override. It locks the code button and counts down on it.
	 * Each tick's data is read as milliseconds left and shown in whole seconds, so "42800" shows
	 * "42s", and the finish result calls resetTimer.
	 */
	@Override
	public void startTimer(long millisInFuture) {
		captchabButton.setEnabled(false);
		captchabButton
				.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util
						.getResourceId("jzyx_black", "color")));
		countTimer = new CountTimer(millisInFuture, Util.countDownInterval,
				new RequestListener() {
					@Override
					public void onResult(RequestResult requestResult,
										 String data) {
						if (RequestResult.JZYX_ACTION_RET_TIME_FINISH == requestResult) {
							resetTimer();
						} else {
							long lastTime =  Long.parseLong(data) / 1000;
							captchabButton.setText( lastTime + "s");
						}
					}
				});
		countTimer.start();
	}

	@Override
	public void resetTimer() {
		if (null != countTimer) {
			countTimer.cancel();
		}

		captchabButton.setEnabled(true);
		captchabButton
				.setTextColor(ContextCompat.getColor(JZYXSDK.getInstance().context, Util
						.getResourceId("jzyx_new_gray", "color")));
		captchabButton.setText(Util.getText("jzyx_phone_get_cap"));
	}
}
