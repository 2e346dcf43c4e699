/*
 * Deprecated singleton that caches the operator from DownloadRecordManager on its first init call;
 * getInstance creates the instance lazily under the class lock.
 */
package download3;

@Deprecated
public class DownloadRecordHelper {

    private static DownloadRecordHelper instance;

    private DownloadRecordOperator operator;

    @Deprecated
    private boolean initialized;

    @Deprecated
    public static synchronized DownloadRecordHelper getInstance() {
        if (instance == null) {
            instance = new DownloadRecordHelper();
        }
        return instance;
    }

    @Deprecated
    public void init() {
        // Later init calls return at once, so the operator is fetched only once.
        if (initialized) {
            return;
        }
        initialized = true;
        operator = DownloadRecordManager.getInstance().getOperator();
    }
}
