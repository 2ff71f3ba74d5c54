// Stand-in for the maker UI kit's responsive-layout helper: a small screen is under 600dp wide.
package com.garberex.appcompat.grid;

import android.content.Context;

public final class COUIResponsiveUtils {
    private COUIResponsiveUtils() {
    }

    public static boolean isSmallScreen(Context context, int widthPx) {
        return widthPx / context.getResources().getDisplayMetrics().density < 600;
    }
}
