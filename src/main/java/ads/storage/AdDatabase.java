/*
 * Stores ad records in a SQLite database with the tables bootScreen, native and ovdetector, all
 * reached through one DatabaseHelper that every instance shares. Callers must call initialize
 * first: it creates the helper once and opens a writable database. Until that succeeds, reads
 * return an empty value or a sentinel, and writes return false or do nothing. Each method builds a
 * query or a ContentValues, runs it, and catches any exception, logging it through CupidLog
 * instead of throwing. Rows in native age out by lastUpdateTime in seconds, while ovdetector rows
 * carry ots in milliseconds, which orders them newest or oldest first.
 */
package ads.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

public class AdDatabase {

    /**
     * Static, so the first Context passed to initialize builds the helper that all instances then
     * share; contexts passed later are ignored.
     */
    private static DatabaseHelper helper;
    private static AtomicInteger counter = new AtomicInteger();
    /**
     * Per-instance handle that stays null until openDatabase succeeds; the null check at the top
     * of each method relies on this.
     */
    private SQLiteDatabase database;

    /**
     * Hands this instance's database to the helper, so it is useful only after initialize has
     * opened one; with no helper it does nothing.
     */
    public void createTables() {
        if (null != helper) {
                helper.createTables(this.database);
            }
    }

    public void upgradeTables() {
        if (null != helper) {
                helper.upgradeTables(this.database);
             }
    }

    public void downgradeTables() {
           if (null != helper) {
             helper.downgradeTables(this.database);
        }
    }

    /**
     * Uses insertOrThrow so that a constraint failure arrives as an exception and becomes false,
     * rather than a silent -1 row id.
     */
    public boolean insertBootScreenItem(ContentValues info) {
        if (null == this.database || null == info) {
            return false;
        }
        CupidLog.debug("insertBootScreenItem(): " + info.toString());
        try {
            this.database.insertOrThrow("bootScreen", null, info);
            return true;
        } catch (Exception e) {
            CupidLog.error("insertBootScreenItem(): " + e);
            return false;
        }
    }

    /**
     * Matches rows by creativeUrl and rewrites startTime and downloadState. It returns true even
     * when no row matched, because the count of updated rows is discarded.
     */
    public boolean updateBootScreenItem(String startTime, String creativeUrl, int downloadState) {
        if (null == this.database) {
            return false;
        }
        ContentValues info = new ContentValues();
        info.put("startTime", startTime);
        info.put("creativeUrl", creativeUrl);
        info.put("downloadState", downloadState);
        boolean result = false;
        String whereClause = "creativeUrl=?";
        String[] whereArgs = { creativeUrl };
        try {
            this.database.update("bootScreen", info, whereClause, whereArgs);
            result = true;
            return result;
        } catch (Exception e) {
            CupidLog.error("updateBootScreenItem(): " + e);
            return false;
        }
    }

    /**
     * Returns an empty ContentValues when there is no database, no row matches, or the query
     * fails, so callers must check for keys, not null. Only the first matching row is read.
     */
    public ContentValues getBootScreenItem(String creativeUrl) {
        ContentValues info = new ContentValues();
        if (null == this.database) {
            return info;
        }
        String selection = "creativeUrl=?";
        String[] selectionArgs = { creativeUrl };
        try {
            Cursor cursor = this.database.rawQuery("select * from bootScreen where " + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
                String url = cursor.getString(cursor.getColumnIndex("creativeUrl"));
                int downloadState = cursor.getInt(cursor.getColumnIndex("downloadState"));
                info.put("startTime", startTime);
                info.put("creativeUrl", url);
                info.put("downloadState", downloadState);
            }
            cursor.close();
        } catch (Exception e) {
            CupidLog.error("getBootScreenItems(): " + e);
        }
        return info;
    }

    /**
     * Synchronized with openDatabase so that two threads on one instance do not open at the same
     * time; a null context leaves the instance unopened.
     */
    public synchronized void initialize(Context context) {
        if (null == context) {
            return;
        }
        try {
            if (null == helper) {
                helper = new DatabaseHelper(context);
            }
            openDatabase();
        } catch (Exception e) {
            CupidLog.error("initialize(): " + e);
        }
    }

    /**
     * A failure here is swallowed and database keeps its previous value, which is null on the
     * first open.
     */
    public synchronized void openDatabase() {
        if (null == helper) {
            return;
        }
        try {
            this.database = helper.getWritableDatabase();
        } catch (Exception e) {
            //Ignored.
        }
    }

    /**
     * Returns 0 when there is no database or the name is empty, and -1 when the count query fails,
     * so 0 and -1 mean different things to a caller.
     */
    public long getTableCount(String tableName) {
        if (null == this.database || "".equals(tableName)) {
            return 0;
        }
        long result = -1;
        String sql = "select count(*) from " + tableName;
        try {
            Cursor cursor = this.database.rawQuery(sql, null);
            cursor.moveToFirst();
            result = cursor.getLong(0);
            cursor.close();
        } catch (Exception e) {
            CupidLog.error("getTableCounts(): " + e);
        }
        return result;
    }

