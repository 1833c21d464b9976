/*
 * Initializes the channel SDK from AppConfig values, wires its logout and bind listeners, and
 * turns init and exit outcomes into calls on the framework's init and exit notifiers. init reads
 * the ids and keys, picks an orientation from the activity, and calls initSDK with a result
 * listener. It then sets the channel id, enables social login, optionally sets the one-tap login
 * and registration ids, and registers the logout listener, which forwards to UserAdapter. exit
 * makes no SDK call and reports success at once. printThrowableInfo is static and is also used by
 * the pay and user adapters to log stack traces.
 */
package com.quicksdk.apiadapter.jizhigame;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter
{
  /**
   * Nothing in this class assigns it, so isShowExitDialog reports false: the channel shows no exit
   * dialog of its own.
   */
  private boolean channelHasExitDialog = false;
  /**
   * Static because the static printThrowableInfo logs under it.
   */
  private static String tag = ActivityAdapter.tag;
  
  public void init(Activity activity)
  {
    Log.d(tag, "init");
    try {
    	
    	 //游戏开发者的APP_ID 
         String appid = AppConfig.getInstance().getConfigValue("app_id");
         //游戏开发者的APP_KEY 
         String appkey = AppConfig.getInstance().getConfigValue("app_key");
         //吉智开发者的GAME_ID 
         String gameId = AppConfig.getInstance().getConfigValue("game_id");
         String one_login_key = AppConfig.getInstance().getConfigValue("one_login_key");
         String one_pass_key = AppConfig.getInstance().getConfigValue("one_pass_key");
         //根据游戏方向 确定传参
         boolean isPortrait = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
         String aOrientation = isPortrait ? "portrait" : "landscape";
         //是否开放调试模式 
         boolean debug = true;
      // 以下两个字段如果对应渠道无效，则不传，否则传空值
         //用户微信登录游戏开发者的APP_ID，无意义则不传，传空值
         String wxAppId = AppConfig.getInstance().getConfigValue("wx_app_id");
         //用户QQ登录游戏开发者的APP_ID，无意义则不传，传空值
         String qqAppId = AppConfig.getInstance().getConfigValue("qq_app_id");
         String channelId = AppConfig.getInstance().getConfigValue("channel_id");
         
         Log.d(tag, "appid===="+appid);
         Log.d(tag, "gameId===="+gameId);
         Log.d(tag, "aOrientation===="+aOrientation);
         Log.d(tag, "debug===="+debug);
         Log.d(tag, "wxAppId===="+wxAppId);
         Log.d(tag, "qqAppId===="+qqAppId);
         Log.d(tag, "channelId===="+channelId);
         
         // The init outcome arrives through the listener. Every code other than init success, not
         // only explicit errors, is reported as a failure with a fixed message.
         JZYXSDK.getInstance().initSDK(activity, appid, appkey, gameId, //游戏基本信息 与平台商对应
        		 aOrientation, debug,wxAppId,qqAppId,//游戏运行相关配置
                   new OnResultListener(){ 
                             @Override 
                             public void onResult(Constants code, String info) { 
                                   if(Constants.JZYX_ACTION_RET_INIT_SUCCESS == code){ 
                                             //初始化成功 
                                             initSuccessed(); 
                                   }else{ 
                                             //初始化失败
                                             initFailed("初始化失败"); 
                                   } 
                             } 
                   } 
         ); 
         
         /**
          * 平台商渠道编号
          * */
        JZYXSDK.getInstance().setChannelId(channelId);
        
   	 	// setChannelId and this call run right after initSDK is invoked, not after its listener
   	 	// reports success.
   	 	JZYXSDK.getInstance().openSNSLogin(true);
         
      //开启一键登录
         if(!TextUtils.isEmpty(one_login_key) && one_login_key.length() >= 16) {
            // The key is applied only when it is non-empty and at least 16 characters long; a
            // shorter key leaves one-tap login unset and logs nothing.
            JZYXSDK.getInstance().setOneLoginAppId(one_login_key);
         }
       //开启一键注册
         if(!TextUtils.isEmpty(one_pass_key) && one_pass_key.length() >= 16) {
            // The same 16-character minimum applies to the one-tap registration key.
            JZYXSDK.getInstance().setOnePassAppId(one_pass_key);
         }
         
         // Logout finishes here: UserAdapter.logout only asks the SDK, and this listener delivers
         // the result, clearing the stored user info on success.
         JZYXSDK.getInstance().setLogoutResultListener(new OnResultListener(){
             @Override
        public void onResult(Constants action, String paramString) {
              Log.e(tag, "logout s"+action+" s "+paramString);
              if(Constants.JZYX_ACTION_RET_LOGOUT_SUCCESS == action){
            	  UserAdapter.getInstance().logoutSuccessed();
              }else{
            	  UserAdapter.getInstance().logoutFailed("注销失败");
              }
        }
     });
   //绑定结果监听
         JZYXSDK.getInstance().setBindResultListener(new OnResultListener(){
        	  @Override
              public void onResult(Constants action, String paramString) {
              // Bind results are only logged; no framework notifier hears about them.
              if(Constants.JZYX_ACTION_RET_BIND_SUCCESS == action){
                  Log.d(tag,"游客非实名升级成功-回调");
              }else if(Constants.JZYX_ACTION_RET_REG_BIND_SUCCESS == action){
                  Log.d(tag,"游客实名升级成功-回调");
              }else{
                  Log.d(tag,"绑定失败-回调");
              }
             }
         });
    }  catch (Exception ex) {
      // This covers exceptions from reading config or setting up the SDK, and they are reported
      // with the exception's message. Failures signalled through the listener go through
      // initFailed(String) instead.
      ExCollector.reportError(ex, ExNode.INIT);
      initFailed(ex);
    }
  }
  
  public void exit(final Activity activity)
  {
    Log.d(tag, "exit");
    try
    {
      // Reports success directly, so the catch only sees exceptions thrown by the notifier or the
      // logging.
      exitSuccessed();
    }
    catch (Exception ex)
    {
      ExCollector.reportError(ex, ExNode.EXIT);
      exitFailed(ex);
    }
  }
  
  public boolean isShowExitDialog()
  {
    return this.channelHasExitDialog;
  }
  
  public String getSdkSubVersion()
  {
    return "24";
  }
  
  public String getChannelSdkVersion()
  {
    return "9.4";
  }
  
  public void checkUpdate(Activity activity) {
	
}
  
  public void initSuccessed()
  {
    Log.d(tag, "init successed");
    if (QuickSDK.getInstance().getInitNotifier() != null) {
      QuickSDK.getInstance().getInitNotifier().onSuccess();
    }
  }
  
  public void initFailed(Throwable ex)
  {
    Log.e(tag, "init failed");
    printThrowableInfo(ex);
    if (QuickSDK.getInstance().getInitNotifier() != null) {
      // getMessage() may be null and is passed on unchanged, whereas the String overload turns
      // null into "".
      QuickSDK.getInstance().getInitNotifier().onFailed(ex.getMessage(), "");
    }
  }
  
  public void initFailed(String content)
  {
    Log.e(tag, "init failed:" + content);
    if (QuickSDK.getInstance().getInitNotifier() != null) {
      QuickSDK.getInstance().getInitNotifier().onFailed(content == null ? "" : content, "");
    }
  }
  
  public void exitSuccessed()
  {
    Log.d(tag, "exit successed");
    if (QuickSDK.getInstance().getExitNotifier() != null) {
      QuickSDK.getInstance().getExitNotifier().onSuccess();
    }
  }
  
  public void exitFailed(Throwable ex)
  {
    Log.e(tag, "exit failed");
    printThrowableInfo(ex);
    if (QuickSDK.getInstance().getExitNotifier() != null) {
      QuickSDK.getInstance().getExitNotifier().onFailed(ex.getMessage(), "");
    }
  }
  
  public void exitFailed(String content)
  {
    Log.e(tag, "exit failed :" + content);
    if (QuickSDK.getInstance().getExitNotifier() != null) {
      QuickSDK.getInstance().getExitNotifier().onFailed(content == null ? "" : content, "");
    }
  }
  
  public static void printThrowableInfo(Throwable ex)
  {
    Log.e(tag, "====printThrowableInfo begin====");
    StringWriter writer = new StringWriter();
    PrintWriter pw = new PrintWriter(writer);
    // The stack trace is printed into an in-memory buffer so that it goes to Logcat as a single
    // entry under the shared tag.
    ex.printStackTrace(pw);
    Log.e(tag, writer.toString());
    Log.e(tag, "====printThrowableInfo end====");
  }
  
  /**
   * The holder class is loaded on the first call, which creates the single instance once.
   */
  public static SdkAdapter getInstance()
  {
    return AdapterHolder.adapter;
  }
  
  private static class AdapterHolder
  {
    private static SdkAdapter adapter = new SdkAdapter();
  }
}
