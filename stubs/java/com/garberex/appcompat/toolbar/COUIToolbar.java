// Stand-in for the maker UI kit's toolbar: an AppCompat Toolbar.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    public COUIToolbar(Context context) { super(context); }
    public COUIToolbar(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Tints the navigation (back) icon. */
    public void tintNavigationIconDrawable(int color) {
        if (getNavigationIcon() != null) getNavigationIcon().mutate().setTint(color);
    }
}
