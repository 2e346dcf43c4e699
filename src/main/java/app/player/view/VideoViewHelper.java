/*
 * Static attach and detach entry points that take a VideoViewContainer.
 */
package app.player.view;

public class VideoViewHelper {
    public static void attach(VideoViewContainer container) {

    }

    public static void detach(VideoViewContainer container) {

    }
}
