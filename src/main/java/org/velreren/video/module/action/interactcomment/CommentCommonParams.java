/*
 * Shared keys and integer codes for the comment module: string keys for comment state, video-type
 * codes, action codes and card refresh sources. All are public static final constants, and the
 * class has no behaviour.
 */
package org.velreren.video.module.action.interactcomment;

public class CommentCommonParams {

    /**
     * Each of these string keys, down to COMMENT_IS_SHOW_HIDE_SHADOW, holds a value equal to its
     * own constant name.
     */
    public static final String COMMENT_IS_CURRENT_SHUT_UP = "COMMENT_IS_CURRENT_SHUT_UP";
    public static final String COMMENT_INPUT_BOX_ENABLE = "COMMENT_INPUT_BOX_ENABLE";
    public static final String COMMENT_FAST_PUBLISH_ENABLE = "COMMENT_FAST_PUBLISH_ENABLE";
    public static final String COMMENT_REQUEST_SUCCESS_OR_FAIL = "COMMENT_REQUEST_SUCCESS_OR_FAIL"; //是否请求成功
    public static final String COMMENT_TAB_COUNT = "COMMENT_TAB_COUNT";
    public static final String COMMENT_TAB_ICON = "COMMENT_TAB_ICON";
    public static final String COMMENT_TAB_STAR_COMING_ICON = "COMMENT_TAB_STAR_COMING_ICON";
    public static final String COMMENT_SHOW_BUBBLE = "COMMENT_SHOW_BUBBLE";
    public static final String COMMENT_BUBBLE_ICON = "COMMENT_BUBBLE_ICON";
    public static final String COMMENT_BUBBLE_TYPE = "COMMENT_BUBBLE_TYPE";
    public static final String COMMENT_BUBBLE_MARK = "COMMENT_BUBBLE_MARK";
    public static final String COMMENT_BUBBLE_ENTITY = "COMMENT_BUBBLE_ENTITY";
    public static final String COMMENT_IS_SHOW_HIDE_SHADOW = "COMMENT_IS_SHOW_HIDE_SHADOW";


    /**
     * Unlike the keys above, these values differ from their names: VIDEO_TYPE holds
     * "VIDEO_TYPE_FROM_PLAYER", and the next two hold short camel-case words.
     */
    public static final String VIDEO_TYPE = "VIDEO_TYPE_FROM_PLAYER";
    public static final String COMMENT_TYPE = "commentType";
    public static final String RES_CODE_TYPE = "resCode";
    /**
     * The codes below overlap: 2 is both NOTIFY_BASELINE and SHORT_VIDEO_TYPE, and 3 is both
     * HALF_COMMENT_V3_NEW_TYPE and SINGE_VIDEO_TYPE. An int alone therefore does not say which
     * name a caller used.
     */
    public static final int HALF_COMMENT_V3_TYPE = 0;
    public static final int LONG_VIDEO_TYPE = 1;
    public static final int NOTIFY_BASELINE = 2;
    public static final int HALF_COMMENT_V3_NEW_TYPE = 3;
    public static final int SHORT_VIDEO_TYPE = 2;
    public static final int SINGE_VIDEO_TYPE = 3;

    /**
     * action
     */
    public static final int ADD_EXTRA_COMMENT_CARD = 100;
    /**
     * Declared out of numeric order: add is 100, remove 101 and replace 102.
     */
    public static final int REPLACE_EXTRA_COMMENT_CARD = 102;
    public static final int REMOVE_EXTRA_COMMENT_CARD = 101;
    /**
     * These playback and screen codes start again from 0 and take 0, 1, 3 and 4, apart from the
     * 100 to 102 card actions.
     */
    public static final int PAUSE_VIDEO_PLAY = 0;
    public static final int RESUME_VIDEO_PLAY = 1;
    public static final int CHANGE_SCREEN = 3;
    public static final int BEFORE_LOGIN_TOPIC = 4;

    //刷新Card方式
    public static final int FROM_VISIBLE_TO_USER = 101;
    /**
     * The refresh sources 101 to 103 reuse numbers that the card actions above also hold, so each
     * group can only be read in its own context.
     */
    public static final int FROM_REFRESH = 102;
    public static final int FROM_ON_SCROLL_IDLE = 103;
}
