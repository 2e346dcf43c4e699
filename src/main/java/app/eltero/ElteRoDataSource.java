package app.eltero;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

import org.teldetix.video.constants.PlayerStyle;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * What the live-tip layer reads from its presenter: the playing video, its purchase info, the
 * player style and the uploader's circle.
 */
public interface ElteRoDataSource {
    BuyInfo getBuyInfo();

    PlayerInfo getPlayerInfo();

    PlayerStyle getPlayerStyle();

    UgcCircle getUgcCircle();
}
