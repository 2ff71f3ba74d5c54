// Stand-in for the maker UI kit's percent-width list view: a plain ListView.
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class COUIPercentWidthListView extends ListView {
    public COUIPercentWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
