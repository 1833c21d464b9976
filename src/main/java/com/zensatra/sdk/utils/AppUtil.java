/*
 * Static helpers for app setup: reading the assets JSON config and picking this app's entry,
 * resolving agreement URLs with fallbacks, building rounded button backgrounds from the skin color
 * kept in JZYXSDK, caching and copying files, an emulator check and the channel id. getAppConfig
 * and getAppInfo run in that order, since getAppInfo needs the parsed config. readAll is the
 * shared stream reader and closes what it reads.
 */
package com.zensatra.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.zensatra.sdk.JsonBeanParser;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.model.AppConfigBean;
import com.zensatra.sdk.model.AppInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtil {

    // 打包在 assets 中的可选配置文件
    public static final String CONFIG_ASSET = "jzyx_config.json";
    // 皮肤 banner 缓存文件
    public static final String BANNER_BG_NAME = "jzyx_banner_bg.png";
    public static final String DEFAULT_PROTOCOL_URL = "https://www.game-sdk.example/protocol.html";
    public static final String DEFAULT_PRIVACY_URL = "https://www.game-sdk.example/privacy.html";

    /**
     * 读取 assets 中的配置，不存在或无法解析时返回null
     */
    public static AppConfigBean getAppConfig(Context context) {
        try {
            // A missing asset and unparsable JSON both end in the catch below, so callers only
            // ever see null.
            String json = new String(readAll(context.getAssets().open(CONFIG_ASSET)), "UTF-8");
            return new JsonBeanParser().parse(json, AppConfigBean.class);
        } catch (Exception e) {
            Util.logD("无asset配置: " + e.getMessage());
            return null;
        }
    }

    /**
     * 按包名取当前应用的配置，没有时返回null
     */
    public static AppInfoBean getAppInfo(AppConfigBean appConfigBean, Context context) {
        // appConfigBean must not be null, so a null from getAppConfig has to be checked before
        // this call.
        if (appConfigBean.getApps() == null) {
            return null;
        }
        String packageName = context.getPackageName();
        for (AppInfoBean appInfoBean : appConfigBean.getApps()) {
            if (packageName.equals(appInfoBean.getPackageName())) {
                return appInfoBean;
            }
        }
        return null;
    }

    public static String getProtocolUrl(Context context) {
        String url = JZYXSDK.getInstance().getProtocolUrl();
        // A null or blank value from JZYXSDK falls back to the default address.
        if (Util.isNotBlank(url)) {
            return url;
        }
        return DEFAULT_PROTOCOL_URL;
    }

    public static String getPrivacyUrl(Context context) {
        String url = JZYXSDK.getInstance().getPrivacyUrl();
        if (Util.isNotBlank(url)) {
            return url;
        }
        return DEFAULT_PRIVACY_URL;
    }

    /**
     * 按钮背景：皮肤按钮色的圆角矩形
     */
    public static Drawable getButtonDrawable() {
        // Stroke width 0 means no stroke, and null radii give the 5 dp corners.
        return createRectangleDrawable(JZYXSDK.getInstance().getButtonBgColor(), 0, 0, null);
    }

    /**
     * 纯色矩形
     *
     * @param color       填充色
     * @param strokeWidth 描边宽度（像素），0 为不描边
     * @param strokeColor 描边颜色
     * @param radii       四角圆角（8个值），null 时为统一圆角
     */
    public static GradientDrawable createRectangleDrawable(int color, int strokeWidth, int strokeColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (radii != null) {
            // The eight values are x and y radius pairs, starting at the top-left corner and going
            // clockwise.
            drawable.setCornerRadii(radii);
        } else {
            // At density 3.0, 5 dp is 15 px.
            drawable.setCornerRadius(DensityUtils.dip2px(5));
        }
        return drawable;
    }

    /**
     * 保存皮肤按钮色，如 "#FF6600"（"#" 可省略）
     */
    public static void saveButtonBg(String colorHex) {
        // Example: "FF6600" becomes "#FF6600". A null argument throws here.
        if (!colorHex.startsWith("#")) {
            colorHex = "#" + colorHex;
        }
        try {
            JZYXSDK.getInstance().setButtonBgColor(Color.parseColor(colorHex));
        } catch (IllegalArgumentException e) {
            return; // 无法解析的颜色（如三位色值）保留原按钮色
        }
        // The hex is saved only after parsing succeeds, so the stored hex and the color int stay
        // in step.
        JZYXSDK.getInstance().setButtonBgHex(colorHex);
    }

    /**
     * 图片保存到缓存目录，bitmap为null时不保存
     */
    public static void saveBitmapInCache(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        File file = new File(context.getCacheDir(), fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 is ignored. An existing file with the same
            // name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Util.logE("保存图片失败", e);
        }
    }

    /**
     * 缓存的 banner 图片路径，没有时返回""
     */
    public static String getBannerBgPath(Context context) {
        // Looks for the file that saveBitmapInCache writes when it is called with BANNER_BG_NAME.
        File file = new File(context.getCacheDir(), BANNER_BG_NAME);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * 复制 assets 文件到应用目录，返回文件路径，失败时返回""
     */
    public static String copyAssetGetFilePath(Context context, String assetName) {
        File file = new File(context.getFilesDir(), assetName);
        try {
            // The whole asset is read into memory first and then written over any earlier copy, so
            // each call copies it again.
            byte[] data = readAll(context.getAssets().open(assetName));
            OutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Util.logE("复制asset失败: " + assetName, e);
            return "";
        }
    }

    /**
     * 根据设备信息判断是否为模拟器
     */
    public static boolean isEmulator() {
        // Heuristic: returns true as soon as any Build field matches a pattern common to emulator
        // images.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * 渠道包中的渠道id，没有时为0
     */
    public static Long getAppPackageChannelId(Context context) {
        try {
            // Whitespace is trimmed first, so " 1024\n" gives 1024. Text that is not a long gives
            // 0.
            return Long.valueOf(Util.readPayload(context).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 at the end of the stream, and each chunk of up to 4096 bytes is
        // appended.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Closes the stream it was given, so callers pass freshly opened streams and need not
        // close them.
        in.close();
        return out.toByteArray();
    }
}
