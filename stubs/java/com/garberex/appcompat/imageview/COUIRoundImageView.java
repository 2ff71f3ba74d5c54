// Stand-in for the maker UI kit's rounded image view: an AppCompatImageView (corners not clipped).
package com.garberex.appcompat.imageview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class COUIRoundImageView extends AppCompatImageView {
    public COUIRoundImageView(Context context) { super(context); }
    public COUIRoundImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
