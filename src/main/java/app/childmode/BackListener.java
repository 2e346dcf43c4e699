/*
 * Callback that BackDelegate calls in place of finishing the activity on back.
 */
package app.childmode;

public interface BackListener {
    void onBack();
}
