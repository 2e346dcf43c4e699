package animation;

/**
 * The player side of a Dolby rate animation, handed to the animation manager.
 */
public interface DolbyCallback {
}
