/*
 * Posts, updates and cancels status-bar notifications for download tasks and for a
 * wireless-settings notice. Each public show method first calls ensureBuilders, which, until it
 * first succeeds, creates the channel group, three channels (Android O and later) and three
 * shared, reused builders. The start, progress, finish and failure entry points then ask
 * RemoteViewsDelegate for a custom view and take the custom-view variant when one comes back, else
 * the standard layout. Start and progress notifications are posted under the task id's hashCode,
 * and start ones are also kept in records so cancelUndone and cancelAllRecords can remove them.
 * Finish, failure and notice notifications use fixed ids 21, 20 and 22, so each replaces its
 * predecessor.
 */
package download.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.download.notify.ChannelFactory;
import app.download.notify.ChannelGroupFactory;
import app.download4.VipUtils;
import app.res2.ImageResIds;
import app.res2.StringResIds;

import com.iqiyi.video.download.utils.ClickPingbackUtils;
import com.iqiyi.video.download.utils.DownloadFlags;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ExceptionPrinter;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadNotificationManager {
    /**
     * Shared instance handed out by getInstance; the public constructor can still build separate
     * instances with their own records and builders.
     */
    private static DownloadNotificationManager sInstance;
    /**
     * Maps DownloadObject.getId() to the notification posted for that task. Only the two start
     * methods add entries; showProgressNotification reads them for its timestamp, and cancelUndone
     * or cancelAllRecords remove them.
     */
    private HashMap<String, NotificationRecord> records;
    /**
     * Emptied by clearAll through clearBitmapCache.
     */
    private ConcurrentHashMap<String, Bitmap> bitmapCache;
    private final Context context;
    private final NotificationManagerCompat notificationManager;
    /**
     * Set true only after ensureBuilders finishes without an exception; while it is false, every
     * show call retries channel and builder setup.
     */
    private boolean channelsReady;
    private PendingIntent fallbackIntent;
    /**
     * The three builders stay null until ensureBuilders runs and are then reused by every call. A
     * value set by one call (large icon, progress bar, title) therefore stays on the builder until
     * a later call overwrites it. The failure methods post through downloadingBuilder, so on
     * Android O and later failures go to the downloading channel.
     */
    private NotificationCompat.Builder downloadingBuilder;
    private NotificationCompat.Builder finishBuilder;
    private NotificationCompat.Builder environmentBuilder;

    /**
     * 缓存发通知的本地任务列表,用于取消通知
     */
    private static class NotificationRecord {
        /**
         * Always the task id's hashCode, as passed by both start methods.
         */
        public int notificationId;
        /**
         * Wall-clock millis from the standard start method, or 0 from the custom-view one;
         * showProgressNotification hides the timestamp when this is 0.
         */
        public long startTime;

        public NotificationRecord(int notificationId, long startTime) {
            this.notificationId = notificationId;
            this.startTime = startTime;
        }
    }

    /**
     * Only stores the context and a compat manager; channels and builders are created lazily on
     * the first show call through ensureBuilders.
     */
    @SuppressLint({"WrongConstant"})
    public DownloadNotificationManager(Context context) {
        this.records = new HashMap();
        this.bitmapCache = new ConcurrentHashMap();
        this.channelsReady = false;
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * check if the download-finish notification should alert
     */
    private boolean isFinishAlertEnabled() {
        // Only a stored value of 1 makes the finish channel high-importance; the default 0 and any
        // other value keep it low. It is read only while createChannels runs. Android does not
        // raise the importance of a channel that already exists, so a later change of the
        // preference does not affect an existing finish channel.
        int alert = (SharedPreferencesFactory.get(QyContext.getAppContext(),
                "download_play_finish_notification_alert", 0));
        return alert == 1;
    }

    /**
     * 取消notification
     */
    private void cancelNotification(int notificationId) {
        // A SecurityException is logged and swallowed, so cancelAllRecords and
        // cancelAllNotifications go on to the next id.
        try {
            notificationManager.cancel(notificationId);
        } catch (SecurityException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Standard-layout start notification. The current time is shown as the timestamp and also
     * stored in records, so later progress updates for the same task keep the start time. Returns
     * null for AI downloads, a null object, a null context or any RuntimeException during building
     * or posting.
     */
    private Notification showDownloadingNotification(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        if (object == null || context == null) {
            return null;
        }
        try {
            long startTime = System.currentTimeMillis();
            // setProgress(0, 0, false) removes any progress bar an earlier progress call left on
            // the shared builder, and ongoing keeps the notification from being swiped away.
            downloadingBuilder.setContentTitle(context.getResources().getString(StringResIds.downloadStartTitle))
                    .setContentText(object.getFullName())
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(),
                                    ImageResIds.largeIcon))
                    .setSmallIcon(getSmallIconRes()).setProgress(0, 0, false)
                    .setWhen(startTime).setShowWhen(true).setAutoCancel(false)
                    .setTicker(object.getFullName()
                            + context.getResources().getString(
                            StringResIds.downloadStartTitle))
                    .setOngoing(true).setPriority(Notification.PRIORITY_HIGH);

            PendingIntent pendingIntent = createContentIntent(true);
            downloadingBuilder.setContentIntent(pendingIntent);
            Notification notification = downloadingBuilder.build();
            // Starting the same task again overwrites its record and resets the start time.
            // Different ids whose strings have the same hashCode share one notification slot; for
            // example "abc" maps to 96354.
            records.put(object.getId(), 
                        new NotificationRecord(object.getId().hashCode(), startTime));
            notificationManager.notify(object.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * Custom-view start notification. The view comes from RemoteViewsDelegate, and the record
     * stores start time 0, so a later standard-layout progress update for this task hides its
     * timestamp.
     */
    private Notification showDownloadingRemoteNotification(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        if (object == null || context == null) {
            return null;
        }
        try {
            long startTime = 0;
            RemoteViews progressRemoteViews =
                    RemoteViewsDelegate.getInstance().downloadingRemoteViews(object);
            // Only this custom-view path sends the download_start pingback, and it skips it when
            // downloadWay is 3; the standard-layout start path sends none.
            if (object.downloadWay != 3) {
                ClickPingbackStatistics download_start =
                        new ClickPingbackStatistics();
                download_start.t = "20";
                download_start.rseat = "download_start";
                ClickPingbackUtils.deliverClickPingback(context, download_start);
            }
            downloadingBuilder.setContent(progressRemoteViews)
                    .setSmallIcon(getSmallIconRes()).setWhen(startTime)
                    .setTicker(object.getFullName()
                            + context.getResources().getString(
                            StringResIds.downloadStartTitle))
                    .setOngoing(true).setAutoCancel(false).setPriority(Notification.PRIORITY_HIGH);

            PendingIntent pendingIntent = createContentIntent(true);
            downloadingBuilder.setContentIntent(pendingIntent);
            Notification notification = downloadingBuilder.build();
            records.put(object.getId(), new NotificationRecord(object
                    .getId().hashCode(), startTime));
            notificationManager.notify(object.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * Standard-layout finish notification, posted under fixed id 21 and not recorded. The task's
     * own ongoing notification under its hashCode is not cancelled here; cancelUndone does that. A
     * vip type of -1 gives the plain title. Any other value formats the vip title and appends an
     * extra sentence carrying a random number.
     */
    private Notification showFinishNotification(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        if (object == null || context == null) {
            return null;
        }
        try {
            String title = "";
            String contentText = object.getFullName();
            int vipType = VipUtils.getVipType();
            if (vipType == -1) {
                title =
                        context.getResources().getString(StringResIds.finishTitle);
            } else {
                title = String.format(context.getResources().getString(
                        StringResIds.finishVipTitleFormat), vipType);
                // nextInt(10) yields 0 to 9, so secondValue is 1 to 10; for example a draw of 4
                // gives 5.
                int secondValue = 1 + new Random().nextInt(10);
                String extraText = " "
                        + String.format(
                        context.getResources().getString(
                                StringResIds.finishExtraFormat), secondValue);
                contentText = contentText + extraText;
            }
            String message = contentText;
            finishBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(),
                                    ImageResIds.largeIcon))
                    .setSmallIcon(getSmallIconRes())
                    .setWhen(System.currentTimeMillis()).setShowWhen(true)
                    .setTicker(object.getFullName() + title)
                    .setProgress(0, 0, false).setOngoing(false)
                    .setAutoCancel(true);

            PendingIntent pendingIntent = createContentIntent(false);
            finishBuilder.setContentIntent(pendingIntent);
            Notification notification = finishBuilder.build();
            // Both finish variants share fixed id 21, so a newer finish replaces the previous one;
            // cancelAllNotifications removes it and cancelAllRecords does not.
            notificationManager.notify(21, notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * Custom-view finish notification; unlike the standard variant, its ticker always uses the
     * plain finish title whatever the vip type.
     */
    private Notification showFinishRemoteNotification(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        if (object == null) {
            return null;
        }

        try {
            RemoteViews progressRemoteViews =
                    RemoteViewsDelegate.getInstance().finishRemoteViews(object);
            finishBuilder.setContent(progressRemoteViews)
                    .setSmallIcon(getSmallIconRes())
                    .setWhen(System.currentTimeMillis())
                    .setTicker(object.getFullName()
                            + context.getResources().getString(
                            StringResIds.finishTitle))
                    .setOngoing(false).setAutoCancel(true);
            PendingIntent pendingIntent = createContentIntent(false);
            finishBuilder.setContentIntent(pendingIntent);
            Notification notification = finishBuilder.build();
            notificationManager.notify(21, notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * Standard-layout progress update, posted again under the task's hashCode so it replaces the
     * start notification in place. Nothing is added to records, so cancelUndone cannot remove a
     * notification for a task that only ever received progress updates.
     */
    private Notification showProgressNotification(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        if (object == null || context == null) {
            return null;
        }
        try {
            // The int value is the whole-number percent used in the text and on the bar; for
            // example 42 gives "(42%)" and a bar at 42 of max 100.
            int progress = (int) object.progress;
            String progressString = "(" + progress + "%)";
            NotificationRecord item = records.get(object.getId());
            // With no record, or with a record from the custom-view start, startTime stays 0 and
            // setShowWhen(false) hides the timestamp.
            long startTime = 0;
            if (item != null) {
                startTime = item.startTime;
            }
            // The null ticker clears the one the start call left on the shared builder, so updates
            // do not repeat it.
            downloadingBuilder.setContentTitle(
                    context.getResources().getString(StringResIds.downloadingTitle))
                    .setContentText(object.getFullName() + progressString)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(),
                                    ImageResIds.largeIcon))
                    .setSmallIcon(getSmallIconRes())
                    .setProgress(100, progress, false).setWhen(startTime)
                    .setShowWhen(startTime != 0).setAutoCancel(false)
                    .setTicker(null).setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH);
            PendingIntent pendingIntent = createContentIntent(true);
            downloadingBuilder.setContentIntent(pendingIntent);
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(object.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * Custom-view progress update under the task's hashCode; like the standard variant, it adds
     * nothing to records.
     */
    private Notification showProgressRemoteNotification(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        if (object == null) {
            return null;
        }
        try {
            RemoteViews progressRemoteViews =
                    RemoteViewsDelegate.getInstance().progressRemoteViews(object);
            downloadingBuilder.setContent(progressRemoteViews)
                    .setSmallIcon(getSmallIconRes()).setWhen(0)
                    .setTicker(null)
                    .setOngoing(true).setAutoCancel(false).setPriority(Notification.PRIORITY_HIGH);
            PendingIntent pendingIntent = createContentIntent(true);
            downloadingBuilder.setContentIntent(pendingIntent);
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(object.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * 取消records列表中的未完成任务的notification
     */
    public void cancelAllRecords() {
        if (notificationManager == null || this.records.isEmpty()) {
            return;
        }

        try {
            for (NotificationRecord record : this.records.values()) {
                if (record == null) {
                    continue;
                }
                cancelNotification(record.notificationId);
            }
        } catch (ConcurrentModificationException ex) {
            ExceptionPrinter.printException(ex);
        }
        this.records.clear();
    }

    private void clearBitmapCache() {
        try {
            if (bitmapCache != null) {
                this.bitmapCache.clear();
            }
        } catch (ConcurrentModificationException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Called only from ensureBuilders on Android O and later, where NotificationChannel exists.
     * The group is registered first, so the group each channel names in setGroup already exists
     * when the channel is created.
     */
    private void createChannels() {
        createChannelGroup();
        // The downloading channel is low importance, so frequent progress posts stay quiet; the
        // environment channel is always high importance.
        createChannel("downloading_channel_id", context.getString(
                StringResIds.downloadingChannelName), NotificationManager.IMPORTANCE_LOW);
        createChannel("download_finish_channel_id", context.getString(
                StringResIds.finishChannelName), isFinishAlertEnabled() ?
                NotificationManager.IMPORTANCE_HIGH :
                NotificationManager.IMPORTANCE_LOW);
        createChannel("environment_channel_id", context.getString(
                StringResIds.environmentChannelName), NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * The group id here must match the id set by createChannel and read by
     * areNotificationsEnabled.
     */
    private void createChannelGroup() {
        ChannelInitializer.prepare();
        NotificationChannelGroup group = ChannelGroupFactory
                .create("download_channel_group_id", context.getString(
                        StringResIds.channelGroupName));
        if (notificationManager != null) {
            notificationManager.createNotificationChannelGroup(group);
        }
    }

    private PendingIntent createContentIntent(boolean
                                                      tabDownloading) {
        return buildContentIntent(tabDownloading);
    }

    /**
     * Builds the tap action: an intent limited to this app's package, matched by a fixed data URI
     * and carrying fixed extras. tabDownloading adds tabIndex 1 and is passed by the start and
     * progress notifications; finish, failure and the placeholder pass false.
     */
    private PendingIntent buildContentIntent(boolean tabDownloading) {
        try {
            Intent intent = new Intent();
            intent.setFlags(0x20000000);
            intent.setPackage(context.getPackageName());
            intent.putExtra("downloadUI", 1);
            intent.putExtra("fromType", 1);
            intent.putExtra("hasMore", true);
            if (tabDownloading) {
                intent.putExtra("tabIndex", 1);
            }

            intent.setData(Uri.parse(
                    "iqiyi://mobile/download?ftype=99&subtype=3"));

            return PendingIntent
                    .getActivity(context, 0, intent, DownloadUtils.withImmutableFlag(0x08000000));
        } catch (SecurityException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * Every download channel is private on the lock screen, has lights off and belongs to the
     * download group.
     */
    private void createChannel(String channelId, String description, int
            importance) {
        NotificationChannel notificationChannel =
                ChannelFactory.create(channelId, description, importance);
        notificationChannel.setLockscreenVisibility(Notification
                .VISIBILITY_PRIVATE);
        notificationChannel.enableLights(false);
        notificationChannel.setGroup("download_channel_group_id");
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Standard-layout failure notification under fixed id 20, built on downloadingBuilder. The
     * task's ongoing notification and its record are left in place. A null detail becomes an empty
     * string, so the ticker for a task named "Ep1" reads "Ep1 " rather than "Ep1 null".
     */
    private Notification showFailedNotification(DownloadObject object, 
                                                String detail) {
        if (DownloadFlags.isAIDownload(object)) return null;
        if (object == null || context == null) {
            return null;
        }
        try {
            if (detail == null) {
                detail = "";
            }
            downloadingBuilder.setContentTitle(
                    context.getResources().getString(StringResIds.failedTitle))
                    .setContentText(object.getFullName())
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(),
                                    ImageResIds.largeIcon))
                    .setSmallIcon(getSmallIconRes())
                    .setWhen(System.currentTimeMillis()).setShowWhen(true)
                    .setTicker(object.getFullName() + " " + detail)
                    .setProgress(0, 0, false).setOngoing(false)
                    .setAutoCancel(true);
            PendingIntent pendingIntent = createContentIntent(false);
            downloadingBuilder.setContentIntent(pendingIntent);
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(20, notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * Custom-view failure notification, using the same id 20, builder and ticker rule as the
     * standard variant.
     */
    private Notification showFailedRemoteNotification(DownloadObject object, 
                                                      String detail) {
        if (DownloadFlags.isAIDownload(object)) return null;
        if (object == null) {
            return null;
        }
        try {
            if (detail == null) {
                detail = "";
            }
            RemoteViews progressRemoteViews =
                    RemoteViewsDelegate.getInstance().failedRemoteViews(object);
            downloadingBuilder.setContent(progressRemoteViews)
                    .setSmallIcon(getSmallIconRes())
                    .setWhen(System.currentTimeMillis())
                    .setTicker(object.getFullName() + " " + detail)
                    .setOngoing(false).setAutoCancel(true);
            PendingIntent pendingIntent = createContentIntent(false);
            downloadingBuilder.setContentIntent(pendingIntent);
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(20, notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Only the context from the
     * first call is used; later arguments are ignored.
     */
    public static synchronized DownloadNotificationManager 
    getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadNotificationManager(context);
        }
        return sInstance;
    }

    /**
     * One-time setup guarded by channelsReady. On Android O and later it registers the group and
     * channels, then creates builders bound to their ids; below O it uses the channel-less
     * constructor. A SecurityException or NullPointerException anywhere in the try, including the
     * later PendingIntent call, replaces all three builders with channel-less ones and leaves
     * channelsReady false, so the next show call tries again.
     */
    private void ensureBuilders(Context context) {
        if (this.channelsReady) {
            return;
        }
        try {
            int version = Build.VERSION.SDK_INT;
            DebugLog.log("DownloadNotificationExt",
                    "Build.VERSION.SDK_INT:", version);
            if (version >= Build.VERSION_CODES.O) {
                DebugLog.log("DownloadNotificationExt",
                        "create channel id notification");
                createChannels();
                downloadingBuilder = new NotificationCompat.Builder(context,
                        "downloading_channel_id");
                finishBuilder = new NotificationCompat.Builder(context,
                        "download_finish_channel_id");
                environmentBuilder = new NotificationCompat.Builder(context,
                        "environment_channel_id");
            } else {
                DebugLog.log("DownloadNotificationExt",
                        "none channel id notification");
                downloadingBuilder = new NotificationCompat.Builder(context);
                finishBuilder = new NotificationCompat.Builder(context);
                environmentBuilder = new NotificationCompat.Builder(context);
            }
            if (version >= Build.VERSION_CODES.M) {
                fallbackIntent = PendingIntent.getActivity(context, 0,
                        new Intent(),
                        DownloadUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            }
            this.channelsReady = true;
        } catch (SecurityException | NullPointerException ex) {
            DebugLog.log("DownloadNotificationExt", "create channel id failed," +
                    "use none channel id notification");
            ExceptionUtils.printStackTrace(ex);
            downloadingBuilder = new NotificationCompat.Builder(context);
            finishBuilder = new NotificationCompat.Builder(context);
            environmentBuilder = new NotificationCompat.Builder(context);
        }
    }

    /**
     * @param channelId
     * @return Whether the channel exists and is not blocked
     */
    private boolean isChannelEnabled(String channelId) {
        NotificationChannel notificationChannel = notificationManager
                .getNotificationChannel(channelId);
        if (notificationChannel == null) {
            return false;
        }
        return notificationChannel.getImportance() != NotificationManager
                .IMPORTANCE_NONE;
    }

    /**
     * ensureBuilders must run first because both variants dereference the shared builders. The
     * RemoteViews fetched here only picks the variant and is then discarded;
     * showDownloadingRemoteNotification requests a fresh one from the delegate.
     */
    public Notification showDownloading(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        ensureBuilders(context);
        RemoteViewsDelegate delegate = RemoteViewsDelegate.getInstance();
        RemoteViews remoteViews = delegate.downloadingRemoteViews(object);
        if (remoteViews == null) {
            return showDownloadingNotification(object);
        } else {
            return showDownloadingRemoteNotification(object);
        }
    }

    /**
     * 显示下载完成通知
     */
    public Notification showFinish(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        ensureBuilders(context);
        // A null custom view from the delegate selects the standard layout, as in showDownloading.
        if (RemoteViewsDelegate.getInstance().finishRemoteViews(object) ==
                null) {
            return showFinishNotification(object);
        } else {
            return showFinishRemoteNotification(object);
        }
    }

    /**
     * Called for each progress change; both variants post again under the task's hashCode rather
     * than adding a new notification.
     */
    public Notification showProgress(DownloadObject object) {
        if (DownloadFlags.isAIDownload(object)) return null;
        ensureBuilders(context);
        if (RemoteViewsDelegate.getInstance().progressRemoteViews(object) == null) {
            return showProgressNotification(object);
        } else {
            return showProgressRemoteNotification(object);
        }
    }

    /**
     * The three environment show methods share id 22, so this removes whichever one was posted
     * last.
     */
    public void cancelEnvironmentNotification() {
        cancelNotification(22);
    }

    /**
     * Cancels recorded per-task notifications and drops cached bitmaps. It leaves the fixed-id
     * finish, failure and environment notifications, which cancelAllNotifications also removes.
     */
    public void clearAll() {
        cancelAllRecords();
        clearBitmapCache();
    }

    /**
     * A null or empty list does nothing; AI downloads are skipped here as in cancelUndone.
     */
    public void cancelUndoneList(List<DownloadObject> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (DownloadObject object : list) {
            if (DownloadFlags.isAIDownload(object)) continue;
            cancelUndone(object);
        }

    }

    /**
     * 取消未完成的单个任务的notification
     */
    public void cancelUndone(DownloadObject DownloadObject) {
        // Only tasks recorded by a start method can be cancelled. For an unrecorded task, only a
        // debug line is logged and any posted notification stays.
        if (DownloadFlags.isAIDownload(DownloadObject) || DownloadObject == null)
        {
            return;
        }

        if (this.records.containsKey(DownloadObject
                .getId())) {
            DebugLog.log("DownloadNotificationExt", "cancelUndone" +
                    " notification success:", DownloadObject.getFullName());
            NotificationRecord item = this.records.get(DownloadObject.getId());
            if (item != null) {
                cancelNotification(item.notificationId);
            }
            // Removing the record means a later progress update for this task would show no
            // timestamp.
            this.records.remove(DownloadObject.getId());
        } else {
            DebugLog.log("DownloadNotificationExt", "cancelUndone " +
                    "notification failed:", DownloadObject.getFullName());
        }
    }

    /**
     * 取消notification
     */
    public void cancelAllNotifications() {
        // Ids 20, 21 and 22 are the fixed failure, finish and environment slots; per-task
        // notifications are cancelled afterwards through cancelAllRecords.
        cancelNotification(20);
        cancelNotification(21);
        cancelNotification(22);
        cancelAllRecords();
    }

    public PendingIntent createSettingsIntent() {
        // Targets the system wireless settings screen and serves as the tap action of all three
        // environment notifications.
        Intent i = new Intent("android.settings.WIRELESS_SETTINGS");
        return PendingIntent.getActivity(context, 0, i,
                DownloadUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    //下载失败通知
    public Notification showFailed(DownloadObject object, 
                                   String reason) {
        // reason is used only in the ticker, after the task name.
        if (DownloadFlags.isAIDownload(object)) return null;
        ensureBuilders(context);
        if (RemoteViewsDelegate.getInstance().failedRemoteViews(object) == null) {
            return showFailedNotification(object, reason);
        } else {
            return showFailedRemoteNotification(object, reason);
        }
    }

    /**
     * 通知栏默认样式
     */
    public Notification createPlaceholderNotification() {
        // Builds, but does not post, a minimal high-priority notification with only the small
        // icon, a zero timestamp and the standard tap action. It uses a fresh builder without
        // calling ensureBuilders, so no channel id is set. Returns null when the icon id is 0 or
        // -1.
        int smallIcon = getSmallIconRes();
        if (!isValidIcon(smallIcon)) {
            DebugLog.v("DownloadNotificationExt", "getGreyNotification>>icon" +
                    " not found");
            return null;
        }
        try {
            NotificationCompat.Builder notification =
                    new NotificationCompat.Builder(context);
            notification.setContent(null).setSmallIcon(smallIcon)
                    .setWhen(0).setPriority(Notification.PRIORITY_HIGH);
            notification.setContentIntent(createContentIntent(false));
            return notification.build();
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    public int getSmallIconRes() {
        return ImageResIds.smallIcon;
    }

    public boolean areNotificationsEnabled() {
        // Below Android P the result is just the app-wide switch. From P on, a blocked download
        // group also yields false, as does a downloading or finish channel that is missing or at
        // IMPORTANCE_NONE; the environment channel is not checked.
        if (notificationManager == null) {
            return false;
        }
        boolean normal = notificationManager.areNotificationsEnabled();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && normal) {
            NotificationChannelGroup group = 
                    notificationManager.getNotificationChannelGroup("download_channel_group_id");
            if (group != null && group.isBlocked()) {
                return false;
            }
            return isChannelEnabled("downloading_channel_id") && 
                    isChannelEnabled("download_finish_channel_id");
        }
        return normal;
    }

    public boolean isValidIcon(int icon) {
        // Treats 0 and -1 as missing resource ids; every other value passes, other negative values
        // included.
        return icon != 0 && icon != -1;
    }

    /**
     * 展示异常提示通知
     */
    public Notification showEnvironmentNotification() {
        // The three environment methods differ only in their string resources. Each posts under id
        // 22 on environmentBuilder, replacing any earlier notice, and a tap opens wireless
        // settings. ensureBuilders runs inside the try, so any other RuntimeException from setup
        // is also logged here and yields null.
        try {
            ensureBuilders(context);
            // The value named contentTitle is set as the content text, and the ticker string also
            // serves as the title.
            CharSequence tickerText =
                    context.getText(StringResIds.environmentNotificationTitle);
            CharSequence contentTitle =
                    context.getText(StringResIds.environmentNotificationText);
            environmentBuilder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(getSmallIconRes())
                    .setTicker(tickerText).setContentTitle(tickerText)
                    .setContentText(contentTitle).setOngoing(false)
                    .setAutoCancel(true);
            PendingIntent pendingIntent = createSettingsIntent();
            environmentBuilder.setContentIntent(pendingIntent);
            Notification notification = environmentBuilder.build();
            notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    public Notification showEnvironmentWarning() {
        // Same flow as showEnvironmentNotification with the warning strings, also under id 22.
        try {
            ensureBuilders(context);
            CharSequence tickerText =
                    context.getText(StringResIds.environmentWarningTitle);
            CharSequence contentTitle =
                    context.getText(StringResIds.environmentWarningText);
            environmentBuilder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(getSmallIconRes())
                    .setTicker(tickerText).setContentTitle(tickerText)
                    .setContentText(contentTitle).setOngoing(false)
                    .setAutoCancel(true);
            PendingIntent pendingIntent = createSettingsIntent();
            environmentBuilder.setContentIntent(pendingIntent);
            Notification notification = environmentBuilder.build();
            notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

    public Notification showEnvironmentError() {
        // Same flow as showEnvironmentNotification with the error strings, also under id 22.
        try {
            ensureBuilders(context);
            CharSequence tickerText =
                    context.getText(StringResIds.environmentErrorTitle);
            CharSequence contentTitle =
                    context.getText(StringResIds.environmentErrorText);
            environmentBuilder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(getSmallIconRes())
                    .setTicker(tickerText).setContentTitle(tickerText)
                    .setContentText(contentTitle).setOngoing(false)
                    .setAutoCancel(true);
            PendingIntent pendingIntent = createSettingsIntent();
            environmentBuilder.setContentIntent(pendingIntent);
            Notification notification = environmentBuilder.build();
            notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException ex) {
            ExceptionPrinter.printException(ex);
        }
        return null;
    }

}
