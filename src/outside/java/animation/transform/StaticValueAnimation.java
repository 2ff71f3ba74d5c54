/*
 * Animation with no keyframes whose value always comes from its ValueCallback. The callback
 * receives staticValue as both start and end value, and the stored progress for all three progress
 * arguments. setProgress only records progress, and change notifications are passed on only while
 * a callback is set.
 */
package animation.transform;

import java.util.Collections;

import value.Keyframe;
import value.ValueCallback;

public class StaticValueAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public final A staticValue;

    public StaticValueAnimation(ValueCallback<A> valueCallback) {
        // The one-argument form leaves staticValue null, so the callback receives null start and
        // end values.
        this(valueCallback, null);
    }

    public StaticValueAnimation(ValueCallback<A> valueCallback, A staticValue) {
        super(Collections.<Keyframe<K>>emptyList());
        setValueCallback(valueCallback);
        this.staticValue = staticValue;
    }

    @Override
    public void onValueChanged() {
        if (valueCallback != null) {
            super.onValueChanged();
        }
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public float getMaxProgress() {
        return 1f;
    }

    @Override
    public A getValue() {
        return valueCallback.getValue(0f, 0f, staticValue, staticValue, getProgress(), getProgress(), getProgress());
    }

    @Override
    public A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        return getValue();
    }
}
