/*
 * Runs one like-video database operation in the background through AbstractTask. It uses the
 * shared LikeVideoOperator held in DatabaseFactory.mLikeVideoOp. QUERY leaves the full list in
 * mResponseData for the callback, while DELETE and ADD act on the list given at construction.
 */
package org.velreren.video.like.model.db;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.db.AbstractTask;
import org.velreren.video.like.model.bean.LikeVideo;
import org.velreren.video.utils.DBOperationType;
import org.velreren.video.utils.DatabaseFactory;

/**
 * 点赞视频的数据库任务，在后台执行增删查
 */

public class DBTaskForLikeVideo extends AbstractTask {
    private DBOperationType mOperationType;
    private ArrayList<LikeVideo> mData;

    public DBTaskForLikeVideo(DBOperationType type, List<LikeVideo> data, CallBack callBack) {
        super(callBack);
        this.mOperationType = type;
        // Copies the caller's list, so later changes to that list do not affect the background
        // work. A null list becomes an empty one.
        this.mData = new ArrayList<>();
        if (data != null) {
            this.mData.addAll(data);
        }

    }

    @Override
    protected void doInBackground() {
        // A null operation type makes the task do nothing.
        if (mOperationType != null) {
            switch (mOperationType) {
                case QUERY:
                    if (DatabaseFactory.mLikeVideoOp != null) {
                        // Only QUERY checks for a missing operator; if there is none,
                        // mResponseData stays unset.
                        mResponseData = DatabaseFactory.mLikeVideoOp.getAllLikeVideos();
                    }
                    break;
                case DELETE:
                    // mData is never null after the constructor, so the size check is what turns
                    // an empty list into a no-op.
                    if (mData != null && mData.size() > 0) {
                        DatabaseFactory.mLikeVideoOp.deleteLikeVideos(mData);
                    }
                    break;
                case ADD:
                    if (mData != null && mData.size() > 0) {
                        DatabaseFactory.mLikeVideoOp.saveOrUpdate(mData);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
