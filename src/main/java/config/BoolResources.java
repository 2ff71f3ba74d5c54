/*
 * Holds the wide-layout boolean resource's id; read the value through Resources.getBoolean.
 */
package config;

import com.coloros.operationManual.R;

public final class BoolResources {
    public static int wideLayout = R.bool.wideLayout;
}
