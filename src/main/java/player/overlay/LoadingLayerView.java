package player.overlay;

/** The loading layer, as its presenter sees it. */
public interface LoadingLayerView {
}
