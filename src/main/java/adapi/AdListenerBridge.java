package adapi;

/** An ad object of a network that listens to its own SDK's callbacks. */
public interface AdListenerBridge {
}
