// Stand-in for the maker UI kit's tab mediator (obfuscated name a_2): links a tab layout to a
// pager as material's TabLayoutMediator does; a() attaches it.
package com.garberex.appcompat.tablayout;

import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import s5.d_2;

public class a_2 {
    private final TabLayoutMediator mediator;

    public a_2(TabLayout tabLayout, COUIViewPager2 pager, boolean autoRefresh, Function2<d_2, Integer, Unit> configure) {
        mediator = new TabLayoutMediator(tabLayout, pager.getViewPager(), autoRefresh,
                (tab, position) -> configure.invoke(new d_2(tab), position));
    }

    public void a() { mediator.attach(); }

    /** Detaches it. */
    public void b() { mediator.detach(); }
}
