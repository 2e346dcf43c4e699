package request.job;

import org.velreren.basecore.jobquequ.Job;

/**
 * A job of the app's job queue, in no group, whose onRun takes and gives plain objects.
 */
public abstract class BaseJob extends Job<Object, Object> {

    public BaseJob() {
        super(null, Object.class);
    }
}
