/*
 * Stores CollectionItem records in a "collection_update_info" table served through
 * QiyiContentProvider, and hands this handler to the provider for schema creation, upgrades and
 * update selection. insertAll writes items in one batch, queryAll reads every row back, and
 * deleteBySubKeys removes rows by subKey. Rows pass through readFromCursor and toContentValues,
 * which share the COLUMNS array. insertAll and queryAll hold the class-wide lock while they talk
 * to the provider, so those two calls from separate threads do not overlap.
 */
package collection;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import bean.CollectionItem;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.db.QiyiContentProvider.ProviderDatabase.SchemaHelper;
import org.velreren.basecore.db.QiyiContentProvider.TableHandler;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 更新收藏信息的数据表
 *
 */

public class CollectionUpdateOperator implements TableHandler {

    /**
     * Column names in table order; index 0 is the integer primary key, which neither conversion
     * method reads or writes, so SQLite assigns it on insert.
     */
    private static final String[] COLUMNS = new String[] {"id", "subType",
            "subKey", "isNew", "stateValue", "isShow", "isBrowseNew", "isBusinessBarShow"};

    private Context context;

    public CollectionUpdateOperator(Context context) {
        this.context = context;

        // Each construction registers this instance for the table name that every method below
        // passes to createUri.
        QiyiContentProvider.register(context, "collection_update_info", this);
    }

    /**
     * Fills every field except the row id. Each column index is looked up by name, so the query
     * projection must include all COLUMNS entries, as queryAll's does.
     */
    private CollectionItem readFromCursor(Cursor cursor) {

        CollectionItem item = new CollectionItem();
        item.subType = cursor.getInt(cursor.getColumnIndex(COLUMNS[1]));
        item.subKey = cursor.getString(cursor.getColumnIndex(COLUMNS[2]));
        item.isNew = cursor.getInt(cursor.getColumnIndex(COLUMNS[3]));
        item.stateValue = cursor.getInt(cursor.getColumnIndex(COLUMNS[4]));
        item.isShow = cursor.getInt(cursor.getColumnIndex(COLUMNS[5]));
        item.isBrowseNew = cursor.getInt(cursor.getColumnIndex(COLUMNS[6]));
        item.isBusinessBarShow = cursor.getInt(cursor.getColumnIndex(COLUMNS[7]));
        return item;
    }

    /**
     * A null item yields empty ContentValues, which insertAll still submits as an insert, so that
     * row gets only its primary key and column defaults.
     */
    private ContentValues toContentValues(CollectionItem item) {
        ContentValues contentValues = new ContentValues();
        if (item != null) {
            contentValues.put(COLUMNS[1], item.subType);
            contentValues.put(COLUMNS[2], item.subKey);
            contentValues.put(COLUMNS[3], item.isNew);
            contentValues.put(COLUMNS[4], item.stateValue);
            contentValues.put(COLUMNS[5], item.isShow);
            contentValues.put(COLUMNS[6], item.isBrowseNew);
            contentValues.put(COLUMNS[7], item.isBusinessBarShow);
        }
        return contentValues;
    }

