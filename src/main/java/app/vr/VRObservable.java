package app.vr;

/**
 * Contract for registering and unregistering an observer and notifying observers with a gravity
 * value.
 */
public interface VRObservable {

    void registerVRObserver();

    void unregisterVRObserver();

    void notifyObservers(int gravity);

}
