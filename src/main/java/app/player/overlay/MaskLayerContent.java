package app.player.overlay;

/** The view side of the overlay mask layer, as its delegate sees it. */
public interface MaskLayerContent {
}
