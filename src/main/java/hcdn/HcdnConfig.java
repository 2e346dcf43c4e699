package hcdn;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * What is known of the HCDN (cube) download library: its version, as saved when it last loaded.
 */
public class HcdnConfig {

    /** The saved version ("cubeVersion" in the download preferences), or "" before any load. */
    public static String getVersion() {
        if (QyContext.getAppContext() == null) {
            return "";
        }
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "cubeVersion", "", "song_download");
    }
}
