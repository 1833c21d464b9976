/*
 * Turns user actions on the SDK's login and account screens into JZService requests, and acts on
 * each reply in the anonymous RequestListener that the request carries. Each reply either opens
 * the next screen or dialog and closes the current one, or shows the server text as a toast.
 * Successful sign-ins pass the reply body to saveUserInfo. saveUserInfo and resetUserInfo parse it
 * as an OpenApiUserBean and write the session into JZUser, JZStoreToken and JZAccountStore. They
 * then report uid and token to the login listener held by the SDK singleton. Variants ending in
 * Dialog follow the same server steps but swap BaseJZDialog windows instead of activities.
 */
package com.zensatra.sdk.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.geetest.onelogin.OneLoginHelper;
import com.zensatra.sdk.JsonBeanParser;
import com.zensatra.sdk.activity.BaseActivity;
import com.zensatra.sdk.activity.BindIdentityActivity;
import com.zensatra.sdk.activity.CommonLoginActivity;
import com.zensatra.sdk.activity.ForgetPwdCaptchaActivity;
import com.zensatra.sdk.activity.PhoneInputActivity;
import com.zensatra.sdk.activity.PhoneLoginActivity;
import com.zensatra.sdk.activity.PhoneRegActivity;
import com.zensatra.sdk.activity.PhoneVerifyLoginActivity;
import com.zensatra.sdk.activity.UpdateGuestPhoneActivity;
import com.zensatra.sdk.activity.UserCenterActivity;
import com.zensatra.sdk.activity.UserCenterInfoActivity;
import com.zensatra.sdk.common.JZAccountStore;
import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.dialog.BaseJZDialog;
import com.zensatra.sdk.dialog.BindIdentityDialog;
import com.zensatra.sdk.dialog.ForgetPwdDialog;
import com.zensatra.sdk.dialog.MessageDiaLog;
import com.zensatra.sdk.dialog.PhoneInputDialog;
import com.zensatra.sdk.dialog.PhonePwdLoginDialog;
import com.zensatra.sdk.dialog.PhoneVerifyLoginDialog;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.lib.MarkHelper;
import com.zensatra.sdk.model.OpenApiAccountCheckBean;
import com.zensatra.sdk.model.OpenApiPhoneCheckBean;
import com.zensatra.sdk.model.OpenApiUserBean;
import com.zensatra.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-login state besides its two final fields, so one instance can serve several flows.
 * Each method starts a request and returns, and all follow-up work happens in the callback.
 */
public class JZLoginService {
    /**
     * Every request in this class goes through this single JZService. It is handed an anonymous
     * RequestListener whose onResult receives a RequestResult action and a string body, which is
     * either the server reply or an error message.
     */
    public final JZService service = new JZService();
    /**
     * Fetched once, when this object is constructed. A listener installed on JZYXSDK after that
     * point is not seen by this instance, so create the service after the game has registered its
     * login callback.
     */
    public final OnResultListener loginListener = JZYXSDK.getInstance().getLoginResultListener();

