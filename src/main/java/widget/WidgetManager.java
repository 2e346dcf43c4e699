package widget;

/**
 * The ad widgets' side of the app: the listener an ad client hands to its widgets.
 */
public class WidgetManager {

    /** Told of the events of ad widgets; the widgets reach it through their provider. */
    public interface Listener {
    }
}
