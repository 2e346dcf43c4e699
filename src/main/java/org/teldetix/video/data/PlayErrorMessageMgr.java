/*
 * Turns player error codes of the form business-type-details into user-facing messages and jump
 * values by looking them up in a shared static map of ErrorMsgDetail entries. loadLocalFileIfNeed
 * fills the map lazily, first from a JSON string cached in SharedPreferences and otherwise from a
 * bundled asset file. Traditional-Chinese areas (TW or HK) use their own preference keys and file.
 * updateErrorMsgVersion compares a version from a play response against the loaded and cached
 * versions, and when it is newer it downloads a fresh table, parses it into the map and caches it.
 * Two static fields record the version and language mode that the map currently reflects.
 */
package org.teldetix.video.data;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetErrorMsgTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;

public class PlayErrorMessageMgr
{
    /**
     * One row of the error-message table, stored in the map under errorCode; show_code equal to 1
     * means the code is appended to the message, and jump is returned as read from the JSON.
     */
    public static class ErrorMsgDetail
    {
        public String errorCode;
        public String msg;
        public String jump;
        public int show_code;
    }

    private static final String TAG = "PlayErrorMessageMgr";
    private static final String SP_KEY_ERROR_MSG_VERSION    = "error_msg_version";
    private static final String SP_KEY_ERROR_MSG_VALUE      = "error_msg_value";

    private static final String SP_KEY_ERROR_MSG_VERSION_TW = "error_msg_version_tw";
    private static final String SP_KEY_ERROR_MSG_VALUE_TW   = "error_msg_value_tw";

    private static final String PLAYER_ERROR_CODE_MSG_LOCAL_FILE_NAME = "player_error_code_msg.json";
    private static final String PLAYER_ERROR_CODE_MSG_LOCAL_FILE_NAME_TW = "player_error_code_msg_tw.json";

    private static final String KEY_DEFAULT_ERROR_MSG   = "default";

    /**
     * Marks that no version is known; a table loaded from assets is given this value, so any
     * server version above -1 counts as newer.
     */
    private static final int ERROR_MSG_VERSION_NONE         = -1;

    private static final int ERROR_BUSINESS_OR_TYPE_UNKNOW = -1;

    /**
     * Shared across instances and kept through release. Keys are exact codes such as "1-2-300",
     * shorter "1-2" or "1" fallbacks, and "default". Parsing only puts entries and never clears
     * the map, so keys missing from a newer table keep their earlier values.
     */
    private static final Map<String, ErrorMsgDetail> ERROR_MSG_MAP = new HashMap<>(500);

    private static long ERROR_MSG_CURRENT_VERSION = ERROR_MSG_VERSION_NONE;
    /**
     * Stays MODE_NONE until a table loads, which makes currentIsCorrectMode false and forces the
     * first lookup to load.
     */
    private static LanguageMode ERROR_MSG_CURRENT_LANGUAGE_MODE = LanguageMode.MODE_NONE;

    private static PlayErrorMessageMgr mInstance;

    private PlayErrorMessageMgr()
    {

    }

