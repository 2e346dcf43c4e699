/*
 * Pairs a Button with a uid. The KEY_ constants are string map keys, and FOLLOW_BTN and
 * FOLLOWED_BTN are string codes, so any comparison with them must use equals, not ==.
 */
package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;

public class FollowButton implements Serializable {
    public static final String KEY_FOLLOW_BTN = "follow_btn";
    public static final String KEY_UID = "uid";
    public static final String FOLLOW_BTN = "1"; // 可关注
    public static final String FOLLOWED_BTN = "2"; // 已关注
    public String id;
    public Button button;
    public String uid;
    public String followBtnFlag;
}
