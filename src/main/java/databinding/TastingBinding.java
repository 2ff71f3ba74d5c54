/*
 * Binds the tasting page, rooted in a PageStatusLayout: inflate casts the inflated view, and the
 * constructor caches the background image, header, plan container, content, news grid, OTA title
 * and description, and the action button. pageStatus is the root again under its own name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.COUIGridRecyclerView;
import com.coloros.operationManual.R;
import com.coloros.operationManual.libui.view.PageStatusLayout;
import com.garberex.appcompat.button.COUIButton;

/** View binding of the tasting page (cr_tasting). */
public final class TastingBinding {
    private final PageStatusLayout root;
    public final PageStatusLayout pageStatus;
    public final ImageView backgroundImage;
    public final LinearLayout headerView;
    public final FrameLayout planContainer;
    public final LinearLayout contentView;
    public final COUIGridRecyclerView newsList;
    public final TextView otaTitle;
    public final TextView otaDescription;
    public final COUIButton actionButton;

    private TastingBinding(PageStatusLayout root) {
        this.root = root;
        // Alias of root, so code switching page states and code needing the root share one object.
        pageStatus = root;
        backgroundImage = root.findViewById(R.id.cr_tasting_background);
        headerView = root.findViewById(R.id.cr_tasting_header);
        planContainer = root.findViewById(R.id.cr_tasting_plan_container);
        contentView = root.findViewById(R.id.cr_tasting_content);
        // The layout must declare a COUIGridRecyclerView under this id, or the assignment throws
        // ClassCastException.
        newsList = root.findViewById(R.id.cr_tasting_news_list);
        otaTitle = root.findViewById(R.id.cr_tasting_ota_title);
        otaDescription = root.findViewById(R.id.cr_tasting_ota_description);
        actionButton = root.findViewById(R.id.cr_tasting_action);
    }

    public PageStatusLayout getRoot() { return root; }

    public static TastingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Needs a PageStatusLayout root element and attach set to false.
        return new TastingBinding((PageStatusLayout) inflater.inflate(R.layout.cr_tasting, parent, attach));
    }
}
