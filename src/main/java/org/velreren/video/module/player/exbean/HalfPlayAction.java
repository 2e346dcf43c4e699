/*
 * Defines the integer request codes 1 to 12 for the half-screen portrait player, each described
 * above it; as compile-time constants their values are copied into callers, so renumbering one
 * means rebuilding those callers.
 */
package org.velreren.video.module.player.exbean;

import androidx.annotation.Keep;

/**
 * 竖屏半屏播放器请求-半屏播放器
 */
@Keep
public final class HalfPlayAction {
    /**
     * The sole instance; the private constructor stops any other from being made.
     */
    public static final HalfPlayAction INSTANCE = new HalfPlayAction();

    private HalfPlayAction() {
    }

    // 获取竖屏切片正在播放的tvId
    public static final int ACTION_GET_CURRENT_PLAY_VIDEO_TV_ID = 1;
    // 获取当前context的hashCode
    public static final int ACTION_GET_CURRENT_CONTEXT_HASH_CODE = 2;
    // 获取当前播放视频的albumId
    public static final int ACTION_GET_CURRENT_PLAY_VIDEO_ALBUM_ID = 3;
    // 获取控制UI显示隐藏的token
    public static final int ACTION_GET_UI_TOKEN = 4;
    // 获取电台短视频面板容器view
    public static final int ACTION_GET_AUDIO_EPISODE_PANEL_VIEW = 5;
    // 打开礼物分享面板
    public static final int ACTION_DO_OPEN_GIFT_SHARE_PANEL = 6;
    // 半屏回调电台短视频面板事件
    public static final int ACTION_ON_EXTERNAL_EVENT_FOR_AUDIO_EPISODE_PANEL = 7;
    // 获取card高度
    public static final int ACTION_GET_CARD_HEIGHT = 8;
    // 处理桃豆气泡变化
    public static final int ACTION_DO_TAODOU_BUBBLE_CHANGE = 9;
    // 请求外部数据源的半屏播放数据
    public static final int ACTION_GET_EPISODE_PLAY_DATA = 10;
    // 获取半屏看相关数据
    public static final int ACTION_GET_PLAY_DATA_IN_CARD = 11;
    // 忽略竖屏视频流刷新操作
    public static final int ACTION_IGNORE_REFRESH_VERTICAL_SHORT_VIDEO = 12;
}
