/*
 * Two mutable flags that tell whether to detach the video view and whether to stop playback.
 */
package org.velreren.basecard.common.video.constants;

public class CardVideoInterruptAction {
    public boolean shouldDetachVideoView;
    public boolean shouldStopPlay;
}
