package cube;

/**
 * Keeps when a cube download task last started executing, for the cube's log.
 */
public class CubeLogManager {
    private static final CubeLogManager INSTANCE = new CubeLogManager();

    private volatile long lastExecuteTime;

    public static CubeLogManager getInstance() {
        return INSTANCE;
    }

    public void markExecuteTime() {
        lastExecuteTime = System.currentTimeMillis();
    }
}
