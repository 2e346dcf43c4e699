package monitor;

import org.velreren.android.bizexception.SimpleExceptionReporter;

/**
 * Reports the pingback module's own warnings (a name and what happened) as exceptions of the
 * "analytics" category, within the given count limit.
 */
public class SenderRegistry {

    public static void report(String name, String scene, int countLimit) {
        SimpleExceptionReporter.create()
                .withCategory("analytics")
                .withName(name)
                .withScene(scene)
                .withCountLimit(countLimit)
                .report();
    }
}
