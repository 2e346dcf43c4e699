package com.iqiyi.psdk.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PB;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;

/**
 * The table of the users of this device: each user's id, login state and the user info as JSON,
 * with the time it was saved. The latest saved user is the current one.
 */
public class PBUserTable implements QiyiContentProvider.TableHandler {
    private static final String TAG = "PBUserTable";
    private static final String TABLE_NAME = "user_tbl";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_STATUS = "user_status";
    private static final String COLUMN_JSON = "user_json";
    private static final String COLUMN_TIME = "time_flag";
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "("
            + COLUMN_ID + " integer primary key, "
            + COLUMN_USER_ID + " text, "
            + COLUMN_STATUS + " integer, "
            + COLUMN_JSON + " text, "
            + COLUMN_TIME + " long, "
            + "new_vip_data_list text, user_pitd text, user_agenttype text, province text, city text);";

    private static Context sContext;

    public PBUserTable(Context context) {
        sContext = context.getApplicationContext();
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper helper) {
        helper.execSQL(db, CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper helper) {
        helper.execSQL(db, CREATE_TABLE_SQL);
    }

    /** A save of the same user replaces its row. */
    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return COLUMN_USER_ID + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{values.getAsString(COLUMN_USER_ID)};
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    private static Context context() {
        return sContext != null ? sContext : PB.app();
    }

    /**
     * The user saved last, or a logged-out user when there is none. With fromCache the copy kept
     * in the preferences is asked first.
     */
    public static UserInfo getLatestActiveUser(boolean fromCache) {
        if (fromCache) {
            UserInfo cached = fromJson(UserInfoSpStore.getCacheUserInfo());
            if (cached != null) {
                return cached;
            }
        }
        UserInfo user = null;
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME),
                    new String[]{COLUMN_JSON}, null, null, COLUMN_TIME + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                user = fromJson(new JSONObject(cursor.getString(0)));
            }
        } catch (RuntimeException | JSONException e) {
            DebugLog.e(TAG, "read user failed: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (user == null && !fromCache) {
            user = fromJson(UserInfoSpStore.getCacheUserInfo());
        }
        return user != null ? user : new UserInfo();
    }

    /** Saves userInfo as the latest user; timeFlag is its save time. */
    public static void saveOrUpdate(UserInfo userInfo, boolean fromCache, long timeFlag) {
        if (userInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId(userInfo));
        values.put(COLUMN_STATUS, userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN ? 1 : 0);
        values.put(COLUMN_JSON, userInfo.toJson().toString());
        values.put(COLUMN_TIME, timeFlag);
        try {
            context().getContentResolver().insert(QiyiContentProvider.createUri(TABLE_NAME), values);
        } catch (RuntimeException e) {
            DebugLog.e(TAG, "save user failed: ", e);
        }
    }

    /** The user as the flat map of its preference copy: its id, state and JSON. */
    public static HashMap<String, String> userInfoToMap(UserInfo userInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", userId(userInfo));
        map.put(COLUMN_STATUS, userInfo.getUserStatus().name());
        map.put(COLUMN_JSON, userInfo.toJson().toString());
        return map;
    }

    private static String userId(UserInfo userInfo) {
        UserInfo.LoginResponse response = userInfo.getLoginResponse();
        String uid = response != null ? response.getUserId() : null;
        return uid != null ? uid : "";
    }

    /** The user of a preference copy or a table row. */
    private static UserInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String userJson = JsonUtils.getString(json, COLUMN_JSON);
        try {
            JSONObject source = userJson.isEmpty() ? json : new JSONObject(userJson);
            UserInfo userInfo = new UserInfo();
            userInfo.fromJson(source);
            return userInfo;
        } catch (JSONException e) {
            return null;
        }
    }
}
