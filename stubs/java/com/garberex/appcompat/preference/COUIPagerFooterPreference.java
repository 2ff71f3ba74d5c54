// Stand-in for the maker UI kit's COUIPagerFooterPreference, on androidx.preference's Preference.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import androidx.preference.Preference;

public class COUIPagerFooterPreference extends Preference {
    public COUIPagerFooterPreference(Context context) {
        super(context);
    }

    public COUIPagerFooterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
