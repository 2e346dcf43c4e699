/*
 * Lets the presenter push player info and layer data into the download-tip view.
 */
package player.downloadtip;

import app.player2.AdListenerBridge;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface AppDownloadTipUi {
    void updatePlayerInfo(PlayerInfo playerInfo);
    void setLayerData(AdListenerBridge adListenerBridge);
}
