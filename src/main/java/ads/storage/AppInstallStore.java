package ads.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ads.executor.AdsExecutors;
import ads.tunnel.CupidLog;

/**
 * The app install table: app downloads started from ads, kept until their install is reported.
 * Every call runs on the IO executor; results come back through a ResultCallback on that thread.
 */
public class AppInstallStore {

    private static final String DATABASE_NAME = "ad_app_install.db";
    private static final int DATABASE_VERSION = 1;

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private final Helper helper;

    public AppInstallStore(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        helper = new Helper(appContext);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + AppInstallEntry.TABLE + " ("
                    + AppInstallEntry.COLUMN_PACKAGE + " TEXT PRIMARY KEY, "
                    + AppInstallEntry.COLUMN_TYPE + " INTEGER, "
                    + AppInstallEntry.COLUMN_JSON + " TEXT, "
                    + AppInstallEntry.COLUMN_REPORTED + " INTEGER, "
                    + AppInstallEntry.COLUMN_INSTALLED + " INTEGER, "
                    + AppInstallEntry.COLUMN_CREATE_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private void run(String name, Runnable task) {
        AdsExecutors.getIoExecutor().execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                CupidLog.errorWithException("AppInstallStore " + name, e);
            }
        });
    }

    private static <T> void answer(ResultCallback<T> callback, T result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private static AppInstallEntry.Record read(Cursor c) {
        AppInstallEntry.Record record = new AppInstallEntry.Record();
        record.packageName = c.getString(c.getColumnIndexOrThrow(AppInstallEntry.COLUMN_PACKAGE));
        record.type = c.getInt(c.getColumnIndexOrThrow(AppInstallEntry.COLUMN_TYPE));
        record.json = c.getString(c.getColumnIndexOrThrow(AppInstallEntry.COLUMN_JSON));
        record.reported = c.getInt(c.getColumnIndexOrThrow(AppInstallEntry.COLUMN_REPORTED)) == 1;
        record.installed = c.getInt(c.getColumnIndexOrThrow(AppInstallEntry.COLUMN_INSTALLED)) == 1;
        record.createTime = c.getLong(c.getColumnIndexOrThrow(AppInstallEntry.COLUMN_CREATE_TIME));
        return record;
    }

    private AppInstallEntry.Record querySync(String packageName) {
        if (packageName == null) {
            return null;
        }
        try (Cursor c = helper.getReadableDatabase().query(AppInstallEntry.TABLE, null,
                AppInstallEntry.COLUMN_PACKAGE + " = ?", new String[]{packageName}, null, null, null)) {
            return c.moveToFirst() ? read(c) : null;
        }
    }

    private void updateSync(String packageName, ContentValues values) {
        helper.getWritableDatabase().update(AppInstallEntry.TABLE, values,
                AppInstallEntry.COLUMN_PACKAGE + " = ?", new String[]{packageName});
    }

    /** Stores the record, replacing an earlier one of the same package. */
    public void insert(AppInstallEntry.Record record) {
        run("insert", () -> {
            ContentValues values = new ContentValues();
            values.put(AppInstallEntry.COLUMN_PACKAGE, record.packageName);
            values.put(AppInstallEntry.COLUMN_TYPE, record.type);
            values.put(AppInstallEntry.COLUMN_JSON, record.json);
            values.put(AppInstallEntry.COLUMN_REPORTED, record.reported ? 1 : 0);
            values.put(AppInstallEntry.COLUMN_INSTALLED, record.installed ? 1 : 0);
            values.put(AppInstallEntry.COLUMN_CREATE_TIME, System.currentTimeMillis());
            helper.getWritableDatabase().insertWithOnConflict(AppInstallEntry.TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    /** The records whose installed flag is the one given, oldest first. */
    public void queryAllRecords(boolean installed, ResultCallback<List<AppInstallEntry.Record>> callback) {
        run("queryAllRecords", () -> {
            List<AppInstallEntry.Record> list = new ArrayList<>();
            try (Cursor c = helper.getReadableDatabase().query(AppInstallEntry.TABLE, null,
                    AppInstallEntry.COLUMN_INSTALLED + " = ?", new String[]{installed ? "1" : "0"},
                    null, null, AppInstallEntry.COLUMN_CREATE_TIME + " ASC")) {
                while (c.moveToNext()) {
                    list.add(read(c));
                }
            }
            answer(callback, list);
        });
    }

    /** The record of a package, or null. */
    public void queryRecord(String packageName, ResultCallback<AppInstallEntry.Record> callback) {
        run("queryRecord", () -> answer(callback, querySync(packageName)));
    }

    /** Same as queryRecord. */
    public void findRecord(String packageName, ResultCallback<AppInstallEntry.Record> callback) {
        queryRecord(packageName, callback);
    }

    public void setInstalled(String packageName, boolean installed) {
        run("setInstalled", () -> {
            ContentValues values = new ContentValues();
            values.put(AppInstallEntry.COLUMN_INSTALLED, installed ? 1 : 0);
            values.put(AppInstallEntry.COLUMN_REPORTED, installed ? 1 : 0);
            updateSync(packageName, values);
        });
    }

    public void updateDataType(String packageName, int type) {
        run("updateDataType", () -> {
            ContentValues values = new ContentValues();
            values.put(AppInstallEntry.COLUMN_TYPE, type);
            updateSync(packageName, values);
        });
    }

    public void updateData(String packageName, String json) {
        run("updateData", () -> {
            ContentValues values = new ContentValues();
            values.put(AppInstallEntry.COLUMN_JSON, json);
            updateSync(packageName, values);
        });
    }

    /**
     * Whether the package's install was already reported. A reported record has done its work and is
     * deleted here.
     */
    public void checkByPackage(String packageName, ResultCallback<Boolean> callback) {
        run("checkByPackage", () -> {
            AppInstallEntry.Record record = querySync(packageName);
            boolean installed = record != null && record.installed;
            if (installed) {
                helper.getWritableDatabase().delete(AppInstallEntry.TABLE,
                        AppInstallEntry.COLUMN_PACKAGE + " = ?", new String[]{packageName});
            }
            answer(callback, installed);
        });
    }

    /** The number of rows of the install table. */
    public void countRows(String table, ResultCallback<Long> callback) {
        run("countRows", () -> {
            if (!AppInstallEntry.TABLE.equals(table)) {
                answer(callback, 0L);
                return;
            }
            try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + AppInstallEntry.TABLE, null)) {
                answer(callback, c.moveToFirst() ? c.getLong(0) : 0L);
            }
        });
    }

    /** Deletes the given number of oldest rows; the callback (if any) is told whether any went. */
    public void deleteOldest(int count, ResultCallback<Boolean> callback) {
        run("deleteOldest", () -> {
            if (count <= 0) {
                answer(callback, false);
                return;
            }
            int deleted = helper.getWritableDatabase().delete(AppInstallEntry.TABLE,
                    AppInstallEntry.COLUMN_PACKAGE + " IN (SELECT " + AppInstallEntry.COLUMN_PACKAGE + " FROM "
                            + AppInstallEntry.TABLE + " ORDER BY " + AppInstallEntry.COLUMN_CREATE_TIME
                            + " ASC LIMIT ?)", new String[]{String.valueOf(count)});
            answer(callback, deleted > 0);
        });
    }
}
