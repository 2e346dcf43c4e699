/*
 * Collects the string keys that the feed code uses to pass values such as admin status, agree
 * state, owner, source type, reply source, wall id and device id. It holds constants only.
 */
package com.iqiyi.qyplayercardview.feed.constant;

public class FeedConstants {
    public static final String IS_ADMINISTRATOR = "isAdministrator";
    public static final String AGREE_KEY = "agree";
    public static final String URL = "url";
    public static final String OWNER_KEY = "owner";
    public static final String KOL_URL = "kolUrl";
    public static final String SOURCE_TYPE_KEY = "sourceType";
    public static final String REPLY_SOURCE_ID_KEY = "replySourceId";
    public static final String WALL_ID_KEY = "wallId";
    public static final String M_DEVICE_ID_KEY = "m_device_id";
    public static final String AUTHOR_IDENTITY = "authorIdentityIcon";
}
