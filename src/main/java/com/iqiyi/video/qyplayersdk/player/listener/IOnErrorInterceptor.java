package com.iqiyi.video.qyplayersdk.player.listener;

import app.player2.PlayerError2;

/**
 * May take over a play error; true means the error was handled.
 */
public interface IOnErrorInterceptor {
    boolean intecept(PlayerError2 error);
}
