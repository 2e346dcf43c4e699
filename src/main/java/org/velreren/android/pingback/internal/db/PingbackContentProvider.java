package org.velreren.android.pingback.internal.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Gives the data sources their tables in pingback.db, shared across the app's processes. A URI
 * names its table by its last path segment: content://&lt;package&gt;.pingback/pingback_storage.
 */
public class PingbackContentProvider extends ContentProvider {

    public static String sAuthority;

    /**
     * Sets the authority from the app's package name.
     */
    public static synchronized void init(Context context) {
        if (sAuthority == null && context != null) {
            sAuthority = context.getPackageName() + ".pingback";
        }
    }

    private PingbackSQLiteDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        init(getContext());
        return true;
    }

    private synchronized PingbackSQLiteDbHelper helper() {
        if (mDbHelper == null) {
            mDbHelper = PingbackSQLiteDbHelper.getInstance(getContext());
        }
        if (!mDbHelper.isOpen()) {
            mDbHelper.open(false);
        }
        return mDbHelper;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return helper().query(table(uri), projection, selection, selectionArgs, sortOrder, null);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * @return the URI of the new row, or null when nothing was inserted
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long id = helper().insert(table(uri), values);
        return id > 0 ? ContentUris.withAppendedId(uri, id) : null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return helper().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return helper().update(table(uri), values, selection, selectionArgs);
    }
}
