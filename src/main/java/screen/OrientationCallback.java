package screen;

/** Told of the screen orientation the gravity sensor suggests; the detector takes one but does not call it yet. */
public interface OrientationCallback {
}
