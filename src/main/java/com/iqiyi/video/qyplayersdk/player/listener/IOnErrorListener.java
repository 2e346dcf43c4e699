package com.iqiyi.video.qyplayersdk.player.listener;

import app.player2.PlayerError2;
import org.teldetix.video.data.PlayerError;

/**
 * Play errors in the old (PlayerError) and new (PlayerError2) form.
 */
public interface IOnErrorListener {
    void onError(PlayerError error);
    void onErrorV2(PlayerError2 error);
    /**
     * Every error, told before an interceptor may take it over; by default nothing (onErrorV2 gets
     * the errors that no interceptor took).
     */
    default void onErrorV2WithoutIntercept(PlayerError2 error) {
    }
}
