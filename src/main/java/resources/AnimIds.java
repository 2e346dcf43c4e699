package resources;

import com.velreren.video.speaker.R;

/**
 * Animation resource ids of the pay layers.
 */
public final class AnimIds {
    public static int refreshRotate = R.anim.refresh_rotate;
}
