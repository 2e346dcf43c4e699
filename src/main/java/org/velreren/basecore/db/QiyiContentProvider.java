package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The app's shared database behind a ContentProvider: each table is registered by its
 * TableHandler, which creates and upgrades it. The database opens once a handler ends the
 * registration (endRegister), or at the first access. Rows are addressed as content://AUTHORITY/table.
 * An insert first updates the row that the handler's update selection matches, if there is one.
 */
public class QiyiContentProvider extends ContentProvider {

    private static final String TAG = "QiyiContentProvider";
    private static final String DB_NAME = "content_provider.db";
    private static final int DB_VERSION = 123;

    /** The provider's authority, set by the app before the tables are used. */
    public static String AUTHORITY;

    private static final Map<String, TableHandler> sTables = new LinkedHashMap<>();
    private static Context sContext;
    private static ProviderDatabase sDatabase;
    private static volatile boolean sInitialized;

    /** A table of the shared database. */
    public interface TableHandler {
        void onCreate(SQLiteDatabase db, ProviderDatabase.SchemaHelper helper);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, ProviderDatabase.SchemaHelper helper);

        /** Selection of the existing row that an insert of these values updates, or null. */
        String getSelectionForUpdate(ContentValues values);

        String[] getSelectionArgsForUpdate(ContentValues values);

        /** True for the handler registered last. */
        boolean endRegister();
    }

    public static void register(Context context, String table, TableHandler handler) {
        if (context == null || TextUtils.isEmpty(table) || handler == null) {
            return;
        }
        ProviderDatabase database;
        synchronized (QiyiContentProvider.class) {
            if (sContext == null) {
                sContext = context.getApplicationContext();
            }
            sTables.put(table, handler);
            database = sDatabase;
        }
        if (database != null) {
            // Registered after the database opened: create the table if it is not there.
            SQLiteDatabase db = database.getWritableDatabase();
            if (!tableExists(db, table)) {
                handler.onCreate(db, database.schemaHelper);
            }
        }
        if (handler.endRegister()) {
            getDatabase();
            sInitialized = true;
            DebugLog.i(TAG, "tables registered: ", sTables.keySet());
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static Uri createUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    public static String qualifiedColumn(String table, String column) {
        return table + "." + column;
    }

    private static synchronized ProviderDatabase getDatabase() {
        if (sDatabase == null) {
            if (sContext == null) {
                throw new IllegalStateException("no table registered");
            }
            sDatabase = new ProviderDatabase(sContext);
            sDatabase.getWritableDatabase();
        }
        return sDatabase;
    }

    private static synchronized TableHandler[] handlers() {
        return sTables.values().toArray(new TableHandler[0]);
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        return DatabaseUtils.longForQuery(db, "select count(*) from sqlite_master where type = 'table' and name = ?",
                new String[]{table}) > 0;
    }

    private static String tableOf(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        TableHandler handler;
        synchronized (QiyiContentProvider.class) {
            handler = sTables.get(table);
        }
        if (handler == null) {
            throw new IllegalArgumentException("unknown table: " + uri);
        }
        return table;
    }

    // ---- ContentProvider ----

    @Override
    public boolean onCreate() {
        synchronized (QiyiContentProvider.class) {
            if (sContext == null && getContext() != null) {
                sContext = getContext().getApplicationContext();
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        return getDatabase().getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + tableOf(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        TableHandler handler;
        synchronized (QiyiContentProvider.class) {
            handler = sTables.get(table);
        }
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        String selection = handler.getSelectionForUpdate(values);
        if (selection != null) {
            String[] args = handler.getSelectionArgsForUpdate(values);
            if (db.update(table, values, selection, args) > 0) {
                long rowId = DatabaseUtils.longForQuery(db, "select rowid from " + table + " where " + selection, args);
                return ContentUris.withAppendedId(uri, rowId);
            }
        }
        long rowId = db.insert(table, null, values);
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDatabase().getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDatabase().getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
    }

    /** Applies the operations in one transaction. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /** The database file; its tables come from the registered handlers. */
    public static class ProviderDatabase extends SQLiteOpenHelper {

        /** Runs a handler's schema statements. */
        public static class SchemaHelper {

            public void execSQL(SQLiteDatabase db, String sql) {
                db.execSQL(sql);
            }

            /** Creates a table and then its index. */
            public void create(SQLiteDatabase db, String tableSql, String indexSql) {
                db.execSQL(tableSql);
                if (!TextUtils.isEmpty(indexSql)) {
                    db.execSQL(indexSql);
                }
            }

            /** Creates every registered table. */
            public void onCreate(SQLiteDatabase db) {
                for (TableHandler handler : handlers()) {
                    handler.onCreate(db, this);
                }
            }
        }

        final SchemaHelper schemaHelper = new SchemaHelper();

        ProviderDatabase(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            schemaHelper.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (TableHandler handler : handlers()) {
                handler.onUpgrade(db, oldVersion, newVersion, schemaHelper);
            }
        }
    }
}
