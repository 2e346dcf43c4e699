/*
 * Hands a search text and its type to the record operator's saveOrUpdate in doInBackground and
 * keeps the returned value in the inherited mResponseData. The listener goes straight to the base
 * task.
 */
package com.velreren.video.speaker.search.model.local;

import com.velreren.video.speaker.search.model.local.dababase.LocalSearchRecordOperator;

import org.velreren.basecore.db.AbstractTask;

/**
 * @ClassName: DBTaskSaveLocalSearch
 * @Description: 保存本地搜索记录
 */
public class DBTaskSaveLocalSearch extends AbstractTask {

    private String mContent;
    private int type;

    public DBTaskSaveLocalSearch(String content, CallBack mListener, int type) {
        super(mListener);
        this.mContent = content;
        this.type = type;
    }

    @Override
    protected void doInBackground() {
        mResponseData = LocalSearchRecordOperator.instance.saveOrUpdate(mContent, type);
    }

}
