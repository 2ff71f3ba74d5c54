// Stand-in for the maker UI kit's press-mask drawable; r(enabled) turns the mask on or off.
package com.garberex.appcompat.state;

import android.graphics.drawable.ColorDrawable;

public class COUIMaskEffectDrawable extends ColorDrawable {
    private boolean enabled = true;

    /**
     * The flag is only stored, so in this stub the drawable looks the same either way.
     */
    public void r(boolean enabled) { this.enabled = enabled; }
}
