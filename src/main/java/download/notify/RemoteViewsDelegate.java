/*
 * Singleton that forwards each RemoteViews request for a download state to an optional
 * RemoteViewsProvider, and returns null when it holds none. DownloadNotificationManager treats a
 * null result as the signal to use its standard layout instead of a custom view.
 */
package download.notify;

import android.widget.RemoteViews;

import org.velreren.video.module.download.exbean.DownloadObject;

public class RemoteViewsDelegate implements RemoteViewsProvider {


    public static RemoteViewsDelegate getInstance() {
        return RemoteViewsDelegate.InstanceHolder.instance;
    }

    @Override
    public RemoteViews finishRemoteViews(DownloadObject downloadObject) {
        // Without a provider, every state method returns null, the standard-layout signal.
        if (provider == null) {
            return null;
        }
        return provider.finishRemoteViews(downloadObject);
    }

    @Override
    public RemoteViews downloadingRemoteViews(DownloadObject downloadObject) {
        if (provider == null) {
            return null;
        }
        return provider.downloadingRemoteViews(downloadObject);
    }

    @Override
    public RemoteViews progressRemoteViews(DownloadObject downloadObject) {
        if (provider == null) {
            return null;
        }
        return provider.progressRemoteViews(downloadObject);
    }

    @Override
    public RemoteViews failedRemoteViews(DownloadObject downloadObject) {
        if (provider == null) {
            return null;
        }
        return provider.failedRemoteViews(downloadObject);
    }

    private RemoteViewsDelegate() {
    }

    private RemoteViewsProvider provider;

    /**
     * Holder idiom: the JVM runs this class's static initializer once, on the first getInstance
     * call, so the delegate is created lazily without locking.
     */
    private static class InstanceHolder {
        private static RemoteViewsDelegate instance = new RemoteViewsDelegate();
    }

}
