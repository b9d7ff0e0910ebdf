package com.utilities.allinonecalc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.utilities.allinonecalc.R;
import com.utilities.allinonecalc.activity.CalUnitActivity;

/**
 * The unit names of one category as list rows. The first list marks the row at
 * CalUnitActivity.selected1, the second the row at selected2.
 */
public class ConvertAdapter extends ArrayAdapter<String> {
    private final boolean first;

    public ConvertAdapter(Context context, String[] values, boolean first) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.first = first;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        int selected = first ? CalUnitActivity.selected1 : CalUnitActivity.selected2;
        row.setBackgroundResource(position == selected ? R.color.selected_row : android.R.color.transparent);
        return row;
    }
}
