package player.ad.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.CupidMraidAdView;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;

/**
 * One MRAID (rich media) ad view of the player, as its manager drives it: shown and dismissed,
 * told the player's size, state, page life cycle and ad events.
 */
public interface MraidAdView {

    void setCallback(CupidMraidAdView manager);

    void bindMraidModel(CupidPlayerHost adModel);

    void showMraidView(int adType, String creative, int duration);

    void dismissAdView();

    void onAdDismiss();

    void onAdEvent(int playWhat, Bundle extras);

    void onPlayerState(int playerState);

    void changeVideoSize(boolean isLand, boolean isFullScreen, int screenMode, int videoSizeMode);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);

    void memberStatusChange();

    void setCloseVisible(boolean visible);

    void showCloseAdButton();

    void updateAdCountDownTime();

    void onMraidAdEnd();

    void onActivityPause();

    void onActivityResume();

    void release();
}
