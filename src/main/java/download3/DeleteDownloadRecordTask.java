/*
 * Deletes download records by album and TV id inside a DbTask, using a copy of the list taken at
 * construction.
 */
package download3;

import download.asyncdb.DbTask;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 删除下载记录
 */
public class DeleteDownloadRecordTask extends DbTask {

    List<DownloadObject> records;

    public DeleteDownloadRecordTask(List<DownloadObject> records, Callback2 callback) {
        super(callback);
        this.records = new ArrayList<DownloadObject>(records);
    }

    @Override
    protected void runTask() {
        // No result is set, because the delete call returns nothing.
        DownloadRecordManager.getInstance().getOperator().deleteDownloadRecordByAlbumIdAndTvId(records);
    }

}
