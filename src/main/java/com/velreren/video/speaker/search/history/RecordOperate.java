/*
 * Plain holder for one pending sync operation: the query text, an operation code (none, add,
 * delete or clear) and a time in milliseconds. SearchHistoryRequest sends these as q, op and t.
 */
package com.velreren.video.speaker.search.history;

public class RecordOperate {
    public static final int OPERATE_NO = 0;
    public static final int OPERATE_ADD = 1;
    public static final int OPERATE_DELETE = 2;
    public static final int OPERATE_CLEAR = 3;

    public String query;
    public int operate;
    public long operateTime;

    public RecordOperate(String mQuery, int mOperate, long operateTime) {
        this.query = mQuery;
        this.operate = mOperate;
        this.operateTime = operateTime;
    }
}
