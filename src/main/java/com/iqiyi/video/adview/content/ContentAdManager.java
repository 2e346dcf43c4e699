/*
 * Passes the player's ad-controller calls on to a single content ad view. The constructor builds
 * that view from the container, the player API, the handler and the full-screen flag. Each
 * lifecycle, size, picture-in-picture, model and config call that has a body is forwarded to the
 * view under a null check. The interface methods with empty bodies have no effect here.
 */
package com.iqiyi.video.adview.content;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.AdController;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;

import player.cupid.contentad.ContentAdView;

public class ContentAdManager  implements AdController {
    private static final String TAG = "{ContentAdManager}";
    private Context mContext;
    private ViewGroup mAllAdContainer;
    private CupidPlayerHost mAdPresenter;
    private PlayerApi mAdInvoker;
    private PlayerHandler mScheduledAsyncTask;
    private ContentAdView mContentAdView;
    /**
     * The content view is built eagerly, so it already exists when any forwarding call arrives.
     */
    public ContentAdManager(Context context, ViewGroup container, PlayerApi api, PlayerHandler asyncTask, boolean isFullScreen) {
        this.mContext = context;
        this.mAllAdContainer = container;
        this.mAdInvoker = api;
        this.mScheduledAsyncTask = asyncTask;
        mContentAdView = new ContentAdView(mAllAdContainer, mAdInvoker, mScheduledAsyncTask, isFullScreen);
    }

    @Override
    public void showOrHidenAdView(boolean isShowContent) {

    }

    @Override
    public void hideAdView() {
        if (mContentAdView != null) {
            // Hiding becomes the view's dismiss callback rather than a visibility change on
            // mAllAdContainer.
            mContentAdView.onAdDismiss();
        }
    }

    @Override
    public void switchToPip(boolean isPipMode) {
        if (mContentAdView != null) {
            mContentAdView.switchToPip(isPipMode);
        }
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isPortrait, int width, int height) {
        if (mContentAdView != null) {
            mContentAdView.changeVideoSize(isFullScreen, isPortrait, width, height);
        }
    }

    @Override
    public void release() {
        if (mContentAdView != null) {
            mContentAdView.release();
        }
    }

    @Override
    public void registerVRObserver() {

    }

    @Override
    public void unregisterVRObserver() {

    }

    @Override
    public void postEvent(int index, int what, Bundle extras) {

    }

    @Override
    public void onActivityPause() {
        if (mContentAdView != null) {
            mContentAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mContentAdView != null) {
            mContentAdView.onActivityResume();
        }
    }

    @Override
    public void updateAdModel(boolean isFullScreen, PriveMex<com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdInfo> priveMex) {
        if (mContentAdView != null) {
            // showAd takes the model first and the full-screen flag second, the reverse of this
            // method's parameter order.
            mContentAdView.showAd(priveMex, isFullScreen);
        }
    }

    @Override
    public void notifyObservers(int currentState) {

    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig qyPlayerADConfig) {
        if (mContentAdView != null) {
            // Every player config change is handled as a portrait-config update on the view.
            mContentAdView.applyPortraitConfig(qyPlayerADConfig);
        }
    }

    @Override
    public void setPresenter(CupidPlayerHost presenter) {
        // The presenter is kept on the manager and also handed to the view as its listener.
        mAdPresenter = presenter;
        if (mContentAdView != null) {
            mContentAdView.setCupidListener(presenter);
        }
    }
}
