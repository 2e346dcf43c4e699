/*
 * Holds view ids as public static ints in three groups: a lower-case literal series, an upper-case
 * literal series, and fields copied from the generated R.id class when this class initializes.
 * None is final, so any code may reassign one, and none is a compile-time constant usable as a
 * switch case label.
 */
package player.module;

import com.velreren.video.speaker.R;

public final class ResViewIds {

    /**
     * view id
     */
    public static int viewIdLowerA = 2131296591;
    public static int viewIdLowerB = 2131296626;
    public static int viewIdLowerC = 2131296631;
    public static int viewIdLowerD = 2131296638;
    public static int viewIdLowerE = 2131297076;
    public static int viewIdLowerF = 2131297078;
    public static int viewIdLowerG = 2131297079;
    public static int viewIdLowerH = 2131297143;
    public static int viewIdLowerI = 2131297203;
    public static int viewIdLowerJ = 2131297257;
    public static int viewIdLowerK = 2131297276;
    public static int viewIdLowerL = 2131297330;
    public static int viewIdLowerM = 2131297333;
    public static int viewIdLowerN = 2131297334;
    public static int viewIdLowerO = 2131297438;
    public static int viewIdLowerP = 2131297499;
    public static int viewIdLowerQ = 2131297585;
    public static int viewIdLowerR = 2131297590;
    public static int viewIdLowerS = 2131297696;
    public static int viewIdLowerT = 2131297715;
    public static int viewIdLowerU = 2131297726;
    public static int viewIdLowerV = 2131297774;
    public static int viewIdLowerW = 2131297775;
    public static int viewIdLowerX = 2131297776;
    public static int viewIdLowerY = 2131297945;
    public static int viewIdLowerZ = 2131298090;
    public static int viewIdLowerA0 = 2131299568;
    public static int viewIdLowerB0 = 2131299575;
    public static int viewIdLowerC0 = 2131299578;
    public static int viewIdLowerD0 = 2131299596;
    public static int viewIdLowerE0 = 2131299677;
    /**
     * The upper-case series, A to Z, also rises steadily; its whole range lies above viewIdLowerZ
     * and below viewIdLowerA0, so the two series interleave by value.
     */
    public static int viewIdUpperA = 2131298154;
    public static int viewIdUpperB = 2131298236;
    public static int viewIdUpperC = 2131298256;
    public static int viewIdUpperD = 2131298327;
    public static int viewIdUpperE = 2131298347;
    public static int viewIdUpperF = 2131298432;
    public static int viewIdUpperG = 2131298522;
    public static int viewIdUpperH = 2131298530;
    public static int viewIdUpperI = 2131298534;
    public static int viewIdUpperJ = 2131298621;
    public static int viewIdUpperK = 2131298652;
    public static int viewIdUpperL = 2131298701;
    public static int viewIdUpperM = 2131298709;
    public static int viewIdUpperN = 2131298757;
    public static int viewIdUpperO = 2131298777;
    public static int viewIdUpperP = 2131298927;
    public static int viewIdUpperQ = 2131299133;
    public static int viewIdUpperR = 2131299135;
    public static int viewIdUpperS = 2131299136;
    public static int viewIdUpperT = 2131299258;
    public static int viewIdUpperU = 2131299283;
    public static int viewIdUpperV = 2131299312;
    public static int viewIdUpperW = 2131299397;
    public static int viewIdUpperX = 2131299435;
    public static int viewIdUpperY = 2131299545;
    public static int viewIdUpperZ = 2131299565;

