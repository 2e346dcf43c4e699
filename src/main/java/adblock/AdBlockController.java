package adblock;

import app.masklayer2.MaskLayerController;

/** The ad block mask layer as its owner drives it. */
public interface AdBlockController extends MaskLayerController {
    void onSeek(int seekFrom);
}
