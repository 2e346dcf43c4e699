/*
 * Describes the list item that owns a card video. Through it a caller binds CardVideoData, gets a
 * player from obtainPlayer or hands one to attachVideoPlayer, and starts playback with an event
 * type. The holder also reports its visibility, list position, view type, visible height and
 * screen rect. As an IScrollObserver and ICardVideoStateListener it receives list scroll and
 * player-state callbacks.
 */
package org.velreren.basecard.common.video.view.abs;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

/**
 * VideoPlayer是独立Player，独立状态，独立的业务管理，VideoViewHolder定义VideoPlayer在整个播放中的行为，
 * 列表，详情等配置切换，面板切换，面板板式切换等。
 */
public interface ICardVideoViewHolder extends ICardVideoStateListener, IScrollObserver {

    boolean isVisibleInSight();

    /**
     * 获取当前播放器
     *
     * @return ICardVideoPlayer
     */
    ICardVideoPlayer getCardVideoPlayer();

    /**
     * 获取播放器窗口管理类
     *
     * @return ICardVideoWindowManager
     */
    ICardVideoWindowManager getCardVideoWindowManager();

    /**
     * 获取Video事件
     *
     * @return ICardVideoEventListener
     */
    ICardVideoEventListener getVideoEventListener();

    /**
     * Call before attachVideoPlayer
     */
    void preparePlay();

    /**
     * 当前可见子视图的所在位置
     */
    int getVideoAtListPosition();

    /**
     * 返回当前viewHolder的视图类型
     */
    int getVideoViewType();

    void bindVideoData(CardVideoData videoData);

    CardVideoData getVideoData();

    ICardVideoPlayer obtainPlayer(CardVideoData cardVideoData, int playerType);

    void attachVideoPlayer(ICardVideoPlayer cardVideoPlayer);

    /**
     * 绑定播放器，不切换视图
     */
    void attachVideoPlayerWithoutChangeView(ICardVideoPlayer cardVideoPlayer);

    /**
     * Both play overloads take an event type; the second also passes a Bundle of extras.
     */
    void play(int eventType);

    void play(int eventType, Bundle bundle);

    void changeViewEventExtra(View view, String key, String value);

    void bindButtonEvent(View view, String From);

    /**
     * Receives the same layer, view and CardVideoLayerAction triple that
     * ICardVideoView.sendVideoLayerEvent takes, with the view placed first.
     */
    void onVideoViewLayerEvent(View view, ICardVideoViewLayer cardVideoViewLayer, CardVideoLayerAction layerEventAction);

    void onInterrupted(boolean isInterrupted);

    /**
     * The visible height of the play view
     *
     * @return the visible height of the play view
     */
    int getVisibleHeight();

    /**
     * 获取当前播放器在屏幕中位置
     */
    Rect getVideoLocation();
}
