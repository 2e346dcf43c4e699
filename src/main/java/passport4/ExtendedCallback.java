/*
 * Adds a cancel notification to SimpleCallback's success, failure and network-error methods.
 */
package passport4;

public interface ExtendedCallback extends SimpleCallback {
    void onCancel();
}
