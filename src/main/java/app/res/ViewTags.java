/*
 * Holds the view id used as the tag key for insets.
 */
package app.res;

import com.coloros.operationManual.R;

public final class ViewTags {
    public static int insetsTag = R.id.insetsTag;
}
