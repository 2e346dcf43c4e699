/*
 * Three literal ids and two ids copied from R.color, all in static ints that can be reassigned at
 * run time.
 */
package app.resourceids;

import com.velreren.video.speaker.R;

public final class ColorIds {

    public static int bg_head = 2131101143;

    public static int login_user_info_color = 2131101213;

    public static int player_layer_wheel_bckgrd_color = 2131101771;

    public static int highlight = R.color.highlight;
    public static int zalriVelTabText = R.color.zalri_vel_tab_text;
}
