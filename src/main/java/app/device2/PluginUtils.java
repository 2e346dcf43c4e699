package app.device2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helpers of the cast plugin: stored device records, the plugin's version and simple notices.
 */
public class PluginUtils {

    private PluginUtils() {
    }

    /** A serializable record as Base64 text; null when it can't be written. */
    public static String encodeInfo(Serializable info) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(info);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.logThrowable("PluginUtils", e);
            return null;
        }
    }

    /** The record encodeInfo wrote; null for empty or unreadable text. */
    public static Object decodeInfo(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger2.logThrowable("PluginUtils", e);
            return null;
        }
    }

    /** The cast plugin ships inside the app, so its version is the app's version name. */
    public static String getPluginVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** A notice with the given message and an OK button. */
    public static void showDialog(Activity activity, int messageRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
