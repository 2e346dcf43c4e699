package guide;

/**
 * Base of the player's guide overlays (a guide shows once and hides itself or on tap).
 */
public abstract class BaseGuideView {
}
