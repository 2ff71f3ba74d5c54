// Stand-in for the maker UI kit's scroll view: an AndroidX NestedScrollView.
package com.garberex.appcompat.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.core.widget.NestedScrollView;

public class COUIScrollView extends NestedScrollView {
    public COUIScrollView(Context context) { super(context); }
    public COUIScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
}
