/*
 * A list of StableSpring entries whose constructor ignores both arguments and adds one null
 * element, so every new instance starts at size 1.
 */
package com.garberex.appcompat.animation;

import java.util.ArrayList;

class COUISpringDragHelper$1 extends ArrayList<SpringDragHelper.StableSpring> {
    SpringDragHelper springDragHelper;
    SpringDragHelper.StableSpring stable;

    public COUISpringDragHelper$1(SpringDragHelper this$0, SpringDragHelper.StableSpring stableSpring) {
        add(null);
    }
}
