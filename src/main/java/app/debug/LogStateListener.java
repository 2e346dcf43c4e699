/*
 * Reports whether a log operation succeeded or failed.
 */
package app.debug;

public interface LogStateListener {
    void onSuccess();

    void onFailure();
}
