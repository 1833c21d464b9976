/*
 * Makes a clickable text span that stores a URL and, when tapped, passes the clicked view to an
 * optional listener. The stored URL itself is not passed along.
 */
package com.zensatra.sdk.common;

import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickUrlSpan extends ClickableSpan {

    public String url;
    public OnLinkClickListener mListener;

    public CustomClickUrlSpan(String url, OnLinkClickListener listener) {
        this.url = url;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (null != mListener) {
            mListener.onLinkClick(widget);
        }
    }

    public interface OnLinkClickListener {

        void onLinkClick(View view);

    }
}