    /**
     * Builds one OR clause with a placeholder per non-null item: two items give "subKey = ? OR
     * subKey = ?" with their keys as arguments. Returns false for an empty list, an all-null list,
     * a delete that removes no row, or a SQLiteException or IllegalArgumentException from the
     * provider.
     */
    public boolean deleteBySubKeys(List<CollectionItem> items) {
        if (StringUtils2.isEmptyList(items)) {
            return false;
        }

        int length = items.size();

        StringBuilder where = new StringBuilder();
        List<String> whereArgs = new ArrayList<>();
        CollectionItem item;
        for (int i = 0; i < length; i++) {
            item = items.get(i);
            if (item == null) {
                continue;
            }
            if (where.length() > 0) {
                where.append(" OR ");
            }
            where.append(COLUMNS[2]);
            where.append(" = ?");
            // String.valueOf turns a null subKey into the text "null", which matches only rows
            // holding that literal string.
            whereArgs.add(String.valueOf(item.subKey));
        }
        if (whereArgs.isEmpty()) {
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        int deleted;
        try {
            deleted = resolver.delete(QiyiContentProvider.createUri("collection_update_info"),
                    where.toString(), whereArgs.toArray(new String[0]));
        } catch (SQLiteException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
        return deleted > 0;
    }

    public List<CollectionItem> queryAll() {
        List<CollectionItem> list = new ArrayList<>();

        // Shares the class lock with insertAll, so a full read cannot interleave with a batch
        // insert made through this class.
        synchronized (CollectionUpdateOperator.class) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(QiyiContentProvider.createUri("collection_update_info"),
                        COLUMNS, null, null, null);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                // Query failures are rethrown only in debug builds; otherwise they are logged and
                // the method returns an empty list.
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        CollectionItem item = readFromCursor(cursor);
                        list.add(item);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Queues one insert per item, null items included, and applies them as a single batch. A null
     * list returns at once, and each caught failure is logged and ends the call with no signal to
     * the caller.
     */
    public void insertAll(List<CollectionItem> items) {
        if (items == null) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (CollectionItem item : items) {
            operations.add(ContentProviderOperation.newInsert(QiyiContentProvider.createUri("collection_update_info"))
                    .withValues(toContentValues(item)).build());
        }
        synchronized (CollectionUpdateOperator.class) {
            ContentProviderResult[] results = null;
            try {
                results = context.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, operations);
            } catch (OperationApplicationException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            } catch (RemoteException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            } catch (SQLiteException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            } catch (IllegalStateException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            } catch (IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            }

            for (ContentProviderResult result : results) {
                ContentUris.parseId(result.uri);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, SchemaHelper schemaHelper) {
        // Only the three flag columns carry DEFAULT 0; the other columns stay null when an insert
        // omits them.
        String createSql = "create table " +
                "collection_update_info" + "("
                + "id" + " integer primary key, "
                + COLUMNS[1] + " integer, "
                + COLUMNS[2] + " text, "
                + COLUMNS[3] + " integer, "
                + COLUMNS[4] + " integer, "
                + COLUMNS[5] + " integer DEFAULT 0,"
                + COLUMNS[6] + " integer DEFAULT 0,"
                + COLUMNS[7] + " integer DEFAULT 0"
                + ");";
        schemaHelper.execSQL(db, createSql);
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        // Provider updates match rows by subKey, taking the argument from the subKey in the values
        // being written.
        return COLUMNS[2] + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[] {String.valueOf(values.get(COLUMNS[2]))};
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper schemaHelper) {
        // The version checks are independent, so a database several versions behind runs every
        // later step in turn; for example, oldVersion 60 creates the table and then tries both
        // column additions.
        if (oldVersion <= 60) {
            try {
                onCreate(db, schemaHelper);
            } catch (SQLException e) {
                DebugLog.log("CollectionUpdateOperator # ", "create table ", "collection_update_info", "failed");
            }
        }
        // On a table just made by onCreate this column already exists, so the alter throws
        // SQLException, which is logged so the next step still runs. On an older existing table
        // the column is added with DEFAULT 1, unlike the 0 used by onCreate.
        if (oldVersion <= 63) {

            try {
                schemaHelper.execSQL(db, "alter table " + "collection_update_info"
                        + " add column " + COLUMNS[6] + " integer DEFAULT " + 1);
            } catch (SQLException e) {
                DebugLog.log("CollectionUpdateOperator # ", "create column ", COLUMNS[6], "failed");
            }
        }

        if (oldVersion <= 74) {

            try {
                schemaHelper.execSQL(db, "alter table " + "collection_update_info"
                        + " add column " + COLUMNS[7] + " integer DEFAULT " + 0);
            } catch (SQLException e) {
                DebugLog.log("CollectionUpdateOperator # ", "create column ", COLUMNS[7], "failed");
            }
        }
    }
}
