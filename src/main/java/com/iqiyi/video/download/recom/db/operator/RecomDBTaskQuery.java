package com.iqiyi.video.download.recom.db.operator;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomDBFactory;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

/** Queued read of the whole recom table (logged); the result is the list of rows. */
public class RecomDBTaskQuery extends AbstractRecomDBTask {

    public RecomDBTaskQuery(Context context, DBCallback callback) {
        super(context, callback);
    }

    @Override
    protected void doInBackground() {
        mResponseData = RecomDBFactory.getInstance(mContext).getOperator().queryAll();
    }
}
