/*
 * Holds drawable ids as public static ints: three fixed literals, and three read from the
 * generated R.drawable class when this class initializes.
 */
package player.module;

import com.velreren.video.speaker.R;

public final class ResDrawableIds {

    /**
     * drawable id
     */
    public static int drawableIdA = 2131232372;
    public static int drawableIdB = 2131232662;
    public static int drawableIdC = 2131232663;

    public static int buttonBackground = R.drawable.button_background;
    public static int loadingAnimation = R.drawable.loading_animation;
    public static int popupBackground = R.drawable.popup_background;
}
