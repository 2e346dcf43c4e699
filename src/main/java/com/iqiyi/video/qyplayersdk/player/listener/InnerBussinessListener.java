package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Business events inside the player that its own views react to.
 */
public interface InnerBussinessListener {
    void onGotCommonUserData(int type, byte[] data, int size, String extra);
}
