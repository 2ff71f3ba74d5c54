/*
 * Binds the My co-create page, rooted in a PageStatusLayout: inflate casts the inflated view, and
 * the constructor caches the bounce and content layouts, the create, manage and account buttons,
 * user and account names, avatar, register and survey counts, the activity list and an empty
 * state. statusLayout is the same object as root under its own name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.coloros.operationManual.R;
import com.coloros.operationManual.dorbefen.view.refresh.BounceLayout;
import com.coloros.operationManual.libui.view.PageStatusLayout;

/** View binding of the My co-create page (cr_my_co_create). */
public final class MyCoCreateBinding {
    /** The empty state under the list. */
    public static final class EmptyState {
        /**
         * The cr_my_ prefix keeps these ids apart from the event center's empty-state ids, so the
         * lookups find this page's empty view.
         */
        public final View emptyView;
        public final TextView emptyText;

        EmptyState(View root) {
            emptyView = root.findViewById(R.id.cr_my_empty_view);
            emptyText = root.findViewById(R.id.cr_my_empty_text);
        }
    }

    private final PageStatusLayout root;
    public final PageStatusLayout statusLayout;
    public final BounceLayout bounceLayout;
    public final LinearLayout contentLayout;
    public final View createButton;
    public final View manageButton;
    public final View accountButton;
    public final TextView userName;
    public final TextView accountName;
    public final ImageView avatar;
    public final TextView registerCount;
    public final TextView surveyCount;
    public final RecyclerView activityList;
    public final EmptyState emptyState;

    private MyCoCreateBinding(PageStatusLayout root) {
        this.root = root;
        // Alias of root, for code that drives the page through its status layout.
        statusLayout = root;
        bounceLayout = root.findViewById(R.id.cr_my_bounce_layout);
        contentLayout = root.findViewById(R.id.cr_my_content_layout);
        createButton = root.findViewById(R.id.cr_my_create_button);
        manageButton = root.findViewById(R.id.cr_my_manage_button);
        accountButton = root.findViewById(R.id.cr_my_account_button);
        userName = root.findViewById(R.id.cr_my_user_name);
        accountName = root.findViewById(R.id.cr_my_account_name);
        avatar = root.findViewById(R.id.cr_my_avatar);
        // The counts are TextViews, so a number must be turned into text before it is set, because
        // setText(int) reads its argument as a string resource id.
        registerCount = root.findViewById(R.id.cr_my_register_count);
        surveyCount = root.findViewById(R.id.cr_my_survey_count);
        activityList = root.findViewById(R.id.cr_my_activity_list);
        emptyState = new EmptyState(root);
    }

    public PageStatusLayout getRoot() { return root; }

    public static MyCoCreateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The cast needs a PageStatusLayout root element and attach set to false.
        return new MyCoCreateBinding((PageStatusLayout) inflater.inflate(R.layout.cr_my_co_create, parent, attach));
    }
}
