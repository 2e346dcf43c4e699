/*
 * Static helpers that hand a FrameSink, with its settings object or int, straight to
 * QYStyleable.SinkForwarder: previousFrame goes to seekBack, nextFrame to seekTo and stepFrame to
 * pause.
 */
package danmaku.listener;

import app.theme2.PlayerSettings;

public interface FrameSink extends QYStyleable {
    final class FrameForwarder {
        public static void dispatchEvent(FrameSink sink, PlayerSettings playersettings) {
            QYStyleable.SinkForwarder.dispatchEvent(sink, playersettings);
        }

        public static void previousFrame(FrameSink sink, int i) {
            QYStyleable.SinkForwarder.seekBack(sink, i);
        }

        public static void nextFrame(FrameSink sink, int i) {
            QYStyleable.SinkForwarder.seekTo(sink, i);
        }

        public static void stepFrame(FrameSink sink, int i) {
            QYStyleable.SinkForwarder.pause(sink, i);
        }

    }

}
