package org.velreren.basecard.common.video.player.impl;

/**
 * A pending task of the video manager that a new scroll cancels.
 */
public interface IScrollInterruptRunnable extends Runnable {
}