    /**
     * Returns true for any insert that did not throw; the new row id is only logged.
     */
    public boolean insertNativeAdItem(ContentValues info) {
        if (null == this.database || null == info) {
            return false;
        }
        CupidLog.debug("insertNativeAdItem(): " + info.toString());
        long result;
        try {
            result = this.database.insertOrThrow("native", null, info);
        } catch (Exception e) {
            CupidLog.error("insertNativeAdItem(): " + e);
            return false;
        }
        CupidLog.debug("insertNativeAdItem(): result: " + result);
        return true;
    }

    /**
     * Issues one delete per identifier with no transaction, so if one throws, rows deleted earlier
     * stay deleted and the method returns false. An empty list returns false without touching the
     * table.
     */
    public boolean deleteNativeAdItems(List<String> identifiers) {
        if (null == identifiers || identifiers.isEmpty() || null == this.database) {
            return false;
        }
        CupidLog.debug("deleteNativeAdItems(): size: " + identifiers.size());
        try {
            for (String id: identifiers) {
                String whereClause = "identifier=?";
                String[] whereArgs = new String[] {id};
               this.database.delete("native", whereClause, whereArgs);
            }
        } catch (Exception e) {
            CupidLog.debug("deleteNativeAdItems(): " + e);
            return false;
        }
        return true;
    }

    /**
     * True means the statement ran, not that a row changed: an identifier with no row still
     * returns true, with 0 logged.
     */
    public boolean updateNativeAdItem(String identifier, ContentValues info) {
        if (!AdsUtils.isNotEmpty(identifier) || null == info || null == this.database) {
            return false;
        }
        CupidLog.debug("updateNativeAdItem(): identifier: " + identifier + ", info: " + info.toString());
        int row;
        try {
            String whereClause = "identifier=?";
            String[] whereArgs = new String[] {identifier};
           row = this.database.update("native", info, whereClause, whereArgs);
        } catch (Exception e) {
            CupidLog.error("updateNativeAdItem(): " + e);
            return false;
        }
        CupidLog.debug("updateNativeAdItem(): result: " + row);
        return true;
    }

    /**
     * Copies out only the four counter and time columns; a missing row, an empty identifier or a
     * failed query gives an empty map.
     */
    public Map<String, Object> getNativeAdItem(String identifier) {
        Map<String, Object> info = new HashMap<>();
        if (!AdsUtils.isNotEmpty(identifier) || null == this.database) {
            CupidLog.debug("getNativeAdItem(): invalid identifier.");
            return info;
        }
        String selection = "identifier=?";
        String[] selectionArgs = new String[] {identifier};
        try {
            Cursor cursor = this.database.rawQuery("select * from native where " + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                int playType = cursor.getInt(cursor.getColumnIndex("playType"));
                int playCount = cursor.getInt(cursor.getColumnIndex("playCount"));
                int sendRecord = cursor.getInt(cursor.getColumnIndex("sendRecord"));
                int lastUpdateTime = cursor.getInt(cursor.getColumnIndex("lastUpdateTime"));
                info.put("playType", playType);
                info.put("playCount", playCount);
                info.put("sendRecord", sendRecord);
                info.put("lastUpdateTime", lastUpdateTime);
            }
            cursor.close();
        } catch (Exception e) {
            CupidLog.error("getNativeAdItem(): identifier: " + identifier + ", ex: " + e);
        }
        return info;
    }

    public void deleteExpiredNativeAds() {
        if (null == this.database) {
            return;
        }
        CupidLog.debug("checkValidityOfNativeAdItems():");
        // In seconds, to match the lastUpdateTime column, which is read as an int.
        int currentTime = (int) (AdsUtils.currentServerTimeMillis() / 1000);
        List<String> adItems = new ArrayList<>();
        try {
            Cursor cursor = this.database.rawQuery("select * from native", null);
            while (cursor.moveToNext()) {
                int lastUpdateTime = cursor.getInt(cursor.getColumnIndex("lastUpdateTime"));
                // Delete cached items that expire after 24 hours.
                int interval = currentTime - lastUpdateTime;
                // Example: with now at 200000 and lastUpdateTime at 100000, interval is 100000,
                // which is over 86400, so the row is collected. A row exactly 86400 seconds old is
                // kept.
                if (interval > 24 * 60 * 60) {
                    adItems.add(cursor.getString(cursor.getColumnIndex("identifier")));
                }
            }
            // The cursor is closed before any delete, so the scan finishes first. The deletes then
            // run in one batch through deleteNativeAdItems, which does nothing for an empty list.
            cursor.close();
            deleteNativeAdItems(adItems);
        } catch (Exception e) {
            CupidLog.debug("checkValidityOfNativeAdItems(): " + e);
        }
    }

