/*
 * Declares an orientation setter plus static helpers that forward a PartSink, with its settings or
 * int argument, unchanged to the same-named QYStyleable.SinkForwarder methods dispatchEvent,
 * seekTo and pause.
 */
package danmaku.listener;

import app.theme2.PlayerSettings;

public interface PartSink extends QYStyleable {
    void setQyOrientation(int orientation);

    final class PartForwarder {
        public static void dispatchEvent(PartSink sink, PlayerSettings playersettings) {
            QYStyleable.SinkForwarder.dispatchEvent(sink, playersettings);
        }

        public static void seekTo(PartSink sink, int i) {
            QYStyleable.SinkForwarder.seekTo(sink, i);
        }

        public static void pause(PartSink sink, int i) {
            QYStyleable.SinkForwarder.pause(sink, i);
        }

    }

}
