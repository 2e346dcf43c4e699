/*
 * Holds a process-wide map of named string values and serves it to other callers through
 * ContentProvider.call with the methods "get", "set" and "get_de". The map, the captured context
 * and the content URI are static, so every instance and every static caller in the process share
 * them. onCreate stores the context and builds the URI. getVariableUri builds the same URI on
 * demand from any context and may run before the provider exists. The insert, query, update and
 * delete paths throw UnsupportedOperationException, and getType returns null.
 */
package org.velreren.android.pingback.internal.global;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import globalvar.GlobalVariableHelper;

public class GlobalVariableProvider extends ContentProvider {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Shared by all calls. It only ever holds non-empty strings, because setVariable removes the
     * key instead of storing an empty value.
     */
    private static ConcurrentMap<String, String> variables = new ConcurrentHashMap<>(4);
    /**
     * Volatile so the unsynchronized first check in initVariableUri sees a URI fully published by
     * another thread.
     */
    private static volatile Uri variableUri;

    /**
     * Returns null when called with a null context before onCreate or any earlier call has built
     * the URI.
     */
    public static Uri getVariableUri(Context context) {
        initVariableUri(context);
        return variableUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Not implemented
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public String getType(Uri uri) {
        // Not implemented
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Not implemented
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }
        // Kept in a static field so initVariableUri has a context here. The same package name is
        // used whichever context builds the URI.
        context = ctx;
        initVariableUri(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Not implemented
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extra) {
        // Switching on a null method string throws NullPointerException. Unknown names fall
        // through to a null result.
        switch (method) {
            case "get":
                return getVariable(arg);
            case "set":
                // arg is the variable name and extra carries the value under "data". The caller
                // always gets null back.
                setVariable(arg, extra);
                return null;
            case "get_de":
                return GlobalVariableHelper.getDeBundle();
            default:
                // Unknown request type.
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Not implemented
        throw new UnsupportedOperationException("Not implemented");
    }

    private Bundle getVariable(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty or null name fails the call instead of reading or writing a blank key.
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }
        String data = variables.get(name);
        if (data == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        return bundle;
    }

    /**
     * A null bundle, a missing "data" entry or an empty string all delete the key. For example,
     * set("k", {data: ""}) removes "k" instead of storing "".
     */
    private void setVariable(String name, Bundle value) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }
        if (value == null) {
            variables.remove(name);
            return;
        }
        String data = value.getString("data", "");
        if (TextUtils.isEmpty(data)) {
            variables.remove(name);
            return;
        }

        variables.put(name, data);
    }

    private static void initVariableUri(Context context) {
        if (context == null) {
            return;
        }
        // Fast path without the lock once the URI exists. The second check inside the lock stops
        // two racing threads from both building it.
        if (variableUri != null) {
            return;
        }
        String authority;
        synchronized (GlobalVariableProvider.class) {
            if (variableUri == null) {
                authority = context.getPackageName() + ".pingback.global_variable";
                variableUri = Uri.parse("content://" + authority);
            }
        }
    }

}
