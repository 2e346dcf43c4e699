package resid;

import com.velreren.video.speaker.R;

/**
 * Animation resource ids of the splash screen.
 */
public final class AnimIds {
    public static int exitAnim = R.anim.exit_anim;
}
