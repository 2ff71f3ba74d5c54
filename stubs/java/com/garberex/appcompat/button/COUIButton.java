// Stand-in for the maker UI kit's button: a plain AppCompat button.
package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

public class COUIButton extends AppCompatButton {
    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The fill colour of the button's background. */
    public void setDrawableColor(int color) {
        setBackgroundTintList(android.content.res.ColorStateList.valueOf(color));
    }
}
