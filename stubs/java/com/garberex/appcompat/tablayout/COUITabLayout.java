// Stand-in for the maker UI kit's tab layout: a material TabLayout. X/A/d0/V/z are its
// newTab/addTab/selectTab/getTabAt/addOnTabSelectedListener; c_2 its selection listener
// (a/b/c = reselected/selected/unselected).
package com.garberex.appcompat.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.tabs.TabLayout;
import s5.d_2;

public class COUITabLayout extends TabLayout {
    public COUITabLayout(Context context) { super(context); }
    public COUITabLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public d_2 X() { return new d_2(newTab()); }

    public void A(d_2 tab) { addTab(tab.getTab(), false); }

    public void d0(d_2 tab) { selectTab(tab.getTab()); }

    public d_2 V(int index) {
        TabLayout.Tab tab = getTabAt(index);
        return tab == null ? null : new d_2(tab);
    }

    public void z(final c_2 listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override public void onTabSelected(Tab tab) { listener.b(new d_2(tab)); }
            @Override public void onTabUnselected(Tab tab) { listener.c(new d_2(tab)); }
            @Override public void onTabReselected(Tab tab) { listener.a(new d_2(tab)); }
        });
    }

    public abstract static class c_2 {
        public abstract void a(d_2 tab);
        public abstract void b(d_2 tab);
        public abstract void c(d_2 tab);
    }
}
