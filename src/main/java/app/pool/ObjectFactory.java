package app.pool;

/**
 * Makes the objects of one pool slot.
 */
public interface ObjectFactory<T> {
    T create();

    /** How long, in ms, an idle object may stay in the pool; 0 keeps it. */
    long getRetainTime();
}
