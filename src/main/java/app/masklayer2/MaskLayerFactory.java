/*
 * Creates mask layers. Every call returns a new MobileNetworkTipLayer built from the given
 * container, config and host.
 */
package app.masklayer2;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

import player.masklayer.MobileNetworkTipLayer;

public class MaskLayerFactory {
    public AbsPlayerMaskLayer createMaskLayer(ViewGroup container, QYPlayerMaskLayerConfig config, MaskLayerHost host) {

        return new MobileNetworkTipLayer(container, config, host);
    }
}
