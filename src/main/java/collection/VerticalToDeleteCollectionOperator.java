/*
 * Keeps VerticalToDeleteInfo records in a "vertical_to_delete_collection_tb" table through
 * QiyiContentProvider, registering itself as that table's handler on construction. getInstance
 * builds a shared instance lazily from the application context, and setInstance can replace it.
 * insertAll converts the records with toContentValues, writes them in one batch under the class
 * lock, and reports how many rows got an id. The handler callbacks create the table, create it for
 * databases at version 57 or older, and match provider updates by the verticalid column.
 */
package collection;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import bean.VerticalToDeleteInfo;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.db.QiyiContentProvider.ProviderDatabase.SchemaHelper;
import org.velreren.basecore.db.QiyiContentProvider.TableHandler;
import org.velreren.context.QyContext;

/**
 * 收藏数据表操作
 *
 */
public class VerticalToDeleteCollectionOperator implements TableHandler {
    /**
     * Volatile together with the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully built instance, and only one is built when threads race.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile VerticalToDeleteCollectionOperator instance = null;
    private Context context;

    public VerticalToDeleteCollectionOperator(Context context) {
        this.context = context;
        QiyiContentProvider.register(context, "vertical_to_delete_collection_tb", this);
    }

    public static VerticalToDeleteCollectionOperator getInstance() {
        if (instance == null) {
            synchronized (VerticalToDeleteCollectionOperator.class) {
                if (instance == null) {
                    // Uses the application context, so the shared instance is not tied to any one
                    // screen's lifetime.
                    instance = new VerticalToDeleteCollectionOperator(QyContext.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites the shared instance without locking; passing null makes the next getInstance
     * build a fresh one.
     */
    public static void setInstance(VerticalToDeleteCollectionOperator instance) {
        VerticalToDeleteCollectionOperator.instance = instance;
    }

    /**
     * id is the integer primary key and is never put into ContentValues, so SQLite assigns it on
     * insert.
     */
    private static final String[] COLUMNS = new String[]{"id", "verticalid", "addtime", "type"};

    private ContentValues toContentValues(VerticalToDeleteInfo info) {
        ContentValues contentValues = new ContentValues();
        if (info != null) {

            contentValues.put(COLUMNS[1], info.verticalId);
            contentValues.put(COLUMNS[2], info.addTime);
            contentValues.put(COLUMNS[3], info.type);
        }
        return contentValues;
    }

    /**
     * @return 数据库保存成功的数据量，返回｛ -1 ｝代表保存失败，｛ {@code >=0}｝代表保存成功
     */
    public int insertAll(List<VerticalToDeleteInfo> infos) {
        // A null or empty list returns -1 without touching the database, the same value used when
        // the batch throws.
        if (infos == null || infos.size() == 0) {
            return -1;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (VerticalToDeleteInfo info : infos) {
            operations.add(ContentProviderOperation.newInsert(QiyiContentProvider.createUri("vertical_to_delete_collection_tb"))
                    .withValues(toContentValues(info)).build());
        }
        int count = 0;
        synchronized (VerticalToDeleteCollectionOperator.class) {
            ContentProviderResult[] results = null;
            try {
                // applyBatch
                results = context.getContentResolver().
                        applyBatch(QiyiContentProvider.AUTHORITY, operations);
            } catch (OperationApplicationException e) {
                DebugLog.e("VerticalToDeleteCollectionOperator", new Object[]{"db save # error=", e});
                return -1;
            } catch (RemoteException e) {
                DebugLog.e("VerticalToDeleteCollectionOperator", new Object[]{"db save # error=", e});
                return -1;
            }
            if (results != null) {
                for (ContentProviderResult result : results) {
                    // A result counts only when its URI carries an id other than -1; for example,
                    // three infos that all insert give 3.
                    if (ContentUris.parseId(result.uri) != -1) {
                        count++;
                    }
                }
            }
        }
        DebugLog.d("VerticalToDeleteCollectionOperator", new Object[]{"db save # ok=", count});
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db, SchemaHelper schemaHelper) {
        // Declares verticalid as text and addtime as long; onUpgrade repeats this statement, so a
        // change here must be mirrored there.
        String createSql = "create table " + "vertical_to_delete_collection_tb"
                + "(" + "id" + " integer primary key, "
                + COLUMNS[1] + " text, " + COLUMNS[2] + " long, "
                + COLUMNS[3] + " integer "
                + ");";
        schemaHelper.execSQL(db, createSql);
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        // Provider updates find the row whose verticalid equals the one in the values being
        // written.
        return (COLUMNS[1] + " = ?");
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{String.valueOf(values.get(COLUMNS[1]))};
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper schemaHelper) {
        // Databases from version 57 or earlier lack this table, so it is created here. If it
        // already exists, the SQLException is logged and the upgrade continues.
        if (oldVersion <= 57) {

            try {
                schemaHelper.execSQL(db, "create table " + "vertical_to_delete_collection_tb"
                        + "(" + "id" + " integer primary key, "
                        + COLUMNS[1] + " text, " + COLUMNS[2] + " long, "
                        + COLUMNS[3] + " integer " + ");");
                DebugLog.log("VerticalToDeleteCollectionOperator", "vertical_to_delete_tb create success!");
            } catch (SQLException e) {
                DebugLog.log("VerticalToDeleteCollectionOperator", "vertical_to_delete_tb create fail!");
            }
        }
    }
}
