/*
 * Runs the MRAID ad panes that sit inside the player's ad container, a LinearLayout looked up in
 * the view passed to the constructor. The constructor builds one pane, an inflated layout wrapped
 * in a GPhoneMraidAdView. registerVRObserver can add a second pane with the same weight, so the
 * two split the container's space evenly. unregisterVRObserver drops that pane from the broadcast
 * list but keeps it for reuse. Player and lifecycle calls are forwarded, in list order, to each
 * view in mMraidAdViews, while the manager itself only changes the container's visibility and
 * padding. Each view gets this manager through setVRSubject, and notifyObservers passes action
 * codes back to every view in the list.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.view.IMraidAdView;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

public class MraidViewManager implements IQYAdContract.IQYMraidAdView {

    /**
     * 声音大小变化
     */
    public final static int ACTION_NOTIFY_VOLUME_UPDATE = 0x01;
    /**
     * Action code handed, like ACTION_NOTIFY_VOLUME_UPDATE, through notifyObservers to each view's
     * updateVr; this class passes any int on without reading it.
     */
    public final static int ACTION_NOTIFY_PLAYER_BUTTON = 0x02;

    /**
     * 日志上的Tag
     */
    private final static String TAG = "MraidViewManager";

    /**
     * Ad presenter
     */
    private CupidPlayerHost mQYAdPresenter;

    /**
     * Context
     */
    private Context mContext;

    /**
     * IAdInvoker(点击广告造成的播放器行为)
     */
    private IAdInvoker mAdInvoker;

    /**
     * 当前是否在小窗
     */
    private boolean mIsPip = false;

    /**
     * 广告容器
     */
    private final LinearLayout mAdContainer;

    /**
     * MRAID View
     */
    private List<IMraidAdView> mMraidAdViews;

    /**
     * Orientation flag given to each GPhoneMraidAdView built here, including the right one created
     * later in registerVRObserver.
     */
    private boolean mIsLand = false;

    /**
     * Root of the right pane, inflated once on the first registerVRObserver call and kept after
     * unregisterVRObserver so a later register only shows it again.
     */
    private View mRightContainer;

    /**
     * Created in the constructor; no method here removes it from mMraidAdViews, so it receives
     * every broadcast.
     */
    private IMraidAdView mLeftMraidAdView;
    /**
     * Null until the first registerVRObserver call; it is set together with mRightContainer.
     */
    private IMraidAdView mRightMraidAdView;


    /**
     * adContainer must hold a view with id player_module_ad_mraid_container of type LinearLayout,
     * otherwise the cast or the addView call below throws.
     */
    public MraidViewManager(Context context, View adContainer, IAdInvoker adInvoker, boolean isLand) {
        mContext = context;
        mAdInvoker = adInvoker;
        mMraidAdViews = new ArrayList<>();
        mIsLand = isLand;
        mAdContainer = (LinearLayout) adContainer.findViewById(R.id.player_module_ad_mraid_container);
        // Inflated with no parent, so the layout params set just below decide the pane's size
        // inside the container.
        View leftContainer = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_mraid, null);
        LinearLayout.LayoutParams leftparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 matches the right pane's weight, so once both are added each takes half of the
        // container.
        leftparam.weight = 1.0f;
        mAdContainer.addView(leftContainer, leftparam);
        mAdContainer.setVisibility(View.VISIBLE);
        mLeftMraidAdView = new GPhoneMraidAdView(context, leftContainer, adInvoker, isLand);
        mLeftMraidAdView.adjustTranslucentStatusBarUI();
        // Links the view back to this manager, whose notifyObservers then reaches it through
        // updateVr.
        mLeftMraidAdView.setVRSubject(this);
        mMraidAdViews.add(mLeftMraidAdView);


    }


    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams) {
        // The same view and params go to every registered ad view, so both panes receive them
        // while the right pane is registered.
        for (IMraidAdView adView : mMraidAdViews) {
            adView.addEmbeddedView(view, layoutParams);
        }
    }

    @Override
    public void changeVideoSize(boolean isVerticalFullScreen, boolean isFullscreen,
                                int videoViewWidth, int videoViewHeight) {

        for (IMraidAdView adView : mMraidAdViews) {
            adView.changeVideoSize(isVerticalFullScreen, isFullscreen, videoViewWidth, videoViewHeight);
        }
    }

    @Override
    public void hideAdView() {
        // The container is hidden first, and then each view is asked to hide its own parts.
        DebugLog.d("PLAY_SDK_AD", "MraidViewManager" + "hideAdView ");
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        for (IMraidAdView adView : mMraidAdViews) {
            adView.hideAdViews();
        }
    }

    /**
     * Not part of the contract interface; it only forwards the change to each view in the list.
     */
    public void memberStatusChange() {
        for (IMraidAdView adView : mMraidAdViews) {
            adView.memberStatusChange();
        }
    }

    @Override
    public void notifyObservers(int action) {
        for (IMraidAdView adView : mMraidAdViews) {
            adView.updateVr(action);
        }
    }

    @Override
    public void onActivityPause() {
        for (IMraidAdView adView : mMraidAdViews) {
            adView.onActivityPause();
        }
    }

    /**
     * activity中触发的回调方法
     */
    @Override
    public void onActivityResume() {
        for (IMraidAdView adView : mMraidAdViews) {
            adView.onActivityResume();
        }
    }

    /**
     * 广告播放结束回调
     */
    @Override
    public void onMraidAdEnd() {
        for (IMraidAdView adView : mMraidAdViews) {
            adView.onMraidAdEnd();
        }
    }

    @Override
    public void registerVRObserver() {
        // The right pane is built only once; later calls skip this block and reuse mRightContainer
        // and mRightMraidAdView.
        if (mRightMraidAdView == null) {
            mRightContainer = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_mraid, null);
            mRightMraidAdView = new GPhoneMraidAdView(mContext, mRightContainer, mAdInvoker, mIsLand);
            mRightMraidAdView.adjustTranslucentStatusBarUI();
            LinearLayout.LayoutParams rightparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightparam.weight = 1.0f;
            mAdContainer.addView(mRightContainer, rightparam);
            if (mRightMraidAdView != null) {
                mRightMraidAdView.setVRSubject(this);
            }
        }

        // Undoes the GONE set by unregisterVRObserver.
        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }
        // Guards against adding the right view twice on repeated calls, which would deliver each
        // broadcast to it twice.
        if (!mMraidAdViews.contains(mRightMraidAdView)) {
            mMraidAdViews.add(mRightMraidAdView);
        }
        // Pads a quarter of the screen height above and below; if ScreenTool.getHeight returns
        // 1920, both paddings are 480, leaving the middle 960 pixels for the panes.
        mAdContainer.setPadding(0, ScreenTool.getHeight(mContext) / 4, 0, ScreenTool.getHeight(mContext) / 4);
    }

    public void release() {
        // Releases only the views in the list at that moment; a right view taken out by
        // unregisterVRObserver is not in it.
        for (IMraidAdView adView : mMraidAdViews) {
            adView.release();
        }
    }

    @Override
    public void setPresenter(CupidPlayerHost adPresenter) {
        mQYAdPresenter = adPresenter;
    }

    @Override
    public void showCloseAdButton() {
        for (IMraidAdView adView : mMraidAdViews) {
            adView.showCloseAdButton();
        }
    }

    /**
     * 该方法不做实现
     */
    @Override
    public void showOrHidenAdView(boolean showCountDown) {

    }

    @Override
    public void switchToPip(boolean isPip) {
        // Stored so that showMraidView will not make the container visible again while in
        // picture-in-picture.
        mIsPip = isPip;
        if (mAdContainer != null) {
            mAdContainer.setVisibility(isPip ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    public void unregisterVRObserver() {
        DebugLog.d("PLAY_SDK_AD", "MraidViewManager" + "unregisterVRObserver ");
        // mRightContainer is non-null here because it is assigned in the same block that creates
        // mRightMraidAdView.
        if (mRightMraidAdView != null) {
            if (mMraidAdViews.contains(mRightMraidAdView)) {
                // Later broadcasts reach only the left view; the right view object is kept so
                // registerVRObserver can add it back.
                mMraidAdViews.remove(mRightMraidAdView);
            }
            mRightContainer.setVisibility(View.GONE);
        }
        // Clears the quarter-height padding set by registerVRObserver.
        mAdContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void updateAdCountDownTime() {
        for (IMraidAdView adView : mMraidAdViews) {
            adView.updateAdCountDownTime();
        }
    }

    /**
     * MRAID广告重新显示
     */
    @Override
    public void showMraidView(int adId, String url, int pos) {
        DebugLog.d("PLAY_SDK_AD", "MraidViewManager" + "showMraidView ");
        // In picture-in-picture the container stays hidden, but the loop below still passes the ad
        // to each view.
        if (mAdContainer != null && !mIsPip) {
            mAdContainer.setVisibility(View.VISIBLE);
        }
        for (IMraidAdView adView : mMraidAdViews) {
            adView.showMraidView(adId, url, pos);
        }

    }
}
