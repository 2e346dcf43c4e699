package app.diamond;

/**
 * The diamond (member benefit) presenter, as its layer views see it.
 */
public interface DiamondPanelController {
}
