package app.feedback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import com.coloros.operationManual.libui.view.PageStatusLayout;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding wrapper for a RelativeLayout holding a {@link PageStatusLayout}.
 */
public final class PageStatusBinding {
    /**
     * rootLayout and contentLayout are the same RelativeLayout instance.
     */
    public final RelativeLayout rootLayout;
    public final PageStatusLayout statusLayout;
    public final RelativeLayout contentLayout;

    public PageStatusBinding(@NonNull RelativeLayout rootLayout, @NonNull PageStatusLayout statusLayout, @NonNull RelativeLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.statusLayout = statusLayout;
        this.contentLayout = contentLayout;
    }

    /**
     * Inflates the page-status layout and binds child views.
     */
    @NonNull
    public static PageStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment. The caller must add the returned root to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the page-status layout and optionally attaches it to {@code parent}.
     */
    @NonNull
    public static PageStatusBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The parent supplies layout params without being attached yet. addView then attaches it
        // only when requested, and parent must be non-null in that case.
        View root = inflater.inflate(LayoutIds.pageStatus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the root RelativeLayout plus its child status container.
     */
    @NonNull
    public static PageStatusBinding bind(@NonNull View root) {
        // The status container is the only child that is looked up and required. A missing id
        // throws before any cast of the root.
        PageStatusLayout statusLayout = (PageStatusLayout) ViewBindings.findChildViewById(root, ViewIds.pageStatusLayout);
        if (statusLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.pageStatusLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The layout root is the RelativeLayout wrapping the status container.
        return new PageStatusBinding((RelativeLayout) root, statusLayout, (RelativeLayout) root);
    }

    /**
     * Returns the root view.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public RelativeLayout getRootLayout() {
        // This is the same instance as contentLayout.
        return rootLayout;
    }
}
