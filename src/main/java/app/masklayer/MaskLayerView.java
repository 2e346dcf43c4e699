/*
 * Contract for the error overlay: three ways to show an error (description with code, and two
 * error object types), album artwork, and the PlayErrorPanel that receives user actions.
 */
package app.masklayer;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.data.PlayerError;

import app.player2.PlayerError2;

/**
 * 业务相关：异常View。
 */
public interface MaskLayerView {

    void showErrorDesc(String descID, String errorCode);

    void showPlayerError(PlayerError playerError);

    void showErrorInfo(PlayerError2 errorInfo);

    void showAlbumInfo(PlayerInfo playerInfo);

    void setListener(PlayErrorPanel playErrorPanel);
}
