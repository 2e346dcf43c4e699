/*
 * Keeps recent search texts per search type in table ls_tbl through QiyiContentProvider. The
 * constructor registers the handler so the provider can create the table. saveOrUpdate inserts a
 * text with its type and the current time in milliseconds. getLocalSearchString reads one row per
 * distinct text of a type, newest first, and returns them as SearchSuggest items. The same read
 * also deletes texts that rank past the storage limit. deleteLs removes one text of a type, and
 * clear removes every row of a type.
 */
package com.velreren.video.speaker.search.model.local.dababase;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.search.model.LocalSearch;
import com.velreren.video.speaker.search.model.SearchSuggest;

import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;

/**
 * 本地搜索记录表的读写
 */
public class LocalSearchRecordOperator implements QiyiContentProvider.TableHandler {

    protected final String TAG = this.getClass().getSimpleName();
    public static LocalSearchRecordOperator instance;

    private final Context mContext;
    /**
     * Cap on distinct texts per type; during a read, every text at list index 10 or later is
     * deleted from the table.
     */
    private static final int MAX_SEARCH_STORAGE = 10;
    private static final String TABLE_NAME = "ls_tbl";
    protected static final int ERROR = -1;

    /**
     * Columns are referenced by index, and the whole array is also the projection that
     * getLocalSearch passes to the query.
     */
    private static final String[] TABLE_COLUMNS = new String[]{

            "id",
            "content",
            "create_time",
            "type"
    };

    /**
     * create_time holds System.currentTimeMillis(); SQLite gives the "long" type integer affinity.
     */
    private final static  String CREATE_TABLE_SQL =
            "create table " + TABLE_NAME + "("
                    + TABLE_COLUMNS[0] + " integer primary key, "
                    + TABLE_COLUMNS[1] + " text, "
                    + TABLE_COLUMNS[2] + " long, "
                    + TABLE_COLUMNS[3] + " integer);";

