/*
 * Shows one download's progress, completion, error and waiting states as a system notification.
 * Every show method goes through createBuilder, which keeps a single Builder per notifier. On
 * Android O and later, the first call also creates the notification channel and group and sets the
 * fixed fields. Later calls only swap the title, ticker, tap target and time. Each show method
 * then sets its own text and progress bar and posts under the caller's id, which
 * cancelNotification must reuse to remove the notification.
 */
package app.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat.Builder;

import app.download.notify.ChannelFactory;
import app.download.notify.ChannelGroupFactory;
import app.download.notify.DownloadErrorMessages;
import downloadnotify.DownloadTaskInfo;

import download.notify.ChannelInitializer;

import java.util.UUID;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class DownloadNotifier {
    private Context context;
    private NotificationManager notificationManager;

    private Builder builder;

    private DownloadTaskInfo config;
    /**
     * Last percent posted by showProgress; starting at -1 means the first update, even at 0, is
     * always posted.
     */
    private int lastProgress = -1;

    @SuppressLint("WrongConstant")
    public DownloadNotifier(Context context, DownloadTaskInfo config) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.config = config;

    }

    private Builder createBuilder(String text, FileDownloadObject downloadObject) {

        // Stays null, so a tap does nothing, when no target class is set or the class is neither
        // an Activity nor a Service.
        PendingIntent intent = null;

        if (this.config.getTargetClass() != null) {
            Intent serviceIntent = new Intent(this.context, config.getTargetClass());
            // The download object travels as a Parcelable extra, so this cast throws if it does
            // not implement Parcelable.
            serviceIntent.putExtra("INTENT_KEY_FOR_FILE_DOWNLOAD_STATUS", (Parcelable) downloadObject);

            if (Activity.class.isAssignableFrom(config.getTargetClass())) {
                // A random request code makes this PendingIntent distinct from earlier ones in
                // nearly every case, instead of updating one already handed to a previous
                // notification.
                intent = PendingIntent.getActivity(this.context, UUID.randomUUID().hashCode(), serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (Service.class.isAssignableFrom(config.getTargetClass())) {
                intent = PendingIntent.getService(this.context, UUID.randomUUID().hashCode(), serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        // The setup below runs only once per notifier, because the builder is reused; text and
        // progress set by an earlier show call therefore stay until overwritten.
        if (builder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ChannelInitializer.prepare();
                    NotificationChannelGroup group = ChannelGroupFactory.create("CHANNEL_GROUP_ID_DOWNLOAD_APK", "安装包下载");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannelGroup(group);
                    }

                    NotificationSetup.init();
                    NotificationChannel channel = ChannelFactory.create("CHANNEL_ID_DOWNLOAD_APK", "安装包下载", NotificationManager.IMPORTANCE_LOW);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    channel.enableLights(false);
                    channel.setGroup("CHANNEL_GROUP_ID_DOWNLOAD_APK");

                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }

                    this.builder = new Builder(this.context, "CHANNEL_ID_DOWNLOAD_APK");
                } catch (Throwable e) {
                    // Any failure while creating the group or channel leaves builder null, so the
                    // channel-less Builder below is used instead.
                    ExceptionUtils.printStackTrace(e);
                }
            }

            if (this.builder == null) {
                this.builder = new Builder(this.context);
            }

            this.builder.setSmallIcon(this.config.getSmallIcon())
                    .setContentIntent(intent)
                    .setAutoCancel(false)
                    .setContentTitle(text)
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis());
        } else {
            this.builder.setContentTitle(text);
            this.builder.setTicker(text);
            this.builder.setContentIntent(intent);
            this.builder.setWhen(System.currentTimeMillis());
        }

        this.builder.setShowWhen(true);

        return this.builder;
    }

    private void postNotification(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public void showComplete(int id, FileDownloadObject downloadObject) {
        Builder builder = createBuilder(this.config.getCompleteTitle(), downloadObject);
        builder.setContentText(this.config.getCompleteText());

        // A max and progress of zero remove the progress bar left behind by earlier progress
        // updates.
        builder.setProgress(0, 0, false);
        this.postNotification(id, builder.build());
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    public void showProgress(int id, FileDownloadObject downloadObject) {
        // Callbacks repeating the same percent are dropped, so identical notifications are not
        // reposted. One field serves every id this notifier shows, so the check is shared across
        // downloads.
        if (downloadObject.getProgress() == this.lastProgress) {
            return;
        }

        this.lastProgress = downloadObject.getProgress();

        Builder builder = createBuilder(this.config.getProgressTitle(), downloadObject);

        // With a max of 100 the value is read as a percent; for example, 42 gives a bar 42% full
        // and the text "42%".
        builder.setProgress(100, downloadObject.getProgress(), false);
        builder.setContentText(String.valueOf(downloadObject.getProgress()) + "%");
        this.postNotification(id, builder.build());
    }

    public void showError(int id, FileDownloadObject downloadObject) {
        Builder builder = createBuilder(this.config.getErrorTitle(), downloadObject);

        builder.setContentText(DownloadErrorMessages.getErrorMessage(1011));
        builder.setProgress(0, 0, false);
        postNotification(id, builder.build());
    }

    public void showWaiting(int id, FileDownloadObject downloadObject) {
        // UpgradeController calls this from its abort callback; it uses the abort title together
        // with a fixed status message.
        Builder builder = createBuilder(this.config.getAbortTitle(), downloadObject);

        builder.setContentText(DownloadErrorMessages.getStatusMessage(4));
        builder.setProgress(0, 0, false);
        postNotification(id, builder.build());
    }
}
