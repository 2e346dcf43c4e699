package com.iqiyi.video.download.recom.db.operator;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomDBFactory;
import com.iqiyi.video.download.recom.db.bean.RecomBean;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

import java.util.List;

/** Queued delete of recom rows by id; the result is the number of rows deleted. */
public class RecomDBTaskDelete extends AbstractRecomDBTask {
    private final List<RecomBean> mBeans;

    public RecomDBTaskDelete(Context context, List<RecomBean> beans, DBCallback callback) {
        super(context, callback);
        mBeans = beans;
    }

    @Override
    protected void doInBackground() {
        mResponseData = RecomDBFactory.getInstance(mContext).getOperator().delete(mBeans);
    }
}
