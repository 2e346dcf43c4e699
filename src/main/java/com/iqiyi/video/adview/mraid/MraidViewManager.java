/*
 * Keeps one or two MRAID ad views inside a horizontal container and forwards player calls to every
 * view in mMraidAdViews. initView inflates the left view, adds it with weight 1 and registers it.
 * registerVRObserver then adds a right view of equal weight for side-by-side display, and
 * unregisterVRObserver takes that view out of the list and hides it. The presenter, screen mode,
 * resource mode and landscape flag are stored so that views created later get the current values,
 * while setPresenter also rebinds views that already exist.
 */
package com.iqiyi.video.adview.mraid;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.CupidMraidAdView;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import player.ad.view.MraidAdView;

import ad.mraid.ui.PhoneMraidAdView;

import app.talterio.launcher.LayoutIds;
import app.talterio.launcher.ViewIds;

import app.playerlog.PlayerLogger;

import io.ScreenUtils2;

import player.data2.ViewLayout;

import java.util.ArrayList;
import java.util.List;

public class MraidViewManager implements CupidMraidAdView {

    private static final String TAG = "{MraidViewManager}";

    public static final int ACTION_NOTIFY_VOLUME_UPDATE = 1;
    public static final int ACTION_NOTIFY_PLAYER_BUTTON = 2;

    private Context mContext;
    /**
     * The views that receive broadcast calls. The left view is added in initView, and the right
     * view is added and removed by the VR register and unregister calls.
     */
    private List<MraidAdView> mMraidAdViews;
    private MraidAdView mLeftMraidAdView;
    private MraidAdView mRightMraidAdView;
    private CupidPlayerHost mQYAdPresenter;
    /**
     * Set by switchToPip; while it is true, showMraidView and switchToPip hide every view's close
     * button.
     */
    private boolean mIsPip = false;
    private boolean mIsLand = false;
    /**
     * Set by initView and by postEvent event 5, and read only when a view is constructed.
     */
    private int mPlayScreenMode = 1;
    private int mVideoResourceMode = 0;
    private final LinearLayout mAdContainer;
    private View mRightContainer;
    private PlayerApi mAdInvoker;

    public MraidViewManager(Context context, View rootView, PlayerApi playerApi, boolean isLand) {
        this.mContext = context;
        this.mAdInvoker = playerApi;
        mMraidAdViews = new ArrayList<>();
        mIsLand = isLand;
        // The view with this id must be a LinearLayout, or the cast throws ClassCastException.
        mAdContainer = (LinearLayout) rootView.findViewById(ViewIds.mraid_ad_container);
    }

    @Override
    public void initView(int screenMode, int videoResourceMode) {
        this.mPlayScreenMode = screenMode;
        this.mVideoResourceMode = videoResourceMode;
        // Inflating with a null parent ignores the root's XML layout params, so explicit params
        // are supplied in addView.
        View layout = LayoutInflater.from(mContext).inflate(LayoutIds.mraid_ad_view, null);
        // With weight 1 on both the left and right views, they split the
        // container equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        mAdContainer.addView(layout, params);
        // The container is shown at once, while dismissAdView below keeps the ad itself hidden
        // until showMraidView runs.
        mAdContainer.setVisibility(View.VISIBLE);
        // Gets whatever presenter setPresenter stored earlier; if that was still null, a later
        // setPresenter binds it through bindMraidModel.
        mLeftMraidAdView = new PhoneMraidAdView(mContext, layout, mAdInvoker, mQYAdPresenter, mIsLand, mPlayScreenMode, mVideoResourceMode);
        mLeftMraidAdView.dismissAdView();
        mLeftMraidAdView.setCallback(this);
        mMraidAdViews.add(mLeftMraidAdView);
    }

