/*
 * Binds the event center page, whose root element is a PageStatusLayout: inflate casts the
 * inflated view to that type, and the constructor looks up the bounce layout, both entries,
 * padding view, banner, grid and divider beneath it. The nested EmptyState groups the empty view
 * and its text, found from the same root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.coloros.operationManual.R;
import com.coloros.operationManual.dorbefen.view.CustomBannerView;
import com.coloros.operationManual.dorbefen.view.CustomGridRecyclerView;
import com.coloros.operationManual.dorbefen.view.refresh.BounceLayout;
import com.coloros.operationManual.libui.view.PageStatusLayout;

/** View binding of the event center page (cr_event_center). */
public final class EventCenterBinding {
    /** The empty state under the grid. */
    public static final class EmptyState {
        public final View emptyView;
        public final TextView emptyText;

        EmptyState(View root) {
            emptyView = root.findViewById(R.id.cr_empty_view);
            emptyText = root.findViewById(R.id.cr_empty_text);
        }
    }

    private final PageStatusLayout root;
    /**
     * Same object as root, kept as a named field for code that addresses the status layout
     * directly.
     */
    public final PageStatusLayout pageStatusLayout;
    public final BounceLayout bounceLayout;
    public final View allActivityEntry;
    public final View honorCreatorsEntry;
    public final View paddingView;
    public final EmptyState emptyState;
    public final CustomBannerView bannerView;
    public final CustomGridRecyclerView activityGrid;
    public final View activityDivider;

    private EventCenterBinding(PageStatusLayout root) {
        this.root = root;
        pageStatusLayout = root;
        bounceLayout = root.findViewById(R.id.cr_bounce_layout);
        allActivityEntry = root.findViewById(R.id.cr_all_activity_entry);
        honorCreatorsEntry = root.findViewById(R.id.cr_honor_creators_entry);
        paddingView = root.findViewById(R.id.cr_padding_view);
        // Built after root is set and from the same tree, so its views belong to this page.
        emptyState = new EmptyState(root);
        bannerView = root.findViewById(R.id.cr_banner_view);
        activityGrid = root.findViewById(R.id.cr_activity_grid);
        activityDivider = root.findViewById(R.id.cr_activity_divider);
    }

    public PageStatusLayout getRoot() { return root; }

    public static EventCenterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The cast throws ClassCastException unless the layout's root element is a
        // PageStatusLayout and attach is false, since with true the inflater returns parent.
        return new EventCenterBinding((PageStatusLayout) inflater.inflate(R.layout.cr_event_center, parent, attach));
    }
}
