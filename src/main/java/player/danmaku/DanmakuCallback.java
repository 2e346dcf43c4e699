package player.danmaku;

/** What the danmaku layer may ask of the player model that hosts it. */
public interface DanmakuCallback {
}
