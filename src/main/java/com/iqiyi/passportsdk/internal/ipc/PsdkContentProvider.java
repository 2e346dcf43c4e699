package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import passport.api.PassportSdk;
import passport.runtime.UserSessionManager;
import passport.settings.ErrorLogger;

/**
 * Hands the main process's signed-in user to the app's other processes. The provider runs in the
 * main process and answers the "queryUserInfo" call with the user's JSON form; queryUserInfo is
 * the other processes' side of it.
 */
public class PsdkContentProvider extends ContentProvider {
    private static final String METHOD_QUERY_USER_INFO = "queryUserInfo";
    private static final String KEY_USER_INFO = "userInfo";

    private static Uri getUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".psdk.provider");
    }

    /**
     * Asks the main process for its user. When the provider can't be reached, or its answer can't
     * be read, the user counts as logged out.
     */
    public static UserInfo queryUserInfo() {
        UserInfo userInfo = new UserInfo();
        Context context = PassportSdk.getAppContext();
        if (context == null) {
            return userInfo;
        }
        try {
            Bundle result = context.getContentResolver().call(getUri(context), METHOD_QUERY_USER_INFO, null, null);
            String json = result != null ? result.getString(KEY_USER_INFO) : null;
            if (json != null) {
                userInfo.fromJson(new JSONObject(json));
            }
        } catch (JSONException | RuntimeException e) {
            ErrorLogger.log(e);
        }
        return userInfo;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_QUERY_USER_INFO.equals(method)) {
            Bundle result = new Bundle();
            result.putString(KEY_USER_INFO, UserSessionManager.getInstance().getUserInfo().toJson().toString());
            return result;
        }
        return super.call(method, arg, extras);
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
