/*
 * String keys, page ids and a few event codes for the comment module's interface package, held as
 * static fields with no methods. Two of the fields are not final and can be reassigned at run
 * time, which changes them for every reader. Several keys exist twice under different names with
 * the same value. Some similar names hold values that differ only in spelling style, so a reader
 * must match the exact string, not the constant name.
 */
package org.velreren.video.module.api.interactcomment;

public class CommentConstants {

    /**
     * Not final, so any code may reassign this panel name, and later reads see the new value.
     */
    public static String PLAYER_COMMENT_PANEL_NAME = "comments";

    public static final String S3_KEY = "s3";
    public static final String S4_KEY = "s4";
    /**
     * S2_KEY and KEY_S2 both hold "s2", so each reads entries written under the other.
     */
    public static final String S2_KEY = "s2";
    /**
     * TV_ID_KEY is "tvId" while KEY_TV_ID is "tvid"; as Java strings the two are not equal, so
     * they do not find each other's entries.
     */
    public static final String TV_ID_KEY = "tvId";
    /**
     * The camel-case "contentUid" and "albumId" here differ from KEY_CONTENT_UID ("content_uid")
     * and KEY_ALBUM_ID ("album_id") below.
     */
    public static final String CONTENT_UID_KEY = "contentUid";
    public static final String ALBUM_ID_KEY = "albumId";

    public static final String REPLIED_ID_KEY = "repliedId";

    //topic
    public static final String COMMENT_TOPIC_NAME_KEY = "comment_topic_name";
    /**
     * Same value as KEY_COMMENT_TOPIC_ID further down.
     */
    public static final String COMMENT_TOPIC_ID_KEY = "comment_topic_id";
    public static final String COMMENT_PUBLISH_RPAGE = "comment_publish_rpage";
    public static final String KEY_FROM_PLAYER = "from_player";
    public static final String KEY_TOPIC_ID = "topic_id";
    public static final String KEY_TV_ID = "tvid";
    /**
     * Same value as KEY_BUSINESS_ID, despite the different suffix on the name.
     */
    public static final String BUSINESS_TYPE_KEY = "business_type";
    public static final String PLAYER_TYPE_KEY = "player_type";

    /*pageId for topic*/

    //熱度排行
    public static final String TOPIC_RANK_LIST_PAGE_ID = "";
    //全部评论
    public static final String COMMENT_TOPIC_PAGE_ID = "comment_composite_topic_detail";
    public static final String SECOND_PAGE_ID = "second_page_id";

    /**
     * Three consecutive event codes, 30001 to 30003, each with a distinct value.
     */
    public static final int EVENT_PUBLISH_TOPIC_FAKE_COMMENT = 30001;
    public static final int EVENT_PUBLISH_DISCOVER_MAIN_FAKE_COMMENT = 30002;
    public static final int EVENT_PUBLISH_DISCOVER_MAIN_FAKE_COMMENT_Player = 30003;

    // 半屏评论页面，新增的两个page
    public static final String HALF_COMMENT_COMMENT_OR_REPLY = "comment_or_reply";
    public static final String HALF_COMMENT_REPLY_PAGE = "reply_page";

    /**
     * Same value as KEY_CONTENT_ID below.
     */
    public static final String COMMON_CONTENT_ID = "content_id";


    /*pageId for discover*/
    public static final String DISCOVER_PAGE_COMMENT_DETAIL_PAGE_ID = "discover_page_comment_detail";

    public static final String DISCOVER_PLAYER_PAGE_COMMENTS_PAGE_ID = "discover_player_page_comments";

    public static final String DISCOVER_PAGE_COMMENTS_PAGE_ID = "discover_page_comments";

    /**
     * Also not final, so this id can be replaced at run time for all readers.
     */
    public static String QY_PID = "02022001010000000000";

    /***for comment****/
    public static final String QY_COMMENT_SHUT_UP = "isShutUp";
    public static final String QY_COMMENT_HINT_NAME = "hintName";
    public static final String QY_COMMENT_HINT_COMMENT = "mHintUname";
    public static final String QY_COMMENT_CATEGORY = "comment_category";
    public static final String QY_COMMENT_CHANNEL_ID = "channelId";
    public static final String QY_COMMENT_USER_CHECK_ICON = "userCheckIcon";


    public static final String HOST_COMMENT_CARD = "comment-card.example/";
    public static final String KEY_TOPIC_PAGE_ID = "key_topic_page_id";
    public static final String KEY_S2 = "s2";
    /**
     * Named as an id key, but it holds "business_type", the same value as BUSINESS_TYPE_KEY.
     */
    public static final String KEY_BUSINESS_ID = "business_type";
    public static final String KEY_CONTENT_ID = "content_id";
    public static final String KEY_CONTENT_UID = "content_uid";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_COMMENT_TOPIC_ID = "comment_topic_id";
    public static final String KEY_CIRCLE_ID = "circle_id";

    public static final String KEY_FROM_PAGE = "from_page";
    public static final String KEY_DISCOVER_CLOUD_CONTROL = "cloud_control";
    public static final String KEY_DISCOVER_COMMENT_PARAMS = "comment_params";


}
