package app.location;

import org.velreren.android.gps.SystemLocationManager;
import org.velreren.context.QyContext;

/**
 * The app's store of the last position: a fix taken here is kept as the system location reader's
 * last fix (SystemLocationManager), which answers with it when the system has none at hand.
 */
public class LocationStore {

    private LocationStore() {
    }

    public static void saveLocation(String longitude, String latitude) {
        SystemLocationManager.getInstance().saveLocation(QyContext.getAppContext(), latitude, longitude);
    }
}
