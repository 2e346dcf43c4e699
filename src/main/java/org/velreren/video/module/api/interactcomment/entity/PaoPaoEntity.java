/*
 * A mutable message object: a message type, fixed at construction, tells a receiver which of the
 * optional payload fields to read. The payloads are video status, comment count or text, a
 * fragment with its type, an opaque card-operation object, an input-box flag, a scroll index and a
 * tab view. Some setters return the instance so calls can be chained after construction, and
 * others return nothing. Unset fields keep their defaults (null, false, 0), except the video
 * status, which starts empty.
 */
package org.velreren.video.module.api.interactcomment.entity;

import android.view.View;

import androidx.fragment.app.Fragment;

public class PaoPaoEntity {
    public final static String VIDEO_PLAYING = "VIDEO_PLAYING";//视频播放中
    public final static String VIDEO_PLAYEND = "VIDEO_PLAYEND";//视频播放完成
    public final static String VIDEO_PLAY_PAUSE = "VIDEO_PLAY_PAUSE";//视频播放暂定
    /**
     * Message-type codes are plain ints rather than an enum, so the constructor accepts any value
     * and receivers compare it against these constants.
     */
    public final static int MESSAGE_TYPE_UPDATE_FRAGMENT = 10;//更新Fragment
    public final static int MESSAGE_TYPE_UPDATE_COMMENT = 20;//更新评论数量
    public final static int MESSAGE_TYPE_PUBLISH_COMMENT = 30;//发布评论
    public final static int MESSAGE_TYPE_TOP_VIDEO_IS_PLAYING = 40;//TOP区域的视频是否在播放扭状态
    public final static int MESSAGE_TYPE_PAOPAO_NOTIFY_VIDEO_STATUS = 50;//通知视频状态
    public final static int MESSAGE_TYPE_PAOPAO_INIT_CARD_OPRATION_CONTROLLER = 60;//改变点赞、收藏等操作状态
    public final static int MESSAGE_TYPE_UPDATE_INPUTBOX = 61;//设置输入框可见性
    public final static int MESSAGE_TYPE_SCROLL_TO_INDEX = 62;//列表是否滚动到指定item
    public final static int MESSAGE_TYPE_UPDATE_PAOPAO_TAB_VIEW = 4;//更新tabhost view


    ///////添加fragment type
    public final static int FRAGMENT_TYPE_PAOPAO_TAB = 1;
    public final static int FRAGMENT_TYPE_FLOAT_PANEL = 2;
    public final static int FRAGMENT_TYPE_PUBLISH = 3;


    private int messageType;
    /**
     * Starts as an empty string rather than null, so isVideoPlaying returns false until
     * setVideoStatus is called.
     */
    private String videoStatus = "";
    private String commentCount;
    private String commentContent;
    private Fragment mFragment;
    private Object extraCardOprationApi;
    private boolean inputBoxEnable;
    private int scrollIndex;
    private View tabView;
    /**
     * Holds one of the FRAGMENT_TYPE values; it stays 0, matching none of them, until
     * setFragmentType is called.
     */
    private int fragmentType;

    /**
     * The no-argument constructor leaves messageType at 0, which matches none of the MESSAGE_TYPE
     * constants, and no setter can change it afterwards.
     */
    public PaoPaoEntity(int messageType) {
        this.messageType = messageType;
    }

    public PaoPaoEntity() {

    }

    public String getCommentCount() {
        return commentCount;
    }

    public PaoPaoEntity setCommentCount(String commentCount) {
        this.commentCount = commentCount;
        return this;
    }

    /**
     * Accepts any string, including null; only an exact VIDEO_PLAYING makes isVideoPlaying true,
     * so VIDEO_PLAYEND and VIDEO_PLAY_PAUSE both read as not playing.
     */
    public  void setVideoStatus(String status)
    {
        this.videoStatus = status;
    }

    public boolean isVideoPlaying() {
        // Calling equals on the constant means a status set to null yields false instead of
        // throwing.
        return VIDEO_PLAYING.equals(videoStatus);
    }


    public int getMessageType() {
        return messageType;
    }

    public PaoPaoEntity setFragment(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    public Fragment getFragment() {
        return mFragment;
    }


    /**
     * Typed as Object, so whoever reads getExtraCardOprationApi must cast it back to the type that
     * was stored.
     */
    public void setExtraCardOprationApi(Object params) {
        this.extraCardOprationApi = params;
    }

    public Object getExtraCardOprationApi() {
        return this.extraCardOprationApi;
    }


    public String getCommentContent() {
        return commentContent;
    }

    public PaoPaoEntity setCommentContent(String content) {

        this.commentContent = content;
        return this;
    }

    public boolean isInputBoxEnable() {
        return inputBoxEnable;
    }

    public PaoPaoEntity setInputBoxEnable(boolean inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
        return this;
    }


    public int getScrollIndex() {
        return scrollIndex;
    }

    /**
     * This setter, setTabView, setVideoStatus and setExtraCardOprationApi return void, so unlike
     * the other setters they cannot be chained.
     */
    public void setScrollIndex(int scrollIndex) {
        this.scrollIndex = scrollIndex;
    }

    public View getTabView()
    {
        return tabView;
    }

    public void setTabView(View view)
    {
        tabView = view;
    }

    public int getFragmentType()
    {
        return fragmentType;
    }

    public PaoPaoEntity setFragmentType(int type)
    {
        this.fragmentType = type;
        return this;
    }
}
