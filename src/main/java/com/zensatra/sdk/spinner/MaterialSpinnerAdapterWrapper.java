/*
 * Shows a ListAdapter's items in the spinner dropdown and hides the currently selected entry
 * unless the hint is enabled. getCount and getItem must agree: both read the selected index and
 * hint flag from the base adapter. When an entry is hidden, positions from the selected index
 * onward shift one place up in the wrapped adapter.
 */
package com.zensatra.sdk.spinner;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MaterialSpinnerAdapterWrapper extends MaterialSpinnerBaseAdapter {
    public final ListAdapter listAdapter;

    public MaterialSpinnerAdapterWrapper(Context context, ListAdapter listAdapter) {
        super(context);
        this.listAdapter = listAdapter;
    }

    @Override
    public Object get(int i) {
        return listAdapter.getItem(i);
    }

    @Override
    public int getCount() {
        int count = listAdapter.getCount();
        // A single item is never hidden, so the dropdown is never left empty.
        if (count == 1) {
            return count;
        }
        if (isHintEnabled()) {
            return count;
        }
        return count - 1;
    }


    @Override
    public Object getItem(int position) {
        if (isHintEnabled()) {
            return listAdapter.getItem(position);
        } else if (position >= getSelectedIndex() && listAdapter.getCount() != 1)
            return listAdapter.getItem(position + 1);
        else return listAdapter.getItem(position);
    }

    @Override
    public List<Object> getItems() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            list.add(listAdapter.getItem(i));
        }
        return list;
    }

}
