package com.iqiyi.video.download.recom.db.operator;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomDBFactory;
import com.iqiyi.video.download.recom.db.bean.RecomBean;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

import java.util.List;

/** Queued add of recom rows (a row with the same id is replaced); the result is the number written. */
public class RecomDBTaskAdd extends AbstractRecomDBTask {
    private final List<RecomBean> mBeans;

    public RecomDBTaskAdd(Context context, List<RecomBean> beans, DBCallback callback) {
        super(context, callback);
        mBeans = beans;
    }

    @Override
    protected void doInBackground() {
        mResponseData = RecomDBFactory.getInstance(mContext).getOperator().add(mBeans);
    }
}
