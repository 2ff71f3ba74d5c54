// Stand-in for the maker UI kit's bottom navigation view: a material BottomNavigationView.
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class COUINavigationView extends BottomNavigationView {
    public COUINavigationView(Context context) { super(context); }
    public COUINavigationView(Context context, AttributeSet attrs) { super(context, attrs); }
}
