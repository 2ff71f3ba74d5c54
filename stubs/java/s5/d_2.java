// Stand-in for the maker UI kit's tab (obfuscated name d_2) over a material tab: g() is its view
// (with the title TextView), q(text) sets its title, p(tag)/e() set and read its tag.
package s5;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;

public class d_2 {
    private final TabLayout.Tab tab;

    public d_2(TabLayout.Tab tab) {
        this.tab = tab;
        if (tab.getCustomView() == null) {
            tab.setCustomView(new TabView(tab.parent.getContext()));
        }
    }

    public TabLayout.Tab getTab() { return tab; }

    public Object e() { return tab.getTag(); }

    public void p(Object tag) { tab.setTag(tag); }

    public TabView g() { return (TabView) tab.getCustomView(); }

    public void q(CharSequence text) {
        tab.setText(text);
        g().textView.setText(text);
    }

    public static class TabView extends LinearLayout {
        public final TextView textView;

        public TabView(android.content.Context context) {
            super(context);
            textView = new TextView(context);
            textView.setPadding(24, 12, 24, 12);
            addView(textView);
        }

        public TextView getTextView() { return textView; }
    }
}
