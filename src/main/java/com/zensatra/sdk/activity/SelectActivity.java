/*
 * Lets the user pick one of the accounts saved on the device and sign back in with its stored
 * token. onCreate chooses the layout by the SDK start type, records the caller's fromFlag extra
 * and stores this instance in the static context field before initUI runs. initUI fills a
 * MaterialSpinner from JZAccountStore and shows the current or last login code as its text, with
 * an icon for its login type. It also wires the back, close, other-account and login buttons. The
 * login button verifies the chosen account's saved token through JZService; if the check fails, it
 * deletes that account and opens StartActivity.
 */
package com.zensatra.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.dialog.OneLoginDialog;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.service.JZLoginService;
import com.zensatra.sdk.service.JZService;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.spinner.MaterialSpinner;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 账号选择
 */
public class SelectActivity extends BaseActivity {

	/**
	 * Holds the most recently created instance; the icon lookups in initUI and the spinner
	 * listener pass it to Util.getDrawable, so it must be set before initUI.
	 */
	public static SelectActivity context;
	/**
	 * Holds the fromFlag extra; when it is blank, the back button is hidden.
	 */
	public String flag;

	public JZAccountStore jzAccountStore;
	/**
	 * Set when the login button is clicked, and read later in the token callback so that a failed
	 * account can be deleted from the store.
	 */
	public String selectLoginCode;

