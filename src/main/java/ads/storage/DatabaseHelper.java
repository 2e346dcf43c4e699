package ads.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ad cache database: boot screen creatives and their download state, native ad play records
 * and the app install detector's records, with the columns that AdDatabase reads and writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ad_cache.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        downgradeTables(db);
    }

    public void createTables(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        db.execSQL("create table if not exists bootScreen (id integer primary key autoincrement,"
                + " startTime text, creativeUrl text unique, downloadState integer default 0)");
        db.execSQL("create table if not exists native (id integer primary key autoincrement,"
                + " identifier text unique, playType integer default 0, playCount integer default 0,"
                + " sendRecord integer default 0, lastUpdateTime integer default 0)");
        db.execSQL("create table if not exists ovdetector (id integer primary key autoincrement,"
                + " an text, ap text, st integer default 0, plt integer default 0, ots integer default 0)");
    }

    /** The tables are dropped and made again: they only cache what the next response brings anew. */
    public void upgradeTables(SQLiteDatabase db) {
        dropTables(db);
        createTables(db);
    }

    public void downgradeTables(SQLiteDatabase db) {
        dropTables(db);
        createTables(db);
    }

    private void dropTables(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        db.execSQL("drop table if exists bootScreen");
        db.execSQL("drop table if exists native");
        db.execSQL("drop table if exists ovdetector");
    }
}
