/*
 * Stores a hot-key list for one type. The constructor keeps whatever Serializable the caller
 * supplies, and doInBackground passes it with the type to the hot-word record operator, putting
 * the returned value in mResponseData.
 */
package com.velreren.video.speaker.search.model.local;

import com.velreren.video.speaker.search.model.local.dababase.HotwordRecordOperator;

import java.io.Serializable;

import org.velreren.basecore.db.AbstractTask;

/**
 * @ClassName: DBTaskUpdateSearchHotKeys
 * @Description: 更新搜索推荐列表
 */
public class DBTaskUpdateSearchHotKeys extends AbstractTask {

    /**
     * The caller's reference is kept as given; its concrete type is left to the operator.
     */
    private Serializable mHotKeys;
    private int type;

    public DBTaskUpdateSearchHotKeys(Serializable hotKeys, CallBack mListener, int type) {
        super(mListener);
        this.mHotKeys = hotKeys;
        this.type = type;
    }

    @Override
    protected void doInBackground() {
        mResponseData = HotwordRecordOperator.instance.updateSearchHotKeys(mHotKeys, type);
    }

}