    @Override
    public void showMraidView(int adType, String creative, int duration) {
        PlayerLogger.d("PLAY_SDK_AD_ROLL_MRAID", TAG, " showMraidView");
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.VISIBLE);
        }
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.showMraidView(adType, creative, duration);
            // Close buttons are hidden in picture-in-picture, e.g. mIsPip true gives
            // setCloseVisible(false).
            mMraidAdView.setCloseVisible(!mIsPip);
        }
    }

    @Override
    public void hideAdView() {
        PlayerLogger.d("PLAY_SDK_AD_ROLL_MRAID", TAG, " hideAdView");
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.onAdDismiss();
        }
    }

    @Override
    public void switchToPip(boolean switchToPip) {
        mIsPip = switchToPip;
        // The pip flag is stored even without a container, so the next showMraidView still honours
        // it.
        if (mAdContainer != null) {
            for (MraidAdView mMraidAdView : mMraidAdViews) {
                mMraidAdView.setCloseVisible(!mIsPip);
            }
        }
    }

    @Override
    public void changeVideoSize(boolean isLand, boolean isFullScreen, int screenMode, int videoSizeMode) {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.changeVideoSize(isLand, isFullScreen, screenMode, videoSizeMode);
        }
    }

    @Override
    public void memberStatusChange() {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.memberStatusChange();
        }
    }

    @Override
    public void notifyObservers(int playerState) {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.onPlayerState(playerState);
        }
    }

    @Override
    public void postEvent(int playWhat, int view, Bundle extras) {
        // Only the left view receives events; the right VR view gets none.
        if (mLeftMraidAdView != null) {
            mLeftMraidAdView.onAdEvent(playWhat, extras);
        }
        // Event 5 carries the screen mode under "view_portrait", and extras must be non-null for
        // it. The new mode affects only views built afterwards, such as the right view on its
        // first registerVRObserver.
        if (playWhat == 5) {
            mPlayScreenMode = extras.getInt("view_portrait");
        }
    }

    @Override
    public void onActivityPause() {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.onActivityResume();
        }
    }

    @Override
    public void release() {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.release();
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {

    }

    @Override
    public void registerVRObserver() {
        // The right view is created once and reused across later register and unregister cycles.
        if (mRightMraidAdView == null) {
            mRightContainer = LayoutInflater.from(mContext).inflate(LayoutIds.mraid_ad_view, null);
            mRightMraidAdView = new PhoneMraidAdView(mContext, mRightContainer, mAdInvoker, mQYAdPresenter, mIsLand, mPlayScreenMode, mVideoResourceMode);
            mRightMraidAdView.dismissAdView();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            mAdContainer.addView(mRightContainer, params);
            if (mRightMraidAdView != null) {
                mRightMraidAdView.setCallback(this);
            }
        }

        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }
        // add view
        if (!mMraidAdViews.contains(mRightMraidAdView)) {
            mMraidAdViews.add(mRightMraidAdView);
        }
        // A quarter of the screen height is padded on the top and bottom, e.g. a 1920 px tall
        // screen gives 480 px each side, leaving the middle 960 px for the two views.
        mAdContainer.setPadding(0, ScreenUtils2.getScreenHeight(mContext) / 4, 0, ScreenUtils2.getScreenHeight(mContext) / 4);
    }

    @Override
    public void unregisterVRObserver() {
        PlayerLogger.log("PLAY_SDK_AD_ROLL_MRAID", TAG, " unregisterVRObserver");
        // The right container stays attached but GONE, so it takes no space and the left view
        // fills the width again.
        if (mRightMraidAdView != null) {
            // remove view
            if (mMraidAdViews.contains(mRightMraidAdView)) {
                mMraidAdViews.remove(mRightMraidAdView);
            }
            mRightContainer.setVisibility(View.GONE);
        }
        mAdContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void updateAdCountDownTime() {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.updateAdCountDownTime();
        }
    }

    @Override
    public void showCloseAdButton() {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.showCloseAdButton();
        }
    }

    @Override
    public void addCustomView(ViewLayout viewLayout) {

    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams) {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.addEmbeddedView(view, layoutParams);
        }
    }

    @Override
    public void setPresenter(CupidPlayerHost presenter) {
        // The presenter is stored for views built later and bound now to the views already in the
        // list.
        mQYAdPresenter = presenter;
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.bindMraidModel(mQYAdPresenter);
        }
    }

    @Override
    public void onMraidAdEnd() {
        for (MraidAdView mMraidAdView : mMraidAdViews) {
            mMraidAdView.onMraidAdEnd();
        }
    }
}
