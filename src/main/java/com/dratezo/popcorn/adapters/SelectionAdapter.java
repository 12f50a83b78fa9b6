package com.dratezo.popcorn.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dratezo.popcorn.R;

import java.util.List;

/**
 * Rows of the search pickers and the day spinner; each row shows its item's toString().
 */
public class SelectionAdapter<T> extends ArrayAdapter<T> {

    public SelectionAdapter(Context context, List<T> items) {
        super(context, R.layout.selection_item, items);
    }
}
