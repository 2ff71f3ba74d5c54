// Stand-in for the maker UI kit's list view: the AndroidX RecyclerView, with its divider decoration.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class COUIRecyclerView extends RecyclerView {
    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class COUIRecyclerViewItemDecoration extends DividerItemDecoration {
        public COUIRecyclerViewItemDecoration(Context context) {
            super(context, VERTICAL);
        }
    }
}
