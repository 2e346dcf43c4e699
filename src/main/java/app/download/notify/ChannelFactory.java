/*
 * Builds an Android notification channel from an id, display name and importance level.
 */
package app.download.notify;

import android.app.NotificationChannel;

public final class ChannelFactory {
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id,name, importance);
    }
}
