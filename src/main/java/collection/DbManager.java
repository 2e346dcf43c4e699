package collection;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.db.QiyiContentProvider.ProviderDatabase.SchemaHelper;
import org.velreren.basecore.db.QiyiContentProvider.TableHandler;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.collection.exbean.QidanInfor;

/**
 * The local copy of the user's collection: one row per item (subType, subKey) in
 * "collection_tbl", the item kept as JSON.
 */
public class DbManager implements TableHandler {
    private static final String TABLE = "collection_tbl";
    private static final String[] COLUMNS = {"id", "subType", "subKey", "data"};

    private final Context context;
    private final Gson gson = new Gson();

    public DbManager(Context context) {
        this.context = context;
        QiyiContentProvider.register(context, TABLE, this);
    }

    /** Adds the items, replacing those already kept; the number stored. */
    public int addItems(List<QidanInfor> items) {
        ContentResolver resolver = context.getContentResolver();
        int stored = 0;
        for (QidanInfor item : items) {
            if (item == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(COLUMNS[1], item.subType);
            values.put(COLUMNS[2], item.subKey);
            values.put(COLUMNS[3], gson.toJson(item));
            try {
                if (resolver.insert(QiyiContentProvider.createUri(TABLE), values) != null) {
                    stored++;
                }
            } catch (SQLException | IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return stored;
    }

    /** Every item kept. */
    public List<QidanInfor> queryItems() {
        List<QidanInfor> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(QiyiContentProvider.createUri(TABLE),
                    new String[]{COLUMNS[3]}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                QidanInfor item = gson.fromJson(cursor.getString(0), QidanInfor.class);
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /** Removes one item; true when it was kept. */
    public boolean syncItem(int subType, String subKey) {
        try {
            return context.getContentResolver().delete(QiyiContentProvider.createUri(TABLE),
                    COLUMNS[1] + " = ? AND " + COLUMNS[2] + " = ?",
                    new String[]{String.valueOf(subType), subKey}) > 0;
        } catch (SQLException | IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
    }

    /** Removes the items; true when any was kept. */
    public boolean syncItems(List<QidanInfor> items) {
        boolean removed = false;
        for (QidanInfor item : items) {
            if (item != null) {
                removed |= syncItem(item.subType, item.subKey);
            }
        }
        return removed;
    }

    @Override
    public void onCreate(SQLiteDatabase db, SchemaHelper schemaHelper) {
        schemaHelper.execSQL(db, "create table if not exists " + TABLE + "("
                + COLUMNS[0] + " integer primary key, "
                + COLUMNS[1] + " integer, "
                + COLUMNS[2] + " text, "
                + COLUMNS[3] + " text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper schemaHelper) {
        try {
            onCreate(db, schemaHelper);
        } catch (SQLException e) {
            DebugLog.log("DbManager", "create table ", TABLE, " failed");
        }
    }

    /** An item is kept once: an insert of the same subType and subKey replaces the row. */
    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return COLUMNS[1] + " = ? AND " + COLUMNS[2] + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{String.valueOf(values.get(COLUMNS[1])), String.valueOf(values.get(COLUMNS[2]))};
    }

    @Override
    public boolean endRegister() {
        return false;
    }
}
