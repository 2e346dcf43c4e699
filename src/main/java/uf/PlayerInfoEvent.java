package uf;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import events.PlayerEvent;

/** The play details (vplay) arrived (type 400). */
public class PlayerInfoEvent extends PlayerEvent {
    public static final int TYPE = 400;

    private final PlayerInfo playerInfo;

    public PlayerInfoEvent(PlayerInfo playerInfo) {
        super(TYPE);
        this.playerInfo = playerInfo;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
