/*
 * Holds drawable resource ids. Six are fixed integer values and three come from the generated R
 * class: the default slider icon and the sound on and sound off images.
 */
package app.resid;

import com.velreren.video.speaker.R;

public final class DrawableIds{
    public static int drawableIdA = 0x7f080386;
    public static int drawableIdB = 0x7f08064d;
    public static int drawableIdC = 0x7f08064f;
    public static int drawableIdD = 0x7f080654;
    public static int drawableIdE = 0x7f080655;
    public static int drawableIdF = 0x7f080656;

    public static int defaultSliderIcon = R.drawable.default_slider_icon;
    public static int videoitem_sound_off = R.drawable.videoitem_sound_off;
    public static int videoitem_sound_on = R.drawable.videoitem_sound_on;
}
