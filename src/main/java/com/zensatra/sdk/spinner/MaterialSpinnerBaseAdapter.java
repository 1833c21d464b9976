/*
 * Base adapter for the spinner's popup. getView builds or reuses a padded single-line TextView
 * showing getItemText, while the selected index and hint flag are stored here for the spinner and
 * subclasses to read. Subclasses supply the item list and the counts.
 */
package com.zensatra.sdk.spinner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensatra.sdk.utils.DensityUtils;

import java.util.List;

/**
 * MaterialSpinner 下拉列表的适配器基类，每项为一行文字
 */
public abstract class MaterialSpinnerBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private int selectedIndex;
    private boolean isHintEnabled;

    public MaterialSpinnerBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is a TextView made here, so only its text needs resetting.
        if (convertView == null) {
            textView = new TextView(context);
            // This is 12 dp in pixels from the system density; at density 3.0 that is 36 px on
            // each side.
            int padding = DensityUtils.dip2px(12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.parseColor("#333333"));
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(getItemText(position));
        return textView;
    }

    public String getItemText(int position) {
        // Uses toString, so item types need a readable toString, and a null item would throw.
        return getItem(position).toString();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void notifyItemSelected(int index) {
        // Only records the index and does not refresh the list.
        selectedIndex = index;
    }

    public boolean isHintEnabled() {
        return isHintEnabled;
    }

    public void setHintEnabled(boolean isHintEnabled) {
        this.isHintEnabled = isHintEnabled;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract T getItem(int position);

    @Override
    public abstract int getCount();

    public abstract T get(int position);

    public abstract List<T> getItems();
}
