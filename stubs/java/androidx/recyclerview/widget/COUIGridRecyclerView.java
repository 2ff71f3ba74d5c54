// Stand-in for the maker UI kit's grid list: a RecyclerView with a grid layout manager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class COUIGridRecyclerView extends RecyclerView {
    public COUIGridRecyclerView(Context context) { this(context, null); }
    public COUIGridRecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public COUIGridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new COUIGridLayoutManager(context, 2));
    }

    /** The narrowest a grid cell may be: the column count follows the list's width. */
    public void setChildMinWidth(float minWidth) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int spans = Math.max(1, (int) (width / Math.max(1f, minWidth)));
        if (getLayoutManager() instanceof GridLayoutManager) ((GridLayoutManager) getLayoutManager()).setSpanCount(spans);
    }

    /** Space between grid rows. */
    public void setVerticalGap(float gap) {
        final int px = (int) gap;
        while (getItemDecorationCount() > 0) removeItemDecorationAt(0);
        addItemDecoration(new ItemDecoration() {
            @Override public void getItemOffsets(android.graphics.Rect outRect, android.view.View view, RecyclerView parent, State state) {
                outRect.bottom = px;
            }
        });
    }

    public static class COUIGridLayoutManager extends GridLayoutManager {
        public COUIGridLayoutManager(Context context, int spanCount) { super(context, spanCount); }
    }
}
