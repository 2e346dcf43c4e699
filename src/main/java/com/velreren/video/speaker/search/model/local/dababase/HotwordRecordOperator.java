/*
 * Caches one serialized object per hot-word category in table hw_tbl through QiyiContentProvider.
 * The constructor registers this handler, and the provider calls onCreate to build the table.
 * updateSearchHotKeys serializes an object and inserts it with the category's mapped id and the
 * current time. getSearchHotKeys reads that blob back and deserializes it, but only if the row's
 * date is today. In debug mode failures are rethrown; otherwise they are printed and the method
 * returns null or -1.
 */
package com.velreren.video.speaker.search.model.local.dababase;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velreren.baselib.utils.StringUtils2;

import com.velreren.baselib.utils.calc.ConvertUtils;
import app.datetime.DateUtils2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;

/** 热词缓存表的读写 */
public class HotwordRecordOperator extends DebugLog implements  QiyiContentProvider.TableHandler{
	
	 public static HotwordRecordOperator instance ;

    private final Context mContext;
    private static final String EQ = "=";
    private static final String TABLE_NAME = "hw_tbl";


    /**
     * Maps category keys to fixed row ids, which serve as the primary key, so each category is
     * stored under a single id.
     */
    private static Map<String, Integer> dictionaryMap = new HashMap<String, Integer>();
    /*定义不同id*/
    /*智能热区*/
    private static final String SEARCH_HOT_KEY = "SEARCH_HOT_KEY";
    /*游戏热区*/
    private static final String SEARCH_HOT_KEY_FOR_GAME = "SEARCH_HOT_KEY_FOR_GAME";
    /*应用HotKey*/
    private static final String SEARCH_HOT_KEY_FOR_APP = "SEARCH_HOT_KEY_FOR_APP";

    static{
        dictionaryMap.put(SEARCH_HOT_KEY, 1);
        dictionaryMap.put(SEARCH_HOT_KEY_FOR_APP, 2);
        dictionaryMap.put(SEARCH_HOT_KEY_FOR_GAME, 3);
    }

    /**
     * Columns are referenced by index everywhere: 0 is id, 1 is blob and 2 is create_time.
     */
    private static final String[] TABLE_COLUMNS = new String[] {

            "id",
            "blob",
            "create_time"
    };

    /**
     * create_time is declared date, but SQLite keeps the formatted text written by
     * updateSearchHotKeys, which date() can still parse.
     */
    private static String CREATE_TABLE_SQL =
            "create table " + TABLE_NAME + "("
                    + TABLE_COLUMNS[0] + " integer primary key, "
                    + TABLE_COLUMNS[1] + " blob, "
                    + TABLE_COLUMNS[2] + " date);";


    public HotwordRecordOperator(Context context) {
        mContext = context;
        QiyiContentProvider.register(mContext, TABLE_NAME, this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper sch) {
        sch.execSQL(db, CREATE_TABLE_SQL);
    }


    @Override
    public String getSelectionForUpdate(ContentValues row) {
        // Builds the update selection with the row's id inlined, so id 2 gives "id=2"; because of
        // this, getSelectionArgsForUpdate has no placeholders to fill.
        return TABLE_COLUMNS[0] + EQ + row.get(TABLE_COLUMNS[0]);
    }

    /**
     * Reads column 0 of the first row only, which is the blob, since the caller projects just that
     * column. The cursor is closed even if reading fails. The result is null when the cursor is
     * null, has no row, or the blob is null. A deserialization failure is rethrown in debug mode
     * and gives null otherwise.
     */
    private Object blob2Object_hotWord(Cursor cursor) {
        byte[] bb = null;
        if (null != cursor) {
            try {
                if (cursor.moveToNext()) {
                    bb = cursor.getBlob(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (null == bb) {
            return null;
        }
        Object object = null;
        try {
            object = ConvertUtils.byteArray2Object(bb);

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                object = null;
            }
        }
        return object;
    }

    /**
     * Turns a caller's search type into a row id: 0 becomes 1, 1 becomes 3 and 4 becomes 2. Any
     * other value, such as 2, is returned unchanged and used as the row id directly.
     */
    private int getSearchIdForDB(int searchType){
        if (searchType == 0){
            searchType = dictionaryMap.get(SEARCH_HOT_KEY);
        }else if (searchType == 1){
            searchType = dictionaryMap.get(SEARCH_HOT_KEY_FOR_GAME);
        }else if (searchType == 4){
            searchType = dictionaryMap.get(SEARCH_HOT_KEY_FOR_APP);
        }
        return searchType;
    }



    /**
     * get hot word searched keys from table
     *
     * @param searchType search type
     * @return hot word objects list
     */
    public Object getSearchHotKeys(int searchType) {
        searchType = getSearchIdForDB(searchType);
        // notice: SQLite does not support DATE type, SO use date() func first
        String where = TABLE_COLUMNS[0] + EQ + searchType + " and date("
                + TABLE_COLUMNS[2] + ") = '"
                + DateUtils2.formatCurrentTime("yyyy-MM-dd")
                + "'";
        Object hotWordEntityList = null;
        try {
            hotWordEntityList = blob2Object_hotWord(mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME),
                    new String[] { TABLE_COLUMNS[1] }, where, null, null));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return hotWordEntityList;
    }

    /**
     * update hot word searched keys into table
     *
     * @param hotWordEntities hot word needed to update object @ {@link Serializable}
     * @param searchType search type
     * @return row id, or -1 on failure
     */
    public long updateSearchHotKeys(Serializable hotWordEntities, int searchType) {
       // An empty object returns -1 without touching the table.
       if(StringUtils2.isEmptyObject(hotWordEntities)){
           return -1;
       }
        // This format puts the date first, which lets SQLite's date() in getSearchHotKeys pull out
        // the yyyy-MM-dd part that the query compares.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        searchType = getSearchIdForDB(searchType);

        ContentValues hashMap = new ContentValues();
        // The id is the mapped category, not a generated value, so a category's data is always
        // written under the same fixed key.
        hashMap.put(TABLE_COLUMNS[0], searchType);
        hashMap.put(TABLE_COLUMNS[1], ConvertUtils.object2ByteArray(hotWordEntities));
        hashMap.put(TABLE_COLUMNS[2], dateFormat.format(new Date()));

        long insert = -1;
        try {
            // parseId reads the trailing id segment of the returned Uri. If an exception is
            // swallowed in non-debug mode, the result stays -1.
            insert = ContentUris.parseId(mContext.getContentResolver().insert(
                    QiyiContentProvider.createUri(TABLE_NAME), hashMap));

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

        return insert;
    }

	@Override
	public String[] getSelectionArgsForUpdate(ContentValues row) {
		// Returns null because getSelectionForUpdate inlines the id and has no ? placeholders.
		return null;
	}

	@Override
	public boolean endRegister() {
		return false;
	}

    /**
     * No migration is done, so a version change leaves hw_tbl as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper sch) {

    }
}
