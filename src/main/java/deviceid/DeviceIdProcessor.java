package deviceid;

import android.content.Context;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import beltera.util.DeviceIdProvider;

/**
 * Builds the device id again once an oaid is known, off the calling thread. onOaidReady does it
 * once per process; retry does it on every call.
 */
public class DeviceIdProcessor {
    private static final DeviceIdProcessor INSTANCE = new DeviceIdProcessor();

    private volatile boolean oaidHandled;

    public static DeviceIdProcessor getInstance() {
        return INSTANCE;
    }

    public void onOaidReady(Context context) {
        if (oaidHandled) {
            return;
        }
        oaidHandled = true;
        retry(context);
    }

    public void retry(final Context context) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DeviceIdProvider.getDeviceId(appContext);
            }
        }, "DeviceIdProcessor");
    }
}
