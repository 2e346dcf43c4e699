/*
 * Declares icon size and colour setters and icon sources from a resource id, Drawable or URL;
 * seekBack forwards to SinkForwarder.seekBack and seekForward to SinkForwarder.seekTo.
 */
package danmaku.listener;

import android.graphics.drawable.Drawable;

public interface SeekSink extends QYStyleable {
    void setIconSizes(int sizes);

    void setQyIconColor(int color);

    void setQyIconRes(int res);

    void setQyIconRes(Drawable drawable);

    void setQyIconUrl(String url);

    final class SeekForwarder {
        public static void seekBack(SeekSink seeksink, int i) {
            QYStyleable.SinkForwarder.seekBack(seeksink, i);
        }

        public static void seekForward(SeekSink seeksink, int i) {
            QYStyleable.SinkForwarder.seekTo(seeksink, i);
        }
    }

}
