package scheduler;

import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

/** The host's way of running fingerprint work off the main thread, as set up last. */
public class AsyncPostHolder {
    public static volatile IFingerPrintAsyncPost asyncPost;

    private AsyncPostHolder() {
    }
}
