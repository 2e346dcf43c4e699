/*
 * Runs a batch update of download records in a DbTask on a copy of the caller's list and stores
 * the operator's returned value in result.
 */
package download3;

import download.asyncdb.DbTask;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 更新下载记录
 */
public class UpdateRecordTask extends DbTask {

    private List<DownloadObject> records;

    /**
     * A null list makes the copy constructor throw here.
     */
    public UpdateRecordTask(List<DownloadObject> records, Callback2 callback) {
        super(callback);
        this.records = new ArrayList<DownloadObject>(records);
    }

    @Override
    protected void runTask() {
        if (records != null) {
            result = DownloadRecordManager.getInstance().getOperator().updateDownloadRecord(records);
        }
    }

}
