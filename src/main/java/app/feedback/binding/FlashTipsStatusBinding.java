/*
 * Binds the status variant of the tips page, inflated from LayoutIds.flashTipsStatus, into six
 * final view fields. Its bind looks up the same four ViewIds as FlashTipsBinding in the same
 * order, so both layouts must define all of them. Both inflate overloads funnel into bind, the
 * one-argument form with no parent and no attach. The first missing view stops binding with a
 * NullPointerException naming its resource.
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
 * ViewBinding wrapper for the status variant of the tips page layout with a progress bar.
 */
public final class FlashTipsStatusBinding {
    public final RelativeLayout rootLayout;
    public final ConstraintLayout constraintLayout;
    public final PageStatusLayout statusLayout;
    /**
     * Also set to the root, so it and rootLayout always refer to one view; changes made through
     * either field reach the same RelativeLayout.
     */
    public final RelativeLayout contentLayout;
    public final TipsWebView tipsWebView;
    public final FlashProgressBar progressBar;

    public FlashTipsStatusBinding(@NonNull RelativeLayout rootLayout, @NonNull ConstraintLayout constraintLayout, @NonNull PageStatusLayout statusLayout, @NonNull RelativeLayout contentLayout, @NonNull TipsWebView tipsWebView, @NonNull FlashProgressBar progressBar) {
        this.rootLayout = rootLayout;
        this.constraintLayout = constraintLayout;
        this.statusLayout = statusLayout;
        this.contentLayout = contentLayout;
        this.tipsWebView = tipsWebView;
        this.progressBar = progressBar;
    }

    /**
     * Inflates the status page layout and binds nested views.
     */
    @NonNull
    public static FlashTipsStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes are not turned into layout params
        // and the view is never attached here.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the status page layout and optionally attaches it to {@code parent}.
     */
    @NonNull
    public static FlashTipsStatusBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The layout root is returned rather than parent because attachToRoot is false. Parent
        // must be non-null when attachToParent is true, since addView below is called on it
        // unchecked.
        View root = inflater.inflate(LayoutIds.flashTipsStatus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the status page plus its web/progress child views.
     */
    @NonNull
    public static FlashTipsStatusBinding bind(@NonNull View root) {
        // Lookup order is constraint layout, status layout, web view, progress bar; only the first
        // absent one is named in the exception.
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
        // No lookup happens here: the content field is the root itself.
        RelativeLayout contentLayout = rootLayout;
        // The root cast above runs before this check, so a wrong root class fails with
        // ClassCastException even if the web view and progress bar are missing.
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
        return new FlashTipsStatusBinding(rootLayout, constraintLayout, statusLayout, contentLayout, tipsWebView, progressBar);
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
