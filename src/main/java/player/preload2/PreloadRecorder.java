package player.preload2;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the movie parameters handed to the player core for each tv id still in its lists (at
 * most 50).
 */
public final class PreloadRecorder {

    private static final int MAX_RECORDS = 50;
    private static final PreloadRecorder INSTANCE = new PreloadRecorder();

    private final Map<String, MctoPlayerMovieParams> records =
            new LinkedHashMap<String, MctoPlayerMovieParams>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, MctoPlayerMovieParams> eldest) {
                    return size() > MAX_RECORDS;
                }
            };

    private PreloadRecorder() {
    }

    public static PreloadRecorder getInstance() {
        return INSTANCE;
    }

    /** A program pushed to the preload list. */
    public synchronized void add(String tvId, MctoPlayerMovieParams params) {
        if (tvId != null) {
            records.put(tvId, params);
        }
    }

    /** A program deleted from the preload list. */
    public synchronized void remove(String tvId) {
        records.remove(tvId);
    }

    /** A program the core was asked to play. */
    public synchronized void recordMovieParams(String tvId, MctoPlayerMovieParams params) {
        add(tvId, params);
    }
}
