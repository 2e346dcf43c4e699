/*
 * Deletes one local search record, matched by its text and type, through the shared record
 * operator. doInBackground stores whatever deleteLs returns in the inherited mResponseData.
 */
package com.velreren.video.speaker.search.model.local;

import com.velreren.video.speaker.search.model.local.dababase.LocalSearchRecordOperator;

import org.velreren.basecore.db.AbstractTask;

/**
 * @ClassName: DBTaskDelLocalSearch
 * @Description: 删掉某条本地搜索记录
 */
public class DBTaskDelLocalSearch extends AbstractTask {

    private String mContent;
    private int type;

    public DBTaskDelLocalSearch(String content, CallBack mListener, int type) {
        super(mListener);
        this.mContent = content;
        this.type = type;
    }

    @Override
    protected void doInBackground() {
        mResponseData = LocalSearchRecordOperator.instance.deleteLs(mContent, type);
    }

}
