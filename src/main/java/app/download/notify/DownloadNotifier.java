/*
 * Posts status-bar notifications for a download's start, progress, completion and error, each
 * built from a FileDownloadObject. The first show call lazily creates the builders through
 * createBuilders, which on API 26 and above first registers a channel group and three channels.
 * Start and done notices record a ShownNotice keyed by download id, holding the notification id
 * (the id's hash code) and a timestamp. Progress notices read that record to decide whether to
 * show a time, and cancelUndone uses it to remove the notice. Start, progress and error notices
 * reuse one builder, so each call sets again every field it depends on.
 */
package app.download.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.logging2.FileDownloadAgent;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import resources.ResIds;

public class DownloadNotifier {

    private final Context context;
    /**
     * Null until createBuilders runs, and created only once. Start, progress and error notices all
     * reuse this builder, while done notices use finishBuilder.
     */
    private NotificationCompat.Builder downloadingBuilder;
    private NotificationCompat.Builder finishBuilder;
    private NotificationCompat.Builder environmentBuilder;
    private NotificationManager notificationManager;
    /**
     * Keyed by download id. Entries are written by start and done notices and removed by
     * cancelUndone. Progress and error notices never add one.
     */
    private HashMap<String, ShownNotice> shownNotices = new HashMap<>();
    private ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();

