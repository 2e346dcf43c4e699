/*
 * Manages the SQLite table of stub ids queued for deletion, reaching it through
 * QiyiContentProvider. The constructor registers this object as the table's handler. The handler
 * callbacks onCreate and onUpgrade create the table with CREATE_TABLE_SQL. save and deleteAll work
 * through the context's ContentResolver on the table's provider URI. save inserts a whole list in
 * one applyBatch call and reports how many inserts produced a row id, while deleteAll removes
 * every row.
 */
package org.velreren.video.playrecord.model.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.video.playrecord.model.bean.VerticalToDeleteItem;

 /**
 * 待删除的竖版stub ID 表
 */
public class VerticalToDeleteOperator implements QiyiContentProvider.TableHandler{
    private static final String TABLE_NAME = "vertical_to_delete_tb";
    public static final String TAG = "VerticalToDeleteOperator # ";
    /**
     * Other code refers to these columns by index (0 id, 1 stub id, 2 add time, 3 type), so their
     * order must not change.
     */
    private static final String[] TABLE_COLUMN = new String[] {
        "id", // 主键
        "verticalid",   //需要删除的stub  ID
        "addtime",      //增加时间
        "type"
    };
    
    /**
     * id is an integer primary key, so SQLite assigns it when an insert omits it, as
     * verticalToValuse does.
     */
    private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
            + TABLE_COLUMN[0] + " integer primary key, "
            + TABLE_COLUMN[1] + " text, "
            + TABLE_COLUMN[2] + " long, "
            + TABLE_COLUMN[3] + " integer"
            + " );"; 
    public static VerticalToDeleteOperator instance;
    private Context mContext;
    
    public VerticalToDeleteOperator(Context context) {
        DebugLog.d("VIEW_HISTORY", TAG, "VerticalToDeleteOperator");
        mContext = context;
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }
    
    /**
     * Fills columns 1 to 3 from the item and leaves id to the database. A null item yields empty
     * values.
     */
    private ContentValues verticalToValuse(VerticalToDeleteItem item) {
        ContentValues values = new ContentValues();
        
        if(item != null) {
            values.put(TABLE_COLUMN[1], item.verticalId);
            values.put(TABLE_COLUMN[2], item.addTime);
            values.put(TABLE_COLUMN[3], item.type);
        }
        
        return values;
    }

    
    public int deleteAll() {
        int delete = 0;
        try {
            // A null selection deletes every row. On an exception the trace is printed and 0 is
            // returned, the same count as an empty table.
            delete = mContext.getContentResolver().delete(QiyiContentProvider.createUri(TABLE_NAME), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.log(TAG, "removeCollectionList: delete size=", delete);
        return delete;
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues arg0) {
        return new String[0];
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        // The stub id value is concatenated into the condition unquoted, with no selection
        // arguments. For example, the value 123 gives "verticalid = 123".
        return TABLE_COLUMN[1] + " = " + values.get(TABLE_COLUMN[1]);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper baseDBHelper) {
        baseDBHelper.execSQL(db, CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper baseDBHelper) {
        // 旧版本数据库没有该表，升级时创建
        if (oldVersion <= 57) {
            // Creation failure is logged and swallowed, so the upgrade continues. This also covers
            // the case where the table already exists, since the SQL has no IF NOT EXISTS.
            try {
                baseDBHelper.execSQL(db, CREATE_TABLE_SQL);
                DebugLog.log(TAG, "vertical_to_delete_tb create success!");
            } catch (Exception e) {
                DebugLog.log(TAG, "vertical_to_delete_tb create fail!");
            }
        }
    }
    
    /**
     * Returns -1 for a null list or a failed batch. Otherwise it returns the number of inserts
     * whose result URI parses to a row id other than -1.
     */
    public int save(List<VerticalToDeleteItem> list) {
        if (list == null) {
            return -1;
        }
        ContentProviderResult[] results = null;
        int applySuccess = 0;

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Iterator<VerticalToDeleteItem> iter;
        // All operations are built before taking the lock, so only the batch call and the result
        // counting are serialized.
        for (iter = list.iterator(); iter.hasNext();) {

            // Create ContentProviderOperations
            ContentProviderOperation op = ContentProviderOperation
                    .newInsert(QiyiContentProvider.createUri(TABLE_NAME)).withValues(verticalToValuse(iter.next()))
                    .build();
            operations.add(op);
        }
        // The lock is on the class, not the instance, so saves from every instance of this
        // operator run one at a time.
        synchronized (VerticalToDeleteOperator.class) {

            try {
                results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, operations);
            } catch (Exception e) {
                DebugLog.e(TAG, "db save # error=", e);
                return -1;
            }
            // get success applied operations
            for (ContentProviderResult result : results) {
                // parseId reads the trailing id segment of each insert's result URI. For example,
                // a URI ending in /42 counts as a success, while an id of -1 does not.
                if (ContentUris.parseId(result.uri) != -1) {
                    applySuccess++;
                }
            }
        }
        DebugLog.d(TAG, "db save # ok=", applySuccess);
        return applySuccess;
    }

}
