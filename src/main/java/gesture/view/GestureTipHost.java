package gesture.view;

/**
 * The view side of the gesture tip layer.
 */
public interface GestureTipHost {
}
