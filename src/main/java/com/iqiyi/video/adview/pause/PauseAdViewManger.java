/*
 * Manages the pause ad by choosing between a standard pause view placed in the pause parent
 * container and a max-style view, each created lazily by the first model that needs it.
 * updateAdModel sends max models to the max view and dismisses the standard one. Other models go
 * to the standard view, 500 ms after collapsing the max view when one exists. Lifecycle, size,
 * event and hide calls go to whichever views exist, while show state, gravity and sensor calls
 * consult only the standard view. setPresenter has to run before updateAdModel, which reads the
 * presenter without a null check.
 */
package com.iqiyi.video.adview.pause;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.AdsScheduler;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;

import adviews.PauseAdView;

import app.talterio.launcher.LayoutIds;
import app.talterio.launcher.ViewIds;

import app.playerlog.PlayerLogger;

public class PauseAdViewManger  implements AdsScheduler {
    private static final String TAG = "{PauseAdViewManger}";
    private Context mContext;
    private ViewGroup mAllAdContainer;
    private com.iqiyi.video.qyplayersdk.player.PlayerApi mAdInvoker;
    private CupidPlayerHost mAdPresenter;
    private PauseAdView mPauseAdView;
    /**
     * Created on the first max or new-max model and never cleared afterwards.
     */
    private PauseMaxAdView mMaxAdView;
    private PlayerHandler mScheduledAsyncTask;
    /**
     * Looked up in mAllAdContainer when the standard view is first built; it holds the inflated
     * mPauseAdContainer.
     */
    private RelativeLayout mPauseParentContainer;
    private View mPauseAdContainer;
    /**
     * Starts from the constructor value and is updated by changeVideoSize; it is read only when a
     * view is constructed.
     */
    private boolean isFullScreen;

    public PauseAdViewManger(Context mContext, ViewGroup mAllAdContainer, PlayerApi mAdInvoker,
                             PlayerHandler mScheduledAsyncTask, boolean isFullScreen) {
        this.mContext = mContext;
        this.mAllAdContainer = mAllAdContainer;
        this.mAdInvoker = mAdInvoker;
        this.mScheduledAsyncTask = mScheduledAsyncTask;
        this.isFullScreen = isFullScreen;
    }

    @Override
    public void showOrHidenAdView(boolean isShowPause) {
        // Only a hide request does anything; isShowPause true leaves both views as they are.
        if (mPauseAdView != null && !isShowPause) {
            mPauseAdView.onAdDismiss();
        }

        if (mMaxAdView != null && !isShowPause) {
            mMaxAdView.hideAdView2();
        }
    }

    @Override
    public void hideAdView() {
        if (mPauseAdView != null) {
            mPauseAdView.onAdDismiss();
        }
        if (mMaxAdView != null) {
            mMaxAdView.hideAdView2();
        }
    }

    @Override
    public void switchToPip(boolean switchToPip) {
        if (mPauseParentContainer != null) {
            // INVISIBLE keeps the container's layout space in pip, unlike GONE.
            mPauseParentContainer.setVisibility(switchToPip ? View.INVISIBLE : View.VISIBLE);
        }
        if (mMaxAdView != null) {
            mMaxAdView.setBackgroundVisible(switchToPip);
        }
    }

