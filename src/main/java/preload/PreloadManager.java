/*
 * Process-wide singleton that PreloadListener calls to resubmit preload requests. It is created on
 * the first getInstance call by the nested holder class.
 */
package preload;

import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;

import java.util.List;

import player.preload2.PlayerPreloadManager;

public class PreloadManager {


    public static PreloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void submitRequests(List<PreloadRequest> requests) {
    }

    public void registerHandler(IMctoProgramsManagerHandler listener) {
        PlayerPreloadManager.getInstance().removeHandler(listener);
    }

    private PreloadManager() {
    }

    /**
     * The JVM initializes this holder once, on first access, so only one instance ever exists.
     */
    private static class InstanceHolder {
        private static final PreloadManager INSTANCE = new PreloadManager();
    }
}
