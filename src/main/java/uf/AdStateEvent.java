package uf;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;

import events.PlayerEvent;

/** The ad state changed (type 1300), on which player type. */
public class AdStateEvent extends PlayerEvent {
    public static final int TYPE = 1300;

    private final PriveMexState adState;
    private final int playerType;

    public AdStateEvent(PriveMexState adState, int playerType) {
        super(TYPE);
        this.adState = adState;
        this.playerType = playerType;
    }

    public PriveMexState getAdState() {
        return adState;
    }
}
