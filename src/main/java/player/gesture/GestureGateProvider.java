package player.gesture;

/** Hands the control panel the gate that says which gestures are allowed. */
public interface GestureGateProvider<T> {

    T get();
}
