/*
 * Base dialog that the SDK's login screens extend. The constructor pins the font scale at 1.0, and
 * on large or cutout screens forces a 360 dp smallest width into the shared resources before any
 * layout is inflated. show() then sizes and centres the window. dismiss() and hide() clear the
 * SDK's login-view flag, which subclasses set when they show. It also offers a password visibility
 * toggle, and startTimer/resetTimer do nothing here so subclasses can override them.
 */
package com.zensatra.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.utils.DensityUtils;
import com.zensatra.sdk.utils.Util;

public class BaseJZDialog extends Dialog implements View.OnClickListener {

    public boolean isPwdVisible = false;
    public Context mContext;

    public BaseJZDialog(Context context) {
        super(context, Util.getStyle("jzyx_dialog"));
        this.mContext = context;
        // The Configuration object is edited in place and then pushed back through
        // updateConfiguration. Because this happens in the constructor, layouts inflated later in
        // onCreate see the fixed font scale and width.
        if (getWindow() != null) {
            Configuration configuration = getContext().getResources().getConfiguration();
            if (checkDisplayCutout()) {
                // Forcing 360 dp makes large and cutout screens pick the same width-qualified
                // resources as a normal phone.
                configuration.smallestScreenWidthDp = 360;
            }

            //固定字体缩放，忽略用户选择的字体大小
            if (configuration.fontScale != 1.0f) {//非默认值
                configuration.fontScale = 1.0f;
            }
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // The metrics are passed unchanged, so only the edited configuration fields take
            // effect.
            getWindow().getContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Reports true for a large screen, or, from Android P on, when the window has a display
     * cutout. Returns false whenever the SDK-wide context is null.
     */
    private boolean checkDisplayCutout() {
        Context context = JZYXSDK.getInstance().context;
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            JZYXSDK.getInstance().context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Example: 1200×1920 px at density 2 gives 600×960 dp, which passes both thresholds
            // and returns true before any inset check.
            if ((dm.widthPixels / dm.density) >= 600 && (dm.heightPixels / dm.density) >= 500) {
                //大屏设备
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (getWindow() == null) {
                    return false;
                }
                // getRootWindowInsets returns null while the decor view is not attached. In that
                // case this method returns false, so the cutout test only works once the dialog is
                // showing.
                WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets == null) {
                    return false;
                }
                if (windowInsets.getDisplayCutout() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the flag that BindIdentityDialog.show sets to true.
        JZYXSDK.getInstance().setShowLoginView(false);
    }

    @Override
    public void hide() {
        super.hide();
        JZYXSDK.getInstance().setShowLoginView(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 密码显示与隐藏
     *
     * @param imageView    图片显示
     * @param passwordEdit 密码输入框
     */
    public void passwordShowOrHidden(final ImageView imageView, final EditText passwordEdit) {
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is an identity check against the shared masking instance. An EditText
                    // with any other transformation is therefore treated as visible, and the first
                    // tap masks it.
                    if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        imageView.setImageResource(Util.getResourceId("jzyx_password_unvisible", "drawable"));
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        imageView.setImageResource(Util.getResourceId("jzyx_password_visible", "drawable"));
                    }

                    // Flipped on every tap regardless of which branch ran. It mirrors the real
                    // state only if it starts in step with the EditText.
                    isPwdVisible = !isPwdVisible;

                    // Places the caret at the end of the text after the transformation is swapped.
                    Spannable spannable = passwordEdit.getText();  //光标移到末尾

                    if (spannable != null) {
                        Selection.setSelection(spannable, spannable.length());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public void show() {
        // Sizing runs after super.show(), so the window is attached and checkDisplayCutout can
        // read the decor view's insets.
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            int phoneWidth = 0;

            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

            phoneWidth = dm.widthPixels;

            // Large or cutout screens use a fixed 360 dp base width instead of the full screen
            // width.
            if (checkDisplayCutout()) {
                phoneWidth = DensityUtils.dip2px(360);
            }

            layoutParams.gravity = Gravity.CENTER;
            // Example: a 1080 px wide screen gives width (int)(1080 × 0.88) = 950. The height is
            // then (int)(950 × 1.14) = 1083.
            layoutParams.width = (int) (phoneWidth * 0.88);
            layoutParams.height = (int) (layoutParams.width * 1.14);
            // Removes the decor padding so the computed size is the content size.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * No-op hook; ForgetPwdDialog overrides it to run the captcha countdown.
     */
    public void startTimer(long time) {
    }

    public void resetTimer() {
    }
}
