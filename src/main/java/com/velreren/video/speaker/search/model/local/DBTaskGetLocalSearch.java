/*
 * Reads the saved local search strings of one type. doInBackground calls the shared record
 * operator with the type given at construction and leaves its result in the inherited
 * mResponseData.
 */
package com.velreren.video.speaker.search.model.local;

import com.velreren.video.speaker.search.model.local.dababase.LocalSearchRecordOperator;

import org.velreren.basecore.db.AbstractTask;

/**
 * @ClassName: DBTaskGetLocalSearch
 * @Description: 获得搜索记录
 */
public class DBTaskGetLocalSearch extends AbstractTask {

    private int type;

    public DBTaskGetLocalSearch(CallBack mListener, int type) {
        super(mListener);
        this.type = type;
    }

    @Override
    protected void doInBackground() {
        mResponseData = LocalSearchRecordOperator.instance.getLocalSearchString(type);
    }

}
