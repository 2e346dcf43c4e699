/*
 * Background database task that serializes one error code info object into the object table and
 * keeps the resulting row id, or -1, as its response.
 */
package org.velreren.video.mymain;

import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.db.AbstractTask;

public class DBTaskSaveErrorCodeInfo extends AbstractTask {

    private ErrorCodeInfoReturn mErrorCodeInfoReturn;

    public DBTaskSaveErrorCodeInfo(ErrorCodeInfoReturn errorCodeInfoReturn, CallBack callBack) {
        super(callBack);
        mErrorCodeInfoReturn = errorCodeInfoReturn;
    }

    @Override
    protected void doInBackground() {
        // Requires ObjectRecordOperator.instance to be set before this task runs.
        mResponseData = ObjectRecordOperator.instance.insertOrUpdateErrorCodeInfo(mErrorCodeInfoReturn);
    }
}
