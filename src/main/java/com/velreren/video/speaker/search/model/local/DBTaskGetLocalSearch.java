package com.velreren.video.speaker.search.model.local;

import com.velreren.video.speaker.search.model.local.dababase.LocalSearchRecordOperator;

import org.velreren.basecore.db.AbstractDbTask;

/**
 * @ClassName: DBTaskGetLocalSearch
 * @Description: 获得搜索记录
 */
public class DBTaskGetLocalSearch extends AbstractDbTask {

    private int type;

    public DBTaskGetLocalSearch(Callback mListener, int type) {
        super(mListener);
        this.type = type;
    }

    @Override
    protected void doInBackground() {
        mResponseData = LocalSearchRecordOperator.instance.getLocalSearchString(type);
    }

}
