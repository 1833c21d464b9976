/*
 * Static helpers for an Android SDK: device and install identifiers kept in SpUtil, request
 * signing over sorted parameters with an MD5 hex digest, resource lookup by name at runtime,
 * logging, input checks and masking, and channel data read from the installed APK. Most methods
 * reach the app through the JZYXSDK singleton's context, so that singleton must hold a context
 * before they are called. Identifier methods read their SpUtil key first and generate a value only
 * on a miss, so a saved value stays the same across calls. Channel lookups try APK signing-block
 * payloads first, then META-INF entry names, and return "0" when nothing usable is found.
 */
package com.zensatra.sdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.zensatra.sdk.common.ToastUtil;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.vasdolly.reader.ChannelReader;
import com.zensatra.sdk.JsonBuilder;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.toast.Toaster;
import com.meituan.android.walle.PayloadReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Matches the empty string, so isCaptchaCode rejects blank input before matching.
     */
    public static final Pattern CAPTCHA_PATTERN = Pattern.compile("[0-9]*");
    /**
     * An optional minus, digits, and an optional fraction with at least one digit: "-3.14"
     * matches, while ".5" and "1e5" do not.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
    public static final Pattern EMAIl_PATTERN =
            Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    public static final Pattern CHECK_URL = Pattern.compile("[a-zA-z]+://[^\\s]*");
    public static final String PHONE_PATTERN = "[1][0,1,2,3,4,5,6,7,8,9][0-9]{9}";
    /**
     * A single dialog shared by showLoading and hideLoading; hideLoading always resets it to null.
     */
    public static JZDialogLoading dialogLoading;
    public static long millisInFuture = 60 * 1000;
    public static long countDownInterval = 1000;
    /**
     * Tag used by every Log call in this class.
     */
    public static final String TAG = "jzyxsdk";

    /**
     * Returns "" if the package lookup throws.
     */
    public static String getPackageName(Context context) {
        String pkgName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            pkgName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return pkgName;
    }

    /**
     * The exact negation of isNotBlank, so null, "" and whitespace-only strings all count as
     * blank.
     */
    public static boolean isBlank(String str) {
        if (isNotBlank(str)) {
            return false;
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        if (str == null || "".equals(str) || str.trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Class.forName also initializes the class when it is found, so its static initializers run as
     * a side effect.
     */
    public static boolean isClassExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /**
     * A new builder is configured before create on every call, so no configuration is shared
     * between calls.
     */
    public static String toJson(Object obj) {
        JsonBuilder builder = new JsonBuilder();
        builder.configure();
        return builder.create().toJson(obj);
    }

    /**
     * The context serves only as a null guard; the id itself comes from composeUniqueId, which
     * uses the SDK singleton's context.
     */
    public static String getUniqueId(Context context) {
        if (context == null) {
            return "";
        }
        return composeUniqueId();
    }

    /**
     * Sources are tried in order: a single-column provider row when that package is installed,
     * then the id stored under "jzcheckuid", then a new MD5 of device fields plus a random UUID.
     * The new value is saved, so later calls return the same id.
     */
    public static String getCheckId(Context context) {
        if (context == null) {
            return "";
        }
        String checkId = "";
        try {
            boolean installed = isInstalledPackage(context, "com.woo.center");
            if (installed) { // 取中心id
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://com.woo.center.provider/checkId");
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                // A null cursor returns "" at once, without reaching the stored or generated
                // fallback below.
                if (cursor == null) {
                    return "";
                }
                // The cursor is read only when it has exactly one column, and only its first row
                // is used.
                if (cursor.getColumnCount() == 1 && cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        checkId = name;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failing provider falls back to the id generated and stored below.
            checkId = "";
        }
        if (isBlank(checkId)) {
            String storedCheckId = SpUtil.getString("jzcheckuid");
            if (isNotBlank(storedCheckId)) {
                return storedCheckId;
            }
            String DEVICE = Build.DEVICE == null ? "" : Build.DEVICE;
            String ID = Build.ID == null ? "" : Build.ID;
            String MANUFACTURER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
            // The random UUID makes the generated id differ per install even on identical
            // hardware; saving it below keeps it stable afterwards.
            String uuid = UUID.randomUUID().toString();
            String newCheckId = getMd5(DEVICE + ID + MANUFACTURER + uuid);
            SpUtil.saveString("jzcheckuid", newCheckId);
            return newCheckId;
        } else {
            return checkId;
        }
    }

    /**
     * Only NameNotFoundException is caught, and it gives false.
     */
    public static boolean isInstalledPackage(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
            return pi != null;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * A cached value is reused only when it is exactly 32 characters, the length of getMd5's hex
     * output; any other value is rebuilt and overwritten.
     */
    public static String composeUniqueId() {
        String md5 = SpUtil.getString("jzniqueid");
        if (isNotBlank(md5) && md5.length() == 32) {
            return md5;
        }
        String androidId = getAndroid(JZYXSDK.getInstance().context);
        // An unusable Android ID is replaced by a random UUID, so the result can no longer be
        // rebuilt from the device alone and depends on the stored copy.
        if (!checkAndroidId(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        String BOARD = Build.BOARD;
        if (BOARD == null) {
            BOARD = "";
        }
        String BRAND = Build.BRAND;
        if (BRAND == null) {
            BRAND = "";
        }
        String DEVICE = Build.DEVICE;
        if (DEVICE == null) {
            DEVICE = "";
        }
        String ID = Build.ID;
        if (ID == null) {
            ID = "";
        }
        String MANUFACTURER = Build.MANUFACTURER;
        if (MANUFACTURER == null) {
            MANUFACTURER = "";
        }
        // The concatenation order is part of the id; changing it changes every id generated
        // afterwards.
        md5 = getMd5(androidId + BOARD
                + BRAND
                + DEVICE
                + ID
                + MANUFACTURER);
        SpUtil.saveString("jzniqueid", md5);
        return md5;
    }

    /**
     * Rejects blank values, "unknown" or "undefined" in any letter case, values shorter than four
     * characters after trimming, and all-zero values. For example, "0000" becomes "" once its
     * zeros are removed, so it fails.
     */
    public static boolean checkAndroidId(String androidId) {
        if (isBlank(androidId)
                || "unknown".equals(androidId.toLowerCase())
                || "undefined".equals(androidId.toLowerCase())) {
            return false;
        }
        if (androidId.trim().length() < 4) {
            return false;
        }
        if (androidId.replace("0", "").length() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Reads the value cached under "jzandroidid" first; a null context gives "unknown".
     */
    public static String getAndroid(Context context) {
        if (context == null) {
            return "unknown";
        }
        String storedAndroidId = SpUtil.getString("jzandroidid");
        if (isNotBlank(storedAndroidId)) {
            return storedAndroidId;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty system value is reported as "unknown" and is not cached, so the next call asks
        // the system again.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "unknown";
        } else {
            SpUtil.saveString("jzandroidid", androidId);
        }
        return androidId;
    }

    /**
     * Only reads the stored "jzimei" value; no method in this class writes it, so without another
     * writer the result is "unknown".
     */
    public static String getDeviceImei() {
        String storedImei = SpUtil.getString("jzimei");
        if (isNotBlank(storedImei)) {
            return storedImei;
        }
        return "unknown";
    }

    /**
     * Only reads the stored "jzoaid" value and falls back to "unknown", the same way getDeviceImei
     * does.
     */
    public static String getDeviceOaid() {
        String storedOaid = SpUtil.getString("jzoaid");
        if (isNotBlank(storedOaid)) {
            return storedOaid;
        }
        return "unknown";
    }

    /**
     * Hashes the default-charset bytes of val and writes each digest byte as two lowercase hex
     * digits, giving 32 characters. A null val throws, and "" comes back only if MD5 is
     * unavailable.
     */
    public static String getMd5(String val) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes());
            byte[] m = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (int i : m) {
                // Java bytes are signed, so a byte of -15 becomes 241 and prints "f1".
                if (i < 0) {
                    i += 256;
                }
                // Pads single-digit values, so 5 prints as "05" rather than "5" and the output
                // stays at 32 characters.
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            val = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            val = "";
        }
        return val;
    }


    /**
     * Returns null when the package lookup fails; the callers below check for null.
     */
    public static PackageInfo getPackInfo() {
        PackageManager pm = JZYXSDK.getInstance().context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(JZYXSDK.getInstance().getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    /**
     * Returns "" when there is no package info or no versionName.
     */
    public static String getPackVersion() {
        String version = "";
        PackageInfo packInfo = getPackInfo();
        if (packInfo != null && isNotBlank(packInfo.versionName)) {
            version = packInfo.versionName;
        }
        return version;
    }

    public static String getPackageName() {
        String pkgName = "";
        PackageInfo packInfo = getPackInfo();
        if (packInfo != null && isNotBlank(packInfo.packageName)) {
            pkgName = packInfo.packageName;
        }
        return pkgName;
    }

    /**
     * Returns "" when there is no package info or the SDK has no context.
     */
    public static String getAppName() {
        String appName = "";
        final PackageInfo packAppInfo = getPackInfo();
        if (packAppInfo != null && JZYXSDK.getInstance().context != null) {
            PackageManager pm = JZYXSDK.getInstance().context.getPackageManager();
            if (pm == null) {
                return appName;
            }
            // Appending "" turns the loaded label CharSequence into a String.
            String label = packAppInfo.applicationInfo.loadLabel(pm) + "";
            return label;
        }
        return appName;
    }


    /**
     * 根据资源名称获取资源id
     */
    public static int getResourceId(String resName, String resType) {
        // getIdentifier returns 0 when the name and type match no resource in the app package, for
        // example ("jz_logo", "drawable") with no such drawable.
        return JZYXSDK.getInstance().getContext().getResources().getIdentifier(resName, resType,
                JZYXSDK.getInstance().getContext().getPackageName());
    }

    /**
     * 获取字符串
     */
    public static String getText(String textId) {
        // The string is found by name at runtime; an unknown name gives id 0, and getText then
        // throws.
        int id = JZYXSDK.getInstance().getContext().getResources().getIdentifier(textId, "string",
                JZYXSDK.getInstance().getContext().getPackageName());
        CharSequence text = JZYXSDK.getInstance().getContext().getText(id);
        return (String) text;
    }

    //获取style
    public static int getStyle(String styleId) {
        // Returns 0 when no style of that name exists.
        int id = JZYXSDK.getInstance().getContext().getResources().getIdentifier(styleId, "style",
                JZYXSDK.getInstance().getContext().getPackageName());
        return id;
    }


    /**
     * Wraps a single attribute id, so index 0 of the returned array holds that attribute; the
     * caller owns the array and should recycle it.
     */
    public static TypedArray getTypedArray(String attrId, AttributeSet attrs) {
        int id = getResourceId(attrId, "attr");
        TypedArray a = JZYXSDK.getInstance().getContext().obtainStyledAttributes(attrs, new int[]{id});
        return a;
    }

    /**
     * Uses reflection to read R.styleable.<styleableClassName>_<attrName> from the R class named
     * after the runtime package. For example, ("JzButton", "radius") reads the field
     * JzButton_radius. Any failure, including a missing field, yields 0.
     */
    public static int getStyleableFieldId(String styleableClassName, String attrName) {
        String packageName = JZYXSDK.getInstance().getContext().getPackageName();
        String fullStyleableName = packageName + ".R";
        String fullAttrName = styleableClassName + "_" + attrName;
        try {
            final Class<?> styleableClass = Class.forName(fullStyleableName);
            for (Class<?> c : styleableClass.getClasses()) {
                if (c.getSimpleName().equals("styleable")) {
                    for (Field field : c.getFields()) {
                        if (field.getName().equals(fullAttrName)) {
                            return (Integer) field.get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Drawable getDrawable(Context context,int id){
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Debug messages go through logTraces, so they are logged at info level with the caller's file
     * and line in front.
     */
    public static void logD(String msg) {
        logTraces(msg);
    }

    public static void logE(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    public static void logTraces(CharSequence text) {
        Throwable throwable = new Throwable();
        for (StackTraceElement element : throwable.getStackTrace()) {
            int lineNumber = element.getLineNumber();
            if (lineNumber <= 0) {
                continue;
            }
            String className = element.getClassName();
            try {
                if (filterClass(Class.forName(className))) {
                    continue;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            Log.i(TAG, "(" + element.getFileName() + ":" + lineNumber + ") " + text.toString());
            // Stops after the first qualifying frame, so each message is logged once.
            break;
        }
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * A true result makes logTraces skip the frame.
     */
    public static boolean filterClass(Class<?> clazz) {
        if (Util.class.equals(clazz)) {
            return true;
        }
        if (clazz.isInterface()) {
            return true;
        }
        if (Modifier.isAbstract(clazz
                .getModifiers())) {
            return true;
        }
        return false;
    }

    public static boolean isCaptchaCode(String captcha) {
        if (isBlank(captcha)) {
            return false;
        }
        return CAPTCHA_PATTERN.matcher(captcha).matches();
    }

    public static boolean isEmail(String str) {
        if (isBlank(str)) {
            return false;
        }
        return EMAIl_PATTERN.matcher(str).matches();
    }

    /**
     * Scales each RGB channel by amount and keeps alpha; for example, red 200 with amount 0.5
     * becomes 100.
     */
    public static int darker(int color, float amount) {
        return Color.argb(Color.alpha(color),
                Math.max((int) (Color.red(color) * amount), 0),
                Math.max((int) (Color.green(color) * amount), 0),
                Math.max((int) (Color.blue(color) * amount), 0));
    }

    /**
     * Blends each RGB channel toward 255 by amount and keeps alpha. With amount 0.5, red 100 gives
     * (100*0.5/255+0.5)*255 = 177.5, truncated to 177; amount 1 gives 255 in every channel.
     */
    public static int lighter(int color, float amount) {
        float f = 1 - amount;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);
        return Color.argb(
                a,
                (int) ((r * f / 255 + amount) * 0xff),
                (int) ((g * f / 255 + amount) * 0xff),
                (int) ((b * f / 255 + amount) * 0xff));
    }

    /**
     * 生成签名
     */
    public static String sign(Map<String, String> param) {
        // Appends the SDK app key, strips every space from the whole string (values and key
        // included), then hashes it. For example, {b=2, a=1} with key K hashes "a=1&b=2&key=K".
        String str = generateSignString(param) + "&key=" + JZYXSDK.getInstance().getAppKey();
        return getMd5(str.replace(" ", ""));
    }

    /**
     * Builds the same string as sign but with the given key and without removing spaces, so inputs
     * containing spaces produce different digests from sign.
     */
    public static String signWithKey(Map<String, String> param, String key) {
        String str = generateSignString(param) + "&key=" + key;
        return getMd5(str);
    }

    /**
     * Joins key=value pairs in ascending key order with "&", and the trailing "&" is cut off after
     * the loop. String.valueOf writes a null value as the text "null".
     */
    public static String generateSignString(Map<String, String> map) {
        StringBuilder signStr = new StringBuilder();
        Map<String, String> sort = sortMapByKey(map);
        for (String key : sort.keySet()) {
            String value = String.valueOf(sort.get(key));
            signStr.append(key).append("=").append(value).append("&");
        }
        signStr = new StringBuilder(signStr.substring(0, signStr.length() - 1));
        return signStr.toString();
    }

    /**
     * Returns null for a null or empty map; otherwise it returns a new sorted copy and leaves the
     * original untouched.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        TreeMap<String, String> sortedMap = new TreeMap<>(new StringKeyComparator());
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    /**
     * Plain case-sensitive String ordering, so "B" sorts before "a".
     */
    public static class StringKeyComparator implements Comparator<String> {
        public StringKeyComparator() {
        }

        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isValidPhone(String mobiles) {
        // Matches the whole string against PHONE_PATTERN: "13812345678" passes, while the
        // ten-digit "1381234567" fails.
        if (TextUtils.isEmpty(mobiles))
            return false;
        return mobiles.matches(PHONE_PATTERN);
    }

    /**
     * 隐藏输入框
     */
    public static void hideKeyBoard(Context context, EditText editText) {
        // Flag 0 asks to hide the keyboard unconditionally; the EditText only supplies the window
        // token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 通过反射读取移动数据是否开启
     */
    public static boolean haveIntent(Context context) {
        // Calls the hidden getMobileDataEnabled method by reflection. Any failure, such as the
        // method being absent or access being refused, leaves the result false.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean enabled = false;
        try {
            Method method = Class.forName(connectivityManager.getClass().getName())
                    .getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            enabled = (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
        }
        return enabled;
    }

    public static void showToast(String content) {
        Toaster.show(content);
    }

    /**
     * Formats the string resource with the logged-in code as its argument and shows it only when a
     * code exists.
     */
    public static void showWelcome() {
        String content = getText("jzyx_welcome_content_title");
        if (!isBlank(JZUser.getLoginCode())) {
            String welcomeText = String.format(content, JZUser.getLoginCode());
            new ToastUtil(JZYXSDK.getInstance().getContext(), welcomeText).show();
        }
    }

    /**
     * Works like showWelcome() but for the given code, and also does nothing when the SDK has no
     * context.
     */
    public static void showWelcome(String code) {
        String content = getText("jzyx_welcome_content_title");
        if (!isBlank(code) && JZYXSDK.getInstance().getContext() != null) {
            String welcomeText = String.format(content, code);
            new ToastUtil(JZYXSDK.getInstance().getContext(), welcomeText).show();
        }
    }

    /**
     * 用于获取加载图片Bitmap
     */
    public static Bitmap getHttpBitmap(String url) {
        // Returns null on any failure, including timeouts, data that is not an image, or a call on
        // the main thread, where the platform rejects network access.
        Bitmap bitmap = null;
        try {
            // API 25 及以上改用 https
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                url = url.replace("http:", "https:");
            }
            URL pictureUrl = new URL(url);
            InputStream in;
            HttpURLConnection urlConnection = (HttpURLConnection) pictureUrl
                    .openConnection();
            // Both connecting and reading give up after five seconds.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            in = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取手机系统名称及版本
     */
    public static String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }



    /**
     * Each call replaces the shared reference, so hideLoading can reach only the newest dialog.
     */
    public static void showLoading(Context context) {
        if (null != context) {
            dialogLoading = new JZDialogLoading(context);
            dialogLoading.show();
        }
    }
    /**
     * Exceptions from cancel are ignored, and the reference is cleared in finally, so a repeated
     * call does nothing.
     */
    public static void hideLoading() {
        try {
            if (null != dialogLoading && dialogLoading.isShowing()) {
                dialogLoading.cancel();
            }
        } catch (Exception e) {
        } finally {
            dialogLoading = null;
        }
    }
    //校验url是否正确
    public static boolean verifyUrl(String url) {
        // The url must not be null, because the matcher throws on null input.
        return CHECK_URL.matcher(url).matches();
    }

    /**
     * Emails and phone numbers get their own masks. Anything else has every run of at least five
     * word characters cut down to its first two and last two, so "username" becomes "us****me"
     * while "abcd" stays unchanged.
     */
    public static String fuzzyStr(String loginName) {
        if (isEmail(loginName)) {
            return fuzzyEmailNum(loginName);
        } else {
            if (isValidPhone(loginName)) {
                return fuzzyPhoneNum(loginName);
            } else {
                String regex = "([\\w]{2})([\\w]+)([\\w]{2})";
                String replacement = "$1****$3";
                return loginName.replaceAll(regex, replacement);
            }
        }
    }

    public static String fuzzyPhoneNum(String loginName) {
        // Keeps the first three and last four digits: "13812345678" becomes "138****5678".
        String regex = "^([0-9]{3})([0-9]{4})([0-9]{4})";
        String replacement = "$1****$3";
        return loginName.replaceAll(regex, replacement);
    }

    public static String fuzzyEmailNum(String loginName) {
        String regex = "(\\w{2})(\\w+)(@\\w+)";
        String replacement = "$1****$3";
        return loginName.replaceAll(regex, replacement);
    }

    /**
     * 去掉空格、制表符和换行符
     */
    public static String filterCidString(String cid) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(cid)) {
            return "";
        }
        int length = cid.length();
        char[] chars = cid.toCharArray();
        int count = 0;
        // Compacts in place by shifting kept characters left over removed ones, so "a b\tc\n"
        // gives "abc"; "\r" and other whitespace are kept.
        for (int i = 0; i < length; i++) {
            if (' ' != chars[i] && '\t' != chars[i] && '\n' != chars[i]) {
                if (i != count) {
                    chars[count] = chars[i];
                }
                count++;
            }
        }
        return new String(Arrays.copyOf(chars, count));
    }


    /**
     * A missing key, a null value and a whitespace-only value all give ""; the map itself must not
     * be null.
     */
    public static String getValueForKey(Map<String, String> map, String key) {
        if (!map.containsKey(key)) {
            return "";
        }
        String str = map.get(key);
        if (isBlank(str)) {
            return "";
        }
        return str;
    }
    public static String replaceBlank(String src) {
        String dest = "";
        if (src != null) {
            // \s covers spaces, tabs, carriage returns and newlines, so "a b\r\n" gives "ab"; null
            // input gives "".
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(src);
            dest = matcher.replaceAll("");
        }
        return dest;
    }

    public static String utfDecode(String src) {
        String result;
        try {
            result = new String(src.getBytes("UTF-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "decode error";
        }
        return result;
    }

    /**
     * BigDecimal parsing alone would accept "1e5", so the regex must match too: "-3.14" gives
     * true, while "1e5" and ".5" give false. Null or unparsable input returns false from the
     * catch.
     */
    public static boolean checkStrIsNum(String value) {
        try {
            new BigDecimal(value);
            return NUMBER_PATTERN.matcher(value).matches();
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Does nothing when the activity has no focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //获取从右向左的语言环境
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Any value after a META-INF "jzpay_" entry selects "h5", whatever that value is; without such
     * an entry the result is "common".
     */
    public static String getPayMark(Context context) {
        String val = getMetaInfoJZarg(context, "jzpay_");
        if (TextUtils.isEmpty(val)) {
            return "common";
        }
        return "h5";
    }

    /**
     * 读取渠道包 META-INF 中的风格标记，缺省为 common
     */
    public static String getStyleForMeta(Context context) {
        // For example, an entry "META-INF/jzstyle_dark" yields "dark".
        String val = getMetaInfoJZarg(context, "jzstyle_");
        if (TextUtils.isEmpty(val)) {
            return "common";
        }
        return val;

    }

    //从渠道包 META-INF 读取指定前缀后的参数
    public static String getMetaInfoJZarg(Context ctx, String prefix) {
        // Opens the installed APK as a zip and returns the rest of the first entry name that
        // starts with "META-INF/" plus prefix. With prefix "jzad_", "META-INF/jzad_1234" gives
        // "1234". Returns null when nothing matches or the file cannot be read, and entry order
        // decides the winner if several entries match.
        String metaInfo = null;
        final ApplicationInfo appinfo = ctx.getApplicationInfo();
        final String pkgPath = appinfo.sourceDir;
        final String preFixStr = "META-INF/" + prefix;
        ZipFile appFile = null;
        try {
            appFile = new ZipFile(pkgPath);
            Enumeration entries = appFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(preFixStr)) {
                    metaInfo = name.replace(preFixStr, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed on every path, including after the early break or an IOException.
            if (appFile != null) {
                try {
                    appFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return metaInfo;
    }

    //项目id
    public static String getProjectId(Context context) {
        // A payload such as "ad_123" gives "123"; readPayload never returns null here.
        String payload = Util.readPayload(context);
        if (payload.contains("ad_")) {
            return payload.replace("ad_", "");
        }
        return "0";
    }


    /**
     * Only a JSON object counts, so an array such as "[1,2]" fails.
     */
    public static boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }


    //从渠道包中读取渠道id
    public static String readPayload(Context ctx) {
        // Tries its sources in a fixed order: the signing-block payload under the first key, the
        // V2 channel reader, then payloads under two more keys. The first non-blank result wins
        // and "0" is the final fallback; the log labels a1, a4, a2 and a3 show which source
        // answered.
        String channel = "";
        try {
            channel = readPayloadAppId(ctx, -1721342362);
            if (isNotBlank(channel)) {
                Util.logD("a1:" + channel);
                return channel;
            }
            // A null APK path makes new File throw here, and the catch then gives "0" without
            // trying the remaining keys.
            channel = ChannelReader.getChannelByV2(new File(getApkPaths(ctx)));
            if (isNotBlank(channel)) {
                Util.logD("a4:" + channel);
                return channel;
            }
            channel = readPayloadAppId(ctx, 1903654775);
            if (isNotBlank(channel)) {
                Util.logD("a2:" + channel);
                return channel;
            }
            channel = readPayloadAppId(ctx, 1903654776);
            if (isNotBlank(channel)) {
                Util.logD("a3:" + channel);
                return channel;
            }
            channel = "0";
        } catch (Exception e) {
            e.printStackTrace();
            channel = "0";
        }
        return channel;
    }

    /**
     * Reads the signing-block payload stored under key and expects a JSON object in which
     * "hume_channel_id" takes precedence over "channel". The value must be longer than two
     * characters, so "ab" is rejected and "abc" accepted. Every failure yields "".
     */
    public static String readPayloadAppId(Context ctx, int key) {
        try {
            String payload = PayloadReader.getString(new File(getApkPaths(ctx)), key);
            if (isNotBlank(payload) && isGoodJson(payload)) {
                JSONObject jsonObject = new JSONObject(payload);
                String channel = "";
                if (jsonObject.has("hume_channel_id")) {
                    channel = jsonObject.getString("hume_channel_id");
                } else if (jsonObject.has("channel")) {
                    channel = jsonObject.getString("channel");
                }
                if (channel.length() > 2) {
                    return channel;
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the installed APK path from ApplicationInfo.sourceDir, or null when there is no
     * application info or the lookup throws.
     */
    public static String getApkPaths(Context ctx) {
        try {
            final ApplicationInfo appinfo = ctx.getApplicationInfo();
            if (null == appinfo) {
                return null;
            }
            final String pkgPath = appinfo.sourceDir;
            return pkgPath;
        } catch (Throwable e) {

        }
        return null;
    }

    //获取渠道id
    public static String getAdAppId(Context context, String gameId) {
        // 获取 payload
        String channelId = readPayload(context);
        // A payload channel is used only if it is numeric and longer than four characters: "12345"
        // passes, while "1234" and the fallback "0" do not.
        if (channelId.length() > 4 && Util.checkStrIsNum(channelId)) {
            return channelId;
        }
        String metaChannelId = "";
        // Game id "6" reads its channel from the "jztd_" entry; every other game uses "jzad_".
        if ("6".equals(gameId)) {
            metaChannelId = Util.getMetaInfoJZarg(context, "jztd_");
        } else {
            metaChannelId = Util.getMetaInfoJZarg(context, "jzad_");
        }
        if (TextUtils.isEmpty(metaChannelId)) {
            return "0";
        }
        if (metaChannelId == null) {
            return "0";
        }
        // A meta value that is not numeric, such as "abc", falls back to "0".
        if (checkStrIsNum(metaChannelId)) {
            return metaChannelId;
        } else {
            return "0";
        }
    }

    /**
     * Performs the same lookup as getApkPaths.
     */
    public static String getApkPath(Context ctx) {
        try {
            final ApplicationInfo appinfo = ctx.getApplicationInfo();
            if (null == appinfo) {
                return null;
            }
            final String pkgPath = appinfo.sourceDir;
            return pkgPath;
        } catch (Throwable e) {

        }
        return null;
    }


}