    /**
     * Guest sign-in keyed on the SDK's device id. The loading indicator is attached to the SDK
     * context rather than a caller activity, because no activity is passed in.
     */
    public void guestLogin() {
        Util.showLoading(JZYXSDK.getInstance().getContext());
        service.gustLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                // On success, saveUserInfo parses the body and reports to the listener. On
                // failure, the listener is told directly with the raw message, so the game always
                // hears about a failed guest attempt.
                if (RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_SUCCESS == action) {
                    Util.logD("游客登录成功");
                    saveUserInfo(data, "login_guest_success");
                } else {
                    Util.logD("游客登录失败");
                    Util.showToast(data);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, data);
                }
            }
        }, JZYXSDK.getInstance().getDeviceId());
    }

    /**
     * One-tap login with the three values produced by the one-tap helper. A success reply is
     * reported as PHONE_REGIST_SUCCESS, the same action that phone registration uses.
     */
    public void oneLogin(final Activity activity, String processId, String token, String authCode) {
        service.oneLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == action) {
                    saveUserInfo(data, "login_onelogin_success");
                } else {
                    // Falls back to manual phone entry by starting PhoneInputActivity from the
                    // SDK's stored context, after marking the failure and showing the server
                    // message.
                    MarkHelper.getInstance().mark("login_onelogin_fail", data);
                    Util.showToast(data);
                    Intent intent = new Intent(JZYXSDK.getInstance().context, PhoneInputActivity.class);
                    JZYXSDK.getInstance().context.startActivity(intent);
                }
            }
        }, processId, token, authCode);
    }

    /**
     * Dialog form of oneLogin. It shows a loading indicator on the given activity, and on failure
     * opens PhoneInputDialog instead of an activity.
     */
    public void oneLoginDialog(final Activity context, String processId, String token, String authCode) {
        Util.showLoading(context);
        service.oneLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == action) {
                    saveUserInfo(data, "login_onelogin_success");
                    // After a successful one-tap sign-in, the helper is registered again with the
                    // SDK's one-tap app id, with logging disabled and the request timeouts shown.
                    OneLoginHelper.with().setLogEnable(false).setRequestTimeout(1500, 2100).register(JZYXSDK.getInstance().getOneLoginAppId());
                } else {
                    MarkHelper.getInstance().mark("login_onelogin_fail", data);
                    Util.showToast(data);
                    new PhoneInputDialog(context).show();
                }
            }
        }, processId, token, authCode);
    }

    /**
     * Handles the reply to a carrier one-pass request for the given phone. The reply falls into
     * three cases: signed in, check failed, or an account-check body. The last case routes the
     * user to the right phone screen.
     */
    public void onePass(final Activity activity, String processId, String accessCode, final String phone) {
        service.onePass(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                // The server logged the user straight in. The session is stored and the launching
                // activity is closed.
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == action) {
                    Util.logD("一键登录手机登录成功");
                    saveUserInfo(data, "login_onepass_success");
                    activity.finish();
                } else if (RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL == action) {
                    Util.logD("登录失败-fail ");
                    MarkHelper.getInstance().mark("login_onepass_fail", null, phone);
                    Util.showToast(data);
                } else {
                    // Any other action carries an account-check body. Only rcode 6001 continues to
                    // routing, and every other code shows the reply's rdesc.
                    OpenApiPhoneCheckBean bean = new JsonBeanParser().parse(data, OpenApiPhoneCheckBean.class);
                    Util.logD("检查手机帐号成功");
                    if (bean.getRcode() == 6001) {
                        // The has_pwd flag is recorded before routing, so that later screens can
                        // offer password login only when one exists.
                        JZYXSDK.getInstance().setHasPwd(bean.getResult().getHas_pwd());
                        Intent intent;
                        // is_jz_account equal to 1 means the number already has an account. With
                        // start type "mobile", "closedbeta" or "onepass", both branches go to the
                        // verification-code screen. Otherwise an existing number goes to password
                        // login and a new one to PhoneRegActivity.
                        if (bean.getResult().getIs_jz_account() == 1) {
                            Util.logD("检查手机帐号成功-已经注册");
                            // getStartType is dereferenced here, so this path expects a non-null
                            // start type. phoneAccountCheck compares with the constant first
                            // instead.
                            if (JZYXSDK.getInstance().getStartType().equals("mobile") || JZYXSDK.getInstance().getStartType().equals("closedbeta") || JZYXSDK.getInstance().getStartType().equals("onepass")) {
                                intent = new Intent(activity, PhoneVerifyLoginActivity.class);
                            } else {
                                intent = new Intent(activity, PhoneLoginActivity.class);
                            }
                            Bundle bundle = new Bundle();
                            // The target screens receive where they came from and the phone
                            // number. The value "PhoneInputActivity" is used even though this flow
                            // starts from one-pass.
                            bundle.putString("fromFlag", "PhoneInputActivity");
                            bundle.putString("phoneNumber", phone);
                            intent.putExtras(bundle);
                        } else {
                            Util.logD("检查手机帐号成功-未注册");
                            Bundle bundle = new Bundle();
                            if (JZYXSDK.getInstance().getStartType().equals("mobile") || JZYXSDK.getInstance().getStartType().equals("closedbeta") || JZYXSDK.getInstance().getStartType().equals("onepass")) {
                                intent = new Intent(activity, PhoneVerifyLoginActivity.class);
                                // Only the verification-code screen gets op="reg", which tells it
                                // that the number is new. PhoneRegActivity needs no such flag
                                // because it only registers.
                                bundle.putString("op", "reg");
                            } else {
                                intent = new Intent(activity, PhoneRegActivity.class);
                            }
                            bundle.putString("fromFlag", "PhoneInputActivity");
                            bundle.putString("phoneNumber", phone);
                            intent.putExtras(bundle);
                        }
                        // The next screen is started before the current one finishes, so the task
                        // is never left without a visible activity.
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        Util.logD("登录失败");
                        Util.showToast(bean.getRdesc());
                    }
                }
            }
        }, processId, phone, accessCode);
    }

    /**
     * Registers a phone account with a password and SMS code, and signs it in. A success reply is
     * stored like any login, recorded with the way "login_common_success".
     */
    public void phoneRegist(final Activity activity, String phone, String password, String verifyCode) {
        Util.showLoading(activity);
        service.phoneRegist(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == action) {
                    Util.logD("手机注册并登录成功");
                    saveUserInfo(data, "login_common_success");
                    activity.finish();
                } else {
                    Util.logD("手机注册并登录失败");
                    MarkHelper.getInstance().mark("sdk_login_fail", data);
                    Util.showToast(data);
                }
            }
        }, phone, password, verifyCode);
    }

    /**
     * Only checks the SMS code. The password is not sent here and is carried forward to
     * BindIdentityActivity, together with the code, for the later registration-and-bind step.
     */
    public void phoneRegVerify(final Activity activity, final String loginCode, String captchaCode, String password, String type, boolean flag) {
        Util.showLoading(activity);
        service.smsCheck(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_CAP_CODE_VERIFY_SUCCESS == action) {
                    Intent intentCab = new Intent(activity, BindIdentityActivity.class);
                    Bundle bundleCab = new Bundle();
                    // bindFlag is set only when flag is true. Without it, the identity screen
                    // receives no bindFlag extra at all, rather than an empty one.
                    if (flag) {
                        bundleCab.putString("bindFlag", "jzyxsdk");
                    }
                    bundleCab.putString("fromFlag", "UpdateGuestPhoneActivity");
                    bundleCab.putString("loginCode", loginCode);
                    // certification "on" and fromFlag "UpdateGuestPhoneActivity" are fixed values
                    // that the identity screen reads to pick its mode.
                    bundleCab.putString("certification", "on");
                    bundleCab.putString("verifyCode", captchaCode);
                    bundleCab.putString("password", password);
                    intentCab.putExtras(bundleCab);
                    activity.startActivity(intentCab);
                    activity.finish();
                } else {
                    Util.logD("手机注册并登录失败");
                    Util.showToast(data);
                }
            }
        }, loginCode, captchaCode, type);
    }

    /**
     * Asks whether a phone number has an account and opens the matching next screen. The routing
     * rules match the 6001 branch of onePass, but here the success action alone gates them and no
     * rcode is checked.
     */
    public void phoneAccountCheck(final Activity activity, final String phone) {
        Util.showLoading(activity);
        service.phoneAccountCheck(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_SUCCESS == action) {
                    OpenApiPhoneCheckBean bean = new JsonBeanParser().parse(data, OpenApiPhoneCheckBean.class);
                    Util.logD("检查手机帐号成功");
                    JZYXSDK.getInstance().setHasPwd(bean.getResult().getHas_pwd());
                    Intent intent;
                    if (bean.getResult().getIs_jz_account() == 1) {
                        Util.logD("检查手机帐号成功-已经注册");
                        // Comparing the constant first means a null start type simply fails every
                        // test and falls through to the password screens.
                        if ("mobile".equals(JZYXSDK.getInstance().getStartType()) || "closedbeta".equals(JZYXSDK.getInstance().getStartType()) || "onepass".equals(JZYXSDK.getInstance().getStartType())) {
                            intent = new Intent(activity, PhoneVerifyLoginActivity.class);
                        } else {
                            intent = new Intent(activity, PhoneLoginActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("fromFlag", "PhoneInputActivity");
                        bundle.putString("phoneNumber", phone);
                        intent.putExtras(bundle);
                    } else {
                        Util.logD("检查手机帐号成功-未注册");
                        // For an unregistered number, op="reg" is added only on the
                        // verification-code path. PhoneRegActivity gets only fromFlag and
                        // phoneNumber.
                        Bundle bundle = new Bundle();
                        if ("mobile".equals(JZYXSDK.getInstance().getStartType()) || "closedbeta".equals(JZYXSDK.getInstance().getStartType()) || "onepass".equals(JZYXSDK.getInstance().getStartType())) {
                            intent = new Intent(activity, PhoneVerifyLoginActivity.class);
                            bundle.putString("op", "reg");
                        } else {
                            intent = new Intent(activity, PhoneRegActivity.class);
                        }
                        bundle.putString("fromFlag", "PhoneInputActivity");
                        bundle.putString("phoneNumber", phone);
                        intent.putExtras(bundle);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Util.logD("检查手机帐号失败");
                    Util.showToast(data);
                }
            }
        }, phone);
    }

    /**
     * Dialog version of the account check. On success it always opens PhoneVerifyLoginDialog,
     * whether or not the number is registered, and only has_pwd is read from the reply.
     */
    public void phoneAccountCheckDialog(final Context context, final Dialog dialog, final String phone) {
        Util.showLoading(context);
        service.phoneAccountCheck(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_SUCCESS == action) {
                    OpenApiPhoneCheckBean bean = new JsonBeanParser().parse(data, OpenApiPhoneCheckBean.class);
                    Util.logD("检查手机帐号成功: " + data);
                    JZYXSDK.getInstance().setHasPwd(bean.getResult().getHas_pwd());
                    PhoneVerifyLoginDialog loginVerifyDialog = new PhoneVerifyLoginDialog(context);
                    // The new dialog is shown before the old one is dismissed, so there is no gap
                    // with no window on screen.
                    loginVerifyDialog.setPhoneNumber(phone);
                    loginVerifyDialog.show();
                    dialog.dismiss();
                } else {
                    Util.logD("检查手机帐号失败");
                    Util.showToast(data);
                }
            }
        }, phone);
    }

    /**
     * Third-party login that passes the user id and the access token, with an empty string in the
     * third slot that wxLogin and qqLogin fill with their own value.
     */
    public void tapLogin(final Activity activity, final String unionId, String accessToken) {
        service.thirdLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == action) {
                    Util.logD("登录成功");
                    saveUserInfo(data, "login_other_success");
                    activity.finish();
                } else {
                    Util.logD("登录失败");
                    Util.showToast(data);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, data);
                }
            }
        }, "taptap", unionId, "", accessToken);
    }

    /**
     * Third-party login where the token goes in the id slot and key in the last slot. The third
     * slot is empty.
     */
    public void wxLogin(final Activity activity, final String token, String key) {
        service.thirdLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == action) {
                    Util.logD("登录成功");
                    saveUserInfo(data, "login_other_success");
                    activity.finish();
                } else {
                    // The listener is not told about a failure here, so the caller screen remains
                    // the only place that knows the attempt failed.
                    Util.logD("登录失败");
                    Util.showToast(data);
                }
            }
        }, "weixin", token, "", key);
    }

    /**
     * Third-party login that is the only one of the three to fill the third slot, with appId. Its
     * loading indicator uses the SDK context, like guestLogin.
     */
    public void qqLogin(final Activity activity, final String openId, final String appId, final String accessToken) {
        Util.showLoading(JZYXSDK.getInstance().getContext());
        service.thirdLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == action) {
                    Util.logD("登录成功");
                    saveUserInfo(data, "login_other_success");
                    activity.finish();
                } else {
                    Util.logD("登录失败");
                    Util.showToast(data);
                }
            }
        }, "qq", openId, appId, accessToken);
    }

    /**
     * Account-and-password sign-in. On failure it shows the message and also reports LOGIN_FAIL to
     * the game's listener.
     */
    public void commonLogin(final Activity activity, final String account, String psw) {
        Util.showLoading(activity);
        service.commonLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == action) {
                    Util.logD("普通登录成功");
                    saveUserInfo(data, "login_common_success");
                    activity.finish();
                } else {
                    Util.logD("普通登录失败");
                    Util.showToast(data);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, data);
                }
            }
        }, account, psw);
    }

    /**
     * Passes a null dialog, so the success branch of phonePwdLoginDialog finishes the activity
     * instead of dismissing a dialog.
     */
    public void phonePwdLogin(Activity activity, String phone, String pwd) {
        phonePwdLoginDialog(activity, null, phone, pwd);
    }

    /**
     * 手机号+密码登录，成功后关闭弹窗；没有弹窗时关闭页面
     */
    public void phonePwdLoginDialog(final Context context, final Dialog dialog, String phone, String pwd) {
        // The same commonLogin endpoint as account login is used. A phone number works as the
        // account here, and only the recorded way differs.
        Util.showLoading(context);
        service.commonLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                // When dialog is null, the context must be an Activity, because the success branch
                // casts it in order to finish it.
                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == action) {
                    Util.logD("手机密码登录成功");
                    saveUserInfo(data, "login_phone_pwd_success");
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        ((Activity) context).finish();
                    }
                } else {
                    Util.logD("登录失败");
                    // Failures are marked as "sdk_login_fail" with the message, but the game
                    // listener is not called.
                    MarkHelper.getInstance().mark("sdk_login_fail", data);
                    Util.showToast(data);
                }
            }
        }, phone, pwd);
    }

    /**
     * Verification-code sign-in. The loading indicator uses the SDK context, and failures are not
     * marked.
     */
    public void phoneLogin(final Activity activity, String phone, String captchaCode) {
        Util.showLoading(JZYXSDK.getInstance().getContext());
        service.phoneLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_SUCCESS == action) {
                    Util.logD("手机登录成功");
                    saveUserInfo(data, "login_phone_vcode_success");
                    activity.finish();
                } else {
                    Util.logD("登录失败");
                    Util.showToast(data);
                }
            }
        }, phone, captchaCode);
    }

    /**
     * Same request as phoneLogin, but it shows the loading indicator on the caller activity and
     * marks failures as "sdk_login_fail".
     */
    public void phoneNewLogin(final Activity activity, String phone, String captchaCode) {
        Util.showLoading(activity);
        service.phoneLogin(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_SUCCESS == action) {
                    Util.logD("手机登录成功");
                    saveUserInfo(data, "login_phone_vcode_success");
                    activity.finish();
                } else {
                    Util.logD("登录失败");
                    MarkHelper.getInstance().mark("sdk_login_fail", data);
                    Util.showToast(data);
                }
            }
        }, phone, captchaCode);
    }

    /**
     * Uses phoneLoginReg rather than phoneLogin, and treats only PHONE_LOGIN_SUCCESS as success.
     * dialog must be non-null because it is dismissed on success.
     */
    public void phoneNewLoginDialog(final Context context, final Dialog dialog, String phone, String captchaCode) {
        Util.showLoading(context);
        service.phoneLoginReg(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_SUCCESS == action) {
                    Util.logD("手机登录成功");
                    saveUserInfo(data, "login_phone_vcode_success");
                    dialog.dismiss();
                } else {
                    Util.logD("登录失败");
                    MarkHelper.getInstance().mark("sdk_login_fail", data);
                    Util.showToast(data);
                }
            }
        }, phone, captchaCode);
    }

    /**
     * Registers a phone account with just an SMS code, without a password. A success reply signs
     * the user in and is recorded as a verification-code login.
     */
    public void phoneRegNotPwd(final Activity activity, final String phone, String captchaCode) {
        Util.showLoading(JZYXSDK.getInstance().getContext());
        service.phoneRegNotPwd(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == action) {
                    Util.logD("手机注册成功");
                    saveUserInfo(data, "login_phone_vcode_success");
                    activity.finish();
                } else {
                    MarkHelper.getInstance().mark("sdk_login_fail", data);
                    Util.logD("手机注册失败");
                    Util.showToast(data);
                }
            }
        }, phone, captchaCode);
    }

    /**
     * Account-and-password registration. Its success action is COMMON_REGIST_SUCCESS, unlike the
     * phone flows, which use PHONE_REGIST_SUCCESS.
     */
    public void commonRegist(final Activity activity, String loginCode, String password) {
        Util.showLoading(JZYXSDK.getInstance().getContext());
        service.commonRegist(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_COMMON_REGIST_SUCCESS == action) {
                    Util.logD("普通注册并登录成功");
                    saveUserInfo(data, "login_common_success");
                    activity.finish();
                } else {
                    Util.logD("手机注册并登录失败");
                    Util.showToast(data);
                }
            }
        }, loginCode, password);
    }

    /**
     * Upgrades the current guest to a full account, supplying real name, identity number, phone,
     * SMS code and the certification value in one request.
     */
    public void commonRegIdentityAndPhone(final Activity activity, final String userId, String trueName, String identityCard, String phone, String captchaCode, String certification) {
        Util.showLoading(activity);
        service.guestRegIdentityAndPhone(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == action) {
                    // The login code is read while the guest session is still current, before
                    // saveUserInfo stores the upgraded account. The guest entry can then be
                    // removed from the saved account list, so it no longer appears there.
                    String account = JZUser.getLoginCode();
                    Util.logD("删除了游客账号:" + account);
                    JZAccountStore store = new JZAccountStore(JZYXSDK.getInstance().context);
                    store.delAccount(account);
                    saveUserInfo(data, "login_guest_update_success");
                    activity.finish();
                    // The success toast comes after finish, so it shows over whatever screen is
                    // underneath.
                    Util.showToast("升级成功");
                } else {
                    Util.logD("注册并绑定失败");
                    Util.showToast(data);
                }
            }
        }, userId, trueName, identityCard, phone, captchaCode, certification);
    }

    /**
     * Binds real-name identity data to an existing user. The reply is stored with
     * resetUserInfo(data, false), so the session is refreshed but the game listener is not called
     * again.
     */
    public void idCodeBind(final Activity activity, String userId, String trueName, String idCode) {
        Util.showLoading(activity);
        service.bindIdCode(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_BIND_IDCODE_SUCCESS == action) {
                    Util.logD("实名认证成功");
                    Util.showToast("实名认证成功");
                    resetUserInfo(data, false);
                    activity.finish();
                } else {
                    Util.showToast(data);
                    Util.logD("实名认证失败");
                }
            }
        }, userId, trueName, idCode);
    }

    /**
     * Identity binding launched from a dialog during login. Unlike idCodeBind, it completes the
     * login: resetUserInfo with true reports success to the game.
     */
    public void idCodeBindAndLoginDialog(final Dialog dialog, String userId, String trueName, String idCode) {
        Util.showLoading(dialog.getContext());
        service.bindIdCode(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_BIND_IDCODE_SUCCESS == action) {
                    try {
                        MarkHelper.getInstance().mark("sdk_idcode_success");
                        OpenApiUserBean bean = new JsonBeanParser().parse(data, OpenApiUserBean.class);
                        // Age under 18 shows rdesc in a MessageDiaLog that must be closed by the
                        // user. For example, 17 opens the message dialog, while 18 or more only
                        // shows a toast.
                        if (bean.getResult().getInfo_age() < 18) {
                            MessageDiaLog messageDiaLog = new MessageDiaLog(dialog.getContext());
                            messageDiaLog.setMessage(bean.getRdesc());
                            messageDiaLog.show();
                        } else {
                            Util.showToast(bean.getRdesc());
                        }
                        // The session is stored and the listener notified before the bind dialog
                        // closes. If parsing or anything earlier throws, the catch shows a toast
                        // and the dialog stays open for another try.
                        resetUserInfo(data, true);
                        dialog.dismiss();
                    } catch (Exception e) {
                        Util.showToast("实名认证失败");
                    }
                } else {
                    Util.showToast(data);
                    MarkHelper.getInstance().mark("sdk_idcode_fail", data);
                    Util.logD("实名认证失败");
                }
            }
        }, userId, trueName, idCode);
    }

    /**
     * Requests an SMS code and drives the caller's countdown. activity must extend BaseActivity,
     * because every outcome casts it to reach the timer.
     */
    public void sendSmsCode(final Activity activity, String phone, String type) {
        Util.showLoading(activity);
        service.smsCodeSend(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS == action) {
                    MarkHelper.getInstance().mark("sdk_send_vcode_success");
                    Util.showToast(data);
                    ((BaseActivity) activity).startTimer(Util.millisInFuture);
                    Util.logD("验证码发送成功");
                } else if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING == action) {
                    // While a previous code is still valid, data holds a whole number that is
                    // scaled by 1000 for startTimer. For example, "45" becomes 45000, so the
                    // countdown resumes instead of restarting at Util.millisInFuture.
                    Util.showToast(Util.getText("jzyx_sms_code_sending"));
                    ((BaseActivity) activity).startTimer(Long.parseLong(data) * 1000);
                    Util.logD("验证码发送中");
                } else {
                    // On any other result the timer is reset so the send button becomes usable
                    // again.
                    MarkHelper.getInstance().mark("sdk_send_vcode_fail");
                    Util.showToast(data);
                    ((BaseActivity) activity).resetTimer();
                    Util.logD("验证码发送失败");
                }
            }
        }, phone, type);
    }

    /**
     * Dialog form of sendSmsCode. dialog must be a BaseJZDialog, because its timer methods are
     * reached through a cast.
     */
    public void sendSmsCodeDialog(final Context context, final Dialog dialog, String phone, String type) {
        Util.showLoading(context);
        service.smsCodeSend(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS == action) {
                    MarkHelper.getInstance().mark("sdk_send_vcode_success");
                    Util.showToast(data);
                    ((BaseJZDialog) dialog).startTimer(Util.millisInFuture);
                    Util.logD("验证码发送成功");
                } else if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING == action) {
                    Util.showToast(Util.getText("jzyx_sms_code_sending"));
                    ((BaseJZDialog) dialog).startTimer(Long.parseLong(data) * 1000);
                    Util.logD("验证码发送中");
                } else {
                    MarkHelper.getInstance().mark("sdk_send_vcode_fail");
                    Util.showToast(data);
                    ((BaseJZDialog) dialog).resetTimer();
                    Util.logD("验证码发送失败");
                }
            }
        }, phone, type);
    }

    /**
     * Same three outcomes as sendSmsCode, used for the guest upgrade. It marks nothing.
     */
    public void sendUpgradeSmsCode(final Activity activity, String phone, String type) {
        Util.showLoading(activity);
        service.smsCodeSend(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS == action) {
                    Util.showToast(data);
                    ((BaseActivity) activity).startTimer(Util.millisInFuture);
                    Util.logD("验证码发送成功");
                } else if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING == action) {
                    Util.showToast(Util.getText("jzyx_sms_code_sending"));
                    ((BaseActivity) activity).startTimer(Long.parseLong(data) * 1000);
                    Util.logD("验证码发送中");
                } else {
                    Util.showToast(data);
                    ((BaseActivity) activity).resetTimer();
                    Util.logD("验证码发送失败");
                }
            }
        }, phone, type);
    }

    /**
     * Registers a phone account for the current guest and binds it. As in
     * commonRegIdentityAndPhone, the guest entry is looked up and removed before the new session
     * is saved.
     */
    public void guestRegBindPhone(final Activity activity, final String account, String psw, String verifyCode, String userId) {
        Util.showLoading(activity);
        service.guestRegBindPhone(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_REGIST_BIND_SUCCESS == action) {
                    Util.logD("手机注册并绑定成功");
                    String loginCode = JZUser.getLoginCode();
                    Util.logD("删除了游客账号:" + loginCode);
                    JZAccountStore store = new JZAccountStore(JZYXSDK.getInstance().context);
                    // The guest account is removed from the saved list first, so that only the new
                    // bound account remains after saveUserInfo adds it.
                    store.delAccount(loginCode);
                    saveUserInfo(data, "login_bind_phone_success" );
                    activity.finish();
                } else {
                    Util.logD("手机注册并登录失败");
                    Util.showToast(data);
                }
            }
        }, account, psw, verifyCode, userId);
    }

    /**
     * First step of password recovery: the account must have a bound phone. phone_bind equal to 0
     * stops with a toast, and anything else opens ForgetPwdCaptchaActivity.
     */
    public void fogetCheckAccount(final Activity activity, final String loginCode) {
        Util.showLoading(activity);
        service.fpCheckAccount(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS == action) {
                    Util.logD("获取成功");
                    JsonBeanParser parser = new JsonBeanParser();
                    OpenApiAccountCheckBean result = parser.parse(data, OpenApiAccountCheckBean.class);
                    if (result.getResult().getPhone_bind() == 0) {
                        Util.showToast(Util.getText("jzyx_forget_can_not_op"));
                    } else {
                        Intent intent = new Intent(activity, ForgetPwdCaptchaActivity.class);
                        Bundle bundle = new Bundle();
                        // Only the masked number from the server, phone_fuzzy, is passed on for
                        // display. The login code is what later requests use.
                        bundle.putString("phoneNum", result.getResult().getPhone_fuzzy());
                        bundle.putString("loginCode", loginCode);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else {
                    Util.showToast(data);
                    Util.logD("获取失败");
                }
            }
        }, loginCode);
    }

    /**
     * Dialog form of the recovery check. It opens ForgetPwdDialog prefilled with the masked number
     * and the login code, then dismisses the current dialog.
     */
    public void forgetCheckDialog(final Context context, final Dialog dialog, final String loginCode) {
        Util.showLoading(context);
        service.fpCheckAccount(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS == action) {
                    Util.logD("获取成功");
                    JsonBeanParser parser = new JsonBeanParser();
                    OpenApiAccountCheckBean result = parser.parse(data, OpenApiAccountCheckBean.class);
                    if (result.getResult().getPhone_bind() == 0) {
                        Util.showToast(Util.getText("jzyx_forget_can_not_op"));
                    } else {
                        ForgetPwdDialog forgetPwdDialog = new ForgetPwdDialog(context);
                        forgetPwdDialog.setPhoneNumber(result.getResult().getPhone_fuzzy());
                        forgetPwdDialog.setLoginCode(loginCode);
                        forgetPwdDialog.show();
                        dialog.dismiss();
                    }
                } else {
                    Util.showToast(data);
                    Util.logD("获取失败");
                }
            }
        }, loginCode);
    }

    /**
     * Sends the password-recovery code by login code rather than by phone. Countdown handling is
     * the same as in sendSmsCode, and it requires a BaseActivity.
     */
    public void fpCodeSend(final Activity activity, String loginCode, String type) {
        Util.showLoading(activity);
        service.fpCodeSend(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS == action) {
                    Util.showToast(data);
                    ((BaseActivity) activity).startTimer(Util.millisInFuture);
                    Util.logD("验证码发送成功");
                } else if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING == action) {
                    Util.showToast(Util.getText("jzyx_sms_code_sending"));
                    ((BaseActivity) activity).startTimer(Long.parseLong(data) * 1000);
                    Util.logD("验证码发送中");
                } else {
                    Util.showToast(data);
                    ((BaseActivity) activity).resetTimer();
                    Util.logD("验证码发送失败");
                }
            }
        }, loginCode, type);
    }

    /**
     * Dialog form of fpCodeSend. It marks both success and failure, and requires a BaseJZDialog.
     */
    public void fpCodeSendDialog(final Dialog dialog, final String loginCode, String type) {
        service.fpCodeSend(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS == action) {
                    Util.showToast(data);
                    ((BaseJZDialog) dialog).startTimer(Util.millisInFuture);
                    MarkHelper.getInstance().mark("sdk_forget_vcode_success");
                    Util.logD("验证码发送成功");
                } else if (RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING == action) {
                    Util.showToast(Util.getText("jzyx_sms_code_sending"));
                    ((BaseJZDialog) dialog).startTimer(Long.parseLong(data) * 1000);
                    Util.logD("验证码发送中");
                } else {
                    Util.showToast(data);
                    ((BaseJZDialog) dialog).resetTimer();
                    MarkHelper.getInstance().mark("sdk_forget_vcode_fail", data);
                    Util.logD("验证码发送失败");
                }
            }
        }, loginCode, type);
    }

    /**
     * Resets the password using the recovery code. The service takes the code before the password,
     * the reverse of this method's parameter order.
     */
    public void fpResetPassword(final Activity activity, String loginCode, String password, String verifyCode) {
        Util.showLoading(activity);
        service.fpResetPassword(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                // The server text is shown for both outcomes. Only success moves on, to
                // CommonLoginActivity, so the user signs in again with the new password.
                Util.showToast(data);
                if (RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_SUCCESS == action) {
                    Util.logD("重置密码成功");
                    Intent intent = new Intent(activity, CommonLoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Util.logD("重置密码失败");
                }
            }
        }, loginCode, verifyCode, password);
    }

    /**
     * Dialog form of the reset. On success it opens PhonePwdLoginDialog with the login code filled
     * in as the phone number, then closes the reset dialog.
     */
    public void fpResetPasswordDialog(final Context context, final Dialog dialog, final String loginCode, String password, String verifyCode) {
        Util.showLoading(context);
        service.fpResetPassword(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                Util.showToast(data);
                if (RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_SUCCESS == action) {
                    MarkHelper.getInstance().mark("sdk_forget_reset_success");
                    PhonePwdLoginDialog pwdLoginDialog = new PhonePwdLoginDialog(context);
                    pwdLoginDialog.setPhoneNumber(loginCode);
                    pwdLoginDialog.show();
                    dialog.dismiss();
                } else {
                    Util.logD("重置密码失败");
                    MarkHelper.getInstance().mark("sdk_forget_reset_fail", data);
                }
            }
        }, loginCode, verifyCode, password);
    }

    /**
     * Changes the password using the old one. Both branches hide the loading indicator themselves,
     * and success refreshes the stored session from the reply before returning to
     * UserCenterInfoActivity.
     */
    public void modifyPassword(final Activity activity, final String userId, String originalPsw, String nowPsw) {
        Util.showLoading(activity);
        service.modifyPassword(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                if (RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS == action) {
                    Util.hideLoading();
                    Util.showToast("修改密码成功");
                    resetUserInfo(data, false);
                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Util.hideLoading();
                    Util.showToast(data);
                    Util.logD("修改密码失败");
                }
            }
        }, userId, originalPsw, nowPsw);
    }

    /**
     * Sets a password for an account that has none. The reply is read twice: once as an
     * account-check bean for its rdesc toast, and once by resetUserInfo to refresh the session.
     */
    public void modifyPasswordNotPwd(final Activity activity, final String userId, String nowPsw) {
        Util.showLoading(activity);
        service.modifyPasswordNotPwd(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                if (RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS == action) {
                    Util.hideLoading();
                    OpenApiAccountCheckBean bean = new JsonBeanParser().parse(data, OpenApiAccountCheckBean.class);
                    Util.showToast(bean.getRdesc());
                    resetUserInfo(data, false);
                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Util.hideLoading();
                    Util.showToast(data);
                    Util.logD("修改密码失败");
                }
            }
        }, userId, nowPsw);
    }

    /**
     * Binds a phone to the user. The raw reply is shown for both outcomes, and on success only the
     * masked number is saved, without re-reading the session.
     */
    public void phoneBind(final Activity activity, String userId, final String phone, String captchaCode) {
        Util.showLoading(activity);
        service.phoneBind(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                Util.showToast(data);
                if (RequestResult.JZYX_ACTION_RET_PHONE_BIND_SUCCESS == action) {
                    Util.logD("绑定成功");
                    // The number is masked locally with Util.fuzzyPhoneNum. The same masked value
                    // goes into JZUser and the "telphone_set" extra, so the user-info screen
                    // matches what is stored.
                    String phoneNum = Util.fuzzyPhoneNum(phone);
                    JZUser.setPhoneExt(phoneNum);
                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("telphone_set", phoneNum);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Util.logD("绑定失败");
                }
            }
        }, userId, phone, captchaCode);
    }

    /**
     * Binds a phone to a regular account. Unlike phoneBind, success also refreshes the whole
     * session from the reply, after setting the masked number.
     */
    public void commonAccountBindPhone(final Activity activity, final String userId, final String phone, String verifyCode) {
        Util.showLoading(activity);
        service.commonAccountBindPhone(new RequestListener() {
            @Override
            public void onResult(final RequestResult action, final String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_BIND_SUCCESS == action) {
                    Util.logD("绑定成功");
                    Util.showToast("绑定成功");
                    String phoneNum = Util.fuzzyPhoneNum(phone);
                    JZUser.setPhoneExt(phoneNum);
                    resetUserInfo(data, false);
                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("telphone_set", phoneNum);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Util.showToast(data);
                    Util.logD("绑定失败");
                }
            }
        }, userId, phone, verifyCode);
    }

    /**
     * Reloads the user's status before opening the user-info screen. A success reply arrives as
     * PHONE_REGIST_SUCCESS and refreshes the session without notifying the game.
     */
    public void centerUserStatus(final Activity activity, String userId) {
        Util.showLoading(activity);
        service.userStatus(new RequestListener() {
            @Override
            public void onResult(RequestResult action, String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS == action) {
                    resetUserInfo(data, false);
                    Intent intent = new Intent(activity, UserCenterInfoActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Util.logD("注册并绑定失败");
                    Util.showToast(data);
                    // On failure, the account button is re-enabled only when the caller is a
                    // UserCenterActivity whose button exists. The type check lets other activities
                    // call this safely.
                    if (activity instanceof UserCenterActivity && ((UserCenterActivity) activity).selectAccountBtn != null) {
                        ((UserCenterActivity) activity).selectAccountBtn.setEnabled(true);
                    }
                }
            }
        }, userId);
    }

    /**
     * Checks whether a phone can be used to upgrade a guest account. The reply arrives under the
     * FORGET_SUCCESS action.
     */
    public void guestAccountCheck(final Activity activity, final String loginCode, final String bindFlag) {
        Util.showLoading(activity);
        service.guestAccountCheck(new RequestListener() {
            @Override
            public void onResult(RequestResult action, String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS == action) {
                    JsonBeanParser parser = new JsonBeanParser();
                    OpenApiAccountCheckBean bean = parser.parse(data, OpenApiAccountCheckBean.class);
                    // Only rcode 5003 continues to UpdateGuestPhoneActivity, carrying loginCode
                    // and bindFlag. Any other code in a successful reply shows a fixed toast and
                    // stays on this screen.
                    if (bean.getRcode() == 5003) {
                        Intent intent = new Intent(activity, UpdateGuestPhoneActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("loginCode", loginCode);
                        bundle.putString("bindFlag", bindFlag);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        Util.showToast("您的手机已注册,请使用其他手机升级");
                    }
                } else {
                    Util.showToast(data);
                    Util.logD("获取失败");
                }
            }
        }, loginCode);
    }

    /**
     * Finishes a sign-in from a reply body. way is used only as the label in the success mark, for
     * example "login_guest_success" or "login_other_success".
     */
    public void saveUserInfo(String data, String way) {
        // A body that is not valid JSON, such as a plain error message, reports LOGIN_FAIL with a
        // fixed retry text instead of being parsed.
        if (Util.isGoodJson(data)) {
            JsonBeanParser parser = new JsonBeanParser();
            OpenApiUserBean userBean = parser.parse(data, OpenApiUserBean.class);
            // Both rcode 0 and a non-null result are required. A non-zero rcode reports LOGIN_FAIL
            // with the reply's rdesc, and nothing is stored.
            if (userBean.getRcode() == 0 && userBean.getResult() != null) {
                JZYXSDK.getInstance().setHasPwd(userBean.getResult().getHas_pwd());
                String shortLoginCode = userBean.getResult().getLogin_code_ext();
                String account = userBean.getResult().getLogin_code();
                int expireTime = userBean.getResult().getExpire_time();
                String token = userBean.getResult().getToken();
                String type = userBean.getResult().getAccount_type();
                String userId = userBean.getResult().getUserid();
                // Expire time is kept as a string everywhere it is stored. For example, 7200 is
                // stored as "7200" in JZUser, JZStoreToken and JZAccountStore.
                JZUser jzUser = JZUser.setUser(account, shortLoginCode, String.valueOf(expireTime), token, userId, type, userBean.getResult().getNickname());
                // The guest marker is only ever set to true in this class, never cleared, and only
                // for account_type "guest".
                if ("guest".equals(userBean.getResult().getAccount_type())) {
                    JZUser.setGuester(true);
                }
                JZStoreToken store = new JZStoreToken(JZYXSDK.getInstance().getContext());
                JZUser.setIdCode(userBean.getResult().getId_code());
                JZUser.setPhoneExt(userBean.getResult().getTelphone_set());
                // The same token, user id, login code and type go into JZStoreToken as the current
                // session. The next steps add the account to the JZAccountStore list of saved
                // accounts.
                store.setToken(token, String.valueOf(expireTime));
                store.setUserId(userId);
                store.saveUser(jzUser);
                store.setLoginCode(account);
                store.setLoginType(type);
                String url = "";
                // The avatar URL is kept only if Util.verifyUrl accepts it. Otherwise an empty
                // string is saved, so the stored entry never holds an invalid URL.
                if (Util.verifyUrl(userBean.getResult().getFace_url())) {
                    url = userBean.getResult().getFace_url();
                }
                JZAccountStore accountStore = new JZAccountStore(JZYXSDK.getInstance().context);
                accountStore.saveUser(account, token, userId, type, String.valueOf(expireTime), userBean.getResult().getNickname(), url);
                JSONObject retData = new JSONObject();
                try {
                    JZUser.setSdkIdCardVerify(userBean.getResult().getSdk_id_verify());
                    // With no id_code on file and server-side identity verification required, the
                    // bind dialog opens and the method returns. The game is not told about the
                    // login yet. In this class, resetUserInfo with flag true, reached from
                    // idCodeBindAndLoginDialog, reports success afterwards.
                    if (Util.isBlank(userBean.getResult().getId_code()) && userBean.getResult().getSdk_id_verify()) {
                        BindIdentityDialog dialog = new BindIdentityDialog(JZYXSDK.getInstance().context);
                        dialog.show();
                        return;
                    }
                    Util.showWelcome(account);
                    // The game receives a small JSON payload. For example, userid "1001" and token
                    // "abc" produce {"uid":"1001","token":"abc"} with LOGIN_SUCCESS.
                    retData.put("uid", userId);
                    retData.put("token", token);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS, retData.toString());
                    MarkHelper.getInstance().mark("sdk_login_success", userId, account, way);
                } catch (JSONException e) {
                    MarkHelper.getInstance().mark("sdk_login_save_fail", e.getMessage());
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, "请重新登录");
                }
            } else {
                loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, userBean.getRdesc());
            }
        } else {
            loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, "请稍后再试");
        }
    }

    /**
     * Refreshes the stored session from a user response. With flag false it never calls the
     * listener, and a non-zero rcode, a missing result or a non-JSON body is dropped silently.
     * With flag true it finishes a login the same way saveUserInfo does, using
     * "sdk_idcode_success" as the way.
     */
    public void resetUserInfo(String data, boolean flag) {
        if (Util.isGoodJson(data)) {
            JsonBeanParser parser = new JsonBeanParser();
            OpenApiUserBean userBean = parser.parse(data, OpenApiUserBean.class);
            // A reply without a result, such as a bare rcode 0, leaves the stored session as it is.
            if (userBean.getRcode() == 0 && userBean.getResult() != null) {
                JZYXSDK.getInstance().setHasPwd(userBean.getResult().getHas_pwd());
                String shortLoginCode = userBean.getResult().getLogin_code_ext();
                String account = userBean.getResult().getLogin_code();
                int expireTime = userBean.getResult().getExpire_time();
                String token = userBean.getResult().getToken();
                String type = userBean.getResult().getAccount_type();
                String userId = userBean.getResult().getUserid();
                JZUser jzUser = JZUser.setUser(account, shortLoginCode, String.valueOf(expireTime), token, userId, type, userBean.getResult().getNickname());
                if ("guest".equals(userBean.getResult().getAccount_type())) {
                    JZUser.setGuester(true);
                }
                JZStoreToken store = new JZStoreToken(JZYXSDK.getInstance().getContext());
                JZUser.setIdCode(userBean.getResult().getId_code());
                JZUser.setPhoneExt(userBean.getResult().getTelphone_set());
                store.setToken(token, String.valueOf(expireTime));
                store.setUserId(userId);
                store.saveUser(jzUser);
                store.setLoginCode(account);
                store.setLoginType(type);
                String url = "";
                if (Util.verifyUrl(userBean.getResult().getFace_url())) {
                    url = userBean.getResult().getFace_url();
                }
                JZAccountStore accountStore = new JZAccountStore(JZYXSDK.getInstance().context);
                accountStore.saveUser(account, token, userId, type, String.valueOf(expireTime), userBean.getResult().getNickname(), url);
                // With flag false the method stops after storing, which is how password, phone and
                // status updates refresh the session silently. Unlike saveUserInfo, this path does
                // not update the SDK identity-verification flag.
                if (flag) {
                    JSONObject retData = new JSONObject();
                    try {
                        // The same identity gate as saveUserInfo: an account with no id_code still
                        // requiring verification reopens the bind dialog, and the listener is not
                        // called.
                        if (Util.isBlank(userBean.getResult().getId_code()) && userBean.getResult().getSdk_id_verify()) {
                            BindIdentityDialog dialog = new BindIdentityDialog(JZYXSDK.getInstance().context);
                            dialog.show();
                            return;
                        }
                        Util.showWelcome(account);
                        retData.put("uid", userId);
                        retData.put("token", token);
                        loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS, retData.toString());
                        MarkHelper.getInstance().mark("sdk_login_success", userId, account, "sdk_idcode_success");
                    } catch (JSONException e) {
                        // A failure to build the payload is marked under the identity-bind event
                        // rather than the login-save event that saveUserInfo uses.
                        MarkHelper.getInstance().mark("sdk_idcode_fail", e.getMessage());
                        loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, "请重新登录");
                    }
                }
            }
        }
    }

}
