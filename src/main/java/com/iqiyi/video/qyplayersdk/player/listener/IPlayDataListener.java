package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;

/**
 * Receives user data the player core found in the stream.
 */
public interface IPlayDataListener {
    void onGotCommonUserData(CommonUserData userData);
}
