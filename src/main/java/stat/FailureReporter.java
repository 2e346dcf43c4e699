package stat;

import org.velreren.android.corejar.utils.PlayerExceptionTools;

/**
 * Reports a failed load of the player core: the core type fallen back to and the failing step
 * (1 an error loading the player core, 2 an error and 4 a failed load of the ad engine's
 * libraries, 3 a failed init of the player).
 */
public class FailureReporter {

    private final String coreType;
    private final int step;

    public FailureReporter(String coreType, int step) {
        this.coreType = coreType;
        this.step = step;
    }

    public void report() {
        PlayerExceptionTools.report(0, "2", "core load failure: core=" + coreType + ", step=" + step);
    }
}
