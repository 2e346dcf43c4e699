package org.velreren.basecore.io.multiprocess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Key-value table of the shared database, so that every process reads the same values.
 */
public class ConsistencyDataOperator implements QiyiContentProvider.TableHandler {

    private static final String TABLE_NAME = "consistency_data_tbl";
    private static final String COLUMN_KEY = "data_key";
    private static final String COLUMN_VALUE = "data_value";
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + " ("
            + COLUMN_KEY + " text primary key, " + COLUMN_VALUE + " text)";

    private static volatile ConsistencyDataOperator sInstance;

    private final Context mContext;

    private ConsistencyDataOperator(Context context) {
        mContext = context.getApplicationContext();
        QiyiContentProvider.register(mContext, TABLE_NAME, this);
    }

    public static ConsistencyDataOperator getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConsistencyDataOperator.class) {
                if (sInstance == null) {
                    sInstance = new ConsistencyDataOperator(context);
                }
            }
        }
        return sInstance;
    }

    String getValue(String key, String defValue) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME),
                    new String[]{COLUMN_VALUE}, COLUMN_KEY + " = ?", new String[]{key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defValue;
    }

    void setValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);
        try {
            mContext.getContentResolver().insert(QiyiContentProvider.createUri(TABLE_NAME), values);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper helper) {
        helper.execSQL(db, CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper helper) {
        helper.execSQL(db, CREATE_TABLE_SQL);
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return COLUMN_KEY + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{values.getAsString(COLUMN_KEY)};
    }

    @Override
    public boolean endRegister() {
        return false;
    }
}
