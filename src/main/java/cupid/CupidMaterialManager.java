// Stand-in for the ad system's material store: no ad is served here, so update fetches no material.
package cupid;

/**
 * The ad materials kept for the next starts; refreshed after each init config.
 */
public class CupidMaterialManager {
    private static final CupidMaterialManager INSTANCE = new CupidMaterialManager();

    public static CupidMaterialManager getInstance() {
        return INSTANCE;
    }

    /** Refreshes the kept materials; there is no ad server, so nothing is fetched. */
    public void update() {
    }
}
