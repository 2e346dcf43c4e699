/*
 * Content provider under a fixed authority, with "fail" and "pagedata" URIs added to a UriMatcher
 * as codes 0 and 1. query and getType return null, update and delete report zero rows, and insert
 * logs the URI and values and then returns null.
 */
package com.velreren.video.speaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class VoiceContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.velreren.video.speaker.AIVoiceProvider";
    static final String TAG = "VoiceContentProvider";
    public static final Uri FAIL_CONTENT_URI = Uri.parse("content://com.velreren.video.speaker.AIVoiceProvider/fail");
    public static final Uri PAGEDATA_CONTENT_URI = Uri.parse("content://com.velreren.video.speaker.AIVoiceProvider/pagedata");
    /**
     * The matcher returns -1 for any URI it does not know, which keeps unmatched URIs apart from
     * codes 0 and 1.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(-1);
    private SQLiteDatabase mDb;

    static {
        mUriMatcher.addURI(AUTHORITY, "fail", 0);
        mUriMatcher.addURI(AUTHORITY, "pagedata", 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // The whole ContentValues is written to the error log on each insert; no row is stored and
        // the caller receives null.
        Log.e(TAG, "uri:" + uri + ",values:" + contentValues);
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
