package com.garberex.appcompat.animation;

public class SpringDragUtils {
    // Damped offset: the tanh term saturates at 0.3731 * height.
    public static int computeSpringOffset(int dist, int disp, int height) {
        float f1 = height * 0.3731f;
        return dist + (int) (f1 * Math.tanh(disp / 1.5f * 2.5f / (f1 * 0.9f)));
    }

    // Shrinks delta as |velocity| approaches amplitude.
    public static int computeScaledDelta(int delta, int velocity, int amplitude) {
        return (int) ((((1.0f - Math.min(Math.abs(velocity) * 1.0f / amplitude, 1.0f)) * delta) / 5.0f) * 2.0f);
    }
}