    public static synchronized PlayErrorMessageMgr getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new PlayErrorMessageMgr();
        }

        return mInstance;
    }

    /**
     * Only drops the singleton reference; the static map, version and language mode keep their
     * values for the next instance.
     */
    public void release()
    {
        mInstance = null;
    }
    public enum LanguageMode
    {
        MODE_NONE,
        MODE_CN,
        MODE_TW
    }

    public static boolean isWoFlowError(PlayerErrorV2 v2)
    {
        return v2 != null && v2.getBusiness() == 15;
    }

    public static boolean isWoFlowError(String errorCode)
    {
        return getBusinessFromErrorCode(errorCode) == 15;
    }

    /**
     * Returns the first dash-separated part as an int, or -1 when that part is empty, fails
     * StringUtils.isNumber or is too large to parse; "abc-1" gives -1.
     */
    public static int getBusinessFromErrorCode(String errorCode)
    {
        String bus = getSplitByIndex(errorCode, 0, 3);
        if (StringUtils.isNumber(bus))
        {
            try
            {
                return Integer.valueOf(bus);
            }
            catch (NumberFormatException e)
            {
                ExceptionUtils.printStackTrace(e);
                return ERROR_BUSINESS_OR_TYPE_UNKNOW;
            }
        }
        return ERROR_BUSINESS_OR_TYPE_UNKNOW;
    }

    public static int getTypeFromErrorCode(String errorCode)
    {
        String type = getSplitByIndex(errorCode, 1, 3);
        if (StringUtils.isNumber(type))
        {
            try
            {
                return Integer.valueOf(type);
            }
            catch (NumberFormatException e)
            {
                ExceptionUtils.printStackTrace(e);
                return ERROR_BUSINESS_OR_TYPE_UNKNOW;
            }
        }
        return ERROR_BUSINESS_OR_TYPE_UNKNOW;
    }

    public static String getDetailsFromErrorCode(String errorCode)
    {
        return getSplitByIndex(errorCode, 2, 3);
    }

    /**
     * Splits with limit 3 so details keep their inner dashes: "1-2-3-4" yields business "1", type
     * "2" and details "3-4". A null or empty code, or an index past the last piece, gives an empty
     * string.
     */
    private static String getSplitByIndex(String errorCode, int index, int limit)
    {
        String str = "";
        if (!StringUtils.isEmpty(errorCode))
        {
            String[] arr = errorCode.split("-", limit);
            if (arr.length > index)
            {
                str = arr[index];
            }
        }

        return str;
    }

    private boolean isTraditionalLanguage()
    {
        return PlayerCommonParameterHelper.getAreaLang() == AreaMode.Lang.TW
                || PlayerCommonParameterHelper.getAreaLang() == AreaMode.Lang.HK;
    }

    /**
     * This fallback always appends the full code, whatever show_code says. It uses the string
     * resource default_play_error_msg when the table has no "default" entry with a non-empty
     * message.
     */
    private String getDefaultErrorMsg(String errorCode)
    {
        ErrorMsgDetail detail = ERROR_MSG_MAP.get(KEY_DEFAULT_ERROR_MSG);
        return detail != null && !TextUtils.isEmpty(detail.msg)
                ? detail.msg + " [" + errorCode + "]" : PlayerGlobalStatus.playerGlobalContext
                .getResources().getString(ResourcesTool
                        .getResourceIdForString("default_play_error_msg")) + " [" + errorCode + "]";
    }

    /**
     * Shows the code unless the exact key exists with a non-null entry whose show_code is not 1.
     * Parsing defaults show_code to 0, so an entry without that field hides its code, while a key
     * absent from the map shows it.
     */
    public boolean needShowErrorCode(String errorCode)
    {
        loadLocalFileIfNeed();

        boolean show = true;
        if (ERROR_MSG_MAP.containsKey(errorCode))
        {
            ErrorMsgDetail detail = ERROR_MSG_MAP.get(errorCode);
            show = detail == null || detail.show_code == 1;
        }

        return show;
    }

    /**
     * True only for the business-type pairs 1-1, 1-2, 5-1 and 6-1; parts that do not parse become
     * -1 and never match.
     */
    public static boolean needCheckNetDoc(String errorCode)
    {
        int business = getBusinessFromErrorCode(errorCode);
        int type = getTypeFromErrorCode(errorCode);
        return (business == 1 && type == 1)
                || (business == 1 && type == 2)
                || (business == 5 && type == 1)
                || (business == 6 && type == 1);
    }

    /**
     * Returns an empty string when the key is missing or its message is empty, which callers read
     * as a signal to try the next key. The bracketed suffix is the key that was looked up, so a
     * match on "1" appends " [1]", not the full code.
     */
    private String getErrorMsgByAccurateCode(String errorCode)
    {
        String msg = "";
        if (ERROR_MSG_MAP.containsKey(errorCode))
        {
            ErrorMsgDetail detail = ERROR_MSG_MAP.get(errorCode);
            if (detail != null && !TextUtils.isEmpty(detail.msg))
            {
                msg = detail.msg;
                if(needShowErrorCode(errorCode)) {
                    msg += " [" + errorCode + "]";
                }
            }
        }

        return msg;
    }

    /**
     * Tries the exact code, then business-type, then business alone, then the default message; for
     * "1-2-300" the keys are "1-2-300", "1-2" and "1". If neither part parses, the fallback keys
     * become "-1--1" and "-1".
     */
    public String getErrorMsgByV2ErrCode(String v2ErrCode)
    {
        loadLocalFileIfNeed();

        String msg = getErrorMsgByAccurateCode(v2ErrCode);
        if (!TextUtils.isEmpty(msg))
        {
            return msg;
        }

        int business = getBusinessFromErrorCode(v2ErrCode);
        int type = getTypeFromErrorCode(v2ErrCode);
        msg = getErrorMsgByAccurateCode(business + "-" + type);
        if (!TextUtils.isEmpty(msg))
        {
            return msg;
        }

        msg = getErrorMsgByAccurateCode(business + "");
        if (!TextUtils.isEmpty(msg))
        {
            return msg;
        }

        return getDefaultErrorMsg(v2ErrCode);
    }

    /**
     * Uses the same three keys as the message lookup but has no default and stops at the first key
     * present, even when its jump is empty. No match, or a null entry, returns an empty string.
     */
    public String getJumpValueByV4ErrorCode(String v2ErrCode)
    {
        loadLocalFileIfNeed();
        String jump="";

        int business = getBusinessFromErrorCode(v2ErrCode);
        int type = getTypeFromErrorCode(v2ErrCode);
        String key1 = business + "-" + type;
        String key2 = business + "";
        if (ERROR_MSG_MAP.containsKey(v2ErrCode)){
            ErrorMsgDetail detail = ERROR_MSG_MAP.get(v2ErrCode);
            if (detail == null) return jump;
            jump = detail.jump;
        }else if (ERROR_MSG_MAP.containsKey(key1)){
            ErrorMsgDetail detail = ERROR_MSG_MAP.get(key1);
            if (detail == null) return jump;
            jump = detail.jump;
        } else if (ERROR_MSG_MAP.containsKey(key2)){
            ErrorMsgDetail detail = ERROR_MSG_MAP.get(key2);
            if (detail == null) return jump;
            jump = detail.jump;
        }
        return jump;
    }

    /**
     * True only when the loaded table's language matches the current area: MODE_CN for
     * non-traditional areas, MODE_TW for TW or HK. MODE_NONE never matches.
     */
    private boolean currentIsCorrectMode()
    {
        boolean isTw = isTraditionalLanguage();
        boolean isCorrectMode = false;
        switch (ERROR_MSG_CURRENT_LANGUAGE_MODE)
        {
            case MODE_CN:
                isCorrectMode = !isTw;
                break;
            case MODE_TW:
                isCorrectMode = isTw;
                break;
            default:
                break;
        }

        return isCorrectMode;
    }

    /**
     * Reloads when the language no longer matches or the map is empty. The cached server copy
     * takes priority over the asset file. If both are empty or fail to parse, the mode is left
     * unchanged, so the next lookup tries again.
     */
    private void loadLocalFileIfNeed()
    {
        boolean isTw = isTraditionalLanguage();
        if (currentIsCorrectMode() && !StringUtils.isEmpty(ERROR_MSG_MAP))
        {
            return;
        }

        String errorMsgStr = getCachedErrorMsg();
        if (!StringUtils.isEmpty(errorMsgStr) && parseErrorMsg(errorMsgStr))
        {
            // Replaces the version parseErrorMsgJson read from the JSON with the version stored
            // alongside the cache.
            ERROR_MSG_CURRENT_VERSION = getCachedErrorMsgVersion();
            ERROR_MSG_CURRENT_LANGUAGE_MODE = isTw ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
            return;
        }

        String fileName = isTw ? PLAYER_ERROR_CODE_MSG_LOCAL_FILE_NAME_TW : PLAYER_ERROR_CODE_MSG_LOCAL_FILE_NAME;
        errorMsgStr = FileUtils.readAssetsFile(QyContext.sAppContext, fileName);
        if (!StringUtils.isEmpty(errorMsgStr) && parseErrorMsg(errorMsgStr))
        {
            // The asset table gets version -1 in place of any version in its JSON, so a later
            // updateErrorMsgVersion treats any server version of 0 or more as newer.
            ERROR_MSG_CURRENT_VERSION = ERROR_MSG_VERSION_NONE;
            ERROR_MSG_CURRENT_LANGUAGE_MODE = isTw ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
        }
    }

    private boolean parseErrorMsg(String value)
    {
        try
        {
            final JSONObject rootObject = new JSONObject(value);

            return parseErrorMsgJson(rootObject);

        }
        catch (JSONException e)
        {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
    }

    /**
     * Puts one ErrorMsgDetail into the map for each key under "data" whose value is an object,
     * skipping other values. Returns true for any non-null root, even when "data" is missing. The
     * version is applied only when data exists; a missing version reads as "", fails Long.valueOf
     * and leaves the previous version in place.
     */
    private boolean parseErrorMsgJson(JSONObject rootObject)
    {
        if (rootObject == null)
        {
            return false;
        }

        String version = rootObject.optString("version");

        JSONObject dataObject = rootObject.optJSONObject("data");
        if (dataObject != null)
        {
            Iterator<String> it = dataObject.keys();
            while (it.hasNext())
            {
                String key = it.next();
                JSONObject object = dataObject.optJSONObject(key);
                if (object != null)
                {
                    ErrorMsgDetail detail = new ErrorMsgDetail();
                    detail.errorCode = key;
                    detail.show_code = object.optInt("show_code", 0);
                    detail.msg = object.optString("msg", "");
                    detail.jump = object.optString("jump", "");
                    ERROR_MSG_MAP.put(key, detail);
                }
            }

            try
            {
                ERROR_MSG_CURRENT_VERSION = Long.valueOf(version);
            }
            catch (NumberFormatException e)
            {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return true;
    }

    /**
     * Reads the cached JSON under the current language's key, or an empty string when nothing is
     * stored.
     */
    private String getCachedErrorMsg()
    {
        final String errorMsgValueKey = isTraditionalLanguage() ? SP_KEY_ERROR_MSG_VALUE_TW : SP_KEY_ERROR_MSG_VALUE;
        return SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, errorMsgValueKey, "");
    }

    /**
     * Returns -1 when no version is stored or the stored value does not parse as a long.
     */
    private long getCachedErrorMsgVersion()
    {
        final String sp_key_error_msg_version = isTraditionalLanguage() ? SP_KEY_ERROR_MSG_VERSION_TW : SP_KEY_ERROR_MSG_VERSION;
        String value = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, sp_key_error_msg_version, String.valueOf(ERROR_MSG_VERSION_NONE));

        long version = ERROR_MSG_VERSION_NONE;
        try
        {
            version = Long.valueOf(value);
        }
        catch (NumberFormatException e)
        {
            ExceptionUtils.printStackTrace(e);
        }

        return version;
    }

    /**
     * info.code is the table version. Nothing happens when the loaded table matches the language
     * and is at least that new. If the cache is at least that new, it is re-parsed instead of
     * downloading: with loaded 5 and cached 6, an incoming 6 re-parses the cache, while an
     * incoming 7 sends a request.
     */
    public void updateErrorMsgVersion(VPlayResponse.ErrorMsgInfo info)
    {
        if (info == null)
        {
            return;
        }

        // Captured now so the callback writes to this language's keys and mode even if the area
        // changes before the response arrives.
        final boolean isTw = isTraditionalLanguage();
        final long errorMsgVersion = info.code;
        if (currentIsCorrectMode() && errorMsgVersion <= ERROR_MSG_CURRENT_VERSION)
        {
            return;
        }

        long cachedErrorMsgVersion = getCachedErrorMsgVersion();

        if (errorMsgVersion <= cachedErrorMsgVersion)
        {
            String msg = getCachedErrorMsg();
            // An empty or malformed cache fails to parse and leaves the version and mode as they
            // were.
            if (parseErrorMsg(msg))
            {
                ERROR_MSG_CURRENT_VERSION = cachedErrorMsgVersion;
                ERROR_MSG_CURRENT_LANGUAGE_MODE = isTw ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
            }
            return;
        }

        IfaceGetErrorMsgTask task = new IfaceGetErrorMsgTask(info.code, info.detail);
        IPlayerRequestCallBack callback = new IPlayerRequestCallBack()
        {
            @Override
            public void onSuccess(int businessType, Object object)
            {
                if (!(object instanceof String))
                {
                    return;
                }

                String msg = (String) object;

                // The raw string is cached only after it parses, so a malformed response never
                // replaces the stored table; onFail does nothing.
                if (parseErrorMsg(msg))
                {
                    String errorMsgValueKey = isTw ? SP_KEY_ERROR_MSG_VALUE_TW : SP_KEY_ERROR_MSG_VALUE;
                    String errorMsgVersionKey = isTw ? SP_KEY_ERROR_MSG_VERSION_TW : SP_KEY_ERROR_MSG_VERSION;
                    // Cache error msg.
                    SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, errorMsgValueKey, msg);
                    SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, errorMsgVersionKey, errorMsgVersion);

                    ERROR_MSG_CURRENT_VERSION = errorMsgVersion;
                    ERROR_MSG_CURRENT_LANGUAGE_MODE = isTw ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
                }
            }

            @Override
            public void onFail(int businessType, Object error)
            {
            }
        };
        // Until onSuccess runs, lookups keep using whatever table is already in the map.
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, task, callback);
    }
}
