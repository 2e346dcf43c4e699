package app.stats;

import android.content.Context;

/** Gets the first chance at each video event; returning true skips the SDK's own reporting. */
public interface StatsInterceptor {
    boolean videoStart(Context context, String tvId, String albumId, String channelId, String categoryId);

    boolean videoStart(Context context, String tvId, String albumId, String channelId, String categoryId,
            String sid, String from);

    boolean videoEnd(Context context, String tvId, String albumId, String channelId, String categoryId,
            long duration);

    boolean videoEnd(Context context, String tvId, String albumId, String channelId, String categoryId,
            long duration, String sid, String from);
}
