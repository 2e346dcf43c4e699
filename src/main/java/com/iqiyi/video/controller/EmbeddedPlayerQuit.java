/*
 * Callback that EmbeddedPlayerController.doBackEvent calls through quitPlayer when one is
 * registered.
 */
package com.iqiyi.video.controller;

public interface EmbeddedPlayerQuit {

    void quitPlayer();
}
