/*
 * Stores reminder popup entries in one SQLite table for RemindPopupManager. Column "a" holds the
 * package name and is used to find rows to delete. Each method opens the shared database through
 * DatabaseManager, runs one statement, logs and swallows any exception, and then closes the
 * database. Callers therefore see a failure only as fewer rows or a missing change.
 */
package app.popup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norvabex.ads.AdListenerBridge;

import java.util.LinkedList;
import java.util.List;

import ads.tunnel.CupidLog;

import ads.storage.DatabaseManager;

class RemindStore {

    void deleteInfos(List<AdListenerBridge> needRemove) {
        // A null or empty list returns without opening the database.
        if (null != needRemove && needRemove.size() > 0) {
            SQLiteDatabase db = DatabaseManager.getInstance().open();
            if (db != null) {
                try {
                    // one placeholder per package name
                    StringBuilder where = new StringBuilder();
                    // Bound values line up with the placeholders. For example, three entries give
                    // "a in (?,?,?)" with three package names.
                    String[] args = new String[needRemove.size()];
                    for (int i = 0; i < needRemove.size(); i++) {
                        AdListenerBridge loc = needRemove.get(i);
                        if (i != 0) {
                            where.append(",");
                        }
                        where.append("?");
                        args[i] = loc.packageName;
                    }

                    // Returns the number of deleted rows, which is logged. Package names with no
                    // row simply match nothing.
                    int row = db.delete("a6e790f7623477355", "a in (" + where + ")",
                            args);
                    CupidLog.debug("deleteRemindAppInfo(): " + TextUtils.join(",", args) + "," + row);
                } catch (Exception e) {
                    CupidLog.error("deleteRemindAppInfo(): " + e);
                }
                // Reached after both success and a caught exception, so each successful open is
                // paired with a close.
                DatabaseManager.getInstance().close();
            }
        }
    }

    /**
     * Writes one entry with SQLite's replace, which is insert-or-replace, so a row that conflicts
     * on a unique constraint is overwritten.
     */
    void insertInfo(AdListenerBridge value) {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        if (db == null) return;
        try {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("a", value.packageName);
            contentvalues.put("an", value.appName);
            contentvalues.put("ai", value.appIcon);
            // The write time in wall-clock milliseconds becomes the createTime that queryInfos
            // reads back. loadLocalInfo ages entries by it.
            contentvalues.put("ac", System.currentTimeMillis());
            contentvalues.put("at", value.rawData);
            contentvalues.put("asu", value.popupSubTitle);
            contentvalues.put("ati", value.popupTitle);
            long row = db.replace("a6e790f7623477355", null, contentvalues);
            CupidLog.debug("insertRemindAppInfo(): " + value.packageName + ";" + row);
        } catch (Exception e) {
            CupidLog.error("insertRemindAppInfo(): " + e);
        }
        DatabaseManager.getInstance().close();
    }

    /**
     * Returns every row, newest "ac" first, as a new list. The list is empty if the database
     * cannot be opened. Rows read before an exception are still returned.
     */
    List<AdListenerBridge> queryInfos() {
        List<AdListenerBridge> infos = new LinkedList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        if (db == null) return infos;
        try {
            Cursor cursor = db.rawQuery("select * from a6e790f7623477355 order by  ac desc ", null);
            int count = 0;
            while (cursor.moveToNext()) {
                ++count;
                AdListenerBridge loc = new AdListenerBridge();
                loc.rawData = cursor.getString(cursor.getColumnIndex("at"));
                loc.appName = cursor.getString(cursor.getColumnIndex("an"));
                loc.packageName = cursor.getString(cursor.getColumnIndex("a"));
                loc.appIcon = cursor.getString(cursor.getColumnIndex("ai"));
                loc.popupTitle = cursor.getString(cursor.getColumnIndex("ati"));
                loc.popupSubTitle = cursor.getString(cursor.getColumnIndex("asu"));
                // openCount is not read, so loaded entries start from the field's default.
                loc.createTime = cursor.getLong(cursor.getColumnIndex("ac"));
                CupidLog.debug("popup_timer: " + loc);
                infos.add(loc);
            }
            CupidLog.debug("queryRemindAppInfo(): " + count);
            cursor.close();
        } catch (Exception e) {
            CupidLog.error("queryRemindAppInfo(): " + e);
        }
        DatabaseManager.getInstance().close();
        return infos;
    }

}
