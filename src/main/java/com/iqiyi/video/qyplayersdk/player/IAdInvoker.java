package com.iqiyi.video.qyplayersdk.player;

import android.view.View;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * What ad views ask of the player: its state, ad settings and ad commands.
 */
public interface IAdInvoker {
    boolean adUIEvent(int action, Object params);
    int getAdDuration();
    int getAdShowPolicy();
    int getAdUIStrategy();
    BaseState getCurrentState();
    PlayerInfo getPlayerInfo();
    String invokeQYPlayerAdCommand(int command, String params);
    boolean isEnableImmersive(View view);
}
