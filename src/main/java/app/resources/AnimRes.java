package app.resources;

import com.velreren.video.speaker.R;

/** The transition played when an account screen closes: the previous screen comes back from the left. */
public final class AnimRes {
    public static final int enterAnim = R.anim.activity_slide_enter_left_in;
    public static final int exitAnim = R.anim.activity_slide_exit_right_out;

    private AnimRes() {
    }
}
