/*
 * Serializable data holder for a user profile: ids, display fields, follower, following, video and
 * timeline counts, and verification fields, with no behaviour.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

public class ActiviteUserInfo extends BaseInfo implements Serializable {
    public String _id;
    public String avatar;
    public String background;
    public int card_subshow_type;
    public int card_type;
    public int followerCount;
    public String fgtwUser;
    public int followingCount;
    public String id;
    //用户简介 
    public String introduce;
    public String name;
    public String page_t;
    public String profileUrl;
    public String uid;

    //用户个人介绍
    public String self_intro;
    public String url;

    public int videoCount;

    public String vip;
    //用户认证原因
    public String verifiedReason;
    //用户是否是认证用户
    public int verified;

    /**
     * log starts as an empty string, while the other String fields start as null.
     */
    public String log = "";
    public int timelineCount;
    public int type;
    public int user_type;

    public int verify_type;
    public int friendsType;
    public int gender;
    public String iconUrl;
}
