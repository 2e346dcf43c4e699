/*
 * Gives blocking SQLite access to the analytics database held by AnalyticsDbHelper. queryList maps
 * each row of a raw query through a RowCreator into a list, and executeSql runs one write
 * statement inside its own transaction. Both methods get the database from the helper's singleton,
 * so AnalyticsDbHelper.init2 must run first; otherwise the getter's IllegalStateException is
 * caught and logged, and the caller gets an empty list or false. Each call closes the handle it
 * opened in its finally block, and failures go to ErrorLogger instead of being thrown.
 */
package app.analytics

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.util.CloseUtil
import app.util.ErrorLogger

object AnalyticsDao {
    private fun getReadableDb(): SQLiteDatabase {
        return AnalyticsDbHelper.instance.readableDatabase
    }

    private fun getWritableDb(): SQLiteDatabase {
        return AnalyticsDbHelper.instance.writableDatabase
    }


    /**
     * Builds one value from the row the cursor currently points at; queryList moves the cursor
     * itself, once per row.
     */
    interface RowCreator<V> {
        fun createRow(cursor: Cursor): V
    }


    fun <V> queryList(
        sql: String,
        selectionArgs: Array<String?>,
        creator: RowCreator<V>
    ): List<V> {
        var cursor: Cursor? = null
        val list: MutableList<V> = ArrayList()
        var database: SQLiteDatabase? = null
        try {
            val readableDb = getReadableDb()
            database = readableDb
            cursor = readableDb.rawQuery(sql, selectionArgs)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // A row whose creator throws is logged and skipped, so the other rows still
                    // load; if the 2nd of 3 rows fails, the list holds 2 items.
                    try {
                        // Null results from createRow are dropped rather than added to the list.
                        creator.createRow(cursor)?.let {
                            list.add(it)
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logAndReportException(e)
                    }
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logAndReportException(e)
        } catch (e: Error) {
            ErrorLogger.logAndReportException(e)
        } finally {
            CloseUtil.instance.closeCursor(cursor)
            // read queries open no transaction, so only the database is closed
            if (database != null) {
                try {
                    database.close()
                } catch (t: Throwable) {
                    ErrorLogger.logAndReportException(t)
                }
            }
        }
        return list
    }

    fun executeSql(sql: String, bindArgs: Array<String>? = null): Boolean {
        var database: SQLiteDatabase? = null
        val result = try {
            val writableDb = getWritableDb()
            database = writableDb
            writableDb.beginTransaction()
            // Without bind arguments the plain execSQL overload is used.
            if (bindArgs == null) {
                database.execSQL(sql)
            } else {
                database.execSQL(sql, bindArgs)
            }
            // The transaction is only marked successful if execSQL did not throw; closeDb then
            // ends it, which commits here and rolls back on any exception.
            database.setTransactionSuccessful()
            true
        } catch (e: Exception) {
            ErrorLogger.logAndReportException(e)
            false
        } finally {
            closeDb(database)
        }
        return result
    }

    /**
     * Each step has its own try, so a failing endTransaction still lets close run, and neither
     * step's exception reaches the caller.
     */
    private fun closeDb(database: SQLiteDatabase?) {
        if (database != null) {
            try {
                if (database.inTransaction()) {
                    database.endTransaction()
                }
            } catch (e: Exception) {
                ErrorLogger.logAndReportException(e)
            }
            try {
                database.close()
            } catch (t: Throwable) {
                ErrorLogger.logAndReportException(t)
            }
        }
    }
}
