package danmaku.model;

/**
 * An item of text mode 11 that has a kind of its own (1, 2 or 3; see DanmakuUtils).
 */
public interface TypedDanmaku {
    int getType();
}
