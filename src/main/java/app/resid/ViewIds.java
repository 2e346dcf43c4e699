/*
 * Holds view id constants for other code to look up, in three groups. The first group is
 * upper-case lettered fields with fixed integer values. The second is lower-case lettered fields,
 * also with fixed values. The third is named fields read from the generated R class. The fixed
 * values stay as written whatever the resources hold, while the named fields take the values of
 * the generated class when this class is first loaded. Every field is a public static int with no
 * other logic.
 */
package app.resid;

import com.velreren.video.speaker.R;

public final class ViewIds{
    /**
     * Upper-case names run from A to Z in order. Their values rise by one from each field to the
     * next, except for a single step of two between viewIdR and viewIdS.
     */
    public static int viewIdA = 0x7f090aeb;
    public static int viewIdB = 0x7f090aec;
    public static int viewIdC = 0x7f090aed;
    public static int viewIdD = 0x7f090aee;
    public static int viewIdE = 0x7f090aef;
    public static int viewIdF = 0x7f090af0;
    public static int viewIdG = 0x7f090af1;
    public static int viewIdH = 0x7f090af2;
    public static int viewIdI = 0x7f090af3;
    public static int viewIdJ = 0x7f090af4;
    public static int viewIdK = 0x7f090af5;
    public static int viewIdL = 0x7f090af6;
    public static int viewIdM = 0x7f090af7;
    public static int viewIdN = 0x7f090af8;
    public static int viewIdO = 0x7f090af9;
    public static int viewIdP = 0x7f090afa;
    public static int viewIdQ = 0x7f090afb;
    public static int viewIdR = 0x7f090afc;
    public static int viewIdS = 0x7f090afe;
    public static int viewIdT = 0x7f090aff;
    public static int viewIdU = 0x7f090b00;
    public static int viewIdV = 0x7f090b01;
    public static int viewIdW = 0x7f090b02;
    public static int viewIdX = 0x7f090b03;
    public static int viewIdY = 0x7f090b04;
    public static int viewIdZ = 0x7f090b05;

    /**
     * Lower-case fields come in pairs for the letters a to k: each has a second field ending in 0.
     * The letters l to z have one field each. All of them hold fixed values.
     */
    public static int viewIdLowerA = 0x7f090059;
    public static int viewIdLowerA0 = 0x7f090b07;
    public static int viewIdLowerB = 0x7f09005a;
    public static int viewIdLowerB0 = 0x7f090b08;
    public static int viewIdLowerC = 0x7f09005b;
    public static int viewIdLowerC0 = 0x7f090b0b;
    public static int viewIdLowerD = 0x7f09005f;
    public static int viewIdLowerD0 = 0x7f090b88;
    public static int viewIdLowerE = 0x7f09006d;
    public static int viewIdLowerE0 = 0x7f090b93;
    public static int viewIdLowerF = 0x7f09006f;
    public static int viewIdLowerF0 = 0x7f090b96;
    public static int viewIdLowerG = 0x7f090096;
    public static int viewIdLowerG0 = 0x7f090b98;
    public static int viewIdLowerH = 0x7f0900f3;
    public static int viewIdLowerH0 = 0x7f090b9e;
    public static int viewIdLowerI = 0x7f090184;
    public static int viewIdLowerI0 = 0x7f090b9f;
    public static int viewIdLowerJ = 0x7f09026a;
    public static int viewIdLowerJ0 = 0x7f090ba1;
    public static int viewIdLowerK = 0x7f09036d;
    public static int viewIdLowerK0 = 0x7f090d5b;
    public static int viewIdLowerL = 0x7f09036e;
    public static int viewIdLowerM = 0x7f090373;
    public static int viewIdLowerN = 0x7f0903bf;
    public static int viewIdLowerO = 0x7f0903f4;
    public static int viewIdLowerP = 0x7f0903f7;
    public static int viewIdLowerQ = 0x7f0903f9;
    public static int viewIdLowerR = 0x7f0905f6;
    public static int viewIdLowerS = 0x7f0908ab;
    public static int viewIdLowerT = 0x7f0908b2;
    public static int viewIdLowerU = 0x7f0909f4;
    public static int viewIdLowerV = 0x7f0909f5;
    public static int viewIdLowerW = 0x7f0909f8;
    public static int viewIdLowerX = 0x7f090ae7;
    public static int viewIdLowerY = 0x7f090ae9;
    public static int viewIdLowerZ = 0x7f090aea;

    /**
     * Named ids read from R: close buttons, guide buttons, texts, timer and animation views,
     * portrait action controls, preload markers, and common title, icon, cover and jump views.
     */
    public static int CLOSE_BUTTON = R.id.close_button;
    public static int guide_button_layout = R.id.guide_button_layout;
    public static int guide_countdown_text = R.id.guide_countdown_text;
    public static int guide_first_button = R.id.guide_first_button;
    public static int guide_layout = R.id.guide_layout;
    public static int guide_lottie = R.id.guide_lottie;
    public static int guide_second_button = R.id.guide_second_button;
    public static int guide_timer_layout = R.id.guide_timer_layout;
    public static int guide_title = R.id.guide_title;
    public static int iv_close = R.id.iv_close;
    public static int iv_cover = R.id.iv_cover;
    public static int iv_icon = R.id.iv_icon;
    public static int iv_jump = R.id.iv_jump;
    public static int ll_focus = R.id.ll_focus;
    public static int portrait_action_area = R.id.portrait_action_area;
    public static int portrait_action_button = R.id.portrait_action_button;
    public static int portrait_back_button = R.id.portrait_back_button;
    public static int portrait_close_button = R.id.portrait_close_button;
    public static int preloadDrawableId = R.id.preload_drawable_id;
    public static int preloadExteriorViewId = R.id.preload_exterior_view_id;
    public static int preloadViewId = R.id.preload_view_id;
    public static int sp_video_button = R.id.sp_video_button;
    public static int splashAdShown = R.id.splash_ad_shown;
    public static int transition_image = R.id.transition_image;
    public static int tv_title = R.id.tv_title;
}
