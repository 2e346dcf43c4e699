package danmaku.model;

/**
 * The drawing-cache keeper a render pipeline hands its items to, so they are drawn ahead.
 */
public interface InvokerPlayer {
    void addDanmaku(BaseDanmaku item);
}
