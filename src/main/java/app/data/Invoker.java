package app.data;

/**
 * Dispatches on a numeric command id; the caller's assignment fixes the result type T.
 */
public interface Invoker {

    /**
     * invoke command with data
     *
     * @param command the command id
     * @param data data, could be empty
     * @return the result
     * @param <T> the result type
     */
    <T> T invoke(int command, Object... data);

}
