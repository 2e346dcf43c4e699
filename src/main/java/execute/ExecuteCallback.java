package execute;

/**
 * A running piece of work that its owner can stop.
 */
public interface ExecuteCallback {
    void stop();
}
