package app.danmaku.parse;

/**
 * Loads danmaku from their standard tagged form; the parsers hand what they read to a collector.
 */
public class StandardDanmakuLoader {

    private StandardDanmakuLoader() {
    }

    /**
     * Receives the danmaku that a tag parser reads.
     */
    public interface Collector {
    }
}
