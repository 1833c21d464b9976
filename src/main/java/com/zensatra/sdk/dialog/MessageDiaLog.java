/*
 * Plain message dialog with one button that dismisses it. setMessage must be called before the
 * first show, because the text is copied into the view only in onCreate. A null message leaves the
 * layout's own text in place.
 */
package com.zensatra.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensatra.sdk.utils.Util;

public class MessageDiaLog extends Dialog {

    public String message;

    public MessageDiaLog(Context context) {
        super(context, Util.getStyle("jzyx_dialog"));
    }


    public String getMessage() {
        return message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_message_dialog_show", "layout"), null);
        setContentView(view);
        // super.onCreate runs after the content view is set, so the findViewById calls below see
        // the inflated layout.
        super.onCreate(savedInstanceState);

        Button button = findViewById(Util.getResourceId("jzyx_check_submit", "id"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDiaLog.this.dismiss();
            }
        });

        TextView textView = findViewById(Util.getResourceId("jzyx_message_view", "id"));
        // Both the view and the message are checked; if either is missing, the text is left as
        // inflated.
        if (textView != null && this.message != null) {
            textView.setText(message);
        }

    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void show() {
        super.show();
    }
}
