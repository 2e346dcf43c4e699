package landario;

import cast.panel.PlayerDlanController;
import dlan.module.DlanSessionHolder;

/**
 * Holds the cast (DLAN) controller of the player screen, for the panels and services that act on
 * the current cast. The controller is the one the cast session holder keeps.
 */
public class DlanDataManager {

    private static volatile DlanDataManager instance;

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
        return DlanSessionHolder.getInstance().getDlanPlayer();
    }

    /** Whether a video is being cast now. */
    public static boolean isPushing() {
        PlayerDlanController controller = getInstance().getPlayerDlanController();
        return controller != null && DlanSessionHolder.isDlanActive();
    }
}
