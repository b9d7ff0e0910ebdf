/*
 * Shows each record string as one plain text row, in the list's order.
 */
package com.utilities.allinonecalc.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** One list row for each stored result. */
public class HistoryAdapter extends ArrayAdapter<String> {
    public HistoryAdapter(Context context, ArrayList<String> records) {
        super(context, android.R.layout.simple_list_item_1, records);
    }
}
