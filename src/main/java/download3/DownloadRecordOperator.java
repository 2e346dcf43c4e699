package download3;

import java.util.List;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 下载记录Operator
 */
public interface DownloadRecordOperator extends QiyiContentProvider.TableHandler {

    /**
     * 插入或者更新下载记录
     *
     * @param records 更新的对象
     */
    public int updateOrAddDownloadRecord(List<DownloadObject> records);

    /**
     * 根据AlbumId和TVId删除下载记录
     */
    public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> records);

    /**
     * 更新下载记录
     *
     * @param record 更新的对象
     */
    public int updateDownloadRecord(List<DownloadObject> record);

    /**
     * 查询全部下载记录
     *
     * @return 查询到的记录
     */
    public List<DownloadObject> getDownloadRecordByAll();

}
