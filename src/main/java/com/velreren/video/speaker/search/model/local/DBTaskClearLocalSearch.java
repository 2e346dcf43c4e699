/*
 * Clears the stored local search records of one type. The listener goes to the base task, and
 * doInBackground keeps the record operator's clear result in the inherited mResponseData.
 */
package com.velreren.video.speaker.search.model.local;

import com.velreren.video.speaker.search.model.local.dababase.LocalSearchRecordOperator;

import org.velreren.basecore.db.AbstractTask;

/**
 * @ClassName: DBTaskClearLocalSearch
 * @Description: 清除搜索记录
 */
public class DBTaskClearLocalSearch extends AbstractTask {

    private int type;

    public DBTaskClearLocalSearch(CallBack mListener, int type) {
        super(mListener);
        this.type = type;
    }

    @Override
    protected void doInBackground() {
        mResponseData = LocalSearchRecordOperator.instance.clear(type);
    }
}
