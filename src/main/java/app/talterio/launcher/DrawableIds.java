/*
 * Gathers int values into one holder of public static fields that other code reads directly. The
 * fields fall into two groups. Single- and double-letter names hold fixed int literals.
 * Descriptive names copy their values from the generated R.drawable class when this class
 * initializes. No field is final, so any caller can reassign one and later readers see the new
 * value. The literal group is written out by hand and stays as written when R is regenerated,
 * while the named group takes whatever R holds at build time.
 */
package app.talterio.launcher;

public final class DrawableIds {
    /**
     * Fields are ordered by name rather than by value: A through Z, then a through z with a0
     * through h0 interleaved. So a (2131230890) sits after Z yet is smaller than A (2131232108).
     */
    public static int A = 2131232108;
    public static int B = 2131232112;
    public static int C = 2131232113;
    public static int D = 2131232122;
    public static int E = 2131232124;
    public static int F = 2131232128;
    public static int G = 2131232129;
    public static int H = 2131232132;
    public static int I = 2131232135;
    public static int J = 2131232140;
    public static int K = 2131232141;
    public static int L = 2131232142;
    public static int M = 2131232153;
    public static int N = 2131232155;
    public static int O = 2131232156;
    public static int P = 2131232157;
    public static int Q = 2131232158;
    /**
     * This int field named R hides the R class inside DrawableIds. Where a simple name could mean
     * either a variable or a type, Java takes the variable, so a bare R.drawable here would not
     * compile.
     */
    public static int R = 2131232159;
    public static int S = 2131232160;
    public static int T = 2131232166;
    public static int U = 2131232167;
    public static int V = 2131232168;
    public static int W = 2131232169;
    public static int X = 2131232170;
    public static int Y = 2131232186;
    public static int Z = 2131232187;
    public static int a = 2131230890;
    public static int a0 = 2131232188;
    public static int b = 2131230891;
    public static int b0 = 2131232189;
    public static int c = 2131230893;
    public static int c0 = 2131232628;
    public static int d = 2131231572;
    public static int d0 = 2131232629;
    public static int e = 2131231753;
    public static int e0 = 2131232633;
    public static int f = 2131231798;
    public static int f0 = 2131232639;
    public static int g = 2131231833;
    public static int g0 = 2131232640;
    public static int h = 2131231835;
    public static int h0 = 2131232641;
    public static int i = 2131231844;
    public static int j = 2131232061;
    public static int k = 2131232062;
    public static int l = 2131232063;
    public static int m = 2131232064;
    public static int n = 2131232068;
    public static int o = 2131232072;
    public static int p = 2131232074;
    public static int q = 2131232077;
    public static int r = 2131232078;
    public static int s = 2131232082;
    public static int t = 2131232083;
    public static int u = 2131232084;
    public static int v = 2131232101;
    public static int w = 2131232102;
    public static int x = 2131232103;
    public static int y = 2131232104;
    public static int z = 2131232105;

    /**
     * Each named field reads R.drawable once, at class initialization. The R class must be written
     * with its full package because the field R above hides the simple name.
     */
    public static int ad_mini_screen_disable_selector = com.velreren.video.speaker.R.drawable.ad_mini_screen_disable_selector;
    public static int ad_mini_screen_enable_selector = com.velreren.video.speaker.R.drawable.ad_mini_screen_enable_selector;
    public static int ad_top_pause_bg = com.velreren.video.speaker.R.drawable.ad_top_pause_bg;
    public static int ad_top_play_bg = com.velreren.video.speaker.R.drawable.ad_top_play_bg;
    public static int ads_bottom_fullscreen_normal = com.velreren.video.speaker.R.drawable.ads_bottom_fullscreen_normal;
    public static int ads_bottom_fullscreen_portrait = com.velreren.video.speaker.R.drawable.ads_bottom_fullscreen_portrait;
    public static int collect_add_icon = com.velreren.video.speaker.R.drawable.collect_add_icon;
    public static int horizontal_banner_bg = com.velreren.video.speaker.R.drawable.horizontal_banner_bg;
    /**
     * Unlike its neighbours, this field's name is a camelCase form of the resource it reads,
     * ip_restriction_icon. A search by field name alone will not find that resource.
     */
    public static int ipRestrictionIcon = com.velreren.video.speaker.R.drawable.ip_restriction_icon;
    public static int sdk_ad_no_ad_btn_portrait_selector = com.velreren.video.speaker.R.drawable.sdk_ad_no_ad_btn_portrait_selector;
    public static int sdk_ad_other_link_button_icon = com.velreren.video.speaker.R.drawable.sdk_ad_other_link_button_icon;
    public static int sdk_ad_other_link_button_large_icon = com.velreren.video.speaker.R.drawable.sdk_ad_other_link_button_large_icon;
    /**
     * seekThumbDay0 to seekThumbDay5 and the seekThumbNight fields below form two parallel runs of
     * six entries with matching suffixes 0 to 5. Each is camelCase over a snake_case resource such
     * as seek_thumb_day0.
     */
    public static int seekThumbDay0 = com.velreren.video.speaker.R.drawable.seek_thumb_day0;
    public static int seekThumbDay1 = com.velreren.video.speaker.R.drawable.seek_thumb_day1;
    public static int seekThumbDay2 = com.velreren.video.speaker.R.drawable.seek_thumb_day2;
    public static int seekThumbDay3 = com.velreren.video.speaker.R.drawable.seek_thumb_day3;
    public static int seekThumbDay4 = com.velreren.video.speaker.R.drawable.seek_thumb_day4;
    public static int seekThumbDay5 = com.velreren.video.speaker.R.drawable.seek_thumb_day5;
    public static int seekThumbNight0 = com.velreren.video.speaker.R.drawable.seek_thumb_night0;
    public static int seekThumbNight1 = com.velreren.video.speaker.R.drawable.seek_thumb_night1;
    public static int seekThumbNight2 = com.velreren.video.speaker.R.drawable.seek_thumb_night2;
    public static int seekThumbNight3 = com.velreren.video.speaker.R.drawable.seek_thumb_night3;
    public static int seekThumbNight4 = com.velreren.video.speaker.R.drawable.seek_thumb_night4;
    public static int seekThumbNight5 = com.velreren.video.speaker.R.drawable.seek_thumb_night5;
    public static int subscribe_add_icon = com.velreren.video.speaker.R.drawable.subscribe_add_icon;
    public static int subscribe_done_icon = com.velreren.video.speaker.R.drawable.subscribe_done_icon;
}
