/*
 * Maps integer function codes agreed with the channel onto JZYXSDK calls through the host
 * framework's extension interface. isFunctionSupported reports which codes count as supported, and
 * callFunction handles codes that return a string. The two params variants handle codes that take
 * their argument from arg[0]. Every entry point tests funcType against the same private constants
 * in an if-else chain, and an unlisted code falls through without any SDK call. The log tag is
 * taken from ActivityAdapter when this singleton is first created.
 */
package com.quicksdk.apiadapter.jizhigame;

import android.app.Activity;
import android.util.Log;

import com.zensatra.sdk.core.JZYXSDK;
import com.quicksdk.BaseCallBack;
import com.quicksdk.apiadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied once at construction, so if getInstance is first called before
     * ActivityAdapter.onApplicationInit, this instance keeps the empty tag.
     */
    private String tag = ActivityAdapter.tag;
    /*******************************与渠道具体约定的值*****************************/
    /**
     * 打开官方账号中心
     */
    private static final int OPEN_USER_CENTER = 102;

    /**
     * 渠道账号登录
     */
    private static final int OPEN_SNS_LOGIN = 2000;

    private static final int GET_ID_CODE = 2001;

    /**
     * 是否是游客登录
     */
    private static final int IS_GUESTER = 2002;

    /**
     * 实名注册
     */
    private static final int JZ_BIND_CERTIFICATION = 105;

    /**
     * 显示认证信息
     */
    private static final int JZ_SHOW_CERTIFICATION = 2004;

    private static final int OPEN_SHARE_HELPER = 2005;

    /**
     * 打开玩家服务中心
     */
    private static final int OPEN_SERVICE_CENTER = 2006;

    /**
     * 游客登录
     */
    private static final int OPEN_GUEST_LOGIN = 2007;

    /**
     * 设置开始类型
     */
    private static final int SET_START_TYPE = 2008;

    /**
     * 在线客服
     */
    private static final int OPEN_CUSTOM_CENTER = 2009;

    /**************************** 与渠道具体约定的值 finish ********************************/

    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(tag, "isFunctionSupported&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        // 注意下面的funcType的值是跟渠道约定好的
        if (funcType == OPEN_USER_CENTER) { // 看看是否支持打开官方中心
            return true;
        }else if (funcType == OPEN_SNS_LOGIN){ //渠道账号登录
            return true;
        }else if (funcType == GET_ID_CODE){
            return true;
        }else if (funcType == IS_GUESTER){  //是否是游客登录
            return true;
        }else if (funcType == JZ_SHOW_CERTIFICATION){
            return true;
        }else if (funcType == JZ_BIND_CERTIFICATION){
            return true;
        }else if (funcType == OPEN_SHARE_HELPER){
            // Share helper and service center are reported as unsupported, which matches their
            // empty branches in the params methods.
            return false;
        }else if (funcType == OPEN_SERVICE_CENTER){
            return false;
        }else if (funcType == OPEN_GUEST_LOGIN){
            return true;
        }else if (funcType == SET_START_TYPE){
            return true;
        }else if(funcType == OPEN_CUSTOM_CENTER){
            return true;
        }
        // Any code not listed above, such as 0 or 103, is reported as unsupported.
        return false;
    }

    @Override
    public String callFunction(final Activity activity, int funcType) {

        Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        // Stays empty for codes whose SDK call returns nothing and for codes this method skips,
        // such as OPEN_SNS_LOGIN (2000), which is only handled by the params variants.
        String result = "";
        if (funcType == OPEN_USER_CENTER) {
            JZYXSDK.getInstance().openUserCenter();  //平台账号中心
        }else if (funcType == GET_ID_CODE){
            result = JZYXSDK.getInstance().getIdCode();
        }else if (funcType == IS_GUESTER){
            // Concatenating with an empty string turns the SDK's guest flag into its string form,
            // so true becomes "true".
            result = JZYXSDK.getInstance().isGuester() + "";
        }else if (funcType == JZ_SHOW_CERTIFICATION){
            JZYXSDK.getInstance().jzShowCertification();
        }else if (funcType == JZ_BIND_CERTIFICATION){
            JZYXSDK.getInstance().jzBindCertification();
        }else if (funcType == OPEN_CUSTOM_CENTER){
            JZYXSDK.getInstance().openCustomCenter();
        }
        return result;
    }

    @Override
    public void callFunctionWithParams(final Activity activity, final int funcType, Object... arg) {

        Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        if (funcType == OPEN_USER_CENTER) { // 打开用户中心
            JZYXSDK.getInstance().openUserCenter();
        }else if(funcType == OPEN_SNS_LOGIN){
            // The first argument must be a Boolean: calling with no arguments throws
            // ArrayIndexOutOfBoundsException, and passing another type throws ClassCastException.
            JZYXSDK.getInstance().openSNSLogin((Boolean) arg[0]);
        }else if (funcType == OPEN_GUEST_LOGIN){
            Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&& OPEN_GUEST_LOGIN===" + (Boolean) arg[0]);
            JZYXSDK.getInstance().openGuestLogin((Boolean) arg[0]);
        }else if (funcType == JZ_SHOW_CERTIFICATION){
            JZYXSDK.getInstance().jzShowCertification();
        }else if (funcType == JZ_BIND_CERTIFICATION){
            JZYXSDK.getInstance().jzBindCertification();
        }else if (funcType == OPEN_SERVICE_CENTER){

        }else if (funcType == SET_START_TYPE){
            Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&& SET_START_TYPE===" + (String) arg[0]);
            // Here arg[0] must be a String, and a null element is passed on to setStartType
            // unchanged.
            JZYXSDK.getInstance().setStartType((String) arg[0]);
        }
        return;
    }

    @Override
    public void callFunctionWithParamsCallBack(final Activity activity, int funcType, final BaseCallBack callBack, Object... arg) {

        // Handles the same codes with the same arg[0] type rules as callFunctionWithParams; the
        // differing branch order changes nothing, because each code matches exactly one branch.
        Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        if (funcType == OPEN_USER_CENTER) { // 打开用户中心
            JZYXSDK.getInstance().openUserCenter();
        }else if (funcType == OPEN_SNS_LOGIN){
            // 渠道账号登录
            JZYXSDK.getInstance().openSNSLogin((Boolean) arg[0]);
        }else if(funcType == OPEN_GUEST_LOGIN){
            Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&& OPEN_GUEST_LOGIN===" + (Boolean) arg[0]);
            JZYXSDK.getInstance().openGuestLogin((Boolean) arg[0]);
        }else if(funcType == JZ_BIND_CERTIFICATION){
            JZYXSDK.getInstance().jzBindCertification();
        }else if(funcType == JZ_SHOW_CERTIFICATION){
            JZYXSDK.getInstance().jzShowCertification();
        }else if (funcType == SET_START_TYPE){
            Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&& SET_START_TYPE===" + (String) arg[0]);
            JZYXSDK.getInstance().setStartType((String) arg[0]);
        }else if (funcType == OPEN_SERVICE_CENTER){

        }else if (funcType == OPEN_SHARE_HELPER){

        }
    }

    /**
     * The holder class creates the instance on the first call, and that is also the moment the log
     * tag is copied from ActivityAdapter.
     */
    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();

        private AdapterHolder() {

        }
    }
}
