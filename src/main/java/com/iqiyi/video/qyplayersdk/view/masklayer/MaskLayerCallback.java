package com.iqiyi.video.qyplayersdk.view.masklayer;

/**
 * Handed to a mask layer by the page that shows it, so the layer can reach back to the page.
 * It asks nothing of the page yet.
 */
public interface MaskLayerCallback {
}
