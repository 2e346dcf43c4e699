// Stand-in for a swipe-back layout library's annotation: marks an activity for swipe-back; nothing reads it here.
package com.github.anzewei.parallaxbacklayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParallaxBack {
    Edge edge();

    Layout layout();

    enum Edge {
        LEFT
    }

    enum Layout {
        PARALLAX
    }
}
