/*
 * Reports the result of a bind, with a reason string on failure.
 */
package app.download.group;

public interface BindCallback {
    void bindSuccess();

    void bindFail(String reason);
}
