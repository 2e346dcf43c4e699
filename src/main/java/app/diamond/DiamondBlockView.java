package app.diamond;

/**
 * The diamond (member benefit) layer views, as the diamond presenter sees them.
 */
public interface DiamondBlockView {
}
