// Stand-in for the maker UI kit's COUIJumpPreference, on androidx.preference's Preference.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import androidx.preference.Preference;

public class COUIJumpPreference extends Preference {
    public COUIJumpPreference(Context context) {
        super(context);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
