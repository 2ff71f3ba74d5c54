/*
 * Holds the drawable id of the statement logo.
 */
package appres;

import com.coloros.operationManual.R;

public final class AppDrawables {
    public static int statement_logo = R.drawable.fb_statement_logo;
}
