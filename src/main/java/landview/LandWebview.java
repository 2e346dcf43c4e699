package landview;

/**
 * A web view that the player shows over its landscape layout.
 */
public interface LandWebview {
}
