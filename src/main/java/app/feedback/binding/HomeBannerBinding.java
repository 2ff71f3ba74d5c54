/*
 * Binds the banner home layout, inflated from LayoutIds.homeBanner, into 16 final view fields
 * under a FrameLayout root. inflate creates the tree, attaches it to parent only on request, and
 * always passes it to bind. bind finds 15 descendants by ID in declaration order, throws a
 * NullPointerException naming the first missing one, then casts the root to FrameLayout and calls
 * the constructor. The holder keeps references only; it never inflates the view stub or changes
 * any view.
 */
package app.feedback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import com.coloros.operationManual.dorbefen.view.CustomGridRecyclerView;
import com.garberex.appcompat.searchview.COUISearchBar;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

import valrenia.view.HomeBannerView;

import com.coloros.operationManual.dorbefen.view.CustomNestedScrollView;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding wrapper for the banner-based home layout.
 */
public final class HomeBannerBinding {
    /**
     * Taken from the view given to bind rather than found by ID; getRoot and getRootLayout both
     * return it.
     */
    public final FrameLayout rootLayout;
    public final AppBarLayout appBarLayout;
    public final View headerView;
    /**
     * Keeps the stub as found at bind time. After the stub is inflated, this final field still
     * points at the stub, which is no longer in the tree.
     */
    public final ViewStub viewStub;
    public final LinearLayout contentLayout;
    public final ImageView imageView;
    /**
     * Resolved from ViewIds.divider, the same ID the coordinator home binding reads into
     * firstDivider.
     */
    public final View footerView;
    /**
     * bind casts to HomeBannerView, so the layout must declare that class or a subclass for
     * ViewIds.bannerView.
     */
    public final HomeBannerView bannerView;
    /**
     * ViewIds.scrollView is shared with the coordinator binding, which casts it to
     * COUINestedScrollView. Here it is cast to CustomNestedScrollView, so each layout must use its
     * own binding's class.
     */
    public final CustomNestedScrollView scrollView;
    public final LinearLayout listLayout;
    public final CustomGridRecyclerView gridRecyclerView;
    public final TextView titleText;
    public final ConstraintLayout constraintLayout;
    public final LinearLayout bottomLayout;
    public final COUISearchBar searchBar;
    public final COUIToolbar toolbar;

    /**
     * Stores the 16 arguments without checks. contentLayout, listLayout and bottomLayout share the
     * LinearLayout type, so passing them in the wrong order would compile and mislabel the fields.
     */
    public HomeBannerBinding(@NonNull FrameLayout rootLayout, @NonNull AppBarLayout appBarLayout, @NonNull View headerView, @NonNull ViewStub viewStub, @NonNull LinearLayout contentLayout, @NonNull ImageView imageView, @NonNull View footerView, @NonNull HomeBannerView bannerView, @NonNull CustomNestedScrollView scrollView, @NonNull LinearLayout listLayout, @NonNull CustomGridRecyclerView gridRecyclerView, @NonNull TextView titleText, @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout bottomLayout, @NonNull COUISearchBar searchBar, @NonNull COUIToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.appBarLayout = appBarLayout;
        this.headerView = headerView;
        this.viewStub = viewStub;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.footerView = footerView;
        this.bannerView = bannerView;
        this.scrollView = scrollView;
        this.listLayout = listLayout;
        this.gridRecyclerView = gridRecyclerView;
        this.titleText = titleText;
        this.constraintLayout = constraintLayout;
        this.bottomLayout = bottomLayout;
        this.searchBar = searchBar;
        this.toolbar = toolbar;
    }

    /**
     * Inflates the banner home layout and optionally attaches it to {@code parent}.
     */
    @NonNull
    public static HomeBannerBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the layout root and uses parent only to
        // build its layout params; with a null parent those layout_ attributes are dropped.
        View root = inflater.inflate(LayoutIds.homeBanner, parent, false);
        if (attachToParent) {
            // Attaching is manual and unchecked, so parent must be non-null whenever
            // attachToParent is true.
            parent.addView(root);
        }
        // Binding runs after any attach, so both paths bind the same view tree.
        return bind(root);
    }

    /**
     * Binds the already inflated root view.
     */
    @NonNull
    public static HomeBannerBinding bind(@NonNull View root) {
        // Each lookup casts before its null check. Casting null succeeds, so a view of the wrong
        // class under an ID gives a ClassCastException, while a missing view gives the
        // NullPointerException below, which names the resource.
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(root, ViewIds.appBarLayout);
        if (appBarLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.appBarLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        View headerView = ViewBindings.findChildViewById(root, ViewIds.headerView);
        if (headerView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.headerView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The stub must still be uninflated when bind runs. An inflated ViewStub removes itself
        // from its parent, so the lookup would no longer return a ViewStub.
        ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(root, ViewIds.viewStub);
        if (viewStub == null) {
            String missingId = root.getResources().getResourceName(ViewIds.viewStub);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(root, ViewIds.contentLayout);
        if (contentLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.contentLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, ViewIds.imageView);
        if (imageView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.imageView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Read with no cast, like headerView, so any view class under ViewIds.divider is accepted.
        View footerView = ViewBindings.findChildViewById(root, ViewIds.divider);
        if (footerView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.divider);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        HomeBannerView bannerView = (HomeBannerView) ViewBindings.findChildViewById(root, ViewIds.bannerView);
        if (bannerView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.bannerView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        CustomNestedScrollView scrollView = (CustomNestedScrollView) ViewBindings.findChildViewById(root, ViewIds.scrollView);
        if (scrollView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.scrollView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(root, ViewIds.listLayout);
        if (listLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.listLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        CustomGridRecyclerView gridRecyclerView = (CustomGridRecyclerView) ViewBindings.findChildViewById(root, ViewIds.gridRecyclerView);
        if (gridRecyclerView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.gridRecyclerView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView titleText = (TextView) ViewBindings.findChildViewById(root, ViewIds.titleText);
        if (titleText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.titleText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Uses ViewIds.bannerConstraintLayout, an ID separate from the constraint-layout IDs the
        // coordinator and tips bindings look up.
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, ViewIds.bannerConstraintLayout);
        if (constraintLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.bannerConstraintLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(root, ViewIds.bottomLayout);
        if (bottomLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.bottomLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUISearchBar searchBar = (COUISearchBar) ViewBindings.findChildViewById(root, ViewIds.searchBar);
        if (searchBar == null) {
            String missingId = root.getResources().getResourceName(ViewIds.searchBar);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Last of 15 checks. If this view and an earlier one were both missing, only the earlier
        // one would be reported, and the FrameLayout cast below runs only after all checks pass.
        COUIToolbar toolbar = (COUIToolbar) ViewBindings.findChildViewById(root, ViewIds.toolbar);
        if (toolbar == null) {
            String missingId = root.getResources().getResourceName(ViewIds.toolbar);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The layout root is the FrameLayout wrapper.
        FrameLayout rootLayout = (FrameLayout) root;
        // Arguments follow the constructor order, which matches the lookup order with the root
        // first.
        return new HomeBannerBinding(rootLayout, appBarLayout, headerView, viewStub, contentLayout, imageView, footerView, bannerView, scrollView, listLayout, gridRecyclerView, titleText, constraintLayout, bottomLayout, searchBar, toolbar);
    }

    /**
     * Returns the root view.
     */
    @NonNull
    public FrameLayout getRoot() {
        // When inflate was called without attaching, this is the view the caller must still add to
        // a container.
        return rootLayout;
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }
}
