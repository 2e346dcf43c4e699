package app.device;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;

/**
 * Device kind checks and a toast that stays longer than the system allows one toast to.
 */
public class DeviceUtils {
    // A long system toast lasts about 3.5 s; it is shown again until the wanted time is up.
    private static final long TOAST_STEP_MS = 3000L;

    private DeviceUtils() {
    }

    public static boolean isTablet() {
        return QyContextUtils.isTablet();
    }

    /** Devices of an edition whose extra player functions are cut down. */
    public static boolean isRestrictedDevice() {
        return LanguageMode.isRestrictedMode();
    }

    /**
     * Shows the toast for about durationMs, then cancels it.
     */
    public static void showToast(final Toast toast, final long durationMs) {
        if (toast == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final long end = System.currentTimeMillis() + durationMs;
        handler.post(new Runnable() {
            @Override
            public void run() {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    toast.cancel();
                    return;
                }
                toast.show();
                handler.postDelayed(this, Math.min(TOAST_STEP_MS, left));
            }
        });
    }
}
