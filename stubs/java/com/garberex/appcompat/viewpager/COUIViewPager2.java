// Stand-in for the maker UI kit's ViewPager2 (ViewPager2 itself is final): a frame holding one.
package com.garberex.appcompat.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class COUIViewPager2 extends FrameLayout {
    private final ViewPager2 pager;

    public COUIViewPager2(Context context) { this(context, null); }

    public COUIViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager2 getViewPager() { return pager; }

    public RecyclerView.Adapter getAdapter() { return pager.getAdapter(); }

    public void setAdapter(RecyclerView.Adapter adapter) { pager.setAdapter(adapter); }

    public int getOffscreenPageLimit() { return pager.getOffscreenPageLimit(); }

    public void setOffscreenPageLimit(int limit) { pager.setOffscreenPageLimit(limit); }

    public int getCurrentItem() { return pager.getCurrentItem(); }

    public void setCurrentItem(int item) { pager.setCurrentItem(item); }
}
