package player.danmaku;

/** The host the danmaku layer is bound to (the player model). */
public interface CastController {
}
