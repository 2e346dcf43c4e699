package com.iqiyi.video.download.recom.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.iqiyi.video.download.filedownload.utils.DlLog;
import com.iqiyi.video.download.recom.db.bean.RecomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the recom table (one row per plug-in: id, name, open count, total use time)
 * through RecomContentProvider. Inserting a row whose id exists replaces it.
 */
public class RecomOperator {
    public static final String TABLE_NAME = "recom";
    /** The table's columns; the first is the key. */
    public static final String[] TABLE_COLUMNS = {"biz_id", "biz_name", "biz_click", "biz_time"};
    /** The statement that creates the table. */
    public static final String Di = "create table if not exists " + TABLE_NAME + "("
            + TABLE_COLUMNS[0] + " integer primary key, "
            + TABLE_COLUMNS[1] + " text, "
            + TABLE_COLUMNS[2] + " integer, "
            + TABLE_COLUMNS[3] + " integer)";
    /** Most opened first, then most used. */
    private static final String ORDER_BY_USE = TABLE_COLUMNS[2] + " DESC, " + TABLE_COLUMNS[3] + " DESC";
    private static final String WHERE_KEY = TABLE_COLUMNS[0] + " = ?";

    private final Context mContext;

    public RecomOperator(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        mContext = appContext != null ? appContext : context;
    }

    private Uri tableUri() {
        return RecomContentProvider.createUri(TABLE_NAME);
    }

    private ContentResolver resolver() {
        return mContext.getContentResolver();
    }

    private static ContentValues toValues(RecomBean bean) {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMNS[0], bean.getBizId());
        values.put(TABLE_COLUMNS[1], bean.getBizName());
        values.put(TABLE_COLUMNS[2], bean.getBizClick());
        values.put(TABLE_COLUMNS[3], bean.getBizTime());
        return values;
    }

    private static RecomBean fromCursor(Cursor cursor) {
        RecomBean bean = new RecomBean();
        bean.setBizId(cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[0])));
        bean.setBizName(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1])));
        bean.setBizClick(cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[2])));
        bean.setBizTime(cursor.getLong(cursor.getColumnIndex(TABLE_COLUMNS[3])));
        return bean;
    }

    /** Adds the rows (replacing those with the same id); the number written. */
    public int add(List<RecomBean> beans) {
        int count = 0;
        if (beans == null) {
            return count;
        }
        for (RecomBean bean : beans) {
            if (bean != null && resolver().insert(tableUri(), toValues(bean)) != null) {
                count++;
            }
        }
        return count;
    }

    /** Updates the rows with the beans' ids; the number of rows changed. */
    public int update(List<RecomBean> beans) {
        int count = 0;
        if (beans == null) {
            return count;
        }
        for (RecomBean bean : beans) {
            if (bean != null) {
                count += resolver().update(tableUri(), toValues(bean), WHERE_KEY,
                        new String[]{String.valueOf(bean.getBizId())});
            }
        }
        return count;
    }

    /** Deletes the rows with the beans' ids; the number of rows deleted. */
    public int delete(List<RecomBean> beans) {
        int count = 0;
        if (beans == null) {
            return count;
        }
        for (RecomBean bean : beans) {
            if (bean != null) {
                count += resolver().delete(tableUri(), WHERE_KEY, new String[]{String.valueOf(bean.getBizId())});
            }
        }
        return count;
    }

    private List<RecomBean> query(String selection, String[] selectionArgs, int limit) {
        List<RecomBean> beans = new ArrayList<>();
        Cursor cursor = resolver().query(tableUri(), TABLE_COLUMNS, selection, selectionArgs, ORDER_BY_USE);
        if (cursor == null) {
            return beans;
        }
        try {
            while (cursor.moveToNext() && (limit < 0 || beans.size() < limit)) {
                beans.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return beans;
    }

    /** Every row, most used first. */
    public List<RecomBean> queryAll() {
        List<RecomBean> beans = query(null, null, -1);
        for (RecomBean bean : beans) {
            DlLog.log(RecomContentProvider.TAG, bean.toString());
        }
        return beans;
    }

    /** The row of the plug-in, or null when it has none. */
    public RecomBean queryByBizId(int bizId) {
        List<RecomBean> beans = query(WHERE_KEY, new String[]{String.valueOf(bizId)}, 1);
        return beans.isEmpty() ? null : beans.get(0);
    }

    /** The number most used plug-ins (most opened first, then most used time). */
    public List<RecomBean> queryTopN(int number) {
        return query(null, null, Math.max(0, number));
    }
}
