/*
 * A TextView that acts as a dropdown: a click toggles a PopupWindow holding a ListView, whose
 * adapter is built by setItems around an ArrayAdapter. Picking a row stores the index, shows the
 * item's text and calls the item listener. Any dismissal without a pick calls the nothing-selected
 * listener instead, and itemChosen carries that state from expand through the item click to the
 * dismiss callback. setItems must run before the popup can open.
 */
package com.zensatra.sdk.spinner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉选择框：点击弹出列表，选中后显示所选项并回调
 */
public class MaterialSpinner extends TextView {

    private OnNothingSelectedListener onNothingSelectedListener;
    private OnItemSelectedListener onItemSelectedListener;
    private MaterialSpinnerBaseAdapter adapter;
    private PopupWindow popupWindow;
    private ListView listView;
    private String hintText;
    private int dropdownMaxHeight;
    /**
     * This is an index into the full item list, not the popup row. It is kept in step with the
     * adapter's copy through notifyItemSelected.
     */
    private int selectedIndex;
    /**
     * Reset when the popup opens and set by a pick, so the dismiss listener can tell a pick from a
     * cancel.
     */
    private boolean itemChosen;
    private Activity parentActivity;

    public MaterialSpinner(Context context) {
        super(context);
        init(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 未显示提示时列表不含当前选中项，位置需后移
                if (!adapter.isHintEnabled() && position >= selectedIndex && adapter.getItems().size() != 1) {
                    position++;
                }
                selectedIndex = position;
                adapter.notifyItemSelected(position);
                Object item = adapter.get(position);
                setText(item.toString());
                // Set before dismiss, because dismiss runs the dismiss listener, which would
                // otherwise report that nothing was selected.
                itemChosen = true;
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(MaterialSpinner.this, position, id, item);
                }
            }
        });

        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(listView);
        popupWindow.setOutsideTouchable(true);
        // Focusable lets the popup take key input, so the back key can close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!itemChosen && onNothingSelectedListener != null) {
                    onNothingSelectedListener.onNothingSelected(MaterialSpinner.this);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    // Closing the popup with a second click counts as no pick, so the
                    // nothing-selected listener fires.
                    popupWindow.dismiss();
                } else {
                    expand();
                }
            }
        });
    }

    public <T> void setItems(List<T> items) {
        adapter = new MaterialSpinnerAdapterWrapper(getContext(),
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        // Hint mode is decided from the hint text set so far, and setHintText updates it later.
        adapter.setHintEnabled(!TextUtils.isEmpty(hintText));
        // Any earlier selection is dropped when new items arrive.
        selectedIndex = 0;
        adapter.notifyItemSelected(0);
        listView.setAdapter(adapter);
        // Without a hint the first item is shown as the current choice. With a hint, the hint text
        // stays until a pick.
        if (TextUtils.isEmpty(hintText) && !items.isEmpty()) {
            setText(items.get(0).toString());
        }
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (adapter != null) {
            adapter.setHintEnabled(!TextUtils.isEmpty(hintText));
            adapter.notifyDataSetChanged();
        }
        // Replaces any shown item text with the hint, even after a pick.
        setText(hintText);
    }

    public String getHintText() {
        return hintText;
    }

    /**
     * 下拉列表最大高度（像素）
     */
    public void setDropdownMaxHeight(int height) {
        this.dropdownMaxHeight = height;
    }

    /**
     * 所在页面，页面关闭中时不再弹出列表
     */
    public void setParentActivity(Activity activity) {
        this.parentActivity = activity;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnNothingSelectedListener(OnNothingSelectedListener onNothingSelectedListener) {
        this.onNothingSelectedListener = onNothingSelectedListener;
    }

    private void expand() {
        // With no items, or before setItems has run, a click does nothing.
        if (adapter == null || adapter.getItems().isEmpty()) {
            return;
        }
        // A popup shown over a finishing Activity can fail for lack of a valid window token.
        if (parentActivity != null && parentActivity.isFinishing()) {
            return;
        }
        itemChosen = false;
        popupWindow.setWidth(getWidth());
        popupWindow.setHeight(calculatePopupHeight());
        popupWindow.showAsDropDown(this);
    }

    private int calculatePopupHeight() {
        if (dropdownMaxHeight <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Row height is taken from row 0 only, so every row is assumed to be that tall.
        View row = adapter.getView(0, null, listView);
        row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int listHeight = row.getMeasuredHeight() * adapter.getCount();
        // Example: 48 px rows and 10 items give 480 px. With a 300 px limit the popup is 300 px
        // tall, and with a 600 px limit it wraps its content.
        if (listHeight > dropdownMaxHeight) {
            return dropdownMaxHeight;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }

    public interface OnNothingSelectedListener {
        void onNothingSelected(MaterialSpinner spinner);
    }
}
