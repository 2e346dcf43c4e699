package masklayer;

/**
 * Lets the player's host take over the showing of mask layers: when intercept() answers true, the
 * host is told of each layer to show or hide instead of the player showing it. Intercepts nothing
 * unless overridden.
 */
public abstract class MaskLayerInterceptor {

    public boolean intercept() {
        return false;
    }

    public void processMaskLayerShowing(int layerType, boolean show) {
    }
}
