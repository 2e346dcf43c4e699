package appmode;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/** Whether the app runs in its basic mode, as the "app_mode_switch" preference says. */
public class AppModeSwitch {

    public static boolean isOn() {
        return QyContext.getAppContext() != null
                && SharedPreferencesFactory.get(QyContext.getAppContext(), "app_mode_switch", false);
    }
}
