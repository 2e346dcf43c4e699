/*
 * Listener contract for the UI side of a cast session. It offers two state queries, isCasting and
 * isPlaying, plus event hooks. The hooks cover connection and errors, device selection and device
 * list changes, push start and result, and video changes. They also cover volume and mute, pause,
 * resume and stop, buffering and loading, retry, progress and seek availability. Nothing here
 * fixes a call order.
 */
package org.teldetix.video.player;

import hessian.Qimo;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

public interface CastCallback {

    boolean isCasting();

    boolean isPlaying();

    void onConnected();

    void onError();

    void onCompleted();

    void onDisconnected();

    void onFullScreenChanged(boolean fullScreen);

    void onDeviceSelected(QimoDevicesDesc deviceInfo);

    /**
     * 开始推送
     */
    void onPushStart(Qimo qimo);

    void onPushResult(Qimo qimo, boolean success, int errorCode);

    void onDeviceStateChanged(QimoDevicesDesc device, boolean isAddOrRemove);

    void onVideoChanged(Qimo qimo);

    void onVideoUpdated(Qimo qimo);

    void onVolumeChanged(int volume);

    void onMuteChanged(boolean mute);

    void onPlayResumed();

    void onBufferStart();

    void onBufferEnd();

    void onLoadingChanged(boolean isLoading);

    void onRetry();

    void onProgressChanged(boolean seeking, long millisecond);

    void onSeekEnabled(boolean enable);

    void onStopped();

    void onPlayPaused();
}
