/*
 * Supplies one theme's rules for laying out action menu items. The sizing and flag hooks return
 * the caller's value unchanged, the four color hooks do nothing, and only the measuring and
 * child-padding hooks change views. The class keeps no instance state, so one instance can serve
 * any number of calls in any order.
 */
package com.heytap.nearx.uikit.internal.widget.menu;

import android.content.res.Resources;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.AppCompatButton;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.widget.NearPopupListWindow;

import java.util.List;

public final class InnerActionMenuViewTheme1 implements InnerActionMenuViewDelegate {

    private static final String NEAR_CHECKBOX_CLASS = "com.heytap.nearx.uikit.widget.NearCheckBox";

    public InnerActionMenuViewTheme1() {
    }


    /**
     * Returns the caller's flag as given, so the caller alone decides whether icons show.
     */
    @Override
    public boolean isShowIcon(boolean isShowIcon) {
        return isShowIcon;
    }

    @Override
    public int getItemSpacing(int itemSpacing) {
        return itemSpacing;
    }

    /**
     * The display metrics are never read, so a width of 48 passed in comes back as 48.
     */
    @Override
    public int getAddedViewWith(int addedViewWith, DisplayMetrics metrics) {
        return addedViewWith;
    }

    /**
     * Anchors the popup to the given view and adds no offset or sizing of its own.
     */
    @Override
    public void showPopup(NearPopupListWindow popupWindow, View anchorView) {
        popupWindow.show(anchorView);
    }

    /**
     * The span is not applied here, so item text keeps whatever styling it already has.
     */
    @Override
    public void handleMenuItemsTextColor(List<MenuItem> items,
                                         ForegroundColorSpan span) {
    }

    @Override
    public void handleMenuItemIconColor(MenuItem item, int color) {

    }

    @Override
    public void handleMenuItemsIconColor(List<MenuItem> items, int color) {
    }

    @Override
    public void handleMenuItemTextColor(MenuItem item, ForegroundColorSpan span) {
    }

    /**
     * Runs while items are measured. The font span, color span and large-font flag are accepted
     * but not read.
     */
    @Override
    public void doWhenMeasure(Resources res, View itemView, MenuBuilder builder, int itemId, StyleSpan spanFont,
                              ForegroundColorSpan span, boolean isLargeFont) {
        // Buttons are checked first, so a button never gets the minimum width below. Its left, top
        // and bottom padding become zero.
        if ((itemView instanceof AppCompatButton)) {
            itemView.setPadding(0, 0, res.getDimensionPixelSize(R.dimen.nx_color_actionbar_menu_item_padding), 0);
        } else {
            // Applies to every view that is not a button, including views that are not
            // ActionMenuItemView.
            itemView.setMinimumWidth(res.getDimensionPixelSize(R.dimen.nx_actionbar_menu_item_width));
            if (itemView instanceof ActionMenuItemView) {
                // itemId goes to builder.getItem, which looks up by position. The item found must
                // be a MenuItemImpl, or the cast throws.
                if ((((MenuItemImpl) builder.getItem(itemId)).getIcon() == null)) {
                    // A text-only item gets a ripple background, and its size is left as it is.
                    itemView.setBackgroundResource(R.drawable.nx_text_ripple_bg);
                } else {
                    // An icon item fills the parent's height and loses all padding. This writes
                    // into the view's existing layout params.
                    itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public void handleChildPadding(View child, int left, int top, int right, int bottom) {
        // A null child is skipped. Otherwise, the four values replace all of the child's earlier
        // padding.
        if (child != null) {
            child.setPadding(left, top, right, bottom);
        }
    }
}
