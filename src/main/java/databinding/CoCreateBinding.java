/*
 * Binds the creators hub layout: inflate builds it, and the constructor caches the header, toolbar
 * and tab layout for the hub screen to set up.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import com.coloros.operationManual.R;
import com.garberex.appcompat.tablayout.COUITabLayout;

/** View binding of the creators hub (cr_co_create). */
public final class CoCreateBinding {
    private final View root;
    public final LinearLayout headerLayout;
    public final Toolbar toolbar;
    public final COUITabLayout tabLayout;

    /**
     * Each lookup searches the whole inflated tree from root, so nested views are found at any
     * depth.
     */
    private CoCreateBinding(View root) {
        this.root = root;
        headerLayout = root.findViewById(R.id.cr_header_layout);
        toolbar = root.findViewById(R.id.cr_toolbar);
        tabLayout = root.findViewById(R.id.cr_tab_layout);
    }

    public View getRoot() { return root; }

    public static CoCreateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new CoCreateBinding(inflater.inflate(R.layout.cr_co_create, parent, attach));
    }
}
