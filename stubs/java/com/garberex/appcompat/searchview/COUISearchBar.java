// Stand-in for the maker UI kit's search bar: a box showing rotating hint words; tapping it opens
// the search page (the caller's click listener).
package com.garberex.appcompat.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class COUISearchBar extends FrameLayout {
    public final HintAnimationLayout hintAnimationLayout;

    public COUISearchBar(Context context) { this(context, null); }

    public COUISearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintAnimationLayout = new HintAnimationLayout(context);
        addView(hintAnimationLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public HintAnimationLayout getHintAnimationLayout() { return hintAnimationLayout; }

    /** The colour of the search box. */
    public void setSearchBackgroundColor(android.content.res.ColorStateList color) { setBackgroundTintList(color); }

    public interface OnHintChangeListener {
        void onHintChanged(Integer index, String hint, String previous);
    }

    /** Shows the first hint word; the kit animates through the others. */
    public static class HintAnimationLayout extends TextView {
        private final List<String> hints = new ArrayList<>();
        private OnHintChangeListener listener;

        public HintAnimationLayout(Context context) {
            super(context);
            setPadding(32, 24, 32, 24);
        }

        public void setHintsAnimation(List<String> words) {
            hints.clear();
            if (words != null) hints.addAll(words);
            String first = hints.isEmpty() ? "" : hints.get(0);
            setText(first);
            if (listener != null) listener.onHintChanged(0, first, null);
        }

        public void setCOUIHintAnimationChangeListener(OnHintChangeListener l) { listener = l; }

        /** Stops the hint animation. */
        public void v() { }

        /** Restarts the hint animation. */
        public void x() { }
    }
}
