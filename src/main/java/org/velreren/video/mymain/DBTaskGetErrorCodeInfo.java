/*
 * Background database task that loads the stored error code info into mResponseData, leaving it
 * unset when no ObjectRecordOperator instance exists yet.
 */
package org.velreren.video.mymain;

import org.velreren.basecore.db.AbstractTask;

public class DBTaskGetErrorCodeInfo extends AbstractTask {

    public DBTaskGetErrorCodeInfo(CallBack callBack) {
        super(callBack);
    }

    @Override
    protected void doInBackground() {
        if (ObjectRecordOperator.instance != null) {
            mResponseData = ObjectRecordOperator.instance.getErrorCodeInfo();
        }
    }
}
