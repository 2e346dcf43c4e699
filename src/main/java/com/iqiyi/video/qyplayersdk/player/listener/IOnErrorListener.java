package com.iqiyi.video.qyplayersdk.player.listener;

import app.player2.PlayerError2;
import org.teldetix.video.data.PlayerError;

/**
 * Play errors in the old (PlayerError) and new (PlayerError2) form.
 */
public interface IOnErrorListener {
    void onError(PlayerError error);
    void onErrorV2(PlayerError2 error);
    /** An error that no interceptor may take over; by default the same as onErrorV2. */
    default void onErrorV2WithoutIntercept(PlayerError2 error) {
    onErrorV2(error);
}
}
