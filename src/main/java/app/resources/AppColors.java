/*
 * Holds the resource id of the link text colour.
 */
package app.resources;

import com.coloros.operationManual.R;

public final class AppColors {
    public static int LINK_TEXT = R.color.link_text;
}
