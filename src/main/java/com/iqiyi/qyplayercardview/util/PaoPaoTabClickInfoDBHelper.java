/*
 * SQLite store of click records, one per tvid and event_id pair, holding album id, record type,
 * source and a time in seconds. The handle opens lazily: each data method opens it when mDataBase
 * is null and returns nothing, false or null if opening fails. saveClickInfo replaces an earlier
 * row for the same pair, and getClickInfoList reads one album's rows. deleteClickInfo removes rows
 * by album and event, and deleteUseLessClickInfos removes rows older than seven days. Database
 * errors are logged and swallowed rather than thrown.
 */
package com.iqiyi.qyplayercardview.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.feed.model.bean.ClickEventInfo;

import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;

public class PaoPaoTabClickInfoDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "PaoPaoTabClickInfoDBHelper";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "paopao_tab_click_info";
    private static final String TABLE_NAME = "paopao_tab_click_info";

    private static final String TV_ID = "tvid";
    private static final String ALBUM_ID = "album_id";
    private static final String EVENT_ID = "event_id";
    private static final String RECORD_TYPE = "record_type";
    private static final String RECORD_FROM = "record_from";
    private static final String RECORD_TIME = "record_time";

    /**
     * Seven days in seconds, 604800, the same unit as the stored record_time.
     */
    private static final long SEVEN_DAY_TIME = 7*24*60*60L;
    /**
     * Column order matters: getClickInfoList reads columns by index 0 to 5 in exactly this order.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ("
            + TV_ID + " TEXT,"
            + ALBUM_ID + " TEXT,"
            + EVENT_ID + " TEXT,"
            + RECORD_TYPE + " TEXT,"
            + RECORD_FROM + " TEXT,"
            + RECORD_TIME + " INTEGER"
            + " )";

    /**
     * Null until open succeeds, and again after a successful closeDB; the data methods check it to
     * decide whether to open.
     */
    private SQLiteDatabase mDataBase;

    /**
     * Only sets the name and version; no database is opened until open or the first data method
     * runs.
     */
    public PaoPaoTabClickInfoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void open() {
        try {
            // On first use this runs onCreate to build the table. If it fails, mDataBase keeps its
            // previous value and the error is only logged.
            mDataBase = getWritableDatabase();
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }
    }

    public void closeDB() {
        if (!isOpen()) {
            return;
        }
        try {
            mDataBase.close();
            // Cleared so the next data method reopens the database; if close throws, the old
            // handle stays set.
            mDataBase = null;
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
    }

    public boolean isOpen() {
        return mDataBase != null && mDataBase.isOpen();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(SQL_CREATE_TABLE);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * onUpgrade does nothing, so raising DATABASE_VERSION would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveClickInfo(ClickEventInfo info){
        // A record without tvid or event id is dropped, since those two fields identify it.
        if(TextUtils.isEmpty(info.getTvId()) || TextUtils.isEmpty(info.getEventId())){
            return;
        }
        if (mDataBase == null) {
            open();
        }
        if (mDataBase == null) {
            return;
        }
        ContentValues value = new ContentValues();
        value.put(TV_ID, info.getTvId());

        if(!TextUtils.isEmpty(info.getAlbumid())){
            value.put(ALBUM_ID, info.getAlbumid());
        }
        if(!TextUtils.isEmpty(info.getEventId())){
            value.put(EVENT_ID, info.getEventId());
        }
        if(!TextUtils.isEmpty(info.getRecord_type())){
            value.put(RECORD_TYPE, info.getRecord_type());
        }
        if(!TextUtils.isEmpty(info.getRecord_from())){
            value.put(RECORD_FROM, info.getRecord_from());
        }
        // Whole seconds since the epoch, the unit that deleteUseLessClickInfos compares against.
        value.put(RECORD_TIME, System.currentTimeMillis()/1000L);

        try {
            //先删除相同tvid和event_id的旧记录，再插入新记录
            String[] searchCondition = new String[2];
            searchCondition[0] = info.getTvId();
            searchCondition[1] = info.getEventId();
            // The table declares no unique key, so this delete is what keeps at most one row per
            // tvid and event_id.
            mDataBase.delete(TABLE_NAME, "tvid=? and event_id=? ", searchCondition);
            mDataBase.insertWithOnConflict(TABLE_NAME,null,value,SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ex) {
            DebugLog.e(TAG, ex.getMessage());
        }
    }

    /**
     * 删除相应的点击事件数据库ClickEventInfo记录
     */
    public boolean deleteClickInfo(String albumId, String eventId) {
        if (mDataBase == null) {
            open();
        }
        if (mDataBase == null) {
            return false;
        }
        String[] searchCondition = new String[2];
        searchCondition[0] = albumId;
        searchCondition[1] = eventId;
        try {
            // The two arguments bind in order to album_id and event_id. Returns true whenever
            // the database opened, even if nothing matched or the delete threw.
            mDataBase.delete(TABLE_NAME, "album_id=? AND event_id =?", searchCondition);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }
        return true;
    }

    public boolean deleteUseLessClickInfos(){
        if (mDataBase == null) {
            open();
        }
        if (mDataBase == null) {
            return false;
        }
        //七天前的时间戳
        long oldestTime = System.currentTimeMillis() / 1000L - SEVEN_DAY_TIME;
        // Rows with record_time below now minus 604800 are removed; for example, at now = 1000000
        // the cutoff is 395200.
        String[] searchCondition = new String[1];
        searchCondition[0] = String.valueOf(oldestTime);
        try {
            mDataBase.delete(TABLE_NAME, RECORD_TIME + "<?", searchCondition);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }
        return true;
    }

    public ArrayList<ClickEventInfo> getClickInfoList(String albumId) {
        if (mDataBase == null) {
            open();
        }
        if (mDataBase == null) {
            return null;
        }

        ArrayList<ClickEventInfo> infoList = new ArrayList<>();

        Cursor cursor = null;
        try {
            // album_id is matched exactly. Rows saved without an album id hold NULL there, and
            // NULL never equals the argument, so they are not returned.
            cursor = mDataBase.query(TABLE_NAME, null, ALBUM_ID + "= ? ", new String[]{albumId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ClickEventInfo clickEventInfo = new ClickEventInfo();
                    clickEventInfo.setTvId(cursor.getString(0));
                    clickEventInfo.setAlbumid(cursor.getString(1));
                    clickEventInfo.setEventId(cursor.getString(2));
                    clickEventInfo.setRecord_type(cursor.getString(3));
                    clickEventInfo.setRecord_from(cursor.getString(4));
                    clickEventInfo.setRecord_time(cursor.getInt(5));
                    infoList.add(clickEventInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty list means no match or a failed query, while null means the database could not
        // be opened.
        return infoList;
    }

}
