package com.iqiyi.video.download.recom.db.operator;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomDBFactory;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

/** Queued read of one plug-in's row; the result is its RecomBean, or null when it has none. */
public class RecomDBTaskQueryBiz extends AbstractRecomDBTask {
    private final int mBizId;

    public RecomDBTaskQueryBiz(Context context, int bizId, DBCallback callback) {
        super(context, callback);
        mBizId = bizId;
    }

    @Override
    protected void doInBackground() {
        mResponseData = RecomDBFactory.getInstance(mContext).getOperator().queryByBizId(mBizId);
    }
}
