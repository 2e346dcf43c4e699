package jalronia.res;

import com.velreren.video.speaker.R;

/**
 * Animation resource ids of the chat screens.
 */
public final class AnimRes {
    public static int enter_anim = R.anim.enter_anim;
    public static int exit_anim = R.anim.exit_anim;
}
