/*
 * Turns the HTML a tags in a TextView's text into CustomClickUrlSpan links. The text is parsed
 * with Html.fromHtml, and each URLSpan is swapped in place for one whose click starts
 * ProtocolActivity with url and title extras. The TextView then gets the rebuilt text and
 * LinkMovementMethod.
 */
package com.zensatra.sdk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zensatra.sdk.activity.ProtocolActivity;
import com.zensatra.sdk.common.CustomClickUrlSpan;

/**
 * 把 TextView 文本中的协议链接（HTML 的 a 标签）换成可点击的 CustomClickUrlSpan，点击后在 ProtocolActivity 中打开
 */
public class HrefToWebView {

    public void gotoWebProtocolView(final Context context, TextView textView) {
        // The current text is parsed as a plain string, so it must still hold the raw markup.
        // After one call the tags are gone, and a second call finds no links.
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(textView.getText().toString()));
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flags = builder.getSpanFlags(urlSpan);
            final String url = urlSpan.getURL();
            // 标题取链接文字，如《用户协议》显示为 用户协议
            final String title = builder.subSequence(start, end).toString().replace("《", "").replace("》", "");
            // The old span is removed before the new one is set over the same start, end and
            // flags, so each link has a single click handler.
            builder.removeSpan(urlSpan);
            builder.setSpan(new CustomClickUrlSpan(url, new CustomClickUrlSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(View view) {
                    Intent intent = new Intent(context, ProtocolActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    // A Context that is not an Activity has no task to start into, so the new-task
                    // flag is needed.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }), start, end, flags);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
