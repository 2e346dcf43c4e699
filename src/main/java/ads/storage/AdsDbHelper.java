/*
 * Defines and creates the SDK's SQLite database file at schema version 1. SQLiteOpenHelper calls
 * onCreate when the file is first opened, and onCreate builds the "a6e790f7623477355" table keyed
 * by column "a" and the "a6e7" table keyed by column "ai". DatabaseManager builds this helper
 * through the package-private constructor. Both create methods use "if not exists", so calling
 * them again keeps existing rows.
 */
package ads.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import ads.tunnel.CupidLog;

public class AdsDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this above the version stored in the file makes SQLiteOpenHelper call onUpgrade on
     * the next open.
     */
    private static final int DATABASE_VERSION = 1;// database version
    private static final String DATABASE_NAME = "_sdk_x6t1f.db";// database name

    AdsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sql) {
        if (!sql.isOpen()) {
            CupidLog.debug("database is invalid or not opened.");
            return;
        }
        CupidLog.debug("onCreate():");
        createAppInfoTable(sql);
        createOpenAppInfoTable(sql);
    }

    public void createOpenAppInfoTable(SQLiteDatabase sql) {
        try {
            if (sql != null && sql.isOpen()) {
                // SQLite gives the declared type LONG numeric affinity, so whole numbers stored in
                // column "ap" come back as integers.
                String sqlText = "create table if not exists " + "a6e7"
                        + "(" + "ai" + " TEXT PRIMARY KEY , "
                        + "a" + " TEXT , "
                        + "ad" + " TEXT , "
                        + "ap" + " LONG , "
                        + "at" + " TEXT " + ");";
                CupidLog.debug("createRemindOpenAppInfoTable(): " + sqlText);
                sql.execSQL(sqlText);
            }
        } catch (SQLiteFullException e) {
            CupidLog.debug("createRemindOpenAppInfoTable(): sql: " + e);
            // Rethrowing aborts onCreate's transaction, so the database version is not recorded
            // and creation runs again on the next open.
            throw e;
        } catch (Exception e) {
            CupidLog.debug("createRemindOpenAppInfoTable(): sql: " + e);
            throw e;
        }
    }

    public void createAppInfoTable(SQLiteDatabase sql) {
        try {
            if (sql != null && sql.isOpen()) {
                String sqlText = "create table if not exists " + "a6e790f7623477355"
                        + "(" + "a" + " TEXT PRIMARY KEY , "
                        + "an" + " TEXT , "
                        + "ai" + " TEXT , "
                        + "at" + " TEXT , "
                        + "ati" + " TEXT , "
                        + "asu" + " TEXT , "
                        + "ac" + " LONG " + ");";
                CupidLog.debug("createRemindOpenAppInfoTable(): " + sqlText);
                sql.execSQL(sqlText);
            }
        } catch (SQLiteFullException e) {
            CupidLog.debug("createRemindOpenAppInfoTable(): sql: " + e);
            throw e;
        } catch (Exception e) {
            CupidLog.debug("createRemindOpenAppInfoTable(): sql: " + e);
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 needs no migration. The method only logs a warning when the version did not
        // increase, and otherwise leaves both tables unchanged.
        if (oldVersion >= newVersion) {
            CupidLog.warn("onUpgrade error, oldVersion bigger then newVersion");
            return;
        }
    }

    /**
     * The empty override replaces the base class behavior of throwing on a downgrade, so opening
     * with a lower version keeps the existing tables.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
