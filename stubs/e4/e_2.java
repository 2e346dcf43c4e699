// Stand-in for the phone maker's service SDK task completion source (obfuscated name kept): holds the outcome.
package e4;

/**
 * Completes a task of the phone maker's service SDK once: with a result (c) or a failure (b).
 */
public class e_2<T> {
    private T result;
    private Exception exception;
    private boolean complete;

    public synchronized void b(Exception e) {
        if (!complete) {
            exception = e;
            complete = true;
        }
    }

    public synchronized void c(T value) {
        if (!complete) {
            result = value;
            complete = true;
        }
    }
}
