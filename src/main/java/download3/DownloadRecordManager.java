/*
 * Holds the single download-record operator, built lazily from the app context on the first
 * getOperator call.
 */
package download3;

import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.context.QyContext;

public class DownloadRecordManager {

    private volatile DownloadRecordOperator operator;

    /**
     * The holder class delays creating the manager until getInstance first runs, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static DownloadRecordManager instance = new DownloadRecordManager();
    }

    public static DownloadRecordManager getInstance() {
        return InstanceHolder.instance;
    }

    private DownloadRecordManager() {
    }

    private synchronized void initOperator() {
        if (operator == null) {
            operator = new DownloadRecordOperatorExt(QyContext.getAppContext());
        }
    }

    public DownloadRecordOperator getOperator() {
        // The unlocked check avoids locking once the operator is set; initOperator checks again
        // under the lock so racing callers build only one, and volatile publishes it.
        if (operator == null) {
            initOperator();
        }
        return operator;
    }
}
