/*
 * Abstract seek pop-up window that callers show at an offset, move with update, query with isShown
 * and hide.
 */
package org.teldetix.video.ui;

public abstract class SeekPopWindowProxy {
    public abstract boolean isShown();

    public abstract void show(int xOffset, int yOffset, boolean hasPreview);

    public abstract void hide();

    public abstract void update(int xOffset, int yOffset, boolean hasPreview);

    public abstract void showStopPreviewAnimationAndDismiss();
}
