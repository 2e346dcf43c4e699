package ads;

/**
 * A listener for the ad events of a feed player. The vertical and home players take one but report
 * no ad events to it.
 */
public interface AdListener {
}
