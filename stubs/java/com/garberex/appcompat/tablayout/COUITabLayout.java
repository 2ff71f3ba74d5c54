// Stand-in for the maker UI kit's tab layout: a material TabLayout.
package com.garberex.appcompat.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.tabs.TabLayout;

public class COUITabLayout extends TabLayout {
    public COUITabLayout(Context context) { super(context); }
    public COUITabLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
