package panel;

/**
 * A panel of the player that other modules ask the player to provide, by panel type.
 */
public interface CommonPanel {
}