	public void onCreate(Bundle savedInstanceState) {
		if("onepass".equals(JZYXSDK.getInstance().getStartType())){
			setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_select_new", "layout"), null));
		}else{
			setContentView(getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_select", "layout"), null));
		}
		context = this;
		// The account store is created before initUI, which reads saved accounts and login types
		// from it.
		jzAccountStore = new JZAccountStore(SelectActivity.this);
		//来源标记
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getString("fromFlag");
		}
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		// Blank entries are dropped, so a stored list of ["a", "", "b"] shows only "a" and "b" in
		// the spinner.
		ArrayList<String> allActArray = jzAccountStore.getAccountArray();
		ArrayList<String> actArray = new ArrayList<>();
		for (int i = 0; i < allActArray.size(); i++) {
			if(Util.isNotBlank(allActArray.get(i))){
				actArray.add(allActArray.get(i));
			}
		}
		//账号选择。
		final MaterialSpinner loginSpinner = findViewById(Util.getResourceId("spinner", "id"));

		//获取登录DC：从缓存中取。或者从内存JZUser中取。
		String loginCode;
		// The in-memory login takes priority; otherwise the last login code saved in the store is
		// shown.
		if (JZUser.hasLogin()) {
			loginCode = JZUser.getLoginCode();
		} else {
			loginCode = jzAccountStore.getLastLoginCode();
		}
		loginSpinner.setItems(actArray);


		//设置默认值
		loginSpinner.setHintText(loginCode);
		loginSpinner.setDropdownMaxHeight(350);

		String loginType = jzAccountStore.getLoginType(loginCode);
		// getCompoundDrawables returns left, top, right and bottom drawables; only index 0 is
		// replaced, and the array is shared with the selection listener below.
		final Drawable[] drawables = loginSpinner.getCompoundDrawables();
		// The icon is chosen by the stored login type. Unknown types fall back to a substring test
		// on the code, so a code like "qq@123" with no stored type gets the qq icon, and any other
		// code gets the woobest icon.
		if("guest".equals(loginType) || "guester".equals(loginType)){
			drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_guest", "drawable"));
		}
		else if("woobest".equals(loginType)){
			drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_woobest", "drawable"));
		}else if("wx".equals(loginType)){
			drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_weixin", "drawable"));
		}else if("qq".equals(loginType)){
			drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_qq", "drawable"));
		}else{
			if(loginCode.contains("qq@")){
				drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_qq", "drawable"));
			}
			else if(loginCode.contains("wx@")){
				drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_weixin", "drawable"));
			}
			else{
				drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_woobest", "drawable"));
			}

		}
		loginSpinner.setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1], drawables[2], drawables[3]);


		loginSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
			// Applies the same icon rules as the initial display to the picked item, and makes it
			// the text that the login button will use.
			@Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

				loginSpinner.setHintText(item);
				String loginType = jzAccountStore.getLoginType(item);
				if("guest".equals(loginType) || "guester".equals(loginType)){
					drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_guest", "drawable"));
				}
				else if("woobest".equals(loginType)){
					drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_woobest", "drawable"));
				}else if("wx".equals(loginType)){
					drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_weixin", "drawable"));
				}else if("qq".equals(loginType)){
					drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_qq", "drawable"));
				}else{
					if(item.contains("qq@")){
						drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_qq", "drawable"));
					}
					else if(item.contains("wx@")){
						drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_weixin", "drawable"));
					}
					else{
						drawables[0] = Util.getDrawable(context, Util.getResourceId("jzyx_spinner_title_woobest", "drawable"));
					}

				}
				loginSpinner.setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1], drawables[2], drawables[3]);
			}
		});


		loginSpinner.setParentActivity(this);
		loginSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
			@Override public void onNothingSelected(MaterialSpinner view) {
			}
		});

		ImageButton back = findViewById(Util.getResourceId("jzyx_window_back", "id"));
		// A screen opened without a fromFlag hides its back button.
		if(Util.isBlank(flag)){
			back.setVisibility(View.INVISIBLE);
		}
		//后退
		if (back != null) {
			back.setOnClickListener(new CustomClickListener() {
				@Override
				public void onSingleClick() {
					// Back goes to StartActivity when nobody is logged in, and to
					// UserCenterActivity otherwise, tagging the intent with fromFlag
					// "SelectActivity".
					Intent intent;
					if (!JZUser.hasLogin()) {
						intent = new Intent(SelectActivity.this, StartActivity.class);
					} else {
						intent = new Intent(SelectActivity.this, UserCenterActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putString("fromFlag", "SelectActivity");
					intent.putExtras(bundle);
					startActivity(intent);
					SelectActivity.this.finish();
				}
				@Override
				public void onFastClick() {}
			});
		}


		//关闭
		ImageButton close = findViewById(Util.getResourceId("jzyx_window_close", "id"));
		if (close != null) {
			close.setOnClickListener(new CustomClickListener() {
				@Override
				public void onSingleClick() {
					// Closing while logged out reports a login cancel to the SDK's login result
					// listener; a logged-in user just closes the screen.
					if (!JZUser.hasLogin()) {
						JZYXSDK.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL, Util.getText("jzyx_login_cancel"));
					}
					SelectActivity.this.finish();
				}
				@Override
				public void onFastClick() {}
			});
		}

		ImageView bgImage = findViewById(Util.getResourceId("jzyx_one_login_skin", "id"));

		if (bgImage != null) {
			// The background is loaded from a file path only when that path is non-blank;
			// otherwise the layout's own image stays.
			String bgFile = AppUtil.getBannerBgPath(this);

			if(Util.isNotBlank(bgFile)){
				File file = new File(bgFile);
				bgImage.setImageURI(Uri.fromFile(file));
				bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		//另有账号提交
		Button selectOtherSubmit = findViewById(Util.getResourceId("jzyx_select_other_submit", "id"));
		if (selectOtherSubmit != null) {
			selectOtherSubmit.setOnClickListener(new CustomClickListener() {
				@Override
				public void onSingleClick() {
					// The one-pass dialog is built with the SDK-held context rather than this
					// activity, which finishes right after.
					if("onepass".equals(JZYXSDK.getInstance().getStartType())){
						OneLoginDialog.getInstance(JZYXSDK.getInstance().context).showOneLogin();
						SelectActivity.this.finish();
					}else{
						Intent intent = new Intent(SelectActivity.this, StartActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("fromFlag", "SelectActivity");
						// Records that StartActivity was reached from this screen, in addition to
						// the fromFlag extra.
						JZYXSDK.getInstance().setWhoGoStartVc("SelectActivity");
						intent.putExtras(bundle);
						startActivity(intent);
						SelectActivity.this.finish();
					}
				}
				@Override
				public void onFastClick() {}
			});
		}


		//登录DC提交
		Button selectLoginSubmit = findViewById(Util.getResourceId("jzyx_select_login_submit", "id"));
		if (selectLoginSubmit != null) {
			if("onepass".equals(JZYXSDK.getInstance().getStartType())){
				// The onepass layout takes its button background from AppUtil instead of the
				// layout.
				selectLoginSubmit.setBackground(AppUtil.getButtonDrawable());
			}

			selectLoginSubmit.setOnClickListener(new CustomClickListener() {
				@Override
				public void onSingleClick() {
					selectLoginCode = loginSpinner.getHintText();

					JZService service = new JZService();
					// Token and user id come from the saved info for the shown login code, read
					// through Util.getValueForKey.
					Map<String, String> userInfo = jzAccountStore.getInfoForLoginCode(selectLoginCode);
					String token = Util.getValueForKey(userInfo, "JZToken");
					String userId = Util.getValueForKey(userInfo, "JZUserId");
					RequestListener listener = new RequestListener() {
						@Override
						public void onResult(RequestResult requestResult, String msg) {
							//验证成功，登录，保存状态
							if (RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS == requestResult) {
								JZLoginService loginService = new JZLoginService();
								loginService.saveUserInfo(msg, "login_token_change_success");
								SelectActivity.this.finish();
							} else {//去登录页面，重新登录
								// On failure, the session is logged out, the message is shown, and
								// the account is removed so the spinner no longer offers it; the
								// user is then sent to StartActivity to log in again.
								Util.logD("Token校验失败");
								JZUser.logout();
								Util.showToast(msg);
								jzAccountStore.delAccount(selectLoginCode);
								Intent intent = new Intent(SelectActivity.this, StartActivity.class);
								startActivity(intent);
								SelectActivity.this.finish();
							}
						}
					};
					// The callback runs after the verification completes; this click handler
					// returns right away.
					service.tokenVerify(listener, token, userId);
				}

				@Override
				public void onFastClick() {

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Clears the SDK's login-view flag when the screen is destroyed; onResume sets it again,
		// and onPause leaves it unchanged.
		JZYXSDK.getInstance().setShowLoginView(false);
		super.onDestroy();

	}

	@Override
	public void onResume() {
		JZYXSDK.getInstance().setShowLoginView(true);
		super.onResume();
	}
}