    public LocalSearchRecordOperator(Context context) {
        mContext = context;
        QiyiContentProvider.register(mContext, TABLE_NAME, this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper sch) {
        sch.execSQL(db, CREATE_TABLE_SQL);
    }


    @Override
    public String getSelectionForUpdate(ContentValues row) {
        // Update rows are matched by content and type rather than by id, filled by
        // getSelectionArgsForUpdate in that order, so the same text within one type is treated as
        // one record.
        return TABLE_COLUMNS[1] + " = ? and " + TABLE_COLUMNS[3] + " = ?";
    }

    /**
     * 将游标当前行转换为本地搜索记录
     * @param cursor 游标
     * @return 本地搜索记录，游标为空时返回null
     */
    @SuppressLint("Range")
    private LocalSearch cursor2LS(Cursor cursor) {
        LocalSearch localSearch = null;
        if (null != cursor) {
            localSearch = new LocalSearch();
            // Columns are found by name, so this works with any projection that includes all four.
            // The SuppressLint covers getColumnIndex returning -1 for a missing column.
            localSearch.id = cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[0]));
            localSearch.content = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1]));
            localSearch.create_time = cursor.getLong(cursor.getColumnIndex(TABLE_COLUMNS[2]));
            localSearch.type = cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[3]));
        }
        return localSearch;
    }

    /**
     * Returns the rows of one type, newest first, or an empty list if there are none. It returns
     * null if anything throws, after logging. The cursor is closed in every case.
     */
    private ArrayList<LocalSearch> getLocalSearch(int type) {

        Cursor cursor = null;
        ArrayList<LocalSearch> localSearchList = new ArrayList<LocalSearch>();

        try {
            // Gives a selection such as type='2'; the quoted number still matches the integer
            // column through SQLite type affinity.
            String where = getWhereForType(TABLE_COLUMNS[3],type);
            // The group by clause is appended to the selection text, which collapses repeated
            // texts to one row each, and the order is create_time descending.
            cursor = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME),
                    TABLE_COLUMNS, where + " group by " + TABLE_COLUMNS[1],
                    null, TABLE_COLUMNS[2] + " desc");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    LocalSearch localSearch = cursor2LS(cursor);
                    if (null != localSearch) {
                        localSearchList.add(localSearch);
                    }
                }
            }
            // 超出上限的旧记录从表中删除
            if (localSearchList.size() >= MAX_SEARCH_STORAGE) {
                for (int i = localSearchList.size() - 1; i >= MAX_SEARCH_STORAGE; i--) {
                    if (localSearchList.get(i) != null) {
                        deleteLs(localSearchList.get(i).content,type);
                    }
                }
            }
        } catch (Exception localException) {
            DebugLog.i("QiyiContentProvider", new Object[]{"Exception in getLocalSearch: ", localException.getLocalizedMessage()});
            localException.printStackTrace();
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return localSearchList;
    }


    private ContentValues ls2HashMap(LocalSearch localSearch) {
        // The id is left out so the table assigns one. create_time is always set to now, and a
        // null record gives empty values.
        ContentValues contentValue = new ContentValues();
        if (null != localSearch) {

            contentValue.put(TABLE_COLUMNS[1], localSearch.content);
            contentValue.put(TABLE_COLUMNS[2], System.currentTimeMillis());
            contentValue.put(TABLE_COLUMNS[3], localSearch.type);

        }
        return contentValue;
    }

    /**
     *
     * @param type 搜索类型
     * @return
     */
    public boolean clear(int  type) {
        // Deletes every row of the type and returns true only if at least one row was removed. A
        // failure returns false outside debug mode and is rethrown in debug mode.
        int delete = 0;
        try {
            delete = mContext.getContentResolver().delete(QiyiContentProvider.createUri(TABLE_NAME),
                    getWhereForType(TABLE_COLUMNS[3],type), null);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return false;
            }
        }
        return delete > 0;
    }

    /**
     *
     * @param where 列名
     * @param type 搜索类型
     * @return
     */
    private  String getWhereForType(String where, int type){
        // For example, ("type", 3) gives type='3'.
        return where + "=" + "'"+type + "'" ;
    }

    /**
     * delete
     *
     * @param type must int
     */
    public boolean deleteLs(String content, int type) {
        // Uses ? placeholders filled from content and type, so the text is passed as an argument
        // rather than built into the SQL.
        int delete = 0;
        String where = TABLE_COLUMNS[1] + " = ? and "+TABLE_COLUMNS[3] +" = ?";
        String[] whereArgs = new String[]{String.valueOf(content), String.valueOf(type)};
        try {
            delete = mContext.getContentResolver().delete(QiyiContentProvider.createUri(TABLE_NAME), where, whereArgs);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return false;
            }
        }
        return delete > 0;
    }

    /**
     * 获取String localsearch
     *
     * @return ArrayList<SearchSuggest> locaSearchStringList
     */
    public ArrayList<SearchSuggest> getLocalSearchString(int type) {
        // Stays null unless getLocalSearch returns a list that StringUtils2.isEmptyList judges
        // non-empty, so callers get null rather than an empty list when no rows are found or the
        // read failed.
        ArrayList<SearchSuggest> locaSearchStringList = null;
        ArrayList<LocalSearch> localSearch = getLocalSearch(type);
        if (!StringUtils2.isEmptyList(localSearch)) {
            locaSearchStringList = new ArrayList<SearchSuggest>();
            for (int i = 0; i < localSearch.size(); i++) {
                if(localSearch.get(i) != null){
                    SearchSuggest searchSuggest = new SearchSuggest();
                    // aid is always ERROR (-1) for these history entries; only the name carries
                    // the stored text.
                    searchSuggest.setAid(ERROR);
                    searchSuggest.setName(localSearch.get(i).content);
                    locaSearchStringList.add(searchSuggest);
                }
            }
        }
        return locaSearchStringList;
    }

    /**
     * 保存或更新搜索记录(如果搜索记录已存在, 则更新create_time)
     *
     * @param content 搜索内容
     */
    public long saveOrUpdate(String content, int type) {
        // Empty content returns ERROR without touching the table.
        if (!StringUtils2.isEmpty(content)) {
            LocalSearch localSearch = new LocalSearch();
            localSearch.content = content;
            localSearch.type = type;
            return saveOrUpdate(localSearch);
        }
        return ERROR;
    }

    /**
     *
     * @param ls
     * @return 返回ID， 失败时 return -1
     */
    private long saveOrUpdate(LocalSearch ls) {
        // Returns the id parsed from the insert Uri. In debug mode a failure is printed and
        // rethrown wrapped in RuntimeException; otherwise it returns -1.
        if (ls == null) return -1;

        try {
            return ContentUris.parseId(mContext.getContentResolver().insert(QiyiContentProvider.createUri(TABLE_NAME),
                    ls2HashMap(ls)));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } else {
                return -1;
            }
        }

    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues row) {
        // Supplies content then type, matching the two placeholders in getSelectionForUpdate.
        return new String[]{String.valueOf(row.get(TABLE_COLUMNS[1])), String.valueOf(row.get(TABLE_COLUMNS[3]))};
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    /**
     * No migration is done, so a version change leaves ls_tbl as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper sch) {

    }
}
