/*
 * A dialog that shows only a spinning ProgressBar on a transparent window. It cannot be cancelled
 * by the back key or an outside touch, so the caller must dismiss it.
 */
package com.zensatra.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中弹窗：透明窗口中的转圈进度条，不可取消
 */
public class JZDialogLoading extends Dialog {

    public JZDialogLoading(Context context) {
        super(context);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
