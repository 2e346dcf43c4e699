/*
 * Keeps a single ErrorCodeInfo as a serialized blob in the object_tbl table, which is reached
 * through a content provider. The constructor registers this object as the handler for that table.
 * saveInfo serializes the object and inserts it under the fixed row id for ERROR_CODE_INFO_KEY,
 * together with a text timestamp. loadInfo queries that same id, and readInfo deserializes the
 * blob from the first row. Failure paths log the exception and return null or -1 instead of
 * throwing.
 */
package mymain.cache;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.datetime.ObjectSerializer;

import errorcode.ErrorCodeInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.ExceptionUtils;

public class ErrorInfoStore extends DebugLog implements QiyiContentProvider.TableHandler {

    /**
     * Maps symbolic keys to the fixed values used as row ids in object_tbl; only
     * ERROR_CODE_INFO_KEY, which is 7, is read here.
     */
    private static Map<String, Integer> infoKeys = new HashMap<String, Integer>();
    static {
        //固定的一些写死的key，以后再使用可以在这里加
        infoKeys.put("HELP_INFO_KEY", 4);
        infoKeys.put("ERROR_CODE_INFO_KEY", 7);
        infoKeys.put("FEED_BACK_HOT_QUESTION_KEY", 8);
        infoKeys.put("FEED_BACK_MORE_QUESTION_KEY ", 9);
    }

    private final Context context;

    /**
     * Public static slot that this class never assigns; CacheReadTask checks it for null before
     * using it.
     */
    public static ErrorInfoStore instance;

    private static final String[] columns = {"id", "blob", "create_time"};

    /**
     * id is the integer primary key, so each key value names at most one row.
     */
    private static String createTableSql = "create table object_tbl("
            + columns[0] + " integer primary key, "
            + columns[1] + " blob, "
            + columns[2] + " date);";

    public ErrorInfoStore(Context context) {
        this.context = context;
        QiyiContentProvider.register(context, "object_tbl", this);
    }

    /**
     * Reads at most the first row and closes the cursor in every case. Returns null when the
     * cursor is null, has no rows, or holds a null blob.
     */
    @SuppressLint("Range")
    private ErrorCodeInfo readInfo(Cursor cursor) {
        byte[] blob = null;
        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    blob = cursor.getBlob(cursor.getColumnIndex(columns[1]));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Object storeObject;
        try {
            storeObject = (blob == null) ? null : ObjectSerializer.deserialize(blob);
            // A blob that deserializes to a different type throws ClassCastException here, and
            // that also ends in null.
            return (ErrorCodeInfo) storeObject;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    public ErrorCodeInfo loadInfo() {
        // The where clause is built by concatenation, giving id=7, so the query needs no selection
        // args.
        String selection = columns[0] + "=" + infoKeys.get("ERROR_CODE_INFO_KEY");
        try {
            Cursor cursor = context.getContentResolver().query(QiyiContentProvider.createUri("object_tbl"),
                    new String[]{columns[1]}, selection, null, null);

            return readInfo(cursor);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }


    public long saveInfo(ErrorCodeInfo info) {
        if (info != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ContentValues values = new ContentValues();
            values.put(columns[0], infoKeys.get("ERROR_CODE_INFO_KEY"));
            values.put(columns[1], ObjectSerializer.serialize(info));
            // create_time is stored as text in yyyy-MM-dd HH:mm:ss form, in the device's default
            // time zone.
            values.put(columns[2], format.format(new Date()));
            try {
                Uri result = context.getContentResolver().insert(QiyiContentProvider.createUri("object_tbl"), values);
                // Returns the id parsed from the inserted row's Uri; an exception from the insert
                // or the parse yields -1, and so does a null info.
                return ContentUris.parseId(result);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return -1;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(SQLiteDatabase database, QiyiContentProvider.ProviderDatabase.SchemaHelper schemaHelper){
        schemaHelper.execSQL(database, this.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper schemaHelper){

    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        // Updates match on the id carried in the values, for example id=7.
        return columns[0] + "=" + values.get(columns[0]);
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return null;
    }

    @Override
    public boolean endRegister(){
        return false;
    }
}
