package gesture.view;

/**
 * The presenter side of the gesture tip layer.
 */
public interface GestureTipPresenterApi {
}
