package player.info;

/**
 * Abstracted info object
 */
public interface TypedInfo {
    /**
     * Separate from PlayerInfo2, which declares its own getType alongside getTimestamp.
     */
    int getType();
}
