package com.iqiyi.video.qyplayersdk.cupid;

import android.widget.RelativeLayout;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;

/**
 * The views of the player's ads and what the ad presenter asks of them.
 */
public interface IQYAdContract {

    /** The MRAID (interactive web) ads over the video; it also passes VR changes to them. */
    interface IQYMraidAdView extends VRSubject {
        void setPresenter(CupidPlayerHost adPresenter);

        void showMraidView(int adId, String url, int pos);

        void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);

        void changeVideoSize(boolean isVerticalFullScreen, boolean isFullscreen, int videoViewWidth, int videoViewHeight);

        void hideAdView();

        void showOrHidenAdView(boolean showCountDown);

        void showCloseAdButton();

        void updateAdCountDownTime();

        void switchToPip(boolean isPip);

        void onMraidAdEnd();

        void onActivityPause();

        void onActivityResume();
    }
}
