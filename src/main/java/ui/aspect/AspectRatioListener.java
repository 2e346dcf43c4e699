/*
 * Callback for views and fragments reacting to a new aspect ratio.
 */
package ui.aspect;

public interface AspectRatioListener {
    void onAspectRatioChange(float ratio);
}
