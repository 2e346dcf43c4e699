/*
 * Runs a batch insert-or-update of download records as a DbTask. It works on a copy of the
 * caller's list taken at construction and stores the operator's returned count in the inherited
 * result field.
 */
package download3;

import download.asyncdb.DbTask;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 插入或者更新下载记录
 */
public class AddOrUpdateRecordTask extends DbTask {

    private List<DownloadObject> records;

    public AddOrUpdateRecordTask(Callback2 callback, List<DownloadObject> records) {
        super(callback);
        this.records = new ArrayList<DownloadObject>(records);
    }

    @Override
    protected void runTask() {
        // A list that StringUtils2.isEmpty reports as empty skips the operator call and leaves
        // result unset.
        if (!StringUtils2.isEmpty(records)) {
            result = DownloadRecordManager.getInstance().getOperator().updateOrAddDownloadRecord(records);
        }
    }
}
