/*
 * Supplies the network tip layer with album and video info, flow-suppression flags and the mask
 * data source, and receives notice when the tip shows.
 */
package player.masklayer;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;

public interface NetworkTipDataSource {
    IMaskLayerDataSource getMaskDataSource();

    void notifyTipShown();

    boolean isForceIgnoreFlow();

    PlayerVideoInfo getVideoInfo();

    PlayerAlbumInfo getAlbumInfo();

    boolean isFreeFlowDisabled();
}
