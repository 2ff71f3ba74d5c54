/*
 * Binds the event grid item layout: inflate builds the view tree, and the constructor looks up the
 * image, title, time and attend views once so an adapter can reuse them for each row.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.coloros.operationManual.R;
import com.garberex.appcompat.imageview.COUIRoundImageView;

/** View binding of one event center grid item (cr_activity_item). */
public final class ActivityItemBinding {
    private final View root;
    public final COUIRoundImageView imageEvent;
    public final TextView textEventTitle;
    public final TextView textEventTime;
    public final TextView btnEventAttend;

    private ActivityItemBinding(View root) {
        this.root = root;
        // findViewById returns null when the layout has no view with the id, and the field then
        // stays null.
        imageEvent = root.findViewById(R.id.cr_image_event);
        textEventTitle = root.findViewById(R.id.cr_text_event_title);
        textEventTime = root.findViewById(R.id.cr_text_event_time);
        btnEventAttend = root.findViewById(R.id.cr_btn_event_attend);
    }

    public View getRoot() { return root; }

    /**
     * The attach flag goes straight to LayoutInflater, which returns parent when it is true, so
     * root and every lookup would then start from parent.
     */
    public static ActivityItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ActivityItemBinding(inflater.inflate(R.layout.cr_activity_item, parent, attach));
    }
}
