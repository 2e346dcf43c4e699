package com.iqiyi.video.download.recom.db.operator;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomDBFactory;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

/** Queued read of the most used plug-ins; the result is the list of at most number rows. */
public class RecomDBTaskQueryTopN extends AbstractRecomDBTask {
    private final int mNumber;

    public RecomDBTaskQueryTopN(Context context, int number, DBCallback callback) {
        super(context, callback);
        mNumber = number;
    }

    @Override
    protected void doInBackground() {
        mResponseData = RecomDBFactory.getInstance(mContext).getOperator().queryTopN(mNumber);
    }
}
