package res;

import com.velreren.video.speaker.R;

/**
 * Transition resource ids of the chat screens.
 */
public final class TransitionRes {
    public static int sharedElement = R.transition.shared_element;
}
