package org.velreren.context.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.velreren.context.QyContext;
import org.velreren.context.back.TaldeNexLayerManager;
import org.velreren.context.mode.ModeContext;

/**
 * Hands main-process state to the app's other processes: obtain(context, key) asks this provider,
 * which answers from the main process. Keys: "areamode" (AreaMode), "common/qyidv2" (String) and
 * "taldenex_info" (BackPopupInfo). The provider is registered with the authority
 * "<package>.qycontext".
 */
public class QyContextProvider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".qycontext";
    private static final String KEY_VALUE = "value";

    public static Uri buildUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/" + (path == null ? "" : path));
    }

    /** The main process's value for {@code key}, or null when it has none or can't be reached. */
    public static Object obtain(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            Bundle result = context.getContentResolver().call(buildUri(context, key), key, null, null);
            if (result == null) {
                return null;
            }
            result.setClassLoader(QyContextProvider.class.getClassLoader());
            return result.get(KEY_VALUE);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("areamode".equals(method)) {
            result.putSerializable(KEY_VALUE, ModeContext.getAreaModeData());
        } else if ("common/qyidv2".equals(method)) {
            result.putString(KEY_VALUE, QyContext.getQiyiIdV2(getContext()));
        } else if ("taldenex_info".equals(method)) {
            result.putParcelable(KEY_VALUE, TaldeNexLayerManager.getInstance().getBackPopupInfo());
        } else {
            return null;
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        if (QyContext.getAppContext() == null && getContext() != null) {
            QyContext.bindContext(getContext());
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
