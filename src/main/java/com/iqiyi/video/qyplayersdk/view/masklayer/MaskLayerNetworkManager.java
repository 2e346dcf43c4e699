/*
 * Chooses which network-tip mask layer to build, B or DNew, from a stored layer type and the
 * config's hot-page flag. It then attaches the landscape policy and wraps the layer in a
 * PlayerNetworkTipPresenter together with the video view.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import androidx.annotation.NonNull;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip.PlayerNetworkTipContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip.PlayerNetworkTipLayerB;
import com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip.PlayerNetworkTipLayerDNew;
import com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip.PlayerNetworkTipPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.AbsPlayerVipMaskLayer;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class MaskLayerNetworkManager {
    public static final int DATA_TYPE_DEFAULT = 0;
    public static final int DATA_TYPE_D = 4;
    /**
     * Shared by all instances and cached after the first non-zero read.
     */
    private static int sDataType = DATA_TYPE_DEFAULT;

    public MaskLayerNetworkManager() {
    }

    public IMaskLayerPresenter getNetworkPresenter(@NonNull ViewGroup parent, QYPlayerMaskLayerConfig config, QYVideoView qyVideoView, AbsPlayerVipMaskLayer.ILandScapePolicy iLandScapePolicy) {
        if (sDataType == DATA_TYPE_DEFAULT) {
            // Read only while the cached value is 0; a missing key yields DATA_TYPE_D, and a
            // stored 0 is read again on every call.
            sDataType = SharedPreferencesFactory.get(QyContext.sAppContext, "PLAYER_SDK_NET_WORK_LAYER_TYPE", DATA_TYPE_D);
        }

        AbsPlayerMaskLayer<PlayerNetworkTipContract.IView> netWorkLayer;
        // Example: stored type 2 with a null or non-hot config gives layer B; type 4, or any type
        // on a hot page, gives DNew.
        if (sDataType != DATA_TYPE_D && (config == null || !config.isHotPage())) {
            netWorkLayer = new PlayerNetworkTipLayerB(parent, config);
        } else {
            netWorkLayer = new PlayerNetworkTipLayerDNew(parent, config);
        }
        // The layer reads this policy each time it pads its back button; without it the screen
        // counts as portrait.
        netWorkLayer.setLandScapePolicy(iLandScapePolicy);
        return new PlayerNetworkTipPresenter(netWorkLayer, qyVideoView);
    }

}
