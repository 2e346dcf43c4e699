package danmaku.listener;

public interface SeekSink extends QYStyleable {
    final class SeekForwarder {
        public static void seekBack(SeekSink seeksink, int i) {
            QYStyleable.SinkForwarder.seekBack(seeksink, i);
        }

        /**
         * A forward seek reuses seekTo; only backward seeks take the separate seekBack path.
         */
        public static void seekForward(SeekSink seeksink, int i) {
            QYStyleable.SinkForwarder.seekTo(seeksink, i);
        }
    }

}
