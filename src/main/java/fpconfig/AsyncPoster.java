package fpconfig;

import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Runs the fingerprint module's background work on the app's job queue.
 */
public class AsyncPoster implements IFingerPrintAsyncPost {

    @Override
    public void asyncPostRunnable(Runnable runnable) {
        if (runnable != null) {
            JobManagerUtils.postRunnable(runnable, "FingerPrint");
        }
    }
}
