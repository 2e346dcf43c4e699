package downloadmodule;

/**
 * The download module as the player reaches it: the module's record of the ad engine (Cupid)
 * being ready, which the player reports once Cupid is created.
 */
public final class DownloadFacade {

    private static final CupidManager CUPID_MANAGER = new CupidManager();

    private DownloadFacade() {
    }

    public static CupidManager getCupidManager() {
        return CUPID_MANAGER;
    }

    /** Whether Cupid, which the offline (double-offline) tasks use, has been created. */
    public static final class CupidManager {
        private volatile boolean cupidInit;

        public void notifyCupidHasInit() {
            cupidInit = true;
        }

        public boolean isCupidInit() {
            return cupidInit;
        }
    }
}
