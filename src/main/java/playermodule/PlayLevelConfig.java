package playermodule;

/** Process-wide play levels set by the landscape controls before a previous-episode request. */
public final class PlayLevelConfig {

    public static int defaultLevel;
    public static int maxLevel;

    private PlayLevelConfig() {
    }
}
