// Stand-in for the player's ad controller (the ad service is not rebuilt): it keeps what the player hands it and shows no ads.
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
 * The ads of a player without an ad service: no ad is requested or shown, so a click is never
 * handled here and no pause ad is needed.
 */
public class AdsController implements IQYAd {
    private final Context mContext;
    private ViewGroup mAdContainer;
    private QYPlayerADConfig mConfig;
    private VideoMeta mPlayData;
    private int mCurrentVvId;
    private int mNextVvId;
    private IAdBusinessListener mAdBusinessListener;
    private IAdClickedListener mAdClickedListener;
    private IAdCommonParameterFetcher mAdCommonParameterFetcher;
    private IInteractADListener mInteractAdListener;
    private IAdPortraitVideoListener mAdPortraitVideoListener;

    public AdsController(Context context) {
        mContext = context;
    }

    @Override
    public void init(Context context, ViewGroup adContainer, PlayerApi player, StateObserverRegistry stateRegistry,
                     ActivityObserverRegistry activityRegistry, PlayerObserverRegistry playerRegistry, QYPlayerADConfig config) {
        mAdContainer = adContainer;
        mConfig = config;
    }

    @Override
    public void updateAdParentContainer(ViewGroup adContainer) {
        mAdContainer = adContainer;
    }

    @Override
    public Activity getActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    public QYAdFacade getQyAdFacade() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return mAdContainer;
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
        mConfig = config;
    }

    @Override
    public void setCupidPlayData(VideoMeta playData) {
        mPlayData = playData;
    }

    @Override
    public void updateCurrentVvId(int vvId) {
        mCurrentVvId = vvId;
    }

    @Override
    public void updateNextVvId(int vvId) {
        mNextVvId = vvId;
    }

    @Override
    public int getCurrentVvId() {
        return mCurrentVvId;
    }

    @Override
    public void onAdCallBack(int adEvent, String adData) {
    }

    @Override
    public void onAdReqBack(int statusCode, String message) {
    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
    }

    @Override
    public boolean onAdClicked(PlayerPriveMexParams params) {
        return false;
    }

    @Override
    public void onVideoProgressChanged(long currentPosition) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSeiEventCome(int dataType, byte[] dataBuffer, int dataLength, String seiInfo) {
    }

    @Override
    public void onNotifyConcurrentTip(boolean support, String data) {
    }

    @Override
    public void onUserAuthCookieChanged() {
    }

    @Override
    public void postEvent(int eventType, int eventValue, Bundle bundle) {
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return false;
    }

    @Override
    public void addCustomView(int gravity, View view, RelativeLayout.LayoutParams layoutParams) {
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams) {
    }

    @Override
    public void clearEmbeddedView() {
    }

    @Override
    public void changeVideoSize(boolean isLandscape, int width, int height) {
    }

    @Override
    public void changeToVrMode(boolean isVr) {
    }

    @Override
    public void showOrHideAdView(int adViewId, boolean visible) {
    }

    @Override
    public void notifyAdViewVisible() {
    }

    @Override
    public void notifyAdViewInvisible() {
    }

    @Override
    public void switchToPip(boolean pip) {
    }

    @Override
    public void switchToPip(boolean pip, int width, int height) {
    }

    @Override
    public void setAdMute(boolean isLeft, boolean isRight) {
    }

    @Override
    public void updateTopMarginPercentage(float percentage) {
    }

    @Override
    public void updateViewPointAdLocation(int screenSwitchType) {
    }

    @Override
    public void setAdBusinessListener(IAdBusinessListener listener, boolean force) {
        if (force || mAdBusinessListener == null) {
            mAdBusinessListener = listener;
        }
    }

    @Override
    public boolean hasValidAdBusinessListener() {
        return mAdBusinessListener != null;
    }

    @Override
    public void setAdClickedListener(IAdClickedListener listener, boolean force) {
        if (force || mAdClickedListener == null) {
            mAdClickedListener = listener;
        }
    }

    @Override
    public boolean hasValidAdClickedListener() {
        return mAdClickedListener != null;
    }

    @Override
    public void setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher, boolean force) {
        if (force || mAdCommonParameterFetcher == null) {
            mAdCommonParameterFetcher = fetcher;
        }
    }

    @Override
    public boolean hasValidAdCommonParameterFetcher() {
        return mAdCommonParameterFetcher != null;
    }

    @Override
    public void setInteractAdListener(IInteractADListener listener, boolean force) {
        if (force || mInteractAdListener == null) {
            mInteractAdListener = listener;
        }
    }

    @Override
    public boolean hasValidInteractAdListener() {
        return mInteractAdListener != null;
    }

    @Override
    public void setAdPortraitVideoListener(IAdPortraitVideoListener listener, boolean force) {
        if (force || mAdPortraitVideoListener == null) {
            mAdPortraitVideoListener = listener;
        }
    }

    @Override
    public boolean hasValidAdPortraitVideoListener() {
        return mAdPortraitVideoListener != null;
    }

    @Override
    public void release() {
        mAdContainer = null;
        mAdBusinessListener = null;
        mAdClickedListener = null;
        mAdCommonParameterFetcher = null;
        mInteractAdListener = null;
        mAdPortraitVideoListener = null;
    }
}
