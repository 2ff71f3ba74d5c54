package app.feedback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import com.coloros.operationManual.valrenia.view.TipsWebView;
import com.coloros.operationManual.libui.view.PageStatusLayout;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding wrapper for the tips page layout.
 */
public final class TipsPageBinding {
    /**
     * The same view also backs statusLayout, so both fields always refer to one object.
     */
    public final PageStatusLayout rootLayout;
    public final TipsWebView tipsWebView;
    public final PageStatusLayout statusLayout;

    /**
     * Callers normally go through inflate or bind. Those pass the layout root as both rootLayout
     * and statusLayout.
     */
    public TipsPageBinding(@NonNull PageStatusLayout rootLayout, @NonNull TipsWebView tipsWebView, @NonNull PageStatusLayout statusLayout) {
        this.rootLayout = rootLayout;
        this.tipsWebView = tipsWebView;
        this.statusLayout = statusLayout;
    }

    /**
     * Inflates the page-status layout and binds child views.
     */
    @NonNull
    public static TipsPageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the inflated root gets no parent-derived layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the page-status layout and optionally attaches it to {@code parent}.
     */
    @NonNull
    public static TipsPageBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The parent is passed but attachment is deferred, so the root still gets layout params
        // from the parent. inflate then returns the layout root rather than the parent. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(LayoutIds.tipsPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the page-status root plus its tips web child.
     */
    @NonNull
    public static TipsPageBinding bind(@NonNull View root) {
        // A null result means the layout lacks this id. The resource name is looked up only to
        // build the error message.
        TipsWebView tipsWebView = (TipsWebView) ViewBindings.findChildViewById(root, ViewIds.tipsWebView);
        if (tipsWebView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.tipsWebView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The layout root is the page-status container itself.
        PageStatusLayout rootLayout = (PageStatusLayout) root;
        // The root is cast without a check. A layout whose root is not a PageStatusLayout fails
        // here with ClassCastException.
        return new TipsPageBinding(rootLayout, tipsWebView, rootLayout);
    }

    /**
     * Returns the root view.
     */
    @NonNull
    public PageStatusLayout getRoot() {
        return rootLayout;
    }

    public PageStatusLayout getRootLayout() {
        return rootLayout;
    }
}
