// Stand-in for the maker UI kit's linear layout manager: the AndroidX LinearLayoutManager.
package androidx.recyclerview.widget;

import android.content.Context;

public class COUILinearLayoutManager extends LinearLayoutManager {
    public COUILinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
