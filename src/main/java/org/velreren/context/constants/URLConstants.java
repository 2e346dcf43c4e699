package org.velreren.context.constants;

/**
 * Server addresses of the content interfaces (iface for data, iface2 for lists and play info).
 */
public class URLConstants {

    private static final String IFACE_HOST = "iface.example";
    private static final String IFACE2_HOST_NAME = "iface2.example";

    /** The iface2 host as a path part: callers write "http:/" + IFACE2_HOST + "/...". */
    public static final String IFACE2_HOST = "/" + IFACE2_HOST_NAME;

    private static final String IFACE = "http://" + IFACE_HOST + "/";
    private static final String IFACE2 = "http://" + IFACE2_HOST_NAME + "/";

    private URLConstants() {
    }

    public static String getIfaceHost() {
        return IFACE_HOST;
    }

    public static String getIface2Host() {
        return IFACE2_HOST_NAME;
    }

    public static String getIFACE_URI() {
        return IFACE + "api/";
    }

    public static String getIFACE_URI_VV() {
        return IFACE + "api/";
    }

    public static String getIFACE_Comments() {
        return IFACE + "api/getComments";
    }

    public static String getIFACE_Comment_Reply() {
        return IFACE + "api/getCommentReply";
    }

    public static String sendIFACE_Comment_Reply() {
        return IFACE + "api/sendCommentReply";
    }

    public static String getIFACE_QIPAO_HOST_PINGBACK_URI() {
        return IFACE + "api/paopaoPingback";
    }

    public static String getKDB_LOG_URI() {
        return IFACE + "api/kdbLog";
    }

    public static String getIFACE2_GETPLAYADDR() {
        return IFACE2 + "video/3.0/v_play_addr";
    }

    public static String getIFACE2GetPluginList() {
        return IFACE2 + "video/3.0/plugin_list";
    }

    public static String getIFACE2_URI_GuessULike() {
        return IFACE2 + "video/3.0/guess_u_like";
    }

    public static String getIFACE2_CategoryPps() {
        return IFACE2 + "video/3.0/category_pps";
    }

    public static String getIFACE2_URI_ProgramList() {
        return IFACE2 + "video/3.0/program_list";
    }

    public static String getIFACE2_URI_Top() {
        return IFACE2 + "video/3.0/top_list";
    }

    public static String getIFACE2_URI_BroadList() {
        return IFACE2 + "video/3.0/broad_list";
    }

    public static String getIFACE2_URI_SpecialPlayList() {
        return IFACE2 + "video/3.0/special_play_list";
    }

    public static String getIFACE2_CategoryListNew() {
        return IFACE2 + "video/3.0/category_list";
    }

    public static String getIFACE2_Recommend() {
        return IFACE2 + "video/3.0/recommend";
    }

    public static String getIFACE2_IMAGEFLOW_DOMAIN() {
        return IFACE2 + "video/3.0/image_flow";
    }

    public static String getHotPlayerTabInterface_V3() {
        return IFACE2 + "views/3.0/hot_player_tabs";
    }

    public static String getM3u8LiveBossInterface() {
        return IFACE2 + "video/3.0/live_boss";
    }

    public static String getM3u8LiveVideoInterface() {
        return IFACE2 + "video/3.0/live_m3u8";
    }

    public static String getM3u8VideoInterface() {
        return IFACE2 + "video/3.0/v_m3u8";
    }

    public static String getCardViewV3Interface() {
        return IFACE2 + "views/3.0/card_view";
    }

    public static String getCardViewInterface_v3() {
        return IFACE2 + "views/3.0/card_view";
    }

    public static String getPlayerTabsCardV3Interface() {
        return IFACE2 + "views/3.0/player_tabs";
    }

    public static String getPlayerTabsInterface_v3() {
        return IFACE2 + "views/3.0/player_tabs";
    }

    public static String getPaoPaoPlayerTabsInterface_v3() {
        return IFACE2 + "views/3.0/paopao_player_tabs";
    }

    public static String getEducationPlanInterface() {
        return IFACE2 + "views/3.0/education_plan";
    }

    public static String getVoteTopMusicURL() {
        return IFACE2 + "video/3.0/vote_top_music";
    }

    public static String getPreviewEpisodeInterface() {
        return IFACE2 + "views/3.0/preview_episode";
    }

    public static String getMenusUrl() {
        return IFACE2 + "views/3.0/menus";
    }

    public static String getMovieAddScoreUrl() {
        return IFACE2 + "video/3.0/v_score_add";
    }

    public static String getSearchV3Url() {
        return IFACE2 + "views/3.0/search";
    }
}
