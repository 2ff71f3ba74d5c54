/*
 * Binds a LinearLayout page holding a FlashProgressBar and a WebView, inflated from
 * LayoutIds.flashWeb. The inflate overloads create the tree and attach it only when asked. bind
 * casts the root, finds the two children by ID and reuses the root as contentLayout.
 */
package app.feedback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import com.coloros.operationManual.valrenia.view.FlashProgressBar;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding wrapper for a layout with a progress bar and a WebView.
 */
public final class FlashWebBinding {
    public final LinearLayout rootLayout;
    /**
     * Same object as rootLayout, because bind assigns the root to both.
     */
    public final LinearLayout contentLayout;
    public final FlashProgressBar progressBar;
    public final WebView webView;

    public FlashWebBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout contentLayout, @NonNull FlashProgressBar progressBar, @NonNull WebView webView) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    /**
     * Inflates the web layout and binds its child views.
     */
    @NonNull
    public static FlashWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the web layout and optionally attaches it to {@code parent}.
     */
    @NonNull
    public static FlashWebBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // attachToRoot is false, so the layout root comes back. Parent supplies layout params and
        // must be non-null if attachToParent is true.
        View root = inflater.inflate(LayoutIds.flashWeb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the progress indicator and WebView.
     */
    @NonNull
    public static FlashWebBinding bind(@NonNull View root) {
        // The layout root is the page container itself.
        LinearLayout rootLayout = (LinearLayout) root;
        // The root is cast before any lookup, so a non-LinearLayout root fails with
        // ClassCastException first. The progress bar is found through ViewIds.webProgressBar, not
        // the flashProgressBar ID the tips pages use.
        FlashProgressBar progressBar = (FlashProgressBar) ViewBindings.findChildViewById(root, ViewIds.webProgressBar);
        if (progressBar == null) {
            String missingId = root.getResources().getResourceName(ViewIds.webProgressBar);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout contentLayout = rootLayout;
        // Cast to the platform WebView, so any WebView subclass under ViewIds.webView is accepted.
        WebView webView = (WebView) ViewBindings.findChildViewById(root, ViewIds.webView);
        if (webView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.webView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Passes the root as both the first and the second argument.
        return new FlashWebBinding(rootLayout, contentLayout, progressBar, webView);
    }

    /**
     * Returns the root view.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
