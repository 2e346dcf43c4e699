/*
 * Loads every download record into the task result inside a DbTask. It logs whether
 * QiyiContentProvider reports itself initialized both before and after the query, so the log shows
 * whether that status changed during the load.
 */
package download3;

import download.asyncdb.DbTask;
import download.monitor.DownloadLogUtils;

import org.velreren.basecore.db.QiyiContentProvider;

public class InitDownloadRecordTask extends DbTask {

    public InitDownloadRecordTask(Callback2 callback) {
        super(callback);
    }

    @Override
    protected void runTask() {
        boolean prefixInited = QiyiContentProvider.isInitialized();
        DownloadLogUtils.logMessage("Download db prefix init status: " + prefixInited);
        result = DownloadRecordManager.getInstance().getOperator().getDownloadRecordByAll();
        boolean suffixInited = QiyiContentProvider.isInitialized();
        DownloadLogUtils.logMessage("Download db suffix init status: " + suffixInited);
    }

}
