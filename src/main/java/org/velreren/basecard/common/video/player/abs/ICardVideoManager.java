/*
 * Declares the manager that coordinates card video players on a page. It hands out players for a
 * given video data and player type, tracks the current player, and holds shared collaborators: the
 * player config, float window manager, orientation changer, recommendations controller, completion
 * view factory and event listener. It observes page life cycle events and also lets others observe
 * them, and it observes scrolling. Auto play decisions, preloading and delayed or background work
 * on its handlers also go through this interface.
 */
package org.velreren.basecard.common.video.player.abs;

import java.util.List;

import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.layer.ICompleteViewFactory;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;

public interface ICardVideoManager extends IPageLifeCycleObservable, IPageLifeCycleObserver, IScrollObserver {
    ICardVideoPlayer getCurrentPlayer();
    IPageOrientationChanger getPageOrientationChanger();
    ICardVideoWindowManager getCardVideoFloatWindowManager();
    ICardPlayerConfig getCardPlayerConfig();
    IRecommendsController getRecommendsController();
    ICompleteViewFactory getCompleteViewFactory();
    /**
     * Replaces the object returned by getCardPlayerConfig; BaseCardPlayerConfig is one
     * implementation.
     */
    void setCardPlayerConfig(ICardPlayerConfig cardPlayerConfig);
    void setCardVideoFloatWindowManager(ICardVideoWindowManager windowManager);
    void setPageOrientationChanger(IPageOrientationChanger orientationChanger);
    ICardVideoPlayer getPlayer(final CardVideoData videoData, final int playerType);
    boolean postDelayed(Runnable runnable, long delay);
    boolean isVisibleToUser();
    void removeScrollInterruptRunnables();

    //判断是否进行自动播放。
    void judgeAutoPlay(ICardVideoViewHolder cardVideoViewHolder);
    IHandler getWorkHandler();

    void reportStartPlay(ICardVideoPlayer currentPlayer, int actionAfterLeaveWindow);

    ICardVideoEventListener getVideoEventListener();

    void setVideoEventListener(ICardVideoEventListener videoEventListener);

    /**
     * Processing communication actions for recommended videos
     *
     * @param recommendsController The controller of video flow card page
     * @param <T> Specific data structure of the recommended video part of the receive callback
     */
    <T> void setRecommendsController(final IRecommendsController<T> recommendsController);

    /**
     * These preparation hooks take video data before playback is requested: a player can be
     * created early, a list of data queued, or one item loaded ahead.
     */
    void preCreatePlayer(CardVideoData cardVideoData);
    void addPreloadList(List<CardVideoData> cardVideoDatas);
    void preLoadVideo(CardVideoData data);
    void markAutoScroll(boolean isAutoScroll);

    void setIgnorekeepScreenOn(boolean ignorekeepScreenOn);

    /**
     * Takes the current window mode and returns a boolean result, as does the sensor-driven detail
     * page landscape hook below.
     */
    boolean onOrientationChanged(CardVideoWindowMode currentPortrait);
    boolean onSensorToDetailPageLandscape();

    /**
     * 是否在多窗口模式下
     * @return
     */
    boolean isInMultiWindowMode();
}
