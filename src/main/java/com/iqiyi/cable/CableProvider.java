package com.iqiyi.cable;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands this process's cable bridge to other processes: a query returns a cursor carrying the
 * bridge binder. One provider is declared per process that serves modules; the main process's
 * authority is "<package>.cable", a sub-process ":name" adds ".name".
 */
public class CableProvider extends ContentProvider {

    static Uri getUri(String processName) {
        String packageName = Cable.getAppContext().getPackageName();
        String suffix = "";
        if (!TextUtils.isEmpty(processName) && !processName.equals(packageName)) {
            int colon = processName.indexOf(':');
            suffix = "." + (colon >= 0 ? processName.substring(colon + 1) : processName);
        }
        return Uri.parse("content://" + packageName + ".cable" + suffix);
    }

    @Override
    public boolean onCreate() {
        // Providers start before the Application, so the bridge can be asked for before the app
        // sets Cable up; the app's own init replaces these defaults.
        Context context = getContext();
        if (context != null) {
            Cable.initWithDefaults(context.getApplicationContext());
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return CableBridgeCursor.createCursor(CableBridge.getInstance());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
