/*
 * Gathers resource ids as static fields: two fixed theme attribute ids and the hide and show
 * animation ids taken from the generated R class.
 */
package app.device2;

import com.velreren.video.speaker.R;

/**
 * 功能：资源ID
 * <P/>
 */
public final class QimoResIds {

    public static int themeAttrOne = 2130772065;
    public static int themeAttrTwo = 2130772066;

    public static int hideAnim = R.anim.hide_anim;
    public static int showAnim = R.anim.show_anim;
}
