/*
 * Builds one snapshot of device and app environment fields into a string map, keyed by the
 * MarkConstants KEY_ strings, when the object is constructed, and shares a single instance through
 * a lazily created, lock-guarded singleton. The constructor keeps the application context, checks
 * the network-state permission by reflection, reads the first install time and then fills the map.
 * getDeviceInfo afterwards returns that same map. Static helpers resolve a SIM operator name and
 * swap width and height according to screen rotation.
 */
package com.zensatra.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

import com.zensatra.sdk.utils.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class contains system device information.
 */
public class SysDeviceInfo {
    /**
     * Network status
     */
    public String currentNetworkType;
    public boolean isNetWorkChanged=false;

   /**
    * Stays 0 if the package lookup below throws.
    */
   public   long firstInstallTime;

    /**
     * Read and written by getInstance only while holding sInstanceLock.
     */
    public static SysDeviceInfo sInstance;

    public static final Object sInstanceLock = new Object();

    /**
     * Device Information
     */
    public final Map<String, String> mDeviceInfo = new HashMap<String, String>();



    /**
     * Application Context
     */
    public final Context mContext;


    /**
     * Indicator of permission
     */
    public final boolean mHasPermission;

    /**
     * Through getInstance, only the context from the first call is ever used; later contexts are
     * ignored.
     */
    public SysDeviceInfo(Context context) {
        // Holding the application context rather than the caller's Activity keeps the long-lived
        // singleton from pinning an Activity in memory.
        mContext = context.getApplicationContext();
        mHasPermission = checkHasPermission(mContext, "android.permission.ACCESS_NETWORK_STATE");
        try{
            firstInstallTime =context.getPackageManager().getPackageInfo(context.getPackageName(),0).firstInstallTime;

        }catch (Exception e){
            e.printStackTrace();
        }

        setupDeviceInfo(context);
    }

    /**
     * Tries the legacy support ContextCompat first, then the AndroidX one. If neither class loads,
     * or the reflective call throws, it returns true, so the permission is assumed granted.
     */
    private boolean checkHasPermission(Context context, String permission) {
        Class<?> compatClass = null;
        try {
            compatClass = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception ignored) {
        }
        if (compatClass == null) {
            try {
                compatClass = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception ignored) {
            }
        }
        if (compatClass == null) {
            return true;
        }
        int result;
        try {
            // checkSelfPermission is static, so the receiver is null; the boxed Integer result is
            // unboxed by the cast.
            result = (int) compatClass.getMethod("checkSelfPermission", Context.class, String.class).invoke(null, context, permission);
        } catch (Exception ex) {
            return true;
        }
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Rebuilds the code-to-name map on every call. It first looks up getSimOperator's MCC+MNC
     * string, such as "46001", in the map, then falls back to getSimOperatorName. It returns ""
     * when both are empty or anything throws, including a null manager.
     */
    public static String getCarrier(Context context) {
        HashMap<String, String> operatorMap = new HashMap<String, String>() {
            {
                put("46000", "中国移动");
                put("46002", "中国移动");
                put("46007", "中国移动");
                put("46008", "中国移动");

                put("46001", "中国联通");
                put("46006", "中国联通");
                put("46009", "中国联通");

                put("46003", "中国电信");
                put("46005", "中国电信");
                put("46011", "中国电信");
                put("46004", "中国卫通");
                put("46020", "中国铁通");
            }
        };
        try {
            TelephonyManager manager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getSimOperator();
            if (!TextUtils.isEmpty(operator) && operatorMap.containsKey(operator)) {
                return operatorMap.get(operator);
            }
            String operatorName = manager.getSimOperatorName();
            if (!TextUtils.isEmpty(operatorName)) {
                return operatorName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Get Instance
     */
    public static SysDeviceInfo getInstance(Context context) {
        // Locking makes concurrent first calls create exactly one instance.
        synchronized (sInstanceLock) {
            if (sInstance == null) sInstance = new SysDeviceInfo(context);
            return sInstance;
        }
    }



    /**
     * On API 24+ this takes the first entry of the default LocaleList, otherwise the default
     * Locale. Only the language part is returned, for example "zh" for zh-CN.
     */
    private String getSystemLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    /**
     * Setup device information
     */
    private void setupDeviceInfo(Context context) {
        mDeviceInfo.put(MarkConstants.KEY_OS, "Android");
        mDeviceInfo.put(MarkConstants.KEY_OS_VERSION, android.os.Build.VERSION.RELEASE);
        mDeviceInfo.put(MarkConstants.KEY_BUILD_ID, android.os.Build.ID);
        mDeviceInfo.put(MarkConstants.KEY_MANUFACTURER, android.os.Build.MANUFACTURER);
        mDeviceInfo.put(MarkConstants.KEY_DEVICE_MODEL, android.os.Build.MODEL);
        mDeviceInfo.put(MarkConstants.KEY_BUILD_BRAND, android.os.Build.BRAND);
        String carrier = getCarrier(context);
        mDeviceInfo.put(MarkConstants.KEY_CARRIER, carrier);
        String systemLanguage = getSystemLanguage();
        mDeviceInfo.put(MarkConstants.KEY_SYSTEM_LANGUAGE, systemLanguage);
        mDeviceInfo.put(MarkConstants.KEY_APP_VERSION, Util.getPackVersion());
        // System.getProperty returns null when http.agent is unset, so this entry can be null.
        mDeviceInfo.put(MarkConstants.KEY_UA, System.getProperty("http.agent"));
    }


    /**
     * Returns the live map, not a copy, so any change a caller makes is seen by every later user
     * of the singleton.
     */
    public Map<String, String> getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Any rotation other than 0 or 180 is treated as sideways. Example: a portrait-natural screen
     * reported as 2340 wide by 1080 high at ROTATION_90 gives a natural height of 2340.
     */
    public static int getNaturalHeight(int rotation, int screenWidth, int screenHeight) {
        int naturalHeight;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            naturalHeight = screenHeight;
        } else {
            naturalHeight = screenWidth;
        }
        return naturalHeight;
    }

    /**
     * Mirrors getNaturalHeight: with the same 2340×1080 screen at ROTATION_90, it gives a natural
     * width of 1080.
     */
    public static int getNaturalWidth(int rotation, int screenWidth, int screenHeight) {
        int naturalWidth;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            naturalWidth = screenWidth;
        } else {
            naturalWidth = screenHeight;
        }
        return naturalWidth;
    }
}
