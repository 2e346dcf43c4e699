package contentbuy;

import org.teldetix.video.data.PlayerError;

import app.player2.PlayerError2;

/** The player's paid-content handling, through its business controller of type T. */
public interface ContentBuy<T> {

    /** True when the error was handled as a paid-content case. */
    boolean onErrorCallback(PlayerError error, boolean isErrorV2);

    boolean onErrorV2Callback(PlayerError2 error, boolean isErrorV2);

    void onTrialWatchingEnd();

    void clearBuyInfo();

    void release();

    T getBizController();
}
