/*
 * Defines the schema of the "app_analytics" SQLite database at version 2, with two tables that
 * share the same columns, analyticsData and activitiesData, and hands out one shared helper. init2
 * must be called with a Context before the instance getter is read, or the getter throws. Going
 * from version 1 to 2 keeps stored rows by adding the second table and the urlAppend column; any
 * other upgrade and any downgrade drop both tables and rebuild them empty.
 */
package app.analytics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.util.ContextHelper

class AnalyticsDbHelper private constructor(context: Context) : SQLiteOpenHelper(
    context,
    "app_analytics", null, 2
) {
    companion object {
        @Volatile
        private var sInstance: AnalyticsDbHelper? = null
        val instance: AnalyticsDbHelper
            get() = sInstance ?: throw IllegalStateException("Must call init(Context) first!")

        /**
         * Double-checked locking: the volatile field and the second null check inside synchronized
         * make concurrent first calls create only one helper, and later calls with other contexts
         * change nothing.
         */
        fun init2(context: Context) {
            if (sInstance == null) {
                synchronized(AnalyticsDbHelper::class.java) {
                    if (sInstance == null) {
                        sInstance = AnalyticsDbHelper(ContextHelper.getAppContext(context))
                    }
                }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `analyticsData` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote` TEXT, `url` TEXT, `urlAppend` TEXT, `info` TEXT, `times` INTEGER DEFAULT(0))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `activitiesData` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote` TEXT, `url` TEXT, `urlAppend` TEXT, `info` TEXT, `times` INTEGER DEFAULT(0))")
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dropAndRecreateTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only this exact step migrates in place; a version-1 device keeps its analyticsData rows,
        // which get a null urlAppend.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `activitiesData` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote` TEXT, `url` TEXT, `urlAppend` TEXT, `info` TEXT, `times` INTEGER DEFAULT(0))")
            db.execSQL("ALTER TABLE `analyticsData` ADD COLUMN `urlAppend` TEXT")
            return
        }
        dropAndRecreateTables(db)
    }

    /**
     * IF EXISTS lets the drops succeed even when a table is missing, before onCreate recreates
     * both.
     */
    private fun dropAndRecreateTables(database: SQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS analyticsData")
        database.execSQL("DROP TABLE IF EXISTS activitiesData")
        onCreate(database)
    }
}
