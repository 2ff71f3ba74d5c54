/*
 * Exposes the statement primary text string id through one static field.
 */
package uires;

import com.coloros.operationManual.R;

public final class UiStrings {
    public static int statement_primary_text = R.string.fb_statement_primary_text;
}
