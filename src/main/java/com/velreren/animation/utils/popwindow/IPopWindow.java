/*
 * Common show, dismiss, visibility-check and release calls for popups.
 */
package com.velreren.animation.utils.popwindow;

public interface IPopWindow {

    void show();

    void dismiss();

    boolean isShown();

    void release();
}
