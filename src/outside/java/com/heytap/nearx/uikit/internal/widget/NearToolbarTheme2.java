/*
 * Adapts NearToolbar to one theme by implementing NearToolbarDelegate: layout bounds, the end
 * padding around the action menu, the navigation button width, icon tint and bottom divider
 * colors. init has to be called before the padding method, because it is where the toolbar
 * reference is stored and the divider attributes are applied. The title and subtitle position
 * hooks return their input, and the menu padding, nav button layout and subtitle size hooks are
 * empty.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.internal.utils.DividerHelper;
import com.heytap.nearx.uikit.utils.NearDrawableUtil;
import com.heytap.nearx.uikit.widget.NearToolbar;

import resources.ResourceDrawables;

class NearToolbarTheme2 implements NearToolbarDelegate {

    /**
     * Assigned in init; null before that call.
     */
    private NearToolbar nearToolbar;

    public NearToolbarTheme2() {
    }

    @Override
    public int defMoreButtonMarginStart() {
        // The more button gets no extra start margin.
        return 0;
    }

    @Override
    public int getLayoutLeft(Context context, int leftGap, int left) {
        // The start edge never falls below leftGap: a leftGap of 20 and a left of 32 give 32.
        return Math.max(leftGap, left);
    }

    @Override
    public int getMenuViewTitleLeft(ActionMenuView menuView, int childLeft) {
        return childLeft;
    }

    @Override
    public int getSubTitleRight(ActionMenuView menuView, int childRight) {
        return childRight;
    }

    @Override
    public int getSubtitleLeft(ActionMenuView menuView, int childLeft) {
        return childLeft;
    }

    @Override
    public int getTitleRight(ActionMenuView menuView, int childRight) {
        return childRight;
    }

    @Override
    public int getLayoutRight(Context context, int rightGap, int right, int paddingLeft, int paddingRight) {
        // The end edge is limited to the width minus the horizontal padding: right 720 with
        // paddings 24 and 24 and rightGap 700 gives min(700, 672) = 672.
        return Math.min(rightGap, right - paddingLeft
                - paddingRight);
    }

    @Override
    public void init(NearToolbar toolbar, TypedArray a, AttributeSet attrs) {
        nearToolbar = toolbar;
        // The bottom divider stays off when the attribute is absent.
        nearToolbar.mIsShowDivider = a.getBoolean(R.styleable.NearToolbar_nxShowBottomDivider, false);
        // Each color is set only if its attribute exists, leaving the helper's own colors in place
        // otherwise.
        if (a.hasValue(R.styleable.NearToolbar_nxDividerBackgroundColor)) {
            nearToolbar.mDividerHelper.setDividerBackgroundColor(a.getColor(R.styleable.NearToolbar_nxDividerBackgroundColor,
                    DividerHelper.Companion.getDIVIDER_BACKGROUND_COLOR()));
        }
        if (a.hasValue(R.styleable.NearToolbar_nxDividerColor)) {
            nearToolbar.mDividerHelper.setDividerColor(a.getColor(R.styleable.NearToolbar_nxDividerColor,
                    DividerHelper.Companion.getDIVIDER_COLOR()));
        }
    }

    @Override
    public void setMenuViewOverflowIcon(ActionMenuView menuView) {
        menuView.setOverflowIcon(ResourceDrawables.getDrawable(menuView.getContext(), R.drawable.nx_ic_more_vert));
    }

    @Override
    public void setMenuViewPadding(ActionMenuView actionMenuView, boolean isLarge, boolean isRtl) {

    }

    @Override
    public void setNavButtonView(ImageButton navButtonView, DisplayMetrics dm) {
        // Minimum width is 28 dp in pixels, truncated: 84 at a density of 3.0.
        navButtonView.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                28, dm));
    }

    @Override
    public void setNavButtonViewLayoutParams(NearToolbar.LayoutParams lp, DisplayMetrics dm) {
    }

    @Override
    public void setPaddingEndDependOnEndButton(ActionMenuView menuView, int paddingEnd) {
        // Decides whether the end padding goes on the left, with the right side set to 0, or on
        // the right, with the left side kept as is.
        boolean isRTL = ViewCompat.getLayoutDirection(nearToolbar) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // The cast requires an appcompat MenuBuilder and fails with ClassCastException for other
        // Menu types.
        MenuBuilder menuBuilder = (MenuBuilder) menuView.getMenu();
        // Overflow items add 9 dp to paddingEnd: at a density of 2.0 with a paddingEnd of 8, this
        // is 18 + 8 = 26 px.
        if (!menuBuilder.getNonActionItems().isEmpty()) {
            if (isRTL) {
                nearToolbar.setPadding(
                        paddingEnd + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                9, nearToolbar.getResources().getDisplayMetrics())
                        , nearToolbar.getPaddingTop(), 0,
                        nearToolbar.getPaddingBottom());
            } else {
                nearToolbar.setPadding(nearToolbar.getPaddingLeft(), nearToolbar.getPaddingTop(),
                        paddingEnd + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                9, nearToolbar.getResources().getDisplayMetrics())
                        , nearToolbar.getPaddingBottom());
            }
        } else if (!menuBuilder.getActionItems().isEmpty() &&
                menuBuilder.getActionItems().get(menuBuilder.getActionItems().size() - 1).getIcon() == null) {
            // A last action item with no icon gets the normal menu padding resource plus
            // paddingEnd.
            if (isRTL) {
                nearToolbar.setPadding(nearToolbar.getResources()
                                .getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding) + paddingEnd
                        , nearToolbar.getPaddingTop(), 0,
                        nearToolbar.getPaddingBottom());
            } else {
                nearToolbar.setPadding(nearToolbar.getPaddingLeft(), nearToolbar.getPaddingTop(),
                        nearToolbar.getResources()
                                .getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding) + paddingEnd
                        , nearToolbar.getPaddingBottom());
            }
        } else {
            // Every other case, an empty menu or a last action item with an icon, gets 13 dp plus
            // paddingEnd.
            if (isRTL) {
                nearToolbar.setPadding(
                        paddingEnd + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                13, nearToolbar.getResources().getDisplayMetrics()),
                        nearToolbar.getPaddingTop(),
                        0,
                        nearToolbar.getPaddingBottom());
            } else {
                nearToolbar.setPadding(
                        nearToolbar.getPaddingLeft(), nearToolbar.getPaddingTop(),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                13, nearToolbar.getResources().getDisplayMetrics())
                                + paddingEnd
                        , nearToolbar.getPaddingBottom());
            }
        }
    }

    @Override
    public void setSubTitleTextSize(TextView view) {
    }

    @Override
    public void tintIconDrawable(Drawable drawable, Resources resources) {
        // Nothing is tinted when either the drawable or the resources is null.
        if (drawable != null && resources != null) {
            NearDrawableUtil.tintDrawable(drawable, resources.getColor(R.color.nx_toolbar_navigation_color));
        }
    }


}
