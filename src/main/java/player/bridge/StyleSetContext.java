package player.bridge;

/** The context a qyui style set reads its attributes in (theme, font and scale levels). */
public interface StyleSetContext {
}
