/*
 * Callback with one no-argument method, which the dialogs here call when closing.
 */
package app.union;

public interface OnCloseListener {
    void onClose();
}
