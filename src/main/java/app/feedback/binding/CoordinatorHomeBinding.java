/*
 * Turns the coordinator home layout into a holder of 32 final view references resolved once from a
 * view tree. inflate creates the tree from LayoutIds.coordinatorHome, optionally adds it to a
 * parent and passes it to bind. bind finds 31 descendants by ID in a fixed order, throws on the
 * first one missing, casts the root to CoordinatorLayout and hands everything to the constructor.
 * The references never change after construction, so callers read views from the fields instead of
 * searching the tree again. Instances share no state, and each bind call builds a new holder over
 * the tree it receives.
 */
package app.feedback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import com.garberex.appcompat.cardview.COUICardView;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.garberex.appcompat.scrollview.COUINestedScrollView;
import com.garberex.appcompat.searchview.COUISearchBar;
import com.garberex.appcompat.tablayout.COUITabLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding wrapper for the coordinator-based home layout.
 */
public final class CoordinatorHomeBinding {
    /**
     * Root of the bound tree, taken directly from the view handed to bind rather than found by ID;
     * getRoot and getRootLayout both return it.
     */
    public final CoordinatorLayout rootLayout;
    public final AppBarLayout appBarLayout;
    /**
     * Declared as plain View, so bind applies no cast and any view class carrying
     * ViewIds.headerView is accepted.
     */
    public final View headerView;
    /**
     * Found through ViewIds.homeConstraintLayout; the banner and tips bindings resolve their
     * constraint layouts through IDs of their own.
     */
    public final ConstraintLayout constraintLayout;
    /**
     * The four image fields map to ViewIds.firstImage through ViewIds.fourthImage. Field order,
     * constructor parameter order and lookup order in bind are all the same, which keeps the
     * positional constructor call in bind aligned.
     */
    public final COUIRoundImageView firstImage;
    public final COUIRoundImageView secondImage;
    public final COUIRoundImageView thirdImage;
    public final COUIRoundImageView fourthImage;
    /**
     * Eight TextView fields follow, each resolved from the ViewIds entry of the same name.
     */
    public final TextView nameText;
    public final TextView summaryText;
    public final TextView valueText;
    public final TextView priceText;
    public final TextView timeText;
    public final TextView dateText;
    public final TextView statusText;
    public final TextView countText;
    /**
     * Cards one to four are adjacent here while fifthCard sits further down, and bind looks them
     * up in this same declaration order.
     */
    public final COUICardView firstCard;
    public final COUICardView secondCard;
    public final COUICardView thirdCard;
    public final COUICardView fourthCard;
    public final LinearLayout firstSection;
    /**
     * Backed by ViewIds.divider rather than an ID named after the field, whereas secondDivider
     * uses ViewIds.secondDivider; the banner binding reads the same divider ID into its footerView
     * field.
     */
    public final View firstDivider;
    public final LinearLayout secondSection;
    /**
     * Cast in bind to COUINestedScrollView, so the layout must use that class for
     * ViewIds.scrollView; the banner binding reads the same ID as a different scroll view class.
     */
    public final COUINestedScrollView scrollView;
    public final LinearLayout thirdSection;
    public final View secondDivider;
    public final COUICardView fifthCard;
    public final COUISearchBar searchBar;
    public final LinearLayout filterSection;
    public final COUITabLayout tabLayout;
    public final COUIToolbar toolbar;
    public final COUIViewPager2 viewPager;

    public CoordinatorHomeBinding(@NonNull CoordinatorLayout rootLayout, @NonNull AppBarLayout appBarLayout, @NonNull View headerView, @NonNull ConstraintLayout constraintLayout, @NonNull COUIRoundImageView firstImage, @NonNull COUIRoundImageView secondImage, @NonNull COUIRoundImageView thirdImage, @NonNull COUIRoundImageView fourthImage, @NonNull TextView nameText, @NonNull TextView summaryText, @NonNull TextView valueText, @NonNull TextView priceText, @NonNull TextView timeText, @NonNull TextView dateText, @NonNull TextView statusText, @NonNull TextView countText, @NonNull COUICardView firstCard, @NonNull COUICardView secondCard, @NonNull COUICardView thirdCard, @NonNull COUICardView fourthCard, @NonNull LinearLayout firstSection, @NonNull View firstDivider, @NonNull LinearLayout secondSection, @NonNull COUINestedScrollView scrollView, @NonNull LinearLayout thirdSection, @NonNull View secondDivider, @NonNull COUICardView fifthCard, @NonNull COUISearchBar searchBar, @NonNull LinearLayout filterSection, @NonNull COUITabLayout tabLayout, @NonNull COUIToolbar toolbar, @NonNull COUIViewPager2 viewPager) {
        this.rootLayout = rootLayout;
        this.appBarLayout = appBarLayout;
        this.headerView = headerView;
        this.constraintLayout = constraintLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.nameText = nameText;
        this.summaryText = summaryText;
        this.valueText = valueText;
        this.priceText = priceText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.countText = countText;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
        this.fourthCard = fourthCard;
        this.firstSection = firstSection;
        this.firstDivider = firstDivider;
        this.secondSection = secondSection;
        this.scrollView = scrollView;
        this.thirdSection = thirdSection;
        this.secondDivider = secondDivider;
        this.fifthCard = fifthCard;
        this.searchBar = searchBar;
        this.filterSection = filterSection;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    /**
     * Inflates the home layout and optionally attaches it to {@code parent}.
     */
    @NonNull
    public static CoordinatorHomeBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is the literal false, so the inflater returns the layout's own root rather
        // than parent. Parent is still passed so the root's layout_ attributes become layout
        // params of the parent's type; with a null parent those attributes are dropped.
        View root = inflater.inflate(LayoutIds.coordinatorHome, parent, false);
        if (attachToParent) {
            // Attaching is done by hand after inflation, using the params produced above. Parent
            // is dereferenced without a check, so it must be non-null whenever attachToParent is
            // true.
            parent.addView(root);
        }
        // bind runs after the optional attach, so both paths bind the same tree; when attaching,
        // the holder's root is the view that is now a child of parent.
        return bind(root);
    }

