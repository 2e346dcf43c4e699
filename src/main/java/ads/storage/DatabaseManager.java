/*
 * Shares one writable SQLite connection from AdsDbHelper among callers by counting opens. Only the
 * open() that raises the count from 0 to 1 actually opens the file, and only the close() that
 * brings it back to 0 closes it, so each open() must be paired with one close(). getInstance
 * builds the singleton lazily. The constructor reads AdsClient._context, so that context should be
 * set first.
 */
package ads.storage;

import android.database.sqlite.SQLiteDatabase;

import com.norvabex.ads.AdsClient;

import ads.tunnel.CupidLog;

/**
 * Open database class, shared between callers through a synchronized open count.
 */
public class DatabaseManager {
    private SQLiteDatabase database;

    private static long openCount = 0;// recording open count
    /**
     * volatile keeps the double-checked locking in getInstance from publishing a half-built
     * instance.
     */
    private static volatile DatabaseManager instance;// instance object
    private static AdsDbHelper helper;// AdsDbHelper class instance

    private DatabaseManager() {
        try {
            helper = new AdsDbHelper(AdsClient._context);
        } catch (Exception e) {
            CupidLog.errorWithException("DBManager init(): ", e);
        }
    }

    public synchronized void close() {
        if (helper == null) {
            CupidLog.error("DBManager is not initialized, call initialize(..) method first.");
            return;
        }

        openCount--;
        // Example: two open() calls followed by one close() leave the count at 1 and the
        // connection open. The second close() closes it.
        if (openCount == 0) {
            if (database != null && database.isOpen()) {
                try {
                    database.close();
                    CupidLog.debug("closeDatabase()");
                } catch (Exception e) {
                    CupidLog.errorWithException("closeDatabase(): ", e);
                }
            }
        }
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null)
                    instance = new DatabaseManager();
            }
        }
        return instance;
    }

    public synchronized SQLiteDatabase open() {
        if (helper == null) {
            CupidLog.error("DBManager is not initialized, call initialize(..) method first.");
            return null;
        }

        openCount++;
        if (openCount == 1) {
            try {
                database = helper.getWritableDatabase();
                CupidLog.debug("openDatabase()");
            } catch (Exception e) {
                CupidLog.errorWithException("openDatabase():", e);
                database = null;
                // Undoing the increment puts the count back to 0, so the next open() tries to open
                // the file again.
                openCount--;
            }
        }

        return database;
    }
}
