/*
 * Holds string keys for panel types as static constants, with no state or behaviour.
 */
package com.iqiyi.qyplayercardview.portraitv3;

public final class PanelTypeConstants
{
    public static final String TYPE_PLAY_HEAT = "play_heat";

    /**
     * This value repeats the type_ prefix, like several keys here.
     */
    public static final String TYPE_WO_PAI_DETAIL = "type_wo_pai_detail";

    /**
     * The value is play_star_vote and does not match the constant name.
     */
    public static final String TYPE_NEXT_STAR_VOTE = "play_star_vote";

    public static final String TYPE_PLAY_PORTRAIT_HARF_SCREEN_WEBVIEW_PANEL = "type_play_portrait_harf_screen_webview_panel";

    public static final String TYPE_PLAY_DETAIL = "play_detail";

    public static final String TYPE_RATE_MOVIE = "rate_movie";

    public static final String TYPE_PAOPAO_DETAIL = "type_paopao_detail";

    public static final String TYPE_PLAY_OLD_PROGRAM = "play_old_program";

    /**
     * Native variants differ from their pairs only by a native_ value prefix.
     */
    public static final String TYPE_NATIVE_PLAY_OLD_PROGRAM = "native_play_old_program";

    public static final String TYPE_PLAY_COLLECTION = "play_collection";

    public static final String TYPE_NATIVE_PLAY_COLLECTION = "native_play_collection";

    public static final String TYPE_FEED_DETAIL = "feed_detail";

    public static final String TYPE_PLAYLIST = "play_video_play_list";

    public static final String TYPE_FEED_PICTURE_DETAIL = "feed_picture_detail";

    public static final String TYPE_FEED_TOPIC = "feed_topic";

    public static final String TYPE_EDUCATION = "education";
}
