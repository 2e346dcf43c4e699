package com.iqiyi.video.download.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import download.notify.DownloadNotificationManager;

/**
 * Keeps the download process in the foreground on releases before N, under the plain download
 * notification, while downloads run.
 */
public class NotificationService extends Service {
    private static final int NOTIFICATION_ID = 23;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = DownloadNotificationManager.getInstance(this).createPlaceholderNotification();
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
