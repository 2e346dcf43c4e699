/*
 * Holds mutable static ints: two literal numbers and two references into R.anim.
 */
package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** Attrs ids used in the application. */
public final class AttrIds {
    public static int attrId1 = 2130772023;
    public static int attrId2 = 2130772042;

    public static int inAnimation = R.anim.in_animation;
    public static int outAnimation = R.anim.out_animation;
}
