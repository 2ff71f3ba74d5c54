// Stand-in for the maker's animation view: a Lottie view; p/u/w are isAnimating/pauseAnimation/playAnimation.
package com.oplus.anim;

import android.content.Context;
import android.util.AttributeSet;
import com.airbnb.lottie.LottieAnimationView;

public class EffectiveAnimationView extends LottieAnimationView {
    public EffectiveAnimationView(Context context) { super(context); }
    public EffectiveAnimationView(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean p() { return isAnimating(); }

    public void u() { pauseAnimation(); }

    public void w() { playAnimation(); }
}
