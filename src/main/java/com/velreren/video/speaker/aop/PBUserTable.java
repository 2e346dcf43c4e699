/*
 * Upgrade step for the passport user table: when the stored version is below 106 it adds five text
 * columns, then runs AdListenerBridge.invokeHook whatever the version.
 */
package com.velreren.video.speaker.aop;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import bridge.AdListenerBridge;

import passport.settings.ErrorLogger;

import org.velreren.basecore.db.QiyiContentProvider;

import org.velreren.android.corejar.debug.DebugLog;

public class PBUserTable {
  private static final String TABLE_NAME = "user_tbl";
  private static final String TABLE_COLUMN_52 = "new_vip_data_list";
  private static final String TABLE_COLUMN_53 = "user_pitd";
  private static final String TABLE_COLUMN_54 = "user_agenttype";
  private static final String TABLE_COLUMN_55 = "province";
  private static final String TABLE_COLUMN_56 = "city";
  /**
   * TAG is taken from the SDK's own PBUserTable class, so log lines carry that class's simple
   * name.
   */
  public static final String TAG = com.iqiyi.psdk.base.db.PBUserTable.class.getSimpleName();

  public void onUpgrade(SQLiteDatabase db, int curVersion, int newVersion,
      QiyiContentProvider.ProviderDatabase.SchemaHelper schemaHelper) {
    if (curVersion < 106) {
      // All five ALTERs share one try, so if one throws SQLException the ones after it are
      // skipped. The error is logged and the upgrade still reaches invokeHook instead of failing.
      // For example, upgrading from 105 adds all five columns, and from 106 it adds none.
      try {
        schemaHelper.execSQL(db, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_52 + " text");
        schemaHelper.execSQL(db, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_53 + " text");
        schemaHelper.execSQL(db, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_54 + " text");
        schemaHelper.execSQL(db, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_55 + " text");
        schemaHelper.execSQL(db, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_56 + " text");
      } catch (SQLException e) {
        ErrorLogger.logThrowable(TAG, e);
        DebugLog.logError("PASSPORT", TAG, "alter table for dbDataVersion", TABLE_NAME, " error!");
      }
    }
    AdListenerBridge.invokeHook();
  }
}
