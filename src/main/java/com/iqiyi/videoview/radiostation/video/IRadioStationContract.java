/*
 * Declares the two-way contract between the radio station player presenter and its view. The
 * presenter takes album data and sleep-timer events and drives resizing and control visibility,
 * while the view supplies the list anchor and reacts to loading and resize calls.
 */
package com.iqiyi.videoview.radiostation.video;

import android.view.ViewGroup;

import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;

import java.util.List;

import org.velreren.basecore.card.model.item._B;

public class IRadioStationContract {

    public interface Presenter<T extends IView> {
        void onAlbumRequestBack(List<_B> list);

        void onTimerSelectedEvent(PlayerSleepTimer.TimerType type);

        void onTimerCountEvent(long time);

        void setVideoStationView(IView iView);

        void updateListView();

        void resizeVideoView(boolean isHalfScreen);

        void switchControlViewVisibility();

        boolean isLoading();

        PlayerSleepTimer.TimerType getCurrentTimerType();
    }

    public interface IView<T extends Presenter> {

        ViewGroup getListAnchoView();

        void onShowOrHideLoadingView(boolean isShow);

        void updateCurrentVideo();

        void onResizeVideoView(boolean isHalfScreen);
    }
}
