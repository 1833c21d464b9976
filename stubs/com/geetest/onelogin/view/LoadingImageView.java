// Stand-in for Geetest OneLogin's LoadingImageView: the auth page's loading animation on the login button (a parameter type of
// AbstractOneLoginListener.onAuthActivityViewInit only; the stand-in shows no auth page).
package com.geetest.onelogin.view;

import android.content.Context;
import android.widget.ImageView;

public class LoadingImageView extends ImageView {
    public LoadingImageView(Context context) {
        super(context);
    }
}
