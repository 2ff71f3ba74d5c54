/*
 * Binds the head of the collected-information list, a single TextView that doubles as versionText.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import com.coloros.operationManual.R;

/** View binding of the collected-information list's head (fb_item_personal_info_head). */
public final class ItemPersonalInfoHeadBinding {
    private final TextView root;
    public final TextView versionText;

    private ItemPersonalInfoHeadBinding(TextView root) {
        this.root = root;
        // The version text is the root view, so setting it changes the whole head.
        versionText = root;
    }

    public TextView getRoot() { return root; }

    public static ItemPersonalInfoHeadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The cast needs a TextView root element; a wrapping layout would make it throw.
        return new ItemPersonalInfoHeadBinding((TextView) inflater.inflate(R.layout.fb_item_personal_info_head, parent, attach));
    }
}
