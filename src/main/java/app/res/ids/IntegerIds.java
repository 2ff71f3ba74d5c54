/*
 * Holds one fixed integer id and one integer id copied from R at class load.
 */
package app.res.ids;

import com.coloros.operationManual.R;

public final class IntegerIds {
    public static int id7f0a0033 = 2131361843;
    // feedback and tips
    public static int local_dist_version = R.integer.fb_local_dist_version;
}
