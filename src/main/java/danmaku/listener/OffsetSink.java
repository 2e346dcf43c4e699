/*
 * offset hands the sink and its int unchanged to QYStyleable.SinkForwarder.seekTo.
 */
package danmaku.listener;

public interface OffsetSink extends QYStyleable {
    final class OffsetForwarder {
        public static void offset(OffsetSink sink, int i) {
            QYStyleable.SinkForwarder.seekTo(sink, i);
        }
    }
}
