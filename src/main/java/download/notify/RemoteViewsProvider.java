package download.notify;

import android.widget.RemoteViews;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Supplies custom notification views for the download states.
 */
public interface RemoteViewsProvider {

    /* When downloading task is finished, it asks for what to show in notification bar */
    RemoteViews finishRemoteViews(DownloadObject downloadObject);

    /* When downloading task is started, it asks for what to show in notification bar */
    RemoteViews downloadingRemoteViews(DownloadObject downloadObject);

    /* When downloading task is progressing, it asks for what to show in notification bar */
    RemoteViews progressRemoteViews(DownloadObject downloadObject);

    /* When downloading task is meets error, it asks for what to show in notification bar */
    RemoteViews failedRemoteViews(DownloadObject downloadObject);

}
