package z00;

/**
 * The second load option that QYAnimationView's loaders take and hand on to the player set-up
 * along with the animation; the view itself reads nothing of it.
 */
public final class BuildUtils {
}
