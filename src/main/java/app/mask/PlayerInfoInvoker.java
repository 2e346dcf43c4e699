/*
 * Holds whatever PlayerInfo was last passed to setPlayerInfo and returns it to mask layers that
 * ask. It returns null before the first set, and getUgcCircle always returns null.
 */
package app.mask;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerInvoker;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

/**
 * 向蒙层提供当前 PlayerInfo
 */
public class PlayerInfoInvoker implements IMaskLayerInvoker {


    private PlayerInfo playerInfo;


    @Override
    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    @Override
    public UgcCircle getUgcCircle() {
        return null;
    }


    @Override
    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }
}
