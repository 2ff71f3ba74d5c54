/*
 * Holds only the empty nested StableSpring class, used as a list element type.
 */
package com.garberex.appcompat.animation;

public class SpringDragHelper {

    public static class StableSpring {
    }
}
