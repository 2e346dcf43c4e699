package org.velreren.basecore.card.model.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment item with its author, counters, replies and the resource it belongs to.
 */
public class CommentInfo extends _ITEM {

    private static final long serialVersionUID = 1L;

    public String contentId;
    public String content;
    public int addTime;
    public boolean hasToped;
    public String voteInfo;
    public String location;
    public String status;
    public String type;
    public String title;
    public int playTime;
    public String customExt;
    public String voiceUrl;
    public String ugcVideoInfo;
    public String ppsResourceInfo;
    public userInfo mUserInfo;
    public counterList mCounterList;
    public resourceInfo mResourceInfo;
    public targetInfo mTargetInfo;
    public sourceInfo mSourceInfo;
    public ArrayList<replayInfo> mReplayInfoList;
    /** The comment this one replies to, when it is a reply. */
    public CommentInfo replySourceComment;

    public static class userInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String icon;
        public String uname;
        public String uid;
        public String profileUrl;
        public String suid;
        public String gender;
        public boolean subAccount;
    }

    public static class counterList implements Serializable {

        private static final long serialVersionUID = 1L;

        public int likes;
        public int replies;
        public int forwards;
        public int downs;
    }

    public static class resourceInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String imageInfo;
        public String detailUrl;
        public String atUsers;
        public String qitanId;
        public String roleInfo;
        public String tvId;
        public String categoryId;
        public String mark;
        public String videoInfo;
    }

    public static class targetInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;
        public String text;
        public String videoUrl;
    }

    public static class sourceInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String icon;
        public String text;
        public String link;
    }

    public static class replayInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public userInfo mUserInfo;
        public String content;
        public long addTime;
        public String id;
        public String appId;
        public String likes;
        public String atNickNameUids;
        public String mainContentId;
    }
}
