/*
 * Loads the recommended hot keys of one type from the hot-word record operator. doInBackground
 * places the result in the inherited mResponseData, and the listener is handed to the base task.
 */
package com.velreren.video.speaker.search.model.local;

import com.velreren.video.speaker.search.model.local.dababase.HotwordRecordOperator;

import org.velreren.basecore.db.AbstractTask;

/**
 * @ClassName: DBTaskGetSearchHotKeys
 * @Description: 获得搜索推荐列表
 */
public class DBTaskGetSearchHotKeys extends AbstractTask {

    private int type;

    public DBTaskGetSearchHotKeys(CallBack mListener, int type) {
        super(mListener);
        this.type = type;
    }

    @Override
    protected void doInBackground() {
        mResponseData = HotwordRecordOperator.instance.getSearchHotKeys(type);
    }

}
