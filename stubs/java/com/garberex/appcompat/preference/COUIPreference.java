// Stand-in for the maker UI kit's COUIPreference, on androidx.preference's Preference.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import androidx.preference.Preference;

public class COUIPreference extends Preference {
    public COUIPreference(Context context) {
        super(context);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The kit's text at the end of the row; here it shows as the summary line. */
    public void setAssignment(CharSequence text) {
        setSummary(text);
    }
}
