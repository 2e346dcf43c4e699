/*
 * Persists Pingback objects as serialized blobs in the pingback_storage table through the
 * ContentResolver. The send policy ordinal and target send time sit in their own columns, so rows
 * can be filtered and sorted without decoding. Writes convert each Pingback with pingbackToValues.
 * Reads all go through the four-argument getPingbacks, which builds the selection, decodes rows
 * with cursor2Pingback and afterwards deletes rows that failed to decode. Every public method
 * except saveRawData returns an empty result once the inherited available flag is cleared.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.velreren.android.pingback.PbSendPolicy;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;

class PingbackSQLiteDataSource extends BaseSQLiteDataSource implements PingbackDataSource {
    private static final String TAG = "PingbackManager.PingbackSQLiteDataSource";

    /**
     * Projection used by every query; the count query also requests all four columns but only
     * counts the rows.
     */
    private static final String[] COLUMNS = new String[] {
            "_id",
            "type",
            "target_timestamp",
            "object"
    };

    PingbackSQLiteDataSource(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "pingback_storage";
    }

    /**
     * 将 Cursor 转 Pingback
     *
     * @param cursor 游标
     * @return 不为空，则是成功转化后的结果；为空，则是无效的 Pingback
     */
    @Nullable
    private Pingback cursor2Pingback(@NonNull Cursor cursor, List<Long> failedObjs) {
        long id;
        // A null blob returns null without recording the id, so such a row is skipped but never
        // deleted.
        byte[] bytes = cursor.getBlob(cursor.getColumnIndexOrThrow("object"));
        if (bytes == null) {
            return null;
        }

        Pingback result = null;
        try {
            // A blob that decodes to null, or to an object missing a required field, has its id
            // queued in failedObjs for deletion by getPingbacks; a blob holding another class
            // throws at this assignment and is only logged, as are missing-column errors.
            result = ObjectUtils.byteArrayToObject(bytes);
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            if (result == null || !isValid(result)) {
                // 如果未能转化为 Pingback，则将其 ID 添加进待删除列表
                if (failedObjs == null) {
                    return null;
                }
                failedObjs.add(id);
                return null;
            }
            result.setId(id);
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
        return result;
    }

    /**
     * Rows must carry a batch type, send policy and method; the send policy is also needed because
     * pingbackToValues reads its ordinal.
     */
    private static boolean isValid(Pingback pingback) {
        return pingback != null
                && pingback.getBatchType() != null
                && pingback.getSendPolicy() != null
                && pingback.getMethod() != null;
    }

    private static ContentValues pingbackToValues(@NonNull Pingback pingback) {
        // 保存时，只存四列：
        // 主键 ID, 发送策略, 目标时间戳, Pingback 对象
        ContentValues values = new ContentValues();
        // Without a valid id the _id column is left out, so the id comes from the insert.
        if (pingback.hasValidId()) {
            values.put("_id", pingback.getId());
        }
        // Stored as the enum ordinal, so reordering PbSendPolicy constants changes the meaning of
        // existing rows and of type filters.
        values.put("type", pingback.getSendPolicy().ordinal());
        values.put("target_timestamp", pingback.getSendTargetTimeMillis());
        // May be null when serialisation fails, which stores a null blob that cursor2Pingback
        // later skips.
        byte[] bytes = ObjectUtils.object2ByteArray(pingback);
        values.put("object", bytes);
        return values;
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingbacks) {
        if (!available) {
            return 0;
        }

        int successInsert = 0;

        if (pingbacks == null || pingbacks.isEmpty()) {
            return successInsert;
        }

        // All inserts go in one applyBatch call, and a failure while building or applying them is
        // reported once for the whole list.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(pingbacks.size());
        try {
            for (Pingback pingback : pingbacks) {
                ContentProviderOperation cpo = ContentProviderOperation.newInsert(mContentUri)
                        .withValues(pingbackToValues(pingback))
                        .build();
                operations.add(cpo);
            }
            ContentProviderResult[] results = mContext.getContentResolver()
                    .applyBatch(PingbackContentProvider.sAuthority, operations);
            for (ContentProviderResult result : results) {
                // A result counts as saved when its URI carries a non-negative id; for example,
                // three inserts returning ids 5, 6 and 7 give 3.
                if (ContentUris.parseId(result.uri) >= 0) {
                    successInsert++;
                }
            }
            if (successInsert > 0) {
                QosMonitor.getInstance().onSaveToDb(successInsert);
            }
        } catch (Exception e) {
            // The error uses one unit of the failure budget; the count reached so far is returned,
            // which is 0 if applyBatch itself threw.
            reportError(e, "PM_db_insert_multiple_failure", pingbacks);
        }
        return successInsert;
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        // Returns 0 for null input or a disabled source, -1 when the insert returns no URI or
        // throws, and otherwise the new row id.
        if (pingback == null) {
            return 0;
        }
        if (!available) {
            return 0;
        }
        long resultId = -1;
        ContentValues values = pingbackToValues(pingback);
        try {
            Uri uri = mContext.getContentResolver().insert(mContentUri, values);
            if (uri != null) {
                resultId = ContentUris.parseId(uri);
            }
            PingbackLog.d(TAG, "Pingback inserted with id: ", resultId);

            // 记录入库信息
            if (resultId >= 0) {
                QosMonitor.getInstance().onSaveToDb(1);
            }
        } catch (Exception e) {
            reportError(e, "PM_db_insert_failure", String.valueOf(pingback));
        }
        return resultId;
    }

    @Override
    public int deletePingbacks(List<Pingback> pingbacks) {
        if (!available) {
            return 0;
        }
        if (pingbacks == null || pingbacks.isEmpty()) {
            return 0;
        }

        List<Long> ids = new ArrayList<>();
        // Unsaved entries (id -1) are removed from the caller's list, so the list must be mutable
        // and afterwards holds only the pingbacks sent for deletion; for example, ids [3, -1, 7]
        // leave [3, 7].
        Iterator<Pingback> iterator = pingbacks.iterator();
        Pingback curP;
        while (iterator.hasNext()) {
            curP = iterator.next();
            if (curP.getId() == -1L) {
                iterator.remove();
            } else {
                ids.add(curP.getId());
            }
        }

        if (!ids.isEmpty()) {
            return deletePingbacksById(ids);
        }
        return 0;
    }

    @Override
    public int deletePingbacksById(List<Long> ids) {
        if (!available) {
            return 0;
        }
        if (ids == null || ids.isEmpty()) {
            return 0;
        }

        int result = 0;
        // Each id is wrapped in quotes and joined into the clause, so ids [3, 7] produce _id IN
        // ('3','7'); -1 ids are not quoted.
        String[] quotedIds = new String[ids.size()];
        int idx = 0;
        for (Long id : ids) {
            if (id != -1L) {
                quotedIds[idx] = "'" + id + "'";
                idx++;
            }
        }
        StringBuilder selection = new StringBuilder()
                .append("_id")
                .append(" IN ")
                .append("(").append(TextUtils.join(",", quotedIds)).append(")");
        try {
            result = mContext.getContentResolver()
                    .delete(mContentUri, selection.toString(), null);

            // The affected row count is forwarded even when it is 0.
            QosMonitor.getInstance().onDeleteFromDb(result);
        } catch (Exception e) {
            // Failures use one unit of the failure budget and leave the result at 0.
            reportError(e, "PM_db_deleteById_failure", ids);
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.d(TAG, "deletePingbacks, affected: ", result,
                    " Ids: ", Arrays.toString(quotedIds));
        }
        return result;
    }

    @Override
    public List<Pingback> getAll() {
        // Type -1 turns off the type filter and time 0 turns off the time filter, so rows come
        // newest id first.
        return getPingbacks(-1, Integer.MAX_VALUE, null, 0);
    }

    @Override
    public List<Pingback> getPingbacks(int type, int limit) {
        return getPingbacks(type, limit, null, 0);
    }

    @Override
    public List<Pingback> getAllDelayed(long timeStampMills) {
        // Only DELAY rows whose target time is at or before the given time, latest target first.
        return getPingbacks(
                PbSendPolicy.DELAY.ordinal(),
                Integer.MAX_VALUE,
                timeStampMills
        );
    }

    @Override
    public List<Pingback> getPingbacks(int type, int limit, long timeStampMills) {
        return getPingbacks(type, limit, null, timeStampMills);
    }

    @Override
    public int getPingbackCount() {
        return getPingbackCount(-1);
    }

    @Override
    public int getPingbackCount(int type) {
        if (!available) {
            return 0;
        }

        StringBuilder selection = null;
        String[] selectionArgs = null;

        // A negative type counts all rows; a type is passed as a bound argument.
        if (type >= 0) {
            selection = new StringBuilder();
            selection.append("type");
            selection.append("=?");
            selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(type);
        }

        Cursor cursor = null;
        int result = 0;
        try {
            cursor = mContext.getContentResolver().query(mContentUri,
                    COLUMNS,
                    selection == null ? null : selection.toString(),
                    selectionArgs,
                    null);
            result = cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            // Count errors are only logged, so they neither disable the source nor use the failure
            // budget, and the count stays 0.
            PingbackLog.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    @Override
    public List<Pingback> getPingbacks(
            int type, int limit, List<String> exclusiveIds, long timeStampMills) {
        List<Pingback> list = new ArrayList<>();
        if (!available) {
            return list;
        }

        // Stays null if the query fails or returns no cursor, so no cleanup delete runs.
        List<Long> failedObjsIds = null;
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        // Conditions are joined with AND in a fixed order, and bound arguments are added in the
        // order of their placeholders; for example, type 1, excluded ids [4, 9] and time 1000 give
        // type=? AND _id NOT IN (4,9) AND target_timestamp<=? with arguments [1, 1000].
        if (type >= 0) {
            selection.append("type");
            selection.append("=?");
            selectionArgs.add(String.valueOf(type));
        }
        if (exclusiveIds != null && !exclusiveIds.isEmpty()) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("_id");
            // Excluded ids are joined into the SQL text exactly as written rather than bound as
            // arguments.
            selection.append(" NOT IN (")
                    .append(TextUtils.join(",", exclusiveIds))
                    .append(")");
        }
        String sortOrder;
        if (timeStampMills > 0) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("target_timestamp");
            selection.append("<=?");
            selectionArgs.add(String.valueOf(timeStampMills));
            sortOrder = "target_timestamp DESC";
        } else {
            sortOrder = "_id DESC";
        }
        // The resolver query takes no limit argument, so the limit is carried at the end of the
        // sort-order string, e.g. target_timestamp DESC LIMIT 20; a limit of 0 or less means no
        // limit.
        if (limit > 0) {
            sortOrder = sortOrder + " LIMIT " + limit;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver()
                    .query(mContentUri,
                            COLUMNS,
                            selection.toString(),
                            selectionArgs.toArray(new String[0]),
                            sortOrder);
            if (cursor != null) {
                failedObjsIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Undecodable rows are skipped here and their ids collected in failedObjsIds.
                    Pingback pingback = cursor2Pingback(cursor, failedObjsIds);
                    if (pingback != null) {
                        list.add(pingback);
                    }
                }
            }
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
            // Unlike the count query, read failures go through reportError and use the failure
            // budget.
            reportError(e, "PM_db_getPingbacks",
                    String.format(Locale.SIMPLIFIED_CHINESE,
                            "type: %d, limit: %d, excludedIds: %s, targetTime: %d",
                            type, limit, exclusiveIds == null ? "EMPTY" : TextUtils.join(",", exclusiveIds),
                            timeStampMills)
            );
        } finally {
            closeCursor(cursor);
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "getPingbacks: ", list.size(), " pingbacks");
        }
        if (failedObjsIds != null && !failedObjsIds.isEmpty()) {
            // The cleanup delete runs after the cursor has been closed in finally, and the decoded
            // list is returned however many rows it deletes.
            int deleted = deletePingbacksById(failedObjsIds);
            PingbackLog.v(TAG, "Failed to convert persistent Pingback: ",
                    String.valueOf(failedObjsIds.size()),
                    "; Deleted ", String.valueOf(deleted));
        }
        return list;
    }

    @Override
    public void saveRawData(int id, PbSendPolicy sendPolicy, byte[] bytes) {
        ContentValues values = new ContentValues();
        // Ids of 0 or less leave _id out; a target time of 0 and the raw bytes are stored as
        // given, with no availability check.
        if (id > 0) {
            values.put("_id", id);
        }
        values.put("type", sendPolicy.ordinal());
        values.put("target_timestamp", 0);
        values.put("object", bytes);
        try {
            mContext.getContentResolver().insert(mContentUri, values);
        } catch (Exception e) {
            // Insert failures are only logged and do not touch the failure budget.
            PingbackLog.e(TAG, e);
        }
    }
}
