package app.player.view;

/** A container that holds the player's video view. */
public interface VideoViewContainer {
}
