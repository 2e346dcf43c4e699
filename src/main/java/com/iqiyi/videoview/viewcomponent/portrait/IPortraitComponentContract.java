/*
 * Declares the contract between portrait player UI pieces and their presenters: a base
 * view/presenter pair, then top, middle and bottom pairs that extend it. Each view is typed by its
 * presenter and each presenter by its view, so a pair is wired with setPresenter on the view and
 * setView on the presenter. A view gets a long config through initComponent and later through
 * modifyConfig, while show, hide, onVideoChanged and release are called from outside.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import cast.control.PlayerControlListener;

import com.iqiyi.videoview.ViewBinder;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import com.iqiyi.videoview.playerpresenter.IPortraitComponentParent;

import java.util.List;

import org.teldetix.video.mode.ViewPoint;

/**
 * 竖屏播放UI组件的接口定义
 **/
public interface IPortraitComponentContract {

    /**
     * T is the matching presenter type. initComponent should run before show, because the bottom
     * implementation creates its child views there and show reads them.
     */
    interface IPortraitComponentView<T extends IPortraitComponentPresenter> {
        /**
         * 初始化组件
         *
         * @param config 需要展示的组件
         */
        void initComponent(long config);

        /**
         * 修改组件显示
         */
        void modifyConfig(long config);

        T getPresenter();

        void setPresenter(T presenter);

        void setPropertyConfig(VideoViewPropertyConfig propertyConfig);

        void show();

        void hide();

        boolean isShowing();

        /**
         * Lets the view reset per-video state; the bottom view uses it to treat the next show as a
         * first show again.
         */
        void onVideoChanged();

        void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener);

        void release();
    }

    /**
     * Presenter half, paired with one view. setView takes the view of type T, as the ViewBinder
     * of T.
     */
    interface IPortraitComponentPresenter<T extends IPortraitComponentView> extends ViewBinder<T> {

        boolean isActive();

        void showComponent();

        void hideComponent();

        boolean isShowing();

        void modifyComponentConfig(long config);

        void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener);

        /**
         * Returns the bound view as a plain Object, so a caller has to cast it before use.
         */
        Object getView();

        @Override
        void setView(T view);

        void onVideoChanged();

        void release();

    }

    /**
     * The top pair covers audio-mode switching, cast control and a back action, and the view
     * mirrors the presenter's audio-mode and configuration calls.
     */
    interface IPortraitTopComponent<T extends IPortraitTopPresenter> extends IPortraitComponentView<T> {
        void updateAudioModeUI(boolean isAudioMode);

        void setFlowBtnStatus();

        void onConfigurationChanged(boolean isPortrait);
    }

    interface IPortraitTopPresenter<T extends IPortraitTopComponent> extends IPortraitComponentPresenter<T> {

        void updateAudioModeUI(boolean isShow);

        void beginOutAudioAnim();

        void switchVideoAndAudio(boolean isShow);

        void onBackEvent();

        void setFlowBtnStatus();

        boolean isOnlineVideo();

        void onPushVideo();

        void setICastCallback(PlayerControlListener controlListener);

        boolean isCastEnable();

        void onConfigurationChanged(boolean isPortrait);

        boolean isAudioMode();

        boolean isAdShowing();

        boolean isSupportAudioMode();
    }


    /**
     * The middle pair drives a single play/pause button; the presenter's playOrPause takes
     * toPause, true to pause.
     */
    interface IPortraitMiddleComponent<T extends IPortraitMiddlePresenter> extends IPortraitComponentView<T> {
        void updatePlayBtnState(boolean play);

        void onConfigurationChanged(boolean isPortrait);

    }

    interface IPortraitMiddlePresenter<T extends IPortraitMiddleComponent> extends IPortraitComponentPresenter<T> {

        void updatePlayBtnState(boolean isPause);

        void playOrPause(boolean toPause);

        boolean isPlaying();

        void onConfigurationChanged(boolean isLandscapeOrientation);
    }

    interface IPortraitBottomComponent<T extends IPortraitBottomPresenter> extends IPortraitComponentView<T> {

        void updateProgress(long progress);

        /**
         * Takes the ranges to mark on the seek bar; the bottom view scales each start and end by
         * 1000 and clears the marks when given null.
         */
        void updateLanneDorProgress(List<ViewPoint> viewPoints);

        void updatePlayBtnState(boolean play);

        void enableSeek(boolean enableDrag);

    }

    /**
     * The bottom view calls onStartToSeek when a drag begins, onChangeProgressFromUser on each
     * user change while seeking is enabled, and onStopToSeek on release; getCurrentPosition plus
     * getBufferLength gives the secondary progress, and getDuration sets the bar maximum.
     */
    interface IPortraitBottomPresenter<T extends IPortraitBottomComponent> extends IPortraitComponentPresenter<T> {

        void updateProgress(long progress);

        void updateLanneDorProgress();

        void onStartToSeek(int progressStart);

        void onChangeProgressFromUser(int progress);

        void onStopToSeek(int progressStop);

        void updatePlayBtnState(boolean isPause);

        long getCurrentPosition();

        void playOrPause(boolean toPause);

        void enableSeek(boolean enableDrag);

        boolean isPlaying();

        long getBufferLength();

        long getDuration();

        void changeToLandscape();

        void setParentPresenter(IPortraitComponentParent mPlayerRequestParams);
    }
}
