/*
 * Opens the pingback SQLite database, keeps its schema, and wraps insert, update, query and delete
 * so that failures are logged and turned into sentinel results (-1, 0 or null) rather than thrown.
 * open(readOnly) must be called before the data methods. Until then, or after a failed open or a
 * close, isOpen is false and each data method returns its sentinel without touching the database.
 * onCreate builds both tables, onUpgrade from version 1 adds only the qos table, and onDowngrade
 * drops and rebuilds both, discarding their rows. One instance per process is handed out by
 * getInstance, and its open handle mDataBase is shared by every caller.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.annotation.Nullable;

import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Helper class creating SQLite database instance.
 *
 */
class PingbackSQLiteDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "PingbackManager.SQLiteHelper";

    private static final String DB_NAME = "pingback.db";
    /**
     * onUpgrade only has a branch for oldVersion <= 1, so a schema change made with a higher
     * version needs its own branch there.
     */
    private static final int DB_VERSION = 2;

    /**
     * Set only by open; it stays null when open was never called or failed. close does not clear
     * it, but isOpen then reports false through SQLiteDatabase.isOpen.
     */
    private SQLiteDatabase mDataBase;

    private static volatile PingbackSQLiteDbHelper sInstance;

    /**
     * Only the context passed on the very first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static synchronized PingbackSQLiteDbHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PingbackSQLiteDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new PingbackSQLiteDbHelper(context);
                }
            }
        }
        return sInstance;
    }

    private PingbackSQLiteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createAllTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 database already has pingback_storage, so only the qos table is added. IF
        // NOT EXISTS leaves an existing table untouched.
        if (oldVersion <= 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS pingback_qos_data (_id INTEGER PRIMARY KEY,start_time INTEGER,end_time INTEGER,content_json TEXT)");
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop errors are only logged so that the tables are still recreated and the database ends
        // up with the current schema, though any stored rows are gone.
        try {
            dropTable(db, "pingback_storage");
            dropTable(db, "pingback_qos_data");
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
        try {
            createAllTables(db);
        } catch (SQLException e) {
            PingbackLog.e(TAG, e);
        }
    }

    private void createAllTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY,type INTEGER,target_timestamp INTEGER,object BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pingback_qos_data (_id INTEGER PRIMARY KEY,start_time INTEGER,end_time INTEGER,content_json TEXT)");
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public void open(boolean readOnly) {
        try {
            // On any failure mDataBase is reset to null, so every later data call returns its
            // sentinel instead of using a stale handle.
            mDataBase = readOnly ? getReadableDatabase() : getWritableDatabase();
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
            mDataBase = null;
        }
    }

    @Override
    public void close() {
        // Calling close when nothing is open does nothing.
        if (!isOpen()) {
            return;
        }
        try {
            mDataBase.close();
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
    }

    public boolean isOpen() {
        return mDataBase != null && mDataBase.isOpen();
    }


    public long insert(String table, ContentValues values) {
        if (!isOpen()) {
            return -1;
        }
        try {
            // CONFLICT_REPLACE replaces a row that has the same _id instead of failing. The result
            // is the new row id, or -1 when the helper is closed or the insert throws.
            return mDataBase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
            return -1;
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (!isOpen()) {
            return 0;
        }
        // A null table, null values or empty values return 0 without a database call.
        if (table == null || values == null || values.size() <= 0) {
            return 0;
        }
        try {
            return mDataBase.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
            return 0;
        }
    }

    @Nullable
    public Cursor query(String table, String[] columns, String where, String[] args, String sortOrder, String page) {
        if (!isOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The query is DISTINCT, with no group-by or having, and page is passed as the LIMIT
            // clause. Null is returned when closed or on failure, and the caller owns and must
            // close a returned cursor.
            cursor = mDataBase.query(true, table, columns, where, args, null, null, sortOrder, page);
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
        return cursor;
    }

    public int delete(String table, String whereClause, String[] args) {
        if (!isOpen()) {
            return 0;
        }
        try {
            // A null table falls through to the final return 0.
            if (table != null) {
                return mDataBase.delete(table, whereClause, args);
            }
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }

        return 0;
    }

}