    /**
     * Errors are logged at debug level only and are not reported to the caller.
     */
    public void clearBootScreenItems() {
        if (null == this.database) {
            return;
        }
        CupidLog.debug("clearBootScreenItems():");
        try {
            String whereClause = "";
            String[] whereArgs = new String[] {};
            this.database.delete("bootScreen", whereClause, whereArgs);
        } catch (Exception e) {
            CupidLog.debug("clearBootScreenItems(): " + e);
        }
    }

    /**
     * The subquery picks the number rows with the smallest ots, which insertOVDetector fills with
     * wall-clock milliseconds, so these are the oldest inserts. Example: number 3 removes the
     * three oldest rows; if fewer rows exist, all are removed and it still returns true.
     */
    public boolean deleteOldestOvItems(int number) {
        if (null == this.database) {
            return false;
        }
        try {
            // delete oldest # items
            String sql = "delete from ovdetector"
                    + " where id in (select id from ovdetector"
                    + " order by ots asc limit " + number + ")";
            this.database.execSQL(sql);
        } catch (Exception e) {
            CupidLog.error("queryAndDeleteItem(): " + e);
            return false;
        }
        return true;
    }

    /**
     * Uses insert rather than insertOrThrow, so a rejected row is not reported, and the method
     * returns nothing either way.
     */
    public void insertOVDetector(String pkg, int state, int platform) {
        if (null == this.database) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("an", pkg);
            values.put("st", state);
            values.put("plt", platform);
            values.put("ots", System.currentTimeMillis());
           this.database.insert("ovdetector", null, values);
        } catch (Exception e) {
            CupidLog.error("insertOVDetector(): " + e);
        }
    }

    /**
     * Takes platform as a string because rawQuery binds only String arguments. Counts every
     * matching row through getCount and returns -1 when there is no database or the query fails.
     */
    public int queryOVItemCount(String pkg, String platform) {
        if (null == this.database) {
            return -1;
        }
        long result;
        try {
            long count = -1;
            String selection = "an=? and plt=?";
            String[] selectionArgs = { pkg, platform };
            Cursor cursor = this.database.rawQuery("select * from ovdetector where " + selection, selectionArgs);
            count = cursor.getCount();
            cursor.close();
            result = (count != -1 ? (int) count : -1);
        } catch (Exception e) {
            CupidLog.error("queryAndDeleteItem(): " + e);
            return -1;
        }
        return (int) result;
    }

    /**
     * Fetches 1 + number / 10 rows with plt 6, newest ots first: number 25 gives 3 rows and number
     * 0 gives 1. Each result holds the an value, with ap set to the literal text "null" rather
     * than a SQL null.
     */
    public List<ContentValues> queryOVNotInstalled(int number) {
        int queryCnt = 1 + number / 10;
        List<ContentValues> result = new ArrayList<>();
        if (null == this.database) {
            return result;
        }
        try {
            String sql = "select * from ovdetector where plt=? order by ots desc limit " + queryCnt;
            Cursor cursor = this.database.rawQuery(sql, new String[] {"6"});
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("an", cursor.getString(cursor.getColumnIndex("an")));
                values.put("ap", "null");
                result.add(values);
            }
            cursor.close();
        } catch (Exception e) {
            CupidLog.error("queryOVNotInstalled(): " + e);
        }
        return result;
    }

    /**
     * Fetches number / 5 + 1 rows with st 10, newest first: number 12 gives 3. The limit applies
     * before the file check, so fewer rows come back when an ap path no longer exists.
     */
    public List<ContentValues> queryOVInstalled(int number) {
        int queryCnt = number / 5 + 1;

        List<ContentValues> packageApps = new ArrayList<>();
        if (null == this.database) {
            return packageApps;
        }
        try {
            String sql = "select * from ovdetector where st=? order by ots desc limit " + queryCnt;
            Cursor cursor = this.database.rawQuery(sql, new String[] {String.valueOf(10)});
            while (cursor.moveToNext()) {
                String appPath = cursor.getString(cursor.getColumnIndex("ap"));
                // Rows with a null ap are skipped like rows whose file is missing.
                if(null == appPath || !new File(appPath).exists()) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("an", cursor.getString(cursor.getColumnIndex("an")));
                values.put("ap", appPath);
                packageApps.add(values);
            }
            cursor.close();
        } catch (Exception e) {
            CupidLog.error("queryOVNotInstalled(): " + e);
        }
        return packageApps;
    }

    /**
     * Removes every row with this an, whatever its plt or st; a null pkg does nothing.
     */
    public void deleteOVInstalled(String pkg) {
        if (null == this.database || null == pkg) {
            return;
        }
        try {
            String whereClause = "an=?";
            String[] whereArgs = new String[] {pkg};
            this.database.delete("ovdetector", whereClause, whereArgs);
        } catch (Exception e) {
            CupidLog.error("dropOVInstalled(): " + e);
        }
    }
}
