package player.module;

import java.util.HashMap;

/** The loading pictures of the player from the cloud config: key to picture address. */
public final class LoadingPicConfig {

    public static HashMap<String, String> loadingPicMap = new HashMap<>();

    private LoadingPicConfig() {
    }
}
