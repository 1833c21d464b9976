/*
 * Handles login, logout and role reporting between the framework and the channel SDK, keeping the
 * current UserInfo and a one-shot flag for the enter-game report. login sets the flag and starts
 * either the SDK's login or its quickLogin, depending on config. A success result is parsed for
 * uid and token and passed to loginSuccessed, which builds a UserInfo and hands it to Connect for
 * the framework's login check. Logout results come back through the listener that SdkAdapter.init
 * registers, which calls logoutSuccessed or logoutFailed here. setGameRoleInfo stores role data
 * and sends intoGame once per login.
 */
package com.quicksdk.apiadapter.jizhigame;

import android.app.Activity;
import android.util.Log;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter
{
  /**
   * Null until a login or account switch succeeds, and set back to null when logout succeeds;
   * getUserInfo returns it as is.
   */
  private UserInfo userInfo = null;
  private String tag = ActivityAdapter.tag;
  private boolean isEnterGame = false;
  
  public void login(final Activity activity)
  {
    Log.d(this.tag, "login");
    try
    {
    	
    	// intoGame is reported once on the next setGameRoleInfo after login
    	isEnterGame = true;
    	
    	String auto = AppConfig.getInstance().getConfigValue("is_auto_login");
        // Only the exact string "1" selects login; null, "0" or any other value falls through to
        // quickLogin.
        if("1".equals(auto)) {
        	JZYXSDK.getInstance().login(new OnResultListener(){
        		@Override
        		public void onResult(Constants action, String paramString) {
        			if(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS == action){
        				String uid = "",token = "";
        				try {
        					// If paramString is not JSON or lacks a key, the exception is
        					// swallowed and the values read so far stay. For example, {"uid":"42"}
        					// gives uid "42" and token "", and loginSuccessed still runs.
        					JSONObject json = new JSONObject(paramString);
        					uid = json.getString("uid");
        					token = json.getString("token");
        				} catch (Exception e) {
        				}
        				
        				Log.d(tag, "uid===" + uid);
        				
        				// The uid is passed as both the UID and the username.
        				loginSuccessed(activity,uid, uid,token);
        			}else if(Constants.JZYX_ACTION_RET_LOGIN_CANCEL == action){
        				loginCanceled();
        			}else {
        				loginFailed("登录失败");
        			}
        		}
        	});
        } else {
        	// This branch handles results exactly as the login branch does.
        	JZYXSDK.getInstance().quickLogin(new OnResultListener(){
        		@Override
        		public void onResult(Constants action, String paramString) {
        			if(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS == action){
        				String uid = "",token = "";
        				try {
        					JSONObject json = new JSONObject(paramString);
        					uid = json.getString("uid");
        					token = json.getString("token");
        				} catch (Exception e) {
        				}
        				
        				Log.d(tag, "uid===" + uid);
        				
        				loginSuccessed(activity,uid, uid,token);
        			}else if(Constants.JZYX_ACTION_RET_LOGIN_CANCEL == action){
        				loginCanceled();
        			}else {
        				loginFailed("登录失败");
        			}
        		}
        	});
        }

    }
    catch (Exception ex)
    {
      ExCollector.reportError(ex, ExNode.LOGIN);
      loginFailed(ex);
    }
  }
  
  public void logout(Activity activity)
  {
    Log.d(this.tag, "logout");
    try
    {
      // The outcome arrives through the logout listener set in SdkAdapter.init; only exceptions
      // thrown synchronously are handled here.
      JZYXSDK.getInstance().logout();
    }
    catch (Exception ex)
    {
      ExCollector.reportError(ex, ExNode.LOGOUT);
      logoutFailed(ex);
    }
  }
  
  /**
   * Role info is always stored. intoGame is sent only on the first call after each login(): isCreateRole
   * true sends "create_role", false sends "start_game".
   */
  public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreateRole)
  {
    Log.d(this.tag, "setGameRoleInfo");
    // The role is stored on every call, whether or not intoGame is sent.
    CheckGameRoleInfo.setGameRoleInfo(info);
    
   
    if(isEnterGame) {
    	// The flag is cleared first, so later calls in the same session only store the role.
    	isEnterGame = false;
    	
    	String gameState = "start_game";//进入游戏
    	if (isCreateRole)
    	  {
    		gameState = "create_role";//创建角色
    	  }
    	
    	Log.d(this.tag, "setGameRoleInfo intoGame");
    	// Role fields are read back from CheckGameRoleInfo, which the line above just filled.
    	JZYXSDK.getInstance().intoGame(gameState, CheckGameRoleInfo.getGameRoleID(), CheckGameRoleInfo.getGameRoleLevel(), CheckGameRoleInfo.getGameRoleName(), CheckGameRoleInfo.getVipLevel());
    }
  }
  

  public UserInfo getUserInfo(Activity activity)
  {
    return this.userInfo;
  }

  public void loginSuccessed(Activity activity, String uid, String username, String token)
  {
    Log.d(tag, "login successed");
    
    this.userInfo = new UserInfo();
    this.userInfo.setUID(uid);
    this.userInfo.setUserName(username);
    this.userInfo.setToken(token);
    
    // Connect receives the login notifier, so Connect, not this method, reports the final login
    // outcome to the framework.
    Connect.getInstance().login(activity, this.userInfo, QuickSDK.getInstance().getLoginNotifier());
  }
  
  public void loginFailed(Throwable ex)
  {
    Log.e(this.tag, "login failed");
    SdkAdapter.printThrowableInfo(ex);
    if (QuickSDK.getInstance().getLoginNotifier() != null) {
      QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(), "");
    }
  }
  
  public void loginFailed(String content)
  {
    Log.e(tag, "login failed content：" + content);
    if (QuickSDK.getInstance().getLoginNotifier() != null) {
      QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
    }
  }
  
  public void loginCanceled()
  {
    Log.d(this.tag, "login canceled");
    if (QuickSDK.getInstance().getLoginNotifier() != null) {
      QuickSDK.getInstance().getLoginNotifier().onCancel();
    }
  }
  
  public void switchAccountSuccessed(Activity activity, String uid, String username, String token)
  {
    Log.d(this.tag, "switchAccount successed");
    this.userInfo = new UserInfo();
    this.userInfo.setUID(uid);
    this.userInfo.setUserName(username);
    this.userInfo.setToken(token);
    // Same flow as loginSuccessed, but the result goes to the switch-account notifier.
    Connect.getInstance().login(activity, this.userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
  }
  
  public void switchAccountFailed(String content)
  {
    Log.e(this.tag, "switchAccount failed content：" + content);
    if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
      QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
    }
  }
  
  public void switchAccountCanceled()
  {
    Log.d(this.tag, "switchAccount canceled");
    if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
      QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
    }
  }
  
  public void logoutSuccessed()
  {
    Log.d(this.tag, "logout successed");
    // The user info is cleared before the notifier fires, so a listener that calls getUserInfo
    // sees null.
    this.userInfo = null;
    if (QuickSDK.getInstance().getLogoutNotifier() != null) {
      QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }
  }
  
  public void logoutFailed(Throwable ex)
  {
    Log.e(this.tag, "logout failed");
    SdkAdapter.printThrowableInfo(ex);
    if (QuickSDK.getInstance().getLogoutNotifier() != null) {
      QuickSDK.getInstance().getLogoutNotifier().onFailed(ex.getMessage(), "");
    }
  }
  
  public void logoutFailed(String content)
  {
    Log.e(tag, "logout failed content：" + content);
    if (QuickSDK.getInstance().getLogoutNotifier() != null) {
      QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
    }
  }
  
  /**
   * The holder class is loaded on the first call, which creates the single shared instance.
   */
  public static UserAdapter getInstance()
  {
    return AdapterHolder.adapter;
  }
  
  private static class AdapterHolder
  {
    private static UserAdapter adapter = new UserAdapter();
  }
}
