/*
 * Callback interface a player can notify about lifecycle, buffering and progress changes. It also
 * carries errors as a PlayerError, purchase prompts as BuyInfo, and new video dimensions.
 */
package player2;

import org.teldetix.video.data.PlayerError;
import org.velreren.android.corejar.model.BuyInfo;

public interface PlayerListener {
    void onStart();

    void onPlaying();

    void onCompletion();

    void onStartBuffering();

    void onFinishBuffering();

    void onProgressChanged(long time, long duration);

    void onPrepareMovie();

    void onNetDataOver();

    void onError(PlayerError error);

    void onShowVipTip(BuyInfo buyInfo);

    void onVideoSizeChanged(int width, int height);
}
