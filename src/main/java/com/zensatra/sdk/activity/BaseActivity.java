/*
 * Sizes every SDK screen's window from the display metrics at creation and holds helpers the
 * screens share. Subclasses set their content view, set the size type when they need one, and then
 * call onCreate here. After that, curWidth and curHeight hold the pixel size. getCurHeight reads
 * the laid-out decor height for content-sized windows, and a password field can be given a
 * show/hide toggle.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zensatra.sdk.core.DeviceType;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.utils.DensityUtils;
import com.zensatra.sdk.utils.Util;

/**
 * Base of the SDK screens. Screens set their content before calling onCreate here, which only
 * sizes the window. Every window is 88% of the screen width (of the height in landscape, of 360dp
 * on large or cutout devices). The default window is 1.14 times as tall as wide, like the dialogs
 * that share its layouts; the "common" size type keeps the width and lets the height follow the
 * content, for screens whose rows change with the account or the start type.
 */
public class BaseActivity extends Activity {

    /**
     * Null, or any value other than "common", means the fixed-ratio height.
     */
    public String sizeType;
    public int curWidth;
    public int curHeight;

    /**
     * Must be called before onCreate here, since the window is sized there.
     */
    public void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int phoneWidth;
        // In landscape the height is the shorter screen side, so the window width is measured
        // against it.
        if ("landscape".equals(JZYXSDK.getInstance().getOrientation())) {
            phoneWidth = dm.heightPixels;
        } else if (JZYXSDK.getInstance().getDeviceType() == DeviceType.FOLD) {
            phoneWidth = DensityUtils.dip2px(360);
        } else {
            phoneWidth = dm.widthPixels;
        }
        // Both casts truncate. A 1080 px base gives curWidth (int)(950.4) = 950 and curHeight
        // (int)(1083.0) = 1083.
        curWidth = (int) (phoneWidth * 0.88);
        curHeight = (int) (curWidth * 1.14);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = curWidth;
        layoutParams.height = "common".equals(sizeType) ? WindowManager.LayoutParams.WRAP_CONTENT : curHeight;
        // Zeroing the decor padding lets the content fill exactly the width set below.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Window width in px.
     */
    public int getCurWidth() {
        return curWidth;
    }

    /**
     * Window height in px. A "common" window knows it only once its content is laid out.
     */
    public int getCurHeight() {
        if ("common".equals(sizeType)) {
            // This is 0 until the first layout pass, so a call made during onCreate sees no
            // height.
            return getWindow().getDecorView().getHeight();
        }
        return curHeight;
    }

    /**
     * 密码显示与隐藏
     *
     * @param imageView    图片显示，为空时不做处理
     * @param passwordEdit 密码输入框
     */
    public void passwordShowOrHideen(final ImageView imageView, final EditText passwordEdit) {
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Comparing with the shared singleton tells whether the field is masked. Any
                    // other method, including none, counts as shown, so the click masks it.
                    if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        imageView.setImageResource(Util.getResourceId("jzyx_password_unvisible", "drawable"));
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        imageView.setImageResource(Util.getResourceId("jzyx_password_visible", "drawable"));
                    }

                    Spannable spannable = passwordEdit.getText();  //光标移到末尾
                    if (spannable != null) {
                        Selection.setSelection(spannable, spannable.length());
                    }
                }
            });
        }
    }

    /**
     * These timer hooks do nothing here. Screens with a countdown override them.
     */
    public void startTimer(long time) {
    }

    public void resetTimer() {
    }
}
