/*
 * Binds the participated-activity row layout: inflate builds the tree, and the constructor caches
 * the image, title, time and status views. The view under the status id must be an
 * EventStatusView, or the typed assignment throws ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.coloros.operationManual.R;
import com.coloros.operationManual.dorbefen.view.EventStatusView;
import com.garberex.appcompat.imageview.COUIRoundImageView;

/** View binding of one participated activity with its status (cr_activity_status). */
public final class ActivityStatusBinding {
    private final View root;
    public final COUIRoundImageView imageEvent;
    public final TextView textEventTitle;
    public final TextView textEventTime;
    public final EventStatusView eventStatusView;

    private ActivityStatusBinding(View root) {
        this.root = root;
        // These ids carry the cr_status_ prefix, apart from the grid item's, so the lookups find
        // this layout's views.
        imageEvent = root.findViewById(R.id.cr_status_image_event);
        textEventTitle = root.findViewById(R.id.cr_status_text_event_title);
        textEventTime = root.findViewById(R.id.cr_status_text_event_time);
        eventStatusView = root.findViewById(R.id.cr_event_status_view);
    }

    public View getRoot() { return root; }

    public static ActivityStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ActivityStatusBinding(inflater.inflate(R.layout.cr_activity_status, parent, attach));
    }
}
