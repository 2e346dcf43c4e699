package org.velreren.video.module.api.interactcomment.out.action;

/**
 * <h1>This class is for modules that need to execute actions in the action system.</h1>
 */
public final class IQYInteractCommentOutAction {

    /**
     * 显示/隐藏详情页面
     */
    public static final int ACTION_SHOW_HIDE_SHADOW = 201;

    /**
     * 第一次进入页面回到首页
     */
    public static final int ACTION_FIRST_PAGE_BACK = 202;

    /**
     * 首页列表停止滚动
     */
    public static final int ACTION_VIDEO_TAB_RECYCLERVIEW_STOP_ACTION = 203;

    /**
     * 部分评论开始请求
     */
    public static final int ACTION_COMMENT_PART_REQUEST_START = 204;

    /**
     * 部分评论结束请求
     */
    public static final int ACTION_COMMENT_PART_REQUEST_END = 205;
}
