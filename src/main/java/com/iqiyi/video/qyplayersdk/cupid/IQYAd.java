package com.iqiyi.video.qyplayersdk.cupid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.ActivityObserverRegistry;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.PlayerObserverRegistry;
import com.iqiyi.video.qyplayersdk.player.StateObserverRegistry;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;

import player.data2.VideoMeta;

/**
 * The ads of one player: it is set up with the player and its observers, shows and hides its ad
 * views, follows the video and the config, and reports clicks and business events through the
 * listeners set on it.
 */
public interface IQYAd {
    void init(Context context, ViewGroup adContainer, PlayerApi player, StateObserverRegistry stateRegistry,
              ActivityObserverRegistry activityRegistry, PlayerObserverRegistry playerRegistry, QYPlayerADConfig config);

    void updateAdParentContainer(ViewGroup adContainer);

    Activity getActivity();

    QYAdFacade getQyAdFacade();

    ViewGroup getCustomAdContainer();

    void onQYPlayerConfigChanged(QYPlayerADConfig config);

    void setCupidPlayData(VideoMeta playData);

    void updateCurrentVvId(int vvId);

    void updateNextVvId(int vvId);

    int getCurrentVvId();

    void onAdCallBack(int adEvent, String adData);

    void onAdReqBack(int statusCode, String message);

    void onAdDataSourceReady(QYAdDataSource dataSource);

    boolean onAdClicked(PlayerPriveMexParams params);

    void onVideoProgressChanged(long currentPosition);

    void onSurfaceChanged(int width, int height);

    void onSeiEventCome(int dataType, byte[] dataBuffer, int dataLength, String seiInfo);

    void onNotifyConcurrentTip(boolean support, String data);

    void onUserAuthCookieChanged();

    void postEvent(int eventType, int eventValue, Bundle bundle);

    boolean isNeedRequestPauseAds();

    void addCustomView(int gravity, View view, RelativeLayout.LayoutParams layoutParams);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);

    void clearEmbeddedView();

    void changeVideoSize(boolean isLandscape, int width, int height);

    void changeToVrMode(boolean isVr);

    void showOrHideAdView(int adViewId, boolean visible);

    void notifyAdViewVisible();

    void notifyAdViewInvisible();

    void switchToPip(boolean pip);

    void switchToPip(boolean pip, int width, int height);

    void setAdMute(boolean isLeft, boolean isRight);

    void updateTopMarginPercentage(float percentage);

    void updateViewPointAdLocation(int screenSwitchType);

    void setAdBusinessListener(IAdBusinessListener listener, boolean force);

    boolean hasValidAdBusinessListener();

    void setAdClickedListener(IAdClickedListener listener, boolean force);

    boolean hasValidAdClickedListener();

    void setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher, boolean force);

    boolean hasValidAdCommonParameterFetcher();

    void setInteractAdListener(IInteractADListener listener, boolean force);

    boolean hasValidInteractAdListener();

    void setAdPortraitVideoListener(IAdPortraitVideoListener listener, boolean force);

    boolean hasValidAdPortraitVideoListener();

    void release();
}