    @Override
    public void changeVideoSize(boolean isLand, boolean isFullScreen, int screenMode, int videoSizeMode) {
        this.isFullScreen = isFullScreen;
        if (mPauseAdView != null) {
            mPauseAdView.changeVideoSize(isLand, isFullScreen, screenMode, videoSizeMode);
        }
        if (mMaxAdView != null) {
            mMaxAdView.onConfigChanged(isLand, isFullScreen, screenMode, videoSizeMode);
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {

    }

    @Override
    public void postEvent(int playWhat, int adControllerIndex, Bundle extras) {
        // Events are forwarded only for controller index -99 or 22; every other index is dropped.
        if (adControllerIndex == -99
                || adControllerIndex == 22) {
            if (mPauseAdView != null) {
                mPauseAdView.onAdEvent(playWhat, extras);
            }
            if (mMaxAdView != null) {
                mMaxAdView.onConfigBundle(playWhat, extras);
            }
        }
    }

    @Override
    public void onActivityPause() {
        if (mPauseAdView != null) {
            mPauseAdView.onActivityPause();
        }
        if (mMaxAdView != null) {
            mMaxAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mPauseAdView != null) {
            mPauseAdView.onActivityResume();
        }
        if (mMaxAdView != null) {
            mMaxAdView.onActivityResume();
        }
    }

    @Override
    public void release() {
        if (mPauseAdView != null) {
            mPauseAdView.release();
        }
        if (mMaxAdView != null) {
            mMaxAdView.release();
        }
    }

    @Override
    public void updateAdModel(final PriveMex<PauseAdInfo> priveMex, final int callbackFrom) {
        // mAdPresenter is dereferenced directly, so a call before setPresenter throws
        // NullPointerException.
        if (mAdPresenter.isPlayerInPipMode()) {
            if (mPauseParentContainer != null) {
                mPauseParentContainer.setVisibility(View.INVISIBLE);
            }
        }
        // Max models return early after the standard view is dismissed, so only one kind is
        // showing.
        if (priveMex != null && (priveMex.isMaxAd() || priveMex.isNewMaxAd())) {
            if (mMaxAdView == null) {
                mMaxAdView = new PauseMaxAdView(mContext, mAdPresenter, mAdInvoker, mScheduledAsyncTask, isFullScreen);
            }
            mMaxAdView.updateAdModel(priveMex, callbackFrom);

            if (mPauseAdView != null) {
                mPauseAdView.onAdDismiss();
            }
            return;
        }
        // The standard view is built once. If the parent container is not found, it stays null,
        // this model is dropped, and the next call tries again.
        if (mPauseAdView == null) {
            mPauseAdContainer = LayoutInflater.from(mContext).inflate(LayoutIds.pause_ad_view, null);
            mPauseParentContainer = (RelativeLayout) mAllAdContainer.findViewById(ViewIds.pause_ad_parent_container);
            if (mPauseParentContainer != null) {
                // Clearing the parent first leaves the inflated layout as its only child.
                mPauseParentContainer.removeAllViews();
                mPauseParentContainer.addView(mPauseAdContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                mPauseAdView = new PauseAdViewImpl(mContext, mAllAdContainer, mPauseAdContainer, mAdInvoker, mScheduledAsyncTask, isFullScreen);
                // Binds the stored presenter to the new view through setAdModel.
                setPresenter(mAdPresenter);
            }
        }
        if (priveMex != null && mPauseAdView != null) {
            // Since mMaxAdView is never reset, every standard update after any max ad takes this
            // delayed path.
            if (mMaxAdView != null) {
                mMaxAdView.collapseAd(true);//如果切换到普通暂停，需要对极简幕折叠下，并且有0.5s延迟
                mAllAdContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 500 ms later with the priveMex and callbackFrom captured when
                        // the update was made.
                        mPauseAdView.updateAdModel(priveMex, callbackFrom);
                    }
                }, 500);
            } else {
                mPauseAdView.updateAdModel(priveMex, callbackFrom);
            }
        }
    }

    @Override
    public void setPresenter(CupidPlayerHost presenter) {
        mAdPresenter = presenter;
        if (mPauseAdView != null) {
            mPauseAdView.setAdModel(presenter);
        }

    }

    @Override
    public void notifyPauseAdViewVisible() {
        if (mPauseAdView != null)
            mPauseAdView.notifyPauseAdViewVisible();
        if (mMaxAdView != null) {
            mMaxAdView.onStop();
        }
    }

    @Override
    public void notifyPauseAdViewInvisible() {
        if (mPauseAdView != null)
            mPauseAdView.notifyPauseAdViewInvisible();
        if (mMaxAdView != null) {
            mMaxAdView.onStart();
        }
    }

    @Override
    public void registerVRObserver() {

    }

    @Override
    public void unregisterVRObserver() {
    }

    @Override
    public boolean isShow() {
        // Only the standard view is consulted; a showing max view alone yields false.
        if (mPauseAdView != null) {
            return mPauseAdView.isShow();
        }
        return false;
    }

    @Override
    public void notifyObservers(int playState) {
    }

    @Override
    public boolean needInterceptGravity(boolean isFullScreen) {
        // Without a standard view, gravity is never intercepted.
        if (mPauseAdView != null) {
            return mPauseAdView.needInterceptGravity(isFullScreen);
        }
        return false;
    }

    @Override
    public void registerSensorListenerIfNeed() {
        PlayerLogger.log("PLAY_SDK_AD_PAUSE", TAG, " registerSensorListenerIfNeed()");
        if (mPauseAdView != null) {
            mPauseAdView.registerSensorListenerIfNeed();
        }
    }

    @Override
    public void unRegisterSensorListenerIfNeed() {
        PlayerLogger.log("PLAY_SDK_AD_PAUSE", TAG, " unRegisterSensorListenerIfNeed()");
        if (mPauseAdView != null) {
            mPauseAdView.unRegisterSensorListenerIfNeed();
        }
    }
}
