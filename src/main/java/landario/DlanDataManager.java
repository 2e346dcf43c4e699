package landario;

import org.teldetix.video.ui.PlayerDlanController;

/**
 * Holds the cast (DLAN) controller of the player screen, for the panels and services that act on
 * the current cast.
 */
public class DlanDataManager {

    private static volatile DlanDataManager instance;

    private PlayerDlanController playerDlanController;

    public static DlanDataManager getInstance() {
        if (instance == null) {
            synchronized (DlanDataManager.class) {
                if (instance == null) {
                    instance = new DlanDataManager();
                }
            }
        }
        return instance;
    }

    public PlayerDlanController getPlayerDlanController() {
        return playerDlanController;
    }

    /** Whether a video is being cast now. */
    public static boolean isPushing() {
        PlayerDlanController controller = getInstance().playerDlanController;
        return controller != null && controller.isPushing();
    }
}
