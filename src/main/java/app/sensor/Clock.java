package app.sensor;

/**
 * A time source for sensor readings.
 */
public interface Clock {

    /** The current time in nanoseconds; only differences between two readings mean anything. */
    long now();
}
