/*
 * Implements the NearToolbarDelegate hooks a NearToolbar calls for theme-dependent layout and
 * styling. init has to be called before the padding hook, because it stores the toolbar that hook
 * works on, and it also loads the divider flag and colors from the styled attributes. Position
 * hooks clamp a value or pass it back untouched. Styling hooks fix a 28dp minimum navigation
 * width, set a vertical overflow icon, tint icons with nx_toolbar_navigation_color and pick an end
 * padding from what the menu holds.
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

import resources.DrawableLoader;

class NearToolbarTheme4 implements NearToolbarDelegate {
    /**
     * Set only by init; setPaddingEndDependOnEndButton uses it, so it throws NullPointerException
     * if called earlier.
     */
    private NearToolbar nearToolbar;

    public NearToolbarTheme4() {}

    @Override
    public void init(NearToolbar nearToolbar, TypedArray attrsArray, AttributeSet attrs) {
        this.nearToolbar = nearToolbar;
        // Defaults to no bottom divider when the attribute is missing.
        nearToolbar.mIsShowDivider = attrsArray.getBoolean(R.styleable.NearToolbar_nxShowBottomDivider, false);
        // Each color is applied only if its attribute exists, keeping the helper's existing color
        // otherwise.
        if (attrsArray.hasValue(R.styleable.NearToolbar_nxDividerBackgroundColor)) {
            nearToolbar.mDividerHelper.setDividerBackgroundColor(attrsArray.getColor(R.styleable.NearToolbar_nxDividerBackgroundColor, DividerHelper.Companion.getDIVIDER_BACKGROUND_COLOR()));
        }
        if (attrsArray.hasValue(R.styleable.NearToolbar_nxDividerColor)) {
            nearToolbar.mDividerHelper.setDividerColor(attrsArray.getColor(R.styleable.NearToolbar_nxDividerColor, DividerHelper.Companion.getDIVIDER_COLOR()));
        }
    }

    @Override
    public int getLayoutRight(Context context, int right, int left, int imageLeftButtonWidth, int width) {
        // Example: right=300, left=280, imageLeftButtonWidth=40, width=60 gives min(300, 180) =
        // 180.
        return Math.min(right, left - imageLeftButtonWidth - width);
    }

    @Override
    public int getLayoutLeft(Context context, int left, int right) {
        // Picks the larger value, so left=20 and right=8 gives 20.
        return Math.max(left, right);
    }

    @Override
    public int getTitleRight(ActionMenuView mMenuView, int titleRight) {
        return titleRight;
    }

    @Override
    public void setSubTitleTextSize(TextView nearToolbarSubTextView) {
        //Do nothing
    }

    @Override
    public void setNavButtonView(ImageButton navButtonView, DisplayMetrics displayMetrics) {
        // At density 3.0 the 28dp minimum becomes 84 px; fractional pixels are dropped by the int
        // cast.
        navButtonView.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.0f, displayMetrics));
    }

    @Override
    public void setNavButtonViewLayoutParams(NearToolbar.LayoutParams leftButtonLayoutParams, DisplayMetrics displayMetrics) {
    }

    @Override
    public void setMenuViewPadding(ActionMenuView mMenuView, boolean isFirstViewMenu, boolean isFirstViewItem) {
    }

    @Override
    public void setMenuViewOverflowIcon(ActionMenuView mMenuView) {
        // Replaces the overflow icon with the vertical "more" drawable from the menu view's
        // context.
        mMenuView.setOverflowIcon(DrawableLoader.getDrawable(mMenuView.getContext(), R.drawable.nx_ic_more_vert));
    }

    @Override
    public int getMenuViewTitleLeft(ActionMenuView mMenuView, int menuViewTitleLeft) {
        return menuViewTitleLeft;
    }

    @Override
    public int defMoreButtonMarginStart() {
        return 0;
    }

    @Override
    public int getSubtitleLeft(ActionMenuView mMenuView, int subtitleLeft) {
        return subtitleLeft;
    }

    @Override
    public int getSubTitleRight(ActionMenuView mMenuView, int subTitleRight) {
        return subTitleRight;
    }

    @Override
    public void tintIconDrawable(Drawable drawable, Resources defaultResources) {
        // Skipped when the drawable or the resources are null.
        if (drawable != null && defaultResources != null) {
            NearDrawableUtil.tintDrawable(drawable, defaultResources.getColor(R.color.nx_toolbar_navigation_color));
        }
    }

    @Override
    public void setPaddingEndDependOnEndButton(ActionMenuView mMenuView, int standardPadding) {
        // RTL puts the end on the left, so the branches below set left padding and force right to
        // 0; LTR keeps left and changes right.
        boolean isLayoutRtl = ViewCompat.getLayoutDirection(nearToolbar) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // A menu that is not a MenuBuilder makes this cast throw ClassCastException.
        MenuBuilder menuBuilder = (MenuBuilder) mMenuView.getMenu();
        // Any overflow items: end padding is 9dp plus standardPadding, at density 3.0 with
        // standardPadding 16 that is 27 + 16 = 43 px.
        if (!menuBuilder.getNonActionItems().isEmpty()) {
            if (isLayoutRtl) {
                nearToolbar.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, nearToolbar.getResources().getDisplayMetrics()) + standardPadding, nearToolbar.getPaddingTop(), 0, nearToolbar.getPaddingBottom());
            } else {
                nearToolbar.setPadding(nearToolbar.getPaddingLeft(), nearToolbar.getPaddingTop(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, nearToolbar.getResources().getDisplayMetrics()) + standardPadding, nearToolbar.getPaddingBottom());
            }
        } else if (!menuBuilder.getActionItems().isEmpty() && menuBuilder.getActionItems().get(menuBuilder.getActionItems().size() - 1).getIcon() == null) {
            if (isLayoutRtl) {
                nearToolbar.setPadding(nearToolbar.getResources().getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding) + standardPadding, nearToolbar.getPaddingTop(), 0, nearToolbar.getPaddingBottom());
            } else {
                nearToolbar.setPadding(nearToolbar.getPaddingLeft(), nearToolbar.getPaddingTop(), nearToolbar.getResources().getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding) + standardPadding, nearToolbar.getPaddingBottom());
            }
        } else {
            // Icon as last action item, or an empty menu: 13dp plus standardPadding, e.g. 39 + 16
            // = 55 px at density 3.0.
            if (isLayoutRtl) {
                nearToolbar.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0f, nearToolbar.getResources().getDisplayMetrics()) + standardPadding, nearToolbar.getPaddingTop(), 0, nearToolbar.getPaddingBottom());
            } else {
                nearToolbar.setPadding(nearToolbar.getPaddingLeft(), nearToolbar.getPaddingTop(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0f, nearToolbar.getResources().getDisplayMetrics()) + standardPadding, nearToolbar.getPaddingBottom());
            }
        }
    }
}
