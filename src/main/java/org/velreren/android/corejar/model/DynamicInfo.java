/*
 * Data holder for one feed entry: its id, type and creation time, the user who posted it, and a
 * resource content. The content carries a type, content items, video info, a status and a target
 * user. Each nested class is a plain set of public fields with no logic.
 */
package org.velreren.android.corejar.model;

import java.util.ArrayList;

public class DynamicInfo extends BaseInfo {
    public String _id;
    public String feedId;
    public String feedType;
    /**
     * Creation time is held as an int.
     */
    public int feedCreateTime;


    public ResourceContent mResourceContent;

    /**
     * Poster info, using the same UserInfo2 shape as each ContentItem's user.
     */
    public UserInfo2 mUserInfo;

    public static class ResourceContent {
        public String type;
        public ArrayList<ContentItem> items;
        public VideoInfo videoInfo;
        public DynamicStatus statusInfo;
        /**
         * Target user reuses the full ActiviteUserInfo profile model.
         */
        public ActiviteUserInfo targetUserInfo;
    }

    public static class VideoInfo {
        public String albumId;
        public String tvId;
        public String url;
        public int videoCount;
        public int dwCount;
        public int status;
        public int duration;
        public String coverUrl;
        public String shortTitle;
        public String subtitle;
        public long addTime;
        public String channelName;
    }

    public static class DynamicStatus {
        public String status;
        public String statusCode;
    }

    /**
     * Compact user summary shared by the entry and its content items.
     */
    public static class UserInfo2 {
        public String iconUrl;
        public String uid;
        public String name;
        public String profileUrl;
        public String verifyDesc;
        public int verifiedType;
    }


    public static class ContentItem {
        public String cover;
        public String link;
        public String channelId;
        public int playCount;
        public int commentCount;
        public String subtitle;
        public int likeCount;
        public int duration;
        //用户头像和名称
        public UserInfo2 mUserInfo;
        public String channelName;
        public String desc;
        public String tvId;
        public String albumId;
        public String title;
        public String summary;
        public String imageUrl;
        public int uploadTime;
    }
}
