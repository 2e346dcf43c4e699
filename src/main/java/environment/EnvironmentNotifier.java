package environment;

import android.content.Context;

import download.notify.DownloadNotificationManager;

/**
 * Tells the user, by the download environment notification, how the network affects pending
 * downloads: on mobile data they wait (warning), with Wi-Fi only set they wait for Wi-Fi (notice),
 * and on Wi-Fi the notice goes away.
 */
public class EnvironmentNotifier {
    private static final EnvironmentNotifier INSTANCE = new EnvironmentNotifier();

    public static EnvironmentNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyWifi(Context context) {
        if (context != null) {
            DownloadNotificationManager.getInstance(context).cancelEnvironmentNotification();
        }
    }

    public void notifyMobileNetwork(Context context) {
        if (context != null) {
            DownloadNotificationManager.getInstance(context).showEnvironmentWarning();
        }
    }

    public void notifyWifiOnly(Context context) {
        if (context != null) {
            DownloadNotificationManager.getInstance(context).showEnvironmentNotification();
        }
    }
}