    /**
     * Binds the already inflated root view for the coordinator-based home layout.
     */
    @NonNull
    public static CoordinatorHomeBinding bind(@NonNull View root) {
        // findChildViewById searches below root and never matches root itself, returning null when
        // no descendant has the ID. The cast comes before the null check, and casting null
        // succeeds, so a ClassCastException arises only when a view of another class carries the
        // ID.
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(root, ViewIds.appBarLayout);
        if (appBarLayout == null) {
            // The resource name is fetched only on failure, so the message shows a readable
            // package:type/name string instead of the integer ID. The failure is raised as an
            // unchecked NullPointerException.
            String missingId = root.getResources().getResourceName(ViewIds.appBarLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Each lookup repeats this find, check and throw pattern, and the first missing view
        // aborts the whole method. For example, if both ViewIds.toolbar and ViewIds.viewPager were
        // absent, only the toolbar's name would appear in the message and no holder would be
        // created.
        View headerView = ViewBindings.findChildViewById(root, ViewIds.headerView);
        if (headerView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.headerView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, ViewIds.homeConstraintLayout);
        if (constraintLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.homeConstraintLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Images are checked first through fourth, so a layout lacking the second and fourth image
        // reports only the second.
        COUIRoundImageView firstImage = (COUIRoundImageView) ViewBindings.findChildViewById(root, ViewIds.firstImage);
        if (firstImage == null) {
            String missingId = root.getResources().getResourceName(ViewIds.firstImage);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUIRoundImageView secondImage = (COUIRoundImageView) ViewBindings.findChildViewById(root, ViewIds.secondImage);
        if (secondImage == null) {
            String missingId = root.getResources().getResourceName(ViewIds.secondImage);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUIRoundImageView thirdImage = (COUIRoundImageView) ViewBindings.findChildViewById(root, ViewIds.thirdImage);
        if (thirdImage == null) {
            String missingId = root.getResources().getResourceName(ViewIds.thirdImage);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUIRoundImageView fourthImage = (COUIRoundImageView) ViewBindings.findChildViewById(root, ViewIds.fourthImage);
        if (fourthImage == null) {
            String missingId = root.getResources().getResourceName(ViewIds.fourthImage);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Each text field is cast to TextView, so a subclass such as Button carrying one of these
        // IDs would also be accepted.
        TextView nameText = (TextView) ViewBindings.findChildViewById(root, ViewIds.nameText);
        if (nameText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.nameText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView summaryText = (TextView) ViewBindings.findChildViewById(root, ViewIds.summaryText);
        if (summaryText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.summaryText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView valueText = (TextView) ViewBindings.findChildViewById(root, ViewIds.valueText);
        if (valueText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.valueText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView priceText = (TextView) ViewBindings.findChildViewById(root, ViewIds.priceText);
        if (priceText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.priceText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView timeText = (TextView) ViewBindings.findChildViewById(root, ViewIds.timeText);
        if (timeText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.timeText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView dateText = (TextView) ViewBindings.findChildViewById(root, ViewIds.dateText);
        if (dateText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.dateText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView statusText = (TextView) ViewBindings.findChildViewById(root, ViewIds.statusText);
        if (statusText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.statusText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView countText = (TextView) ViewBindings.findChildViewById(root, ViewIds.countText);
        if (countText == null) {
            String missingId = root.getResources().getResourceName(ViewIds.countText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Cards are checked in declared order. fifthCard comes after the sections and the scroll
        // view, so its absence is reported only if everything before it was found.
        COUICardView firstCard = (COUICardView) ViewBindings.findChildViewById(root, ViewIds.firstCard);
        if (firstCard == null) {
            String missingId = root.getResources().getResourceName(ViewIds.firstCard);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUICardView secondCard = (COUICardView) ViewBindings.findChildViewById(root, ViewIds.secondCard);
        if (secondCard == null) {
            String missingId = root.getResources().getResourceName(ViewIds.secondCard);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUICardView thirdCard = (COUICardView) ViewBindings.findChildViewById(root, ViewIds.thirdCard);
        if (thirdCard == null) {
            String missingId = root.getResources().getResourceName(ViewIds.thirdCard);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUICardView fourthCard = (COUICardView) ViewBindings.findChildViewById(root, ViewIds.fourthCard);
        if (fourthCard == null) {
            String missingId = root.getResources().getResourceName(ViewIds.fourthCard);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The sections and filterSection are cast to LinearLayout, so replacing any of them with
        // another ViewGroup in the layout produces a ClassCastException rather than the
        // missing-view message.
        LinearLayout firstSection = (LinearLayout) ViewBindings.findChildViewById(root, ViewIds.firstSection);
        if (firstSection == null) {
            String missingId = root.getResources().getResourceName(ViewIds.firstSection);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Read through ViewIds.divider with no cast, like headerView and secondDivider, so only
        // presence is checked for these three.
        View firstDivider = ViewBindings.findChildViewById(root, ViewIds.divider);
        if (firstDivider == null) {
            String missingId = root.getResources().getResourceName(ViewIds.divider);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout secondSection = (LinearLayout) ViewBindings.findChildViewById(root, ViewIds.secondSection);
        if (secondSection == null) {
            String missingId = root.getResources().getResourceName(ViewIds.secondSection);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUINestedScrollView scrollView = (COUINestedScrollView) ViewBindings.findChildViewById(root, ViewIds.scrollView);
        if (scrollView == null) {
            String missingId = root.getResources().getResourceName(ViewIds.scrollView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout thirdSection = (LinearLayout) ViewBindings.findChildViewById(root, ViewIds.thirdSection);
        if (thirdSection == null) {
            String missingId = root.getResources().getResourceName(ViewIds.thirdSection);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        View secondDivider = ViewBindings.findChildViewById(root, ViewIds.secondDivider);
        if (secondDivider == null) {
            String missingId = root.getResources().getResourceName(ViewIds.secondDivider);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUICardView fifthCard = (COUICardView) ViewBindings.findChildViewById(root, ViewIds.fifthCard);
        if (fifthCard == null) {
            String missingId = root.getResources().getResourceName(ViewIds.fifthCard);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The search bar, tab layout, toolbar and view pager are checked against their specific
        // library classes, so stock Android or AndroidX equivalents under these IDs would fail the
        // cast.
        COUISearchBar searchBar = (COUISearchBar) ViewBindings.findChildViewById(root, ViewIds.searchBar);
        if (searchBar == null) {
            String missingId = root.getResources().getResourceName(ViewIds.searchBar);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout filterSection = (LinearLayout) ViewBindings.findChildViewById(root, ViewIds.filterSection);
        if (filterSection == null) {
            String missingId = root.getResources().getResourceName(ViewIds.filterSection);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUITabLayout tabLayout = (COUITabLayout) ViewBindings.findChildViewById(root, ViewIds.tabLayout);
        if (tabLayout == null) {
            String missingId = root.getResources().getResourceName(ViewIds.tabLayout);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        COUIToolbar toolbar = (COUIToolbar) ViewBindings.findChildViewById(root, ViewIds.toolbar);
        if (toolbar == null) {
            String missingId = root.getResources().getResourceName(ViewIds.toolbar);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Last of 31 checked lookups. The root is cast to CoordinatorLayout only after all of them
        // pass, so a root of the wrong type is reported only for an otherwise complete tree.
        COUIViewPager2 viewPager = (COUIViewPager2) ViewBindings.findChildViewById(root, ViewIds.viewPager);
        if (viewPager == null) {
            String missingId = root.getResources().getResourceName(ViewIds.viewPager);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The layout root is the root container of the whole home screen.
        CoordinatorLayout rootLayout = (CoordinatorLayout) root;
        // Arguments follow the constructor's order exactly: the root first, then the 31 found
        // views in the order they were checked.
        return new CoordinatorHomeBinding(rootLayout, appBarLayout, headerView, constraintLayout, firstImage, secondImage, thirdImage, fourthImage, nameText, summaryText, valueText, priceText, timeText, dateText, statusText, countText, firstCard, secondCard, thirdCard, fourthCard, firstSection, firstDivider, secondSection, scrollView, thirdSection, secondDivider, fifthCard, searchBar, filterSection, tabLayout, toolbar, viewPager);
    }

    /**
     * Returns the root view.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the same field as getRootLayout. When inflate was called without attaching, this
        // is the view the caller must still place in a window or container.
        return rootLayout;
    }

    public CoordinatorLayout getRootLayout() {
        return rootLayout;
    }
}
