/*
 * Holds the views of a tips page whose RelativeLayout root contains a constraint layout, a
 * page-status view, a TipsWebView and a FlashProgressBar. Both inflate overloads build the tree
 * from LayoutIds.flashTips and end in bind; the one-argument form passes no parent and never
 * attaches. bind checks four descendants by ID, stops with a NullPointerException naming the first
 * missing one, and stores the root in both rootLayout and contentLayout.
 */
package app.feedback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import com.coloros.operationManual.valrenia.view.FlashProgressBar;
import com.coloros.operationManual.valrenia.view.TipsWebView;
import com.coloros.operationManual.libui.view.PageStatusLayout;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding wrapper for the tips page layout with a progress bar.
 */
public final class FlashTipsBinding {
    public final RelativeLayout rootLayout;
    public final ConstraintLayout constraintLayout;
    public final PageStatusLayout statusLayout;
    /**
     * Always the same object as rootLayout, because bind assigns the root to both; this binding
     * has no separate content container.
     */
    public final RelativeLayout contentLayout;
    public final TipsWebView tipsWebView;
    public final FlashProgressBar progressBar;

    public FlashTipsBinding(@NonNull RelativeLayout rootLayout, @NonNull ConstraintLayout constraintLayout, @NonNull PageStatusLayout statusLayout, @NonNull RelativeLayout contentLayout, @NonNull TipsWebView tipsWebView, @NonNull FlashProgressBar progressBar) {
        this.rootLayout = rootLayout;
        this.constraintLayout = constraintLayout;
        this.statusLayout = statusLayout;
        this.contentLayout = contentLayout;
        this.tipsWebView = tipsWebView;
        this.progressBar = progressBar;
    }

    /**
     * Inflates the tips page layout and binds nested views.
     */
    @NonNull
    public static FlashTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent type to build layout params from, so the
        // root's layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the tips page layout and optionally attaches it to {@code parent}.
     */
    @NonNull
    public static FlashTipsBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // attachToRoot stays false, so the returned view is the layout root. Parent still shapes
        // its layout params, and it must be non-null when attachToParent is true because addView
        // below dereferences it.
        View root = inflater.inflate(LayoutIds.flashTips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the tips page plus its web content and progress child views.
     */
    @NonNull
    public static FlashTipsBinding bind(@NonNull View root) {
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, ViewIds.flashConstraintLayout);
        if (constraintLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.flashConstraintLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        PageStatusLayout statusLayout = (PageStatusLayout) ViewBindings.findChildViewById(root, ViewIds.pageStatusLayout);
        if (statusLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.pageStatusLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The layout root is the page container itself.
        RelativeLayout rootLayout = (RelativeLayout) root;
        RelativeLayout contentLayout = rootLayout;
        // The root was already cast to RelativeLayout above, so a root of another class fails with
        // ClassCastException before the web view and progress bar are checked.
        TipsWebView tipsWebView = (TipsWebView) ViewBindings.findChildViewById(root, ViewIds.flashTipsWebView);
        if (tipsWebView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.flashTipsWebView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        FlashProgressBar progressBar = (FlashProgressBar) ViewBindings.findChildViewById(root, ViewIds.flashProgressBar);
        if (progressBar == null) {
            String missingId = root.getResources().getResourceName(ViewIds.flashProgressBar);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The root is passed twice, as the first and the fourth argument.
        return new FlashTipsBinding(rootLayout, constraintLayout, statusLayout, contentLayout, tipsWebView, progressBar);
    }

    /**
     * Returns the root view.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }
}
