package org.velreren.basecard.v3.style;

/**
 * Implemented by a window (activity) whose background color rows may leave visible instead of
 * painting the same color again.
 */
public interface IWindowStyle {

    int getWindowBackgroundColor();
}
