/*
 * Reads and writes one boolean flag under a single key in the "default_sharePreference" store,
 * always through the application context.
 */
package license.popup;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PrivacyUtils {

    public static void setPrivacyAccepted() {
        // The key and store name must match those used by isPrivacyAccepted, or the read will not
        // see this write.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "privacy_16.6.0", false, "default_sharePreference", true);
    }

    public static boolean isPrivacyAccepted() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "privacy_16.6.0", true, "default_sharePreference");
    }
}
