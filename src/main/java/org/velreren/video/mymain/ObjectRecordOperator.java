/*
 * Manages one content-provider table of id, blob and create_time rows, where each kind of stored
 * object gets a fixed row id from dictionaryMap and is kept as a serialized blob. The constructor
 * registers the table with QiyiContentProvider, and onCreate supplies its creation SQL. Reading
 * queries the row by its fixed id and deserializes the blob. Writing serializes the object and
 * inserts it under the same id, and getSelectionForUpdate targets that id.
 */
package org.velreren.video.mymain;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velreren.baselib.utils.calc.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.ExceptionUtils;

public class ObjectRecordOperator extends DebugLog implements QiyiContentProvider.TableHandler {
    /**
     * 操作表名
     */
    private static final String TABLE_NAME = "object_tbl";
    /**
     * 操作这个表的实例
     */
    public static ObjectRecordOperator instance;
    /**
     * 消息信息保存主键
     */
    private static final String HELP_INFO_KEY = "HELP_INFO_KEY";

    private static final String ERROR_CODE_INFO_KEY = "ERROR_CODE_INFO_KEY";

    private final static String EQ = "=";

    /**
     * Maps each stored object kind to its fixed row id; for example, error code info always lives
     * in row 7.
     */
    private static Map<String, Integer> dictionaryMap = new HashMap<String, Integer>();

    public final static String FEED_BACK_HOT_QUESTION_KEY = "FEED_BACK_HOT_QUESTION_KEY";
    public final static String FEED_BACK_MORE_QUESTION_KEY = "FEED_BACK_MORE_QUESTION_KEY ";

    static {
        // The ids serve as primary keys, so they must stay distinct and unchanged or earlier rows
        // become unreachable.
        dictionaryMap.put(HELP_INFO_KEY, 4);
        dictionaryMap.put(ERROR_CODE_INFO_KEY, 7);
        dictionaryMap.put(FEED_BACK_HOT_QUESTION_KEY, 8);
        dictionaryMap.put(FEED_BACK_MORE_QUESTION_KEY, 9);
    }


    /**
     * 字段
     */
    private static final String[] TABLE_COLUMNS = {"id", "blob", "create_time"};
    /**
     * 创建表的 SQL 语句
     */
    private static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "(" +
            TABLE_COLUMNS[0] + " integer primary key, " +
            TABLE_COLUMNS[1] + " blob, " +
            TABLE_COLUMNS[2] + " date" +
            ");";

    private final Context mContext;

    public ObjectRecordOperator(Context context) {
        this.mContext = context;
        // Registration binds TABLE_NAME to this handler, so queries and inserts on
        // createUri(TABLE_NAME) reach this table.
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper dbHelper) {
        // Creates object_tbl with an integer primary key id, a blob column and a date column.
        dbHelper.execSQL(db, CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper dbHelper) {
    }

    @Override
    public boolean endRegister() {
        return false;
    }


    @Override
    public String getSelectionForUpdate(ContentValues values) {
        // Inlines the id from the values, for example "id=7", which is why
        // getSelectionArgsForUpdate returns no arguments.
        return TABLE_COLUMNS[0] + EQ + values.get(TABLE_COLUMNS[0]);
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return null;
    }

    // -- 保存ErrorCodeInfoReturn

    /**
     * 查询错误码信息
     *
     * @return 查询结果，失败时为 null
     */
    public ErrorCodeInfoReturn getErrorCodeInfo() {
        // Builds the fixed-row selection, here "id=7".
        String selection = TABLE_COLUMNS[0] + EQ + dictionaryMap.get(ERROR_CODE_INFO_KEY);
        ErrorCodeInfoReturn errorCodeInfo = null;
        try {
            // Projects only the blob column; blob2ErrorCodeInfo takes ownership of the cursor and
            // closes it.
            Cursor cursor = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME), new String[]{TABLE_COLUMNS[1]}, selection, null, null);
            errorCodeInfo = blob2ErrorCodeInfo(cursor);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return errorCodeInfo;
    }

    private ErrorCodeInfoReturn blob2ErrorCodeInfo(Cursor cursor) {
        ErrorCodeInfoReturn errorCodeInfo = null;
        Object obj = null;
        if (cursor != null) {
            try {
                // Only the first row is read, and the primary key allows at most one match.
                if (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(cursor.getColumnIndex(TABLE_COLUMNS[1]));
                    obj = blob;
                }
            } finally {
                // Closes the cursor even if reading the blob throws.
                cursor.close();
            }
        }
        try {
            // A missing row or a null cursor leaves obj null, so the method returns null without
            // deserializing.
            Object originalObj = obj == null ? null : ConvertUtils.byteArray2Object((byte[]) obj);
            if (originalObj != null) {
                errorCodeInfo = (ErrorCodeInfoReturn) originalObj;
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return errorCodeInfo;
    }

    /**
     * 记录一个 ErrorCodeInfoReturn 可以进行插入或者更新
     *
     * @return 返回值 不为 -1 则结果成功
     */
    public long insertOrUpdateErrorCodeInfo(ErrorCodeInfoReturn object) {
        // Stays -1 for a null object or a failed insert.
        long result = -1;
        if (object != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ContentValues values = new ContentValues();
            // Always writes to row 7, so each save targets the same single row.
            values.put(TABLE_COLUMNS[0], dictionaryMap.get(ERROR_CODE_INFO_KEY));
            values.put(TABLE_COLUMNS[1], ConvertUtils.object2ByteArray(object));
            // create_time is stored as formatted local text rather than as a number.
            values.put(TABLE_COLUMNS[2], dateFormat.format(new java.util.Date()));
            try {
                Uri returnValueUri = mContext.getContentResolver().insert(QiyiContentProvider.createUri(TABLE_NAME), values);
                // parseId reads the id from the returned Uri; a null Uri or a malformed id throws,
                // is caught below, and leaves the result at -1.
                result = ContentUris.parseId(returnValueUri);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return result;
    }

}
