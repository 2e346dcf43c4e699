/*
 * Declares the contract of the view that hosts a card video. Besides the player-state and location
 * callbacks it inherits, it exposes its root ViewGroup, relays events raised by its layers,
 * follows host lifecycle, configuration, back-key and multi-window callbacks, and hands out the
 * holder, window manager, event listener, manager, player and progress updater it is tied to.
 * Layers learn this view through ICardVideoViewLayer.setCardVideoView and report back through
 * sendVideoLayerEvent; the view is bound to its holder through attachToViewHolder and to a player
 * through onAttachVideo.
 */
package org.velreren.basecard.common.video.view.abs;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.widget.row.ILocationChangeListener;

public interface ICardVideoView extends ICardVideoStateListener, ILocationChangeListener {

    ViewGroup getView();

    boolean isScreenLocked();

    /**
     * Layers report their events here. This overload carries the action as a raw int and the next
     * one as a CardVideoLayerAction; both pass the sending layer along with the view that was
     * touched.
     */
    void sendVideoLayerEvent(ICardVideoViewLayer sender, View view, int which);

    void sendVideoLayerEvent(ICardVideoViewLayer sender, View view, CardVideoLayerAction what);

    void onVideoEvent(View view, CardVideoEventData data);

    void onConfigurationChanged(Configuration newConfig);

    void release();

    void onResume();

    void onDestroy();

    boolean onBackKeyPressed();

    /**
     * Binds this view to a holder; attachToViewHolderWithoutAddView below is the variant that
     * skips adding the view.
     */
    void attachToViewHolder(ICardVideoViewHolder viewHolderout);

    // 绑定 ViewHolder，但不添加视图
    void attachToViewHolderWithoutAddView(ICardVideoViewHolder viewHolderout);

    /**
     * 根据传入的系统PIP状态调整UI
     */
    void onMultiWindowModeChanged(boolean isInPictureInPictureMode);

    void onBatteryUpdated(int percent, int status);

    CardVideoWindowMode getVideoWindowMode();

    CardVideoData getVideoData();

    ICardVideoViewHolder getVideoViewHolder();

    ICardVideoWindowManager getCardVideoWindowManager();

    ICardVideoEventListener getVideoEventListener();

    ICardVideoManager getVideoManager();

    /**
     * Get Danmaku Container View
     *
     * @return ViewGroup
     */
    ViewGroup getDanmakuContainerView();

    /**
     * Attach video player to this view.
     *
     * @param cardVideoManager player to attach
     */
    void onAttachVideo(ICardVideoPlayer cardVideoManager, View showAas);

    boolean performToLandscape();

    /**
     * 切换窗口大小时调用
     *
     * @param mode windowMode
     */
    boolean requestChangeWindow(CardVideoWindowMode mode, View view, int changeMode);

    /**
     * 恢复视频视图
     */
    void recoverVideoView();

    ICardVideoPlayer getVideoPlayer();

    ICardVideoProgressUpdater getVideoProgressUpdater();

    boolean hasAbility(int ability);
}
