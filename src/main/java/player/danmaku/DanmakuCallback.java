package player.danmaku;

/** What the player model is to the danmaku layer: the host it is bound to. */
public interface DanmakuCallback extends CastController {
}
