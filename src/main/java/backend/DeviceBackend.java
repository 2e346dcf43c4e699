package backend;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The server's verdicts on this device, as the remote config stored them: a foldable screen, and a
 * low performance rating.
 */
public class DeviceBackend {
    private static final DeviceBackend INSTANCE = new DeviceBackend();

    public static DeviceBackend getInstance() {
        return INSTANCE;
    }

    /** The server marked this device as having a foldable screen. */
    public boolean isBackEndResult() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "remote_fold_screen_config", false);
    }

    /** The server's performance test rated this device low. */
    public boolean isPerfDogLow() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "remote_perf_dog_low", false);
    }
}
