/*
 * Exposes mutable static ints: two literal numbers and two references into R.raw.
 */
package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** Bool ids used in the application. */
public final class BoolIds {
    public static int boolId1 = 2131755008;
    public static int boolId2 = 2131755009;

    public static int root_ca = R.raw.root_ca;
    public static int soundEffect = R.raw.sound_effect;
}
