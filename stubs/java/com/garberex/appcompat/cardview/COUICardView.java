// Stand-in for the maker UI kit's card view: an AndroidX CardView.
package com.garberex.appcompat.cardview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.cardview.widget.CardView;

public class COUICardView extends CardView {
    public COUICardView(Context context) { super(context); }
    public COUICardView(Context context, AttributeSet attrs) { super(context, attrs); }
}
