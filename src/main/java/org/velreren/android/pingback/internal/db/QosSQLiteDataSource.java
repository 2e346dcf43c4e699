/*
 * Stores QosData objects in the pingback_qos_data table through the ContentResolver at the
 * inherited mContentUri. Each row holds start_time, end_time and the object's JSON. load reads the
 * rows in ascending start_time order, rebuilds each object from its JSON and copies the row _id
 * into the object's id, which is the key that delete later uses. Failures are logged and passed to
 * reportError instead of being thrown.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosData;

public class QosSQLiteDataSource extends BaseSQLiteDataSource implements QosDataSource {
    private static final String TAG = "PingbackManager.QosSQLiteDataSource";

    /**
     * end_time is written by dataToValues but never read back here. Only _id and content_json are
     * used to rebuild an object.
     */
    private final static String[] COLUMNS = {
            "_id", "start_time", "content_json"
    };

    public QosSQLiteDataSource(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "pingback_qos_data";
    }

    @Override
    public List<QosData> load() {
        List<QosData> runDatas = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(mContentUri,
                    COLUMNS,
                    null,
                    null,
                    "start_time ASC"
            );
            // A null cursor yields an empty list. Rows whose JSON does not parse are skipped and
            // stay in the table, so the list can be shorter than the table.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QosData runData = cursor2RunData(cursor);
                    if (runData != null) {
                        runDatas.add(runData);
                    }
                }
            }
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
            reportError(e, "PM_DB_load_run_data", "");
        } finally {
            // Runs even after an exception, so the cursor is released on every path.
            closeCursor(cursor);
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "loaded runData: ", runDatas.size(), " pingbacks");
        }

        // Never null: an error mid-read returns the objects read so far, or an empty list.
        return runDatas;
    }

    @Nullable
    private QosData cursor2RunData(Cursor cursor) {
        try {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String jsonStr = cursor.getString(cursor.getColumnIndexOrThrow("content_json"));

            PingbackLog.v(TAG, "Converts RunData id: ", id);
            QosData runData = QosData.fromJson(jsonStr);
            if (runData != null) {
                // Without this id, delete on the returned object would not know which row to
                // remove.
                runData.id = id;
                return runData;
            }
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
        return null;
    }

    private ContentValues dataToValues(QosData runData) {
        ContentValues values = new ContentValues();
        values.put("start_time", runData.getStartTime());
        values.put("end_time", runData.getEndTime());
        values.put("content_json", runData.toJson());
        return values;
    }

    @Override
    public long save(QosData data) {
        // available is an inherited flag; when it is false or data is null, nothing is written and
        // -1 is returned.
        if (data == null || !available) {
            return -1;
        }

        long newRowId = -1;
        ContentValues values = dataToValues(data);
        try {
            Uri uri = mContext.getContentResolver()
                    .insert(
                            mContentUri,
                            values
                    );
            if (uri != null) {
                // parseId takes the last path segment of the returned URI; a URI ending in /42
                // gives row id 42. The id is returned but not stored on data.
                newRowId = ContentUris.parseId(uri);
            }
            PingbackLog.v(TAG, "RunData saved with id: ", newRowId);
        } catch (Exception e) {
            // On failure newRowId stays -1.
            reportError(e, "PM_db_insert_failure", String.valueOf(data));
        }

        return newRowId;
    }

    @Override
    public void delete(QosData data) {
        if (data != null) {
            long id = data.id;
            // An id of -1 means no known row, so no delete is issued.
            if (id != -1) {
                try {
                    mContext.getContentResolver().delete(mContentUri, "_id=?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    PingbackLog.e(TAG, e);
                    reportError(e, "PM_DB_delete_run_data", "");
                }
            }
        }
    }
}
