/*
 * Builds an Android notification channel group from an id and a display name.
 */
package app.download.notify;

import android.app.NotificationChannelGroup;

public final class ChannelGroupFactory {
    public static NotificationChannelGroup create(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }

}
