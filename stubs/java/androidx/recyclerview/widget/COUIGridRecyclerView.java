// Stand-in for the maker UI kit's grid list: a RecyclerView with a grid layout manager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class COUIGridRecyclerView extends RecyclerView {
    public COUIGridRecyclerView(Context context) { this(context, null); }
    public COUIGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new COUIGridLayoutManager(context, 2));
    }

    public static class COUIGridLayoutManager extends GridLayoutManager {
        public COUIGridLayoutManager(Context context, int spanCount) { super(context, spanCount); }
    }
}
