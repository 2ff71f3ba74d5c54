package app.res.misc;

import com.coloros.operationManual.R;

public final class StringArrayResIds {
    public static int safetyColumnTitles = R.array.safetyColumnTitles;
}
