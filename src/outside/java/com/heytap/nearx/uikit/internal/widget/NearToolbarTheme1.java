/*
 * Supplies toolbar layout, padding, icon and divider settings to NearToolbar through the
 * NearToolbarDelegate interface. init must run first, because it stores the toolbar that
 * setPaddingEndDependOnEndButton later pads, and it reads the divider attributes into that
 * toolbar. Most title and subtitle hooks pass their input through unchanged, and the menu padding,
 * nav button layout and subtitle size hooks do nothing.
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

class NearToolbarTheme1 implements NearToolbarDelegate {

    /**
     * Set in init and null until then.
     */
    private NearToolbar nearToolbar;

    public NearToolbarTheme1() {
    }

    @Override
    public int defMoreButtonMarginStart() {
        // No extra start margin for the more button.
        return 0;
    }

    @Override
    public int getLayoutLeft(Context context, int leftGap, int left) {
        // Keeps the start edge at least at leftGap: a leftGap of 16 and a left of 10 give 16.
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
        // Caps the end edge at the width left inside the padding: right 1080 with padding 48 on
        // each side and rightGap 1000 gives min(1000, 984) = 984.
        return Math.min(rightGap, right - paddingLeft
                - paddingRight);
    }

    @Override
    public void init(NearToolbar toolbar, TypedArray a, AttributeSet attrs) {
        nearToolbar = toolbar;
        // The divider is hidden unless the attribute is set.
        nearToolbar.mIsShowDivider = a.getBoolean(R.styleable.NearToolbar_nxShowBottomDivider, false);
        // Colors are only overridden when the attribute is present, so otherwise the helper keeps
        // its own colors.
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
        // Converts 28 dp to pixels and truncates the result: at a density of 2.0 this is 56.
        navButtonView.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                28, dm));
    }

    @Override
    public void setNavButtonViewLayoutParams(NearToolbar.LayoutParams lp, DisplayMetrics dm) {
    }

    @Override
    public void setPaddingEndDependOnEndButton(ActionMenuView menuView, int paddingEnd) {
        // Chooses which side gets the end padding. In LTR the left side keeps its padding, while
        // in RTL the right side is set to 0.
        boolean isRTL = ViewCompat.getLayoutDirection(nearToolbar) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // Assumes the menu is an appcompat MenuBuilder; any other Menu type would throw
        // ClassCastException.
        MenuBuilder menuBuilder = (MenuBuilder) menuView.getMenu();
        // When there are overflow items, 9 dp is added to paddingEnd: at a density of 3.0 with a
        // paddingEnd of 10, this is 27 + 10 = 37 px.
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
            // When the last action item has no icon, it gets the normal menu padding resource
            // instead of a dp value.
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
            // All remaining cases, including an empty menu or a last action item with an icon, get
            // 13 dp plus paddingEnd.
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
        // A null drawable or null resources leaves the drawable untouched.
        if (drawable != null && resources != null) {
            NearDrawableUtil.tintDrawable(drawable, resources.getColor(R.color.nx_toolbar_navigation_color));
        }
    }


}
