/*
 * Keeps a foreground, ongoing notification whose custom RemoteViews carry the audio-mode controls.
 * Clients bind through LocalBinder and must call showNotification first, because it creates the
 * RemoteViews that every update method mutates and reposts under id 300. Each button fires an
 * "audio.mode.receiver" broadcast with an actionType extra. onCreate obtains the
 * NotificationManager and, on Android O and later, the channel; onDestroy cancels the
 * notification.
 */
package com.iqiyi.videoview.module.audiomode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

public class AudioModeNotificationService extends Service {
    /**
     * Returned from onBind; its getService gives bound clients such as AudioModePanel direct
     * access to this instance.
     */
    private final IBinder binder = new LocalBinder();
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Created once by showNotification and then reused by every update method. Those methods do
     * nothing while it is still null.
     */
    private RemoteViews remoteViews;

    public class LocalBinder extends Binder {
        public AudioModeNotificationService getService() {
            return AudioModeNotificationService.this;
        }
    }

    /**
     * Creates the group and a high-importance channel with vibration and lights off and private
     * lockscreen visibility. The channel APIs exist only from Android O, which is why onCreate
     * guards this call.
     */
    private void createNotificationChannel(String id, String name) {
        NotificationChannelGroup channelGroup = new NotificationChannelGroup("PlayerAudioModeGroupId",
                "PlayerAudioModeGroupName");
        notificationManager.createNotificationChannelGroup(channelGroup);

        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.enableVibration(false);
        channel.setVibrationPattern(null);
        channel.enableLights(false);

        channel.setGroup("PlayerAudioModeGroupId");
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The builder is created lazily with the channel id registered in onCreate and the default
     * icon, then reused, so each call only swaps in the current RemoteViews. Assigning
     * FLAG_ONGOING_EVENT replaces any flags the builder set, leaving the notification marked
     * ongoing.
     */
    private Notification buildNotification(RemoteViews remoteViews) {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, "audio_notification_channel_id")
                    .setSmallIcon(DrawableResIds.audio_mode_default_icon);
        }
        notificationBuilder.setCustomContentView(remoteViews);
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Creates the RemoteViews if needed, wires every button to a broadcast, sets the title, posts
     * the notification and moves the service to the foreground with it.
     */
    public void showNotification(boolean isPlaying, String title) {
        if (remoteViews == null) {
            remoteViews = new RemoteViews(getPackageName(), LayoutResIds.audio_mode_notification);
        }

        // One Intent is reused for all buttons by rewriting its actionType extra. Each
        // PendingIntent takes a distinct request code (200 play, 201 pause, 202 next, 203 close,
        // 204 previous), so they stay separate, and FLAG_UPDATE_CURRENT refreshes only the one
        // with the same code.
        Intent intent = new Intent("audio.mode.receiver");
        PendingIntent pendingIntent;
        if (isPlaying) {
            remoteViews.setImageViewResource(IdResIds.audio_notification_play_pause, DrawableResIds.audio_mode_pause);
            intent.putExtra("actionType", "pause");
            pendingIntent = PendingIntent.getBroadcast(this, 201, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(IdResIds.audio_notification_play_pause, pendingIntent);
        } else {
            remoteViews.setImageViewResource(IdResIds.audio_notification_play_pause, DrawableResIds.audio_mode_play);
            intent.putExtra("actionType", "play");
            pendingIntent = PendingIntent.getBroadcast(this, 200, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(IdResIds.audio_notification_play_pause, pendingIntent);
        }

        intent.putExtra("actionType", "close");
        pendingIntent = PendingIntent.getBroadcast(this, 203, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(IdResIds.audio_notification_close, pendingIntent);

        intent.putExtra("actionType", "next");
        pendingIntent = PendingIntent.getBroadcast(this, 202, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(IdResIds.audio_notification_next, pendingIntent);
        reportEvent("background_next");

        intent.putExtra("actionType", "previous");
        pendingIntent = PendingIntent.getBroadcast(this, 204, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(IdResIds.audio_notification_previous, pendingIntent);

        remoteViews.setTextViewText(IdResIds.audio_notification_title, title);

        Notification notification = buildNotification(remoteViews);

        if (notificationManager != null) {
            notificationManager.notify(300, notification);
        }
        // Uses the same id 300 as the notify call above, so the posted notification and the
        // foreground one are the same entry.
        startForeground(300, notification);
    }

    /**
     * Swaps the next button icon between enabled and disabled art and reposts; the button's
     * broadcast stays wired either way.
     */
    public void updatePlayState(boolean canNext) {
        if (notificationManager != null && remoteViews != null) {
            if (!canNext) {
                remoteViews.setImageViewResource(IdResIds.audio_notification_next, DrawableResIds.audio_mode_next_disabled);
            } else {
                remoteViews.setImageViewResource(IdResIds.audio_notification_next, DrawableResIds.audio_mode_next_enabled);
            }
            Notification notification = buildNotification(remoteViews);
            notificationManager.notify(300, notification);
        }
    }

    /**
     * A null bitmap resets the cover to the default icon instead of keeping the previous image.
     */
    public void updateCover(Bitmap bitmap) {
        if (notificationManager != null && remoteViews != null) {
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(IdResIds.audio_notification_cover, bitmap);
            } else {
                remoteViews.setImageViewResource(IdResIds.audio_notification_cover, DrawableResIds.audio_mode_default_icon);
            }
            Notification notification = buildNotification(remoteViews);
            notificationManager.notify(300, notification);
        }
    }

    /**
     * Repeats the play/pause wiring of showNotification without touching the other buttons. Unlike
     * the other updates it only needs remoteViews, and it reposts only when the manager exists.
     */
    public void updatePlayPauseButton(boolean isPlaying) {
        if (remoteViews != null) {
            Intent intent;
            PendingIntent pendingIntent;
            if (isPlaying) {
                remoteViews.setImageViewResource(IdResIds.audio_notification_play_pause, DrawableResIds.audio_mode_pause);
                intent = new Intent("audio.mode.receiver");
                intent.putExtra("actionType", "pause");
                pendingIntent = PendingIntent.getBroadcast(this, 201, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(IdResIds.audio_notification_play_pause, pendingIntent);
            } else {
                remoteViews.setImageViewResource(IdResIds.audio_notification_play_pause, DrawableResIds.audio_mode_play);
                intent = new Intent("audio.mode.receiver");
                intent.putExtra("actionType", "play");
                pendingIntent = PendingIntent.getBroadcast(this, 200, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(IdResIds.audio_notification_play_pause, pendingIntent);
            }

            Notification notification = buildNotification(remoteViews);
            if (notificationManager != null) {
                notificationManager.notify(300, notification);
            }
        }
    }

    public void updateTitle(String title) {
        if (notificationManager != null && remoteViews != null) {
            remoteViews.setTextViewText(IdResIds.audio_notification_title, title);
            Notification notification = buildNotification(remoteViews);
            notificationManager.notify(300, notification);
        }
    }

    /**
     * Changes only the previous icon and does not rebuild or repost. The change appears when a
     * later update or showNotification posts the notification.
     */
    public void updateBackgroundIcon(boolean canPrevious) {
        if (notificationManager != null && remoteViews != null) {
            if (!canPrevious) {
                remoteViews.setImageViewResource(IdResIds.audio_notification_previous, DrawableResIds.audio_mode_previous_disabled);
            } else {
                remoteViews.setImageViewResource(IdResIds.audio_notification_previous, DrawableResIds.audio_mode_previous_enabled);
                reportEvent("background_front");
            }
        }
    }

    private void reportEvent(String block) {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Fetched before the channel is created, because createNotificationChannel uses this
        // manager.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("audio_notification_channel_id",
                    "PlayerAudioModeName");
        }
    }

    @Override
    public void onDestroy() {
        // Removes notification 300 when the service is torn down.
        if (notificationManager != null) {
            notificationManager.cancel(300);
        }
    }
}
