package app.player.bridge;

/**
 * A deprecated marker interface.
 */
@Deprecated
public interface LegacyMarker {}
