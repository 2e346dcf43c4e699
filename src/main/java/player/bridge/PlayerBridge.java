package player.bridge;

/** A style set of the shared (card) style library that a qyui style set can stand for. */
public interface PlayerBridge {
}
