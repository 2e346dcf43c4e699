/*
 * Hands passport work to JobManagerUtils, tagging each immediate, delayed or prioritised job with
 * the same "Passport" group name.
 */
package passport.settings;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class JobHelper {

    public static void addJob(Runnable jobRunnable) {
        JobManagerUtils.postRunnable(jobRunnable, "Passport");
    }

    public static void addDelayedJob(Runnable jobRunnable, long delayMills) {
        JobManagerUtils.postDelay(jobRunnable, delayMills, "Passport");
    }

    public static void addPriorityJob(Runnable jobRunnable, int priority) {
        JobManagerUtils.postPriority(jobRunnable, priority, "Passport");
    }

}
