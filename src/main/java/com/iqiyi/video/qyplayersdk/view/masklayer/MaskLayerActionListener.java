package com.iqiyi.video.qyplayersdk.view.masklayer;

/**
 * Told of the actions taken on a mask layer, as the page that shows the layer wants them. It asks
 * nothing of the page yet.
 */
public interface MaskLayerActionListener {
}
