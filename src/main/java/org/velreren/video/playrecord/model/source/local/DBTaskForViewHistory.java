/*
 * Background database task that saves, deletes or loads view-history records, depending on a
 * DBOperationType chosen at construction. The constructor copies the given list into the task's
 * own ArrayList, so later changes to the caller's list do not reach the task, and a null list
 * becomes an empty one. doInBackground dispatches on the type to DatabaseFactory.mViewHistoryOp,
 * and only QUERY fills mResponseData.
 */
package org.velreren.video.playrecord.model.source.local;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.db.AbstractTask;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.utils.DBOperationType;
import org.velreren.video.utils.DatabaseFactory;

/**
 * 操作 mini播放记录数据库 db的后台任务类
 */
public class DBTaskForViewHistory extends AbstractTask{

    private DBOperationType mOperationType;
    private ArrayList<ViewHistory> mDatas;

    public DBTaskForViewHistory(DBOperationType type, List<ViewHistory> list, CallBack callback) {
        super(callback);
        mOperationType = type;
        mDatas = new ArrayList<ViewHistory>();
        if(list != null) {
            mDatas.addAll(list);
        }
    }

    @Override
    protected void doInBackground() {

        // A null operation type does nothing and leaves mResponseData unset.
        if(mOperationType != null) {
            switch(mOperationType) {
                case ADD:
                    // Empty input is skipped, so ADD with a null or empty list never touches the
                    // database. The same applies to DELETE.
                    if(mDatas != null && mDatas.size() > 0) {
                        DatabaseFactory.mViewHistoryOp.saveOrUpdate(mDatas);
                    }
                    break;
                case DELETE:
                    if(mDatas != null && mDatas.size() > 0) {
                        DatabaseFactory.mViewHistoryOp.deleteViewHistory(mDatas);
                    }
                    break;
                case QUERY:
                    // If the operator is null, mResponseData stays unset.
                    if(DatabaseFactory.mViewHistoryOp != null) {
                        mResponseData = DatabaseFactory.mViewHistoryOp.getAllViewHistoryFromDB();
                    }
                    break;
            }
        }
    }

}
