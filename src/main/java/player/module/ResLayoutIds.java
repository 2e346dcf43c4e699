/*
 * Gathers layout ids as public static ints: nineteen fixed literals named A to S, and eighteen
 * fields copied from the generated R.layout class when this class initializes. None is final, so
 * any code may reassign one, and none is a compile-time constant usable as a switch case label.
 */
package player.module;

import com.velreren.video.speaker.R;

public final class ResLayoutIds {

    /**
     * layout id
     */
    public static int layoutIdA = 2131492909;
    public static int layoutIdB = 2131492916;
    public static int layoutIdC = 2131492917;
    public static int layoutIdD = 2131492924;
    public static int layoutIdE = 2131492925;
    public static int layoutIdF = 2131492926;
    public static int layoutIdG = 2131492992;
    public static int layoutIdH = 2131493004;
    public static int layoutIdI = 2131493074;
    public static int layoutIdJ = 2131493081;
    public static int layoutIdK = 2131493082;
    public static int layoutIdL = 2131493084;
    public static int layoutIdM = 2131493085;
    public static int layoutIdN = 2131493628;
    public static int layoutIdO = 2131493629;
    public static int layoutIdP = 2131493633;
    public static int layoutIdQ = 2131493634;
    public static int layoutIdR = 2131493661;
    public static int layoutIdS = 2131493675;

    /**
     * Each R-backed field compiles against its resource name, so renaming a layout file breaks the
     * build here.
     */
    public static int activityHomePlayer = R.layout.activity_home_player;
    public static int activityVerticalPlayer = R.layout.activity_vertical_player;
    public static int feedVideoItem = R.layout.feed_video_item;
    public static int fragmentShortVideoItem = R.layout.fragment_short_video_item;
    public static int homePromotionPopup = R.layout.home_promotion_popup;
    public static int layoutLandscape = R.layout.layout_landscape;
    public static int layoutPortrait = R.layout.layout_portrait;
    public static int loadMoreFooter = R.layout.load_more_footer;
    public static int loginTips = R.layout.login_tips;
    public static int lorbeRoFragment = R.layout.lorbe_ro_fragment;
    /**
     * Unlike its neighbors, this field name reverses the resource name: playerActivity reads
     * R.layout.activity_player.
     */
    public static int playerActivity = R.layout.activity_player;
    public static int refreshHeader = R.layout.refresh_header;
    public static int shortVideoActivity = R.layout.short_video_activity;
    public static int shortVideoItemFragment = R.layout.short_video_item_fragment;
    public static int svPlayerActivity = R.layout.sv_player_activity;
    public static int valroViaPersonItem = R.layout.valro_via_person_item;
    public static int valroViaPopup = R.layout.valro_via_popup;
    public static int vipRemindPopup = R.layout.vip_remind_popup;
}
