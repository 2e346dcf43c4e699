/*
 * Persists appointments in table a6e7 through the shared DatabaseManager. Each method opens the
 * database, runs one statement and then closes it. The columns are ai (resource id), a (package
 * name), at (tunnel), ap (publish time) and ad (source). appName, pingSent and reported are not
 * stored, so they are lost when the list is reloaded.
 */
package com.norvabex.ads.widget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import ads.tunnel.CupidLog;

import ads.storage.DatabaseManager;

class AppointmentDao {

    /**
     * Deletes every row whose package name or resource id matches any of the given beans.
     */
    void deleteAppointments(List<AppointmentBean> appoints) {
        if (appoints == null || appoints.isEmpty()) {
            return;
        }
        
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        if (db == null) {
            return;
        }
        
        try {
            // Seeding both lists with '0' keeps each IN clause non-empty. For example, one bean
            // with apkName x and an empty id gives a in ('0','x') or ai in ('0').
            StringBuilder ids = new StringBuilder("'0'");
            StringBuilder names = new StringBuilder("'0'");
            for (int i = 0; i < appoints.size(); i++) {
                AppointmentBean appoint = appoints.get(i);
                if (!TextUtils.isEmpty(appoint.apkName)) {
                    // sqlEscapeString wraps the value in quotes and doubles any embedded single
                    // quotes, so the value is written as a SQL literal.
                    names.append(",").append(DatabaseUtils.sqlEscapeString(appoint.apkName));
                }
                if (!TextUtils.isEmpty(appoint.apkResourceId)) {
                    ids.append(",").append(DatabaseUtils.sqlEscapeString(appoint.apkResourceId));
                }
            }
            String sql = "delete from a6e7 where a in (" + names + ") or ai in (" + ids + ")";
            CupidLog.debug("appoint " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            CupidLog.error("delete appoint: " + e);
        }
        // Reached after both success and a caught exception; the early return for a null db skips
        // it.
        DatabaseManager.getInstance().close();
    }
    
    void saveAppointment(AppointmentBean bean) {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        if (db == null) {
            return;
        }
        try {
            ContentValues c = new ContentValues();
            c.put("ai", bean.apkResourceId);
            c.put("a", bean.apkName);
            c.put("at", bean.tunnel);
            c.put("ap", bean.gamePublishTime);
            c.put("ad", bean.source);
            // replace means INSERT OR REPLACE: a row that conflicts on a unique constraint is
            // replaced, and the call returns the row id or -1.
            long ret = db.replace("a6e7", null, c);
            CupidLog.debug("insert appoint: " + bean + ";" + ret);
        } catch (Exception e) {
            CupidLog.error("insert appoint : " + e);
        }
        DatabaseManager.getInstance().close();
    }

    LinkedList<AppointmentBean> loadAppointments() {
        LinkedList<AppointmentBean> appointments = new LinkedList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        if (db == null) {
            return appointments;
        }

        try {
            // Ascending publish time puts the earliest appointment at the head, which
            // AppointmentManager uses to seed nextPublishTime.
            Cursor cursor = db.rawQuery("select * from a6e7 order by " + " ap asc ", null);

            int n = 0;
            while (cursor.moveToNext()) {
                n++;
                AppointmentBean appoint = new AppointmentBean();

                final String keyTunnel = "at";
                final String keySource = "ad";
                final String keyName = "a";
                final String keyId = "ai";
                final String keyPublishTime = "ap";

                appoint.tunnel = cursor.getString(cursor.getColumnIndex(keyTunnel));
                appoint.source = cursor.getString(cursor.getColumnIndex(keySource));
                appoint.apkName = cursor.getString(cursor.getColumnIndex(keyName));
                appoint.apkResourceId = cursor.getString(cursor.getColumnIndex(keyId));
                appoint.gamePublishTime = cursor.getLong(cursor.getColumnIndex(keyPublishTime));
                CupidLog.debug("query appoint : " + appoint);

                appointments.add(appoint);
            }
            
            CupidLog.debug("query appoint : " + n);
            cursor.close();
        } catch (Exception e) {
            CupidLog.error("query appoint  " + e);
        }
        DatabaseManager.getInstance().close();
        // Empty when the database is unavailable; after a query failure it holds the rows read
        // before the exception.
        return appointments;
    }
}
