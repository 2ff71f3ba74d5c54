/*
 * Binds a collected-information row whose whole layout is one TextView, so root and content are
 * the same view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import com.coloros.operationManual.R;

/** View binding of one collected-information row (fb_item_personal_info). */
public final class ItemPersonalInfoBinding {
    private final TextView root;
    public final TextView content;

    private ItemPersonalInfoBinding(TextView root) {
        this.root = root;
        // No lookup is needed: the row's text is the root itself.
        content = root;
    }

    public TextView getRoot() { return root; }

    public static ItemPersonalInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The cast needs the layout's root element to be a TextView.
        return new ItemPersonalInfoBinding((TextView) inflater.inflate(R.layout.fb_item_personal_info, parent, attach));
    }
}
