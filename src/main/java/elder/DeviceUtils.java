package elder;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DeviceUtils {

    /** Elder mode (large type everywhere) is on, as the "elder_mode" setting of the font prefs says. */
    public static boolean isElderMode() {
        return QyContext.getAppContext() != null
                && SharedPreferencesFactory.get(QyContext.getAppContext(), "elder_mode", false, "font");
    }
}
