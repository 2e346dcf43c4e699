package passport.res;

import org.velreren.android.video.ui.account.R;

/** Drawables of the passport screens: the protocol check box and the logos of the calling apps. */
public final class DrawableRes {
    public static int CHECKED_DRAWABLE = R.drawable.checkbox_checked_icon;
    public static int CHECKED_COLOR = R.drawable.checkbox_checked_icon;
    public static int UNCHECKED_DRAWABLE = R.drawable.checkbox_unchecked_icon;
    public static int UNCHECKED_COLOR = R.drawable.checkbox_unchecked_icon;
    public static int logo_video = R.drawable.psdk_iqiyi_logo;
    public static int logo_pps = R.drawable.psdk_interflow_logo_pps;
    public static int logo_video_lite = R.drawable.psdk_interflow_logo_video_lite;
    public static int logo_game_live = R.drawable.psdk_interflow_logo_game_live;
    public static int logo_mall = R.drawable.psdk_interflow_logo_mall;
    public static int logo_acg = R.drawable.psdk_interflow_logo_acg;
    public static int logo_tv_cast = R.drawable.psdk_interflow_logo_tv_cast;
    public static int logo_live_show = R.drawable.psdk_interflow_logo_live_show;
    public static int logo_jiandan = R.drawable.psdk_interflow_logo_jiandan;
    public static int logo_vr_cinema = R.drawable.psdk_interflow_logo_vr_cinema;
    public static int logo_paopao = R.drawable.psdk_interflow_logo_paopao;
    public static int logo_comic = R.drawable.psdk_interflow_logo_comic;
    public static int logo_reader = R.drawable.psdk_interflow_logo_reader;
    public static int logo_child = R.drawable.psdk_interflow_logo_child;
}
