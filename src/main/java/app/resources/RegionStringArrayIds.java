/*
 * Holds the string-array ids of the super-charge models and the notice models.
 */
package app.resources;

import com.coloros.operationManual.R;

public final class RegionStringArrayIds {
    public static int SUPER_CHARGE_MODELS = R.array.super_charge_models;
    public static int noticeModels = R.array.notice_models;
}