    /**
     * From here each field compiles against an R.id name, so renaming or deleting a view id in a
     * layout breaks the build here rather than at run time.
     */
    public static int adAnchor = R.id.ad_anchor;
    public static int blankArea = R.id.blank_area;
    public static int circleLoadingView = R.id.circle_loading_view;
    public static int closeButton = R.id.close_button;
    public static int controlsView = R.id.controls_view;
    /**
     * cover, coverImage, coverView and feedVideoCover are four separate R.id entries, not aliases
     * of one another.
     */
    public static int cover = R.id.cover;
    public static int coverImage = R.id.cover_image;
    public static int coverView = R.id.cover_view;
    /**
     * currentTime reads the camelCase id R.id.currentTime, unlike the snake_case ids around it.
     */
    public static int currentTime = R.id.currentTime;
    public static int durationText = R.id.duration_text;
    /**
     * emptyView and emptyViewStub are two separate ids, as are errorStub and errorText.
     */
    public static int emptyView = R.id.empty_view;
    public static int emptyViewStub = R.id.empty_view_stub;
    public static int endPanel = R.id.end_panel;
    public static int errorStub = R.id.error_stub;
    public static int errorText = R.id.error_text;
    public static int feedVideoCover = R.id.feed_video_cover;
    public static int gradientText = R.id.gradient_text;
    /**
     * The four half-screen fields each map one to one to an id with the half_screen_ prefix.
     */
    public static int halfScreenBottomStub = R.id.half_screen_bottom_stub;
    public static int halfScreenContainer = R.id.half_screen_container;
    public static int halfScreenRightPanel = R.id.half_screen_right_panel;
    public static int halfScreenTopPanel = R.id.half_screen_top_panel;
    public static int homePlayer = R.id.home_player;
    /**
     * The five loading fields name five separate ids; loadingText reads R.id.text_loading, with
     * the words reversed.
     */
    public static int loadingContainer = R.id.loading_container;
    public static int loadingImage = R.id.loading_image;
    public static int loadingStub = R.id.loading_stub;
    public static int loadingText = R.id.text_loading;
    public static int loadingView = R.id.loading_view;
    public static int longTitleLayout = R.id.long_title_layout;
    public static int longTitleText = R.id.long_title_text;
    public static int marketStub = R.id.market_stub;
    public static int muteButton = R.id.mute_button;
    /**
     * personAvatar and personIcon are two separate ids, as are personName and personRecycler.
     */
    public static int personAvatar = R.id.person_avatar;
    public static int personIcon = R.id.person_icon;
    public static int personName = R.id.person_name;
    public static int personRecycler = R.id.person_recycler;
    /**
     * player, playerContainer, homePlayer and videoView are four separate ids.
     */
    public static int player = R.id.player;
    public static int playerContainer = R.id.player_container;
    public static int popupButton = R.id.popup_button;
    public static int popupRoot = R.id.popup_root;
    public static int popupText = R.id.popup_text;
    public static int promotionImage = R.id.promotion_image;
    public static int recog = R.id.recog;
    public static int recyclerView = R.id.recycler_view;
    public static int retryButton = R.id.retry_button;
    public static int rightAnchor = R.id.right_anchor;
    /**
     * rootView reads R.id.view_root, not a resource named root_view.
     */
    public static int rootView = R.id.view_root;
    public static int seekBar = R.id.seek_bar;
    /**
     * The suggest fields name three separate ids: suggestBackFull, suggestGroup and suggestNext.
     */
    public static int suggestBackFull = R.id.suggest_back_full;
    public static int suggestGroup = R.id.suggest_group;
    public static int suggestNext = R.id.suggest_next;
    public static int thumbnail = R.id.thumbnail;
    public static int tipsButton = R.id.tips_button;
    public static int tipsClose = R.id.tips_close;
    public static int tipsMessage = R.id.tips_message;
    public static int tipsRoot = R.id.tips_root;
    public static int titleText = R.id.title_text;
    public static int touchCatchView = R.id.touch_catch_view;
    public static int verticalViewPager = R.id.vertical_view_pager;
    public static int videoView = R.id.video_view;
    /**
     * viewPager reads the camelCase R.id.viewPager, while verticalViewPager above uses a
     * snake_case id.
     */
    public static int viewPager = R.id.viewPager;
}
