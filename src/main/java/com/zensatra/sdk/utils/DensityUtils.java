/*
 * Converts between dp and px using the system display density, rounding by adding 0.5 before the
 * int cast: 5 dp at density 1.5 is 7.5 + 0.5, so 8 px.
 */
package com.zensatra.sdk.utils;

import android.content.res.Resources;

/**
 * dp 与 px 换算，使用系统屏幕密度
 */
public class DensityUtils {

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