    @SuppressLint("WrongConstant")
    public DownloadNotifier(Context context) {
        this.context = context;
        // getSystemService can return null here. createChannelGroup and createChannel check for
        // null before using it.
        notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /**
     * Holds what cancelUndone needs to cancel a notice and what the progress notice needs to
     * decide whether to show the time.
     */
    private static class ShownNotice {
        public int notificationId;
        public long timestamp;

        public ShownNotice(int id, long timestamp) {
            this.notificationId = id;
            this.timestamp = timestamp;
        }
    }

    //sdk小于26没有channel 权重
    private static final String DOWNLOAD_CHANNEL_GROUP_ID = "download_channel_group_id";
    private static final String DOWNLOADING_CHANNEL_ID = "downloading_channel_id";
    private static final String DOWNLOAD_FINISH_CHANNEL_ID = "download_finish_channel_id";
    private static final String ENVIRONMENT_CHANNEL_ID = "environment_channel_id";

    /**
     * The group must exist before createChannel assigns channels to it with setGroup, so
     * createChannels calls this first.
     */
    private void createChannelGroup() {

        NotificationChannelGroup downloadChannelGroup = ChannelGroupFactory.create(DOWNLOAD_CHANNEL_GROUP_ID, "下载提醒");
        if (notificationManager != null) {
            notificationManager.createNotificationChannelGroup(downloadChannelGroup);
        }
    }

    /**
     * 构建点击通知后将要打开的Activity
     *
     * @param object FileDownloadObject
     * @return PendingIntent
     */
    private PendingIntent createContentIntent(FileDownloadObject object) {
        // Returns null when the deeplink is empty or anything throws, and the notice then has no
        // tap action. All calls use request code 0 with FLAG_UPDATE_CURRENT. Because the
        // PendingIntent identity includes the data URI, two downloads with the same deeplink share
        // one PendingIntent, while different deeplinks get separate ones.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setPackage(context.getPackageName());
            intent.setAction(Intent.ACTION_VIEW);
            DebugLog.log("FileDownloadNotification", "deeplink:" + object.getDeeplink());
            if (!TextUtils.isEmpty(object.getDeeplink())) {
                intent.setData(Uri.parse(object.getDeeplink()));
                return PendingIntent.getActivity(context, 0, intent,  FileDownloadAgent.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 创建Channel
     *
     * @param channelId   渠道id
     * @param channelName 渠道名称
     * @param importance  通知优先级
     */
    private void createChannel(String channelId, String channelName, int importance) {

        NotificationChannel channel = ChannelFactory.create(channelId, channelName, importance);
        // Private visibility hides the notice content on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.enableLights(false);
        channel.setGroup(DOWNLOAD_CHANNEL_GROUP_ID);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Set once, before any builder is made, so a failed channel setup is never retried. Later
     * calls keep the fallback builders.
     */
    private boolean channelsCreated = false;

    /**
     * Each show method calls this first, because the builders stay null until it runs once. The
     * flag is set before the try block, so an exception other than the two caught ones would leave
     * the builders null for good. Later show calls would then throw inside their own try blocks
     * and return null.
     */
    private void createBuilders(Context context) {
        if (!channelsCreated) {
            channelsCreated = true;
            try {
                int buildVersion = Build.VERSION.SDK_INT;
                DebugLog.log("FileDownloadNotification", "Build.VERSION.SDK_INT:", buildVersion);
                // On API 26 and above a notice without a channel is not shown, so the builders
                // must name the channels created just before.
                if (buildVersion >= Build.VERSION_CODES.O) {
                    DebugLog.log("FileDownloadNotification", "create channel id notification");
                    createChannels();
                    downloadingBuilder = new NotificationCompat.Builder(context, DOWNLOADING_CHANNEL_ID);
                    finishBuilder = new NotificationCompat.Builder(context, DOWNLOAD_FINISH_CHANNEL_ID);
                    environmentBuilder = new NotificationCompat.Builder(context, ENVIRONMENT_CHANNEL_ID);
                } else {
                    DebugLog.log("FileDownloadNotification", "none channel id notification");
                    downloadingBuilder = new NotificationCompat.Builder(context);
                    finishBuilder = new NotificationCompat.Builder(context);
                    environmentBuilder = new NotificationCompat.Builder(context);
                }
            } catch (SecurityException | NullPointerException e) {
                // 创建channel失败时退回到无channel的Builder
                DebugLog.log("FileDownloadNotification", "create channel id failed,use none channel id notification");
                downloadingBuilder = new NotificationCompat.Builder(context);
                finishBuilder = new NotificationCompat.Builder(context);
                environmentBuilder = new NotificationCompat.Builder(context);
            }
        }
    }

    private static DownloadNotifier instance;

    /**
     * Only the first caller's context is kept. Any context passed later is ignored. The method is
     * already synchronized, so the inner check only repeats the outer one.
     */
    public static synchronized DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadNotifier.class) {
                if (instance == null) {
                    instance = new DownloadNotifier(context);
                }
            }
        }

        return instance;
    }

    /**
     * Any exception, including one from a null notificationManager, is printed and swallowed.
     */
    private void cancelNotification(int id) {
        try {
            notificationManager.cancel(id);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Works only for downloads that had a start or done notice. A download shown only through
     * progress notices has no entry, so its notice stays and only the "failed" line is logged.
     */
    public void cancelUndone(FileDownloadObject object) {
        if (object == null) {
            return;
        }
        if (shownNotices.containsKey(object.getId())) {
            DebugLog.log("FileDownloadNotification", "cancelUndone notification success:", object.getFileName());
            ShownNotice shown = shownNotices.get(object.getId());
            if (shown != null) {
                cancelNotification(shown.notificationId);
            }
            shownNotices.remove(object.getId());
        } else {
            DebugLog.log("FileDownloadNotification", "cancelUndone notification failed:", object.getFileName());
        }
    }

    //-------------------------下载完成通知------------------------------------
    public Notification showDoneNotification(FileDownloadObject object) {
        // Returns null without posting when the download opts out of notifications.
        if (object == null || context == null || !object.isShowNotification()) {
            DebugLog.log("FileDownloadNotification", object != null ? object.getFileName() : null, ":successDoneAboveAndroidO error");
            return null;
        }

        createBuilders(context);

        try {
            String fileFullName = object.getFileName();

            // Stored in the ShownNotice record. The builder's own when value is read from the
            // clock again.
            long timestamp = System.currentTimeMillis();

            finishBuilder.setContentTitle("下载完成")
                    .setContentText(fileFullName)
                    .setSmallIcon(getSmallIconRes())
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setTicker(object.getFileName() + "下载完成")
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);

            finishBuilder.setContentIntent(createContentIntent(object));
            Notification notification = finishBuilder.build();

            // Uses the same notification id as the start and progress notices, id.hashCode(), so
            // for a given download this replaces the ongoing notice. It also overwrites the start
            // record with the new time.
            shownNotices.put(object.getId(), new ShownNotice(object.getId().hashCode(), timestamp));
            notificationManager.notify(object.getId().hashCode(), notification);

            return notification;
        } catch (RuntimeException e) {
            DebugLog.log("FileDownloadNotification", object.getFileName(), ":successDoneAboveAndroidO error," + e.getMessage());
            return null;
        }
    }

    /**
     * Low importance keeps progress updates silent. High importance lets done and network notices
     * make a sound and pop up.
     */
    public void createChannels() {
        createChannelGroup();
        createChannel(DOWNLOADING_CHANNEL_ID, "下载中", NotificationManager.IMPORTANCE_LOW);
        createChannel(DOWNLOAD_FINISH_CHANNEL_ID, "下载完成", NotificationManager.IMPORTANCE_HIGH);
        createChannel(ENVIRONMENT_CHANNEL_ID, "网络变化", NotificationManager.IMPORTANCE_HIGH);
    }

    public int getSmallIconRes() {
        return ResIds.smallIcon;
    }

    public Notification showProgressNotification(FileDownloadObject object) {

        if (object == null || context == null || !object.isShowNotification()) {
            return null;
        }

        createBuilders(context);

        try {
            // The cast truncates. A percent of 42.9 becomes 42, and the text ends with "(42%)".
            int progress = (int) object.getDownloadPercent();
            // The String operand turns the char additions into string concatenation rather than
            // integer addition.
            String progressStr = '(' + String.valueOf(progress) + '%' + ')';

            ShownNotice shownNotice = shownNotices.get(object.getId());
            // A timestamp of 0 means no start or done record exists, and the time is then hidden.
            // setWhen is not called, so the builder keeps the when value from the last start or
            // error call.
            long timestamp = shownNotice != null ? shownNotice.timestamp : 0;

            downloadingBuilder
                    .setContentTitle("下载中")
                    .setContentText(object.getFileName() + progressStr)
                    .setSmallIcon(getSmallIconRes())
                    .setProgress(100, progress, false)
                    .setShowWhen(timestamp != 0)
                    .setTicker(null)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_HIGH);

            downloadingBuilder.setContentIntent(createContentIntent(object));

            Notification notification = downloadingBuilder.build();

            // Same id as the start notice, so each update replaces the download's existing notice.
            notificationManager.notify(object.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException e) {
            return null;
        }

    }

    public Notification showErrorNotification(FileDownloadObject object, String errorMessage) {
        if (object == null || context == null || !object.isShowNotification()) {
            return null;
        }

        createBuilders(context);

        // Avoids the ticker reading "<name> null".
        if (errorMessage == null) {
            errorMessage = "";
        }

        try {
            // Shares downloadingBuilder; the start and progress notices set the ongoing and
            // auto-cancel flags back.
            downloadingBuilder.setContentTitle("下载错误")
                    .setContentText(object.getFileName())
                    .setSmallIcon(getSmallIconRes())
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setTicker(object.getFileName() + " " + errorMessage)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);

            downloadingBuilder.setContentIntent(createContentIntent(object));
            Notification notification = downloadingBuilder.build();
            // The fixed id 20 means each error replaces the previous error notice, whatever the
            // download. It does not replace that download's progress notice, which uses
            // id.hashCode(). It is not recorded in shownNotices, so cancelUndone cannot remove it.
            notificationManager.notify(20, notification);
            return notification;
        } catch (RuntimeException e) {
            return null;
        }
    }


    public Notification showStartNotification(FileDownloadObject object) {
        if (object == null || context == null || !object.isShowNotification()) {
            return null;
        }

        createBuilders(context);
        try {
            long timestamp = System.currentTimeMillis();

            downloadingBuilder
                    .setContentTitle("下载开始")
                    .setContentText(object.getFileName())
                    .setSmallIcon(getSmallIconRes())
                    .setProgress(0, 0, false)
                    .setWhen(timestamp)
                    .setShowWhen(true)
                    .setTicker(object.getFileName() + "开始下载")
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_HIGH);

            downloadingBuilder.setContentIntent(createContentIntent(object));

            Notification notification = downloadingBuilder.build();
            // Records the start time that later progress calls use to turn on setShowWhen.
            shownNotices.put(object.getId(), new ShownNotice(object.getId().hashCode(), timestamp));
            notificationManager.notify(object.getId().hashCode(), notification);

            return notification;
        } catch (RuntimeException e) {
            return null;
        }
    }



}
