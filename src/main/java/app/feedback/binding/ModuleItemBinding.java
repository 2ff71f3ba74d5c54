/*
 * View binding for a topic row. inflate builds the row from LayoutIds.moduleItem, and bind looks
 * up the icon, title and description children once. Callers then use these typed fields instead of
 * repeated lookups.
 */
package app.feedback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

/** View binding of a topic row of the classification list. */
public final class ModuleItemBinding {
    public final LinearLayout rootLayout;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descView;

    private ModuleItemBinding(LinearLayout rootLayout, ImageView iconView, TextView titleView, TextView descView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleView = titleView;
        this.descView = descView;
    }

    @NonNull
    public static ModuleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the row itself rather than parent. When
        // attachToParent is true the row is added afterwards, so parent must not be null.
        View root = inflater.inflate(LayoutIds.moduleItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleItemBinding bind(@NonNull View root) {
        ImageView icon = ViewBindings.findChildViewById(root, ViewIds.moduleIcon);
        TextView title = ViewBindings.findChildViewById(root, ViewIds.moduleTitle);
        TextView desc = ViewBindings.findChildViewById(root, ViewIds.moduleDesc);
        // Fails at bind time, naming the layout, if any of the three children is absent.
        if (icon == null || title == null || desc == null) {
            throw new NullPointerException("Missing required view in " + root.getResources().getResourceName(LayoutIds.moduleItem));
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        return new ModuleItemBinding((LinearLayout) root, icon, title, desc);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
