/*
 * Keeps the current account as one static JZUser instance, alongside a static guest flag and
 * static token and user-id stores. The static getters and setters read and write fields of that
 * instance. setUser replaces it, and hasLogin treats a non-null user with a non-empty userId as
 * logged in. Most accessors dereference user without a null check, so a setUser call must come
 * first. getToken and setToken also need storeToken to be assigned.
 */
package com.zensatra.sdk.service;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.UserId;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.utils.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JZUser implements Serializable{

	public String userId = ""; 
	public String nickname = "";
	public String loginCode = "";	
	public String token = "";
	public String type = "";
	public String email = "";
	public String phoneExt = "";
	public String loginCodeExt = "";
	public String idCode = "";
	public String expiretime = "0";
	public boolean sdkIdcardVerify = false; // sdk实名认证是否强制去实名
	
	public static boolean isGuester;
	public static JZStoreToken storeToken;
	public static UserId storeUserId;
	
	public static JZUser user; // 全局变量
	
	/**
	 * Fields that are not passed in (email, phoneExt, idCode, sdkIdcardVerify) keep their
	 * defaults.
	 */
	public static JZUser setUser(String loginCode,String loginCodeEncode, String expiretime,String token,
			String userId,String type,String nickname){
		user = new JZUser();
		user.loginCodeExt = loginCodeEncode;
		user.expiretime = expiretime;
		user.loginCode = loginCode;
		user.token = token;
		user.userId= userId;
		user.type = type;
		user.nickname = nickname;
		return user;
	}
	
	/**
	 * Keeps the current instance when the JSON "userid" equals the logged-in id. If "userid" is
	 * missing, the JSONException is logged and the unchanged user is returned, which may be null.
	 */
	public static JZUser setUser(JSONObject data){
		try {
			if (!hasLogin(data.getString("userid"))){
				user = new JZUser(data);
			}
		} catch (JSONException e) {
			Util.logE("setUser exception",e);
		}
		return user;
	}
	
	public static JZUser setUser() {
		user = new JZUser();
		return user;
	}
	
	public static JZUser getUser(){
		return user;
	}
	
	/**
	 * True only when an account is logged in and its id equals the argument. For example, a stored
	 * "1001" matched against "1001" gives true, while a null argument gives false because
	 * equals(null) is false.
	 */
	public static boolean hasLogin(String userId) {
		if (hasLogin()) {
			if (user.userId.equals(userId))
				return true;
		} 
		return false;
	}
	
	/**
	 * A new JZUser() has userId "", so it counts as not logged in.
	 */
	public static boolean hasLogin() {
		if (null != user) {
			if (!user.userId.equals(""))
				return true;
		}
		return false;
	}

	public static boolean isGuester() {
		return isGuester;
	}

	public static void setGuester(boolean guester) {
		isGuester = guester;
	}
	
	public static String  getUserId() {
		return user.userId;
	}

	public static void setUserId(String userId) {
		user.userId = userId;
	}

	public static String getNickname() {
		return user.nickname;
	}

	
	public static String  getLoginCode() {
		return user.loginCode;
	}

	/**
	 * Re-reads the token from storeToken on every call and caches it in user.token. A value set
	 * through setTokenOnly is therefore replaced by the stored one on the next call.
	 */
	public static String  getToken() {
		user.token = storeToken.getToken();
		return user.token;
	}
	
	/**
	 * Updates both the in-memory copy and the persistent store, whereas setTokenOnly updates only
	 * memory.
	 */
	public static void setToken(String token,String expire) {
		user.token = token;
		storeToken.setToken(token,expire);
	}	
	
	public static void setTokenOnly(String token) {
		user.token = token;
	}
	
	/**
	 * Rebuilds both stores from the SDK context before clearing them, so this works even if
	 * storeToken was never assigned. user is cleared only when hasLogin() holds, so an instance
	 * with an empty userId stays in place.
	 */
	public static void logout() {
		storeToken = new JZStoreToken(JZYXSDK.getInstance().getContext());
		storeUserId = new UserId(JZYXSDK.getInstance().getContext());
		storeToken.cleanToken();
		storeUserId.cleanUserId();
		if(hasLogin()){
			user = null;
		}
	}
	
	public static String getPhoneExt() {
		return user.phoneExt;
	}

	public static void setPhoneExt(String phone) {
		user.phoneExt = phone;
	}
	
	public static String getLoginCodeExt() {
		return user.loginCodeExt;
	}

	public static String getEmail() {
		return user.email;
	}

	public static void setEmail(String email) {
		user.email = email;
	}


	public static String getType() {
		return user.type;
	}
	
	public static boolean getSdkIdCardVerify() {
		return user.sdkIdcardVerify;
	}

	public static void setSdkIdCardVerify(boolean sdkIdCardVerify) {
		user.sdkIdcardVerify = sdkIdCardVerify;
	}
	
	public static void setIdCode(String code) {
		user.idCode = code;
	}

	public static String getIdCode() {
		return user.idCode;
	}

	public static void setLoginCode(String code) {
		user.loginCode = code;
		
	}
	
	/**
	 * The only instance accessor, so it works on any JZUser and not only on the static user.
	 */
	public String getExpiretime() {
		return expiretime;
	}
	
	public JZUser(JSONObject data){
		
	}
	
	public JZUser(){
		
	}
}
