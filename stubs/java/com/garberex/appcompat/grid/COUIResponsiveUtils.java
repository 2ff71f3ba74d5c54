// Stand-in for the maker UI kit's responsive-layout helper: a window narrower than 600dp is small.
package com.garberex.appcompat.grid;

import android.content.Context;

public class COUIResponsiveUtils {
    public static boolean isSmallScreen(Context context, int widthPx) {
        float density = context.getResources().getDisplayMetrics().density;
        return widthPx / density < 600;
    }
}
