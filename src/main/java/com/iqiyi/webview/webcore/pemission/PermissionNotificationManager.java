package com.iqiyi.webview.webcore.pemission;

import android.Manifest;
import android.content.Context;

import com.velreren.video.speaker.R;

/**
 * The title and message the web container shows while it asks the system for a permission that a
 * page needs, telling the user what the page uses it for.
 */
public final class PermissionNotificationManager {

    private static final PermissionNotificationManager INSTANCE = new PermissionNotificationManager();

    private PermissionNotificationManager() {
    }

    public static PermissionNotificationManager getInstance() {
        return INSTANCE;
    }

    public String getPermissionNotificationTitle(Context context, String permission) {
        return context.getString(titleOf(permission));
    }

    public String getPermissionNotificationMessage(Context context, String permission) {
        return context.getString(messageOf(permission));
    }

    private static int titleOf(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return R.string.web_permission_camera_title;
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return R.string.web_permission_microphone_title;
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return R.string.web_permission_storage_title;
        }
        return R.string.permission_tip_title;
    }

    private static int messageOf(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return R.string.web_permission_camera_message;
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return R.string.web_permission_microphone_message;
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return R.string.web_permission_storage_message;
        }
        return R.string.permission_tip_content;
    }
}
