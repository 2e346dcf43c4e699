/*
 * Supplies display text and button settings for player error codes from a static table of
 * key-to-MessageInfo entries. ensureLoaded fills the table lazily, first from JSON cached in
 * preferences and otherwise from a bundled JSON file, picking the Taiwan or mainland variant
 * through LanguageMode. refreshErrorMessages downloads newer JSON when the server reports a higher
 * version and stores it. Lookups try the full code, then "code-subcode", then the code alone;
 * getErrorMessage then falls back to a "default" entry or a string resource. mode and cacheVersion
 * record which variant and version the table holds.
 */
package app.player2;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetErrorMsgTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;

import com.velreren.baselib.utils.StringUtils2;

import fileio.IoUtils;

import prefs.PreferenceStore;

import app.playerlog.PlayerLogger;
import app.res.R;

import debug.DebugFlags;

/**
 * 播放错误的信息文案，可以从json文件中加载，也可以从接口获取
 */
public class PlayerErrorMessages {

  /**
   * One parsed table entry; parseJson fills missing ints with 0 and missing strings with "".
   */
  public static class MessageInfo {
    public int showCode;
    public String key;  // 原来的key为code，或者是bussiness-type,现在新增code-subcode
    public String message;
    public String jumpUrl; // 跳转url
    public int fresh;      // 刷新按钮的文字，0表示不显示，1表示 刷新 ，2表示 重试
    public int feedback;   // 反馈按钮状态，0表示不显示矫情选择view，1表示显示矫情选择view；只针对全部反馈
    public int showAd;     // 是否上报pingback到广告侧，0表示不上报，1表示上报
  }

  public enum Mode {
    MODE_NONE, MODE_CN, MODE_TW,
  }

  /**
   * This table is never cleared. Each load puts entries over the existing ones, so keys missing
   * from a newer payload, or from the other language variant, keep their earlier values.
   */
  private static final Map<String, MessageInfo> messageMap = new HashMap<>(500);

  /**
   * Holds -1 after loading the bundled file or when no version is known; otherwise the version
   * from the payload, the preferences or the server.
   */
  private static long cacheVersion = -1;

  /**
   * MODE_NONE until the first successful load; shouldRefresh compares it with the current
   * language.
   */
  private static Mode mode = Mode.MODE_NONE;

  private static PlayerErrorMessages instance;

  private PlayerErrorMessages() {
  }

  /**
   * Only creation is synchronized; the table, version and mode are static and shared.
   */
  public static synchronized PlayerErrorMessages getInstance() {
    if (instance == null) {
      instance = new PlayerErrorMessages();
    }
    return instance;
  }

  /**
   * For example, a table loaded as MODE_CN while the device is now in Taiwan mode returns true,
   * and so does a table never loaded.
   */
  private boolean shouldRefresh() {
    boolean tw = isTaiwanMode();
    switch (mode) {
      case MODE_NONE:
        return true;
      case MODE_CN:
        return tw;
      case MODE_TW:
        return !tw;
    }
    return false;
  }

    /**
     * Same first-segment rule as PlayerErrorHolder.parseCode: "15-2" gives 15, and "abc" or ""
     * gives -1.
     */
    public static int parseCode(String code) {
        String codeStr = splitSegment(code, 0, 3);
        if (StringUtils2.isNotEmpty(codeStr)) {
            try {
                return Integer.valueOf(codeStr);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return -1;
    }

    private String getCachedMessage() {
        String key;
        if (isTaiwanMode()) {
            key = "error_msg_value_tw";
        } else {
            key = "error_msg_value";
        }
        return PreferenceStore.getInstance(QyContext.getAppContext()).getString(key, "");
    }

    private long getCachedVersion() {
        String key;
        if (isTaiwanMode()) {
            key = "error_msg_version_tw";
        } else {
            key = "error_msg_version";
        }
        // A missing key yields "-1", and unparsable text also ends as -1, so both read as "no
        // stored version".
        String version = PreferenceStore.getInstance(QyContext.getAppContext()).getString(key, "-1");
        try {
            return Long.valueOf(version);
        } catch (NumberFormatException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return -1;
    }

    /**
     * 获取默认的错误文案
     */
    private String getDefaultMessage(String code, Bundle extra) {
        // With a "default" entry, " [code]" is appended to its text unless extra sets withOutCode.
        // Without that entry the resource string always gets the code, and withOutCode is ignored.
        // For example, code "3-1" gives "text [3-1]".
        StringBuilder builder = new StringBuilder();
        MessageInfo info = messageMap.get("default");
        if (info != null && !TextUtils.isEmpty(info.message)) {
            builder.append(info.message);
            if (extra == null || !extra.getBoolean("withOutCode", false)) {
                builder.append(" [" + code + "]");
            }
        } else {
            builder.append(QyContext.getAppContext().getResources().getString(R.string.cupid_unknow_error_plus_code) + " [" + code + "]");
        }
        return builder.toString();
    }

  /**
   * Returns everything after the second dash, for example "a-b" from "1-2-a-b".
   */
  public static String getThirdSegment(String code) {
    return splitSegment(code, 2, 3);
  }

  private String getMessageForKey(String key, Bundle extra) {
    // A missing key and an entry with empty text both return "", which is what makes callers move
    // on to the next key. The code appended is this key, not the caller's original code.
    if (messageMap.containsKey(key)) {
      MessageInfo info = messageMap.get(key);
      if (info == null || TextUtils.isEmpty(info.message)) {
        return "";
      }
      String ss = info.message;
      if (shouldShowCode(key)) {
        if (extra == null || !extra.getBoolean("withOutCode", false)) {
          ss += " [" + key + "]";
        }
      }
      return ss;
    }
    return "";
  }

    /***
     * 通过segment 索引号 分割字符串
     */
    private static String splitSegment(String code, int num, int max) {
        String ret = "";
        if (!StringUtils2.isEmpty(code)) {
            String[] arr = code.split("-", max);
            if (arr.length > num) {
                ret = arr[num];
            }
        }
        return ret;
    }

    /**
     * "15-2-x" gives 2, while "15" has no second segment and gives -1.
     */
    public static int parseSubCode(String code) {
        String subCodeStr = splitSegment(code, 1, 3);
        if (StringUtils2.isNotEmpty(subCodeStr)) {
            try {
                return Integer.valueOf(subCodeStr);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return -1;
    }

    private boolean isTaiwanMode() {
        return LanguageMode.isTaiwan();
    }

    public static boolean isCode15(String code) {
        int c = parseCode(code);
        return c == 15;
    }

    /**
     * 确保读取过了json
     */
    private void ensureLoaded() {
        // The table counts as loaded when it is non-empty and the language has not changed since
        // the last load. The preference cache takes priority, and the bundled file is read only
        // when the cached text is empty or is not a JSON object.
        boolean taiwanMode = isTaiwanMode();
        boolean isLoaded = !shouldRefresh() && !StringUtils2.isEmptyMap(messageMap);
        if (isLoaded) {
            return;
        }

        {
            String cacheMsg = getCachedMessage();
            if (!StringUtils2.isEmpty(cacheMsg)) {
                if (loadFromJson(cacheMsg)) {
                    // Replaces the version parsed from the payload with the stored preference
                    // version.
                    cacheVersion = getCachedVersion();
                    mode = taiwanMode ? Mode.MODE_TW : Mode.MODE_CN;
                    return;
                }
            }
        }

        String path = "player_error_code_msg.json";
        if (taiwanMode) {
            path = "player_error_code_msg_tw.json";
        }
        String content = IoUtils.readFile(QyContext.getAppContext(), path);
        if (!StringUtils2.isEmpty(content)) {
            if (loadFromJson(content)) {
                // The bundled file's own version is replaced by -1, so refreshErrorMessages never
                // skips a server version of 0 or more on its in-memory check.
                cacheVersion = -1;
                mode = taiwanMode ? Mode.MODE_TW : Mode.MODE_CN;
            }
        }
    }

    private boolean loadFromJson(String jsonContent) {
        try {
            // Returns false only when the text is not a valid JSON object; any object counts as
            // success.
            JSONObject jsonObject = new JSONObject(jsonContent);
            return parseJson(jsonObject);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

  /**
   * 解析json,for example:
   * {
   * version: "",
   * data: {
   * "1" : {"show_code":1, "msg":"测试数据", "jump": "", "fresh": 0, "feedback": 0},
   * "1-1" : {"show_code":1, "msg":"测试数据", "jump": "", "fresh": 0, "feedback": 0},
   * "default" : {"show_code":1, "msg":"默认提示文字", "jump": "", "fresh": 0, "feedback": 0},
   * }
   * }
   */
  private boolean parseJson(JSONObject jsonObject) {
    // Returns true for any non-null object, even one without "data", so such a payload still marks
    // the table loaded. Values that are not objects are skipped. A missing or non-numeric version
    // leaves cacheVersion unchanged, since optString gives "" and parsing fails.
    if (jsonObject == null) {
      return false;
    }
    String version = jsonObject.optString("version");
    JSONObject dataJson = jsonObject.optJSONObject("data");
    if (dataJson != null) {
      Iterator<String> iterator = dataJson.keys();
      String key;
      JSONObject value;
      while (iterator.hasNext()) {
        key = iterator.next();
        value = dataJson.optJSONObject(key);
        if (value != null) {
          MessageInfo info = new MessageInfo();
          info.key = key;
          info.showCode = value.optInt("show_code", 0);
          info.message = value.optString("msg", "");
          info.jumpUrl = value.optString("jump", "");
          info.fresh = value.optInt("fresh", 0);
          info.feedback = value.optInt("feedback", 0);
          info.showAd = value.optInt("show_ad", 0);

          messageMap.put(key, info);
        }
      }
      try {
        cacheVersion = Long.valueOf(version);
      } catch (NumberFormatException e) {
        ExceptionUtils.printStackTrace(e);
      }
    }
    if (PlayerLogger.isDebugBuild()) {
      DebugFlags.log(jsonObject.toString());
    }
    return true;
  }

  public String getErrorMessage(String code, Bundle extra) {
    // For code "15-2-abc" the keys tried are "15-2-abc", then "15-2", then "15", then the default.
    // A non-numeric code such as "abc" leads to "-1--1" and "-1".
    ensureLoaded();
    String msg = getMessageForKey(code, extra);
    if (!TextUtils.isEmpty(msg)) {
      return msg;
    }
    int codeInt = parseCode(code);
    int subCodeInt = parseSubCode(code);
    String codeSub = codeInt + "-" + subCodeInt;


    msg = getMessageForKey(codeSub, extra);
    if (!TextUtils.isEmpty(msg)) {
      return msg;
    }
    msg = getMessageForKey(codeInt + "", extra);
    if (!TextUtils.isEmpty(msg)) {
      return msg;
    }
    return getDefaultMessage(code, extra);
  }

  /**
   * Follows the same key order as getErrorMessage but returns an entry even when its text is
   * empty, and returns null rather than a default entry.
   */
  public MessageInfo getErrorInfo(String code) {
    ensureLoaded();
    int codeInt = parseCode(code);
    int subCodeInt = parseSubCode(code);

    String codeSub = codeInt + "-" + subCodeInt;
    String codeOnly = codeInt + "";

    if (messageMap.containsKey(code)) {
      return messageMap.get(code);
    }

    if (messageMap.containsKey(codeSub)) {
      return messageMap.get(codeSub);
    }

    if (messageMap.containsKey(codeOnly)) {
      return messageMap.get(codeOnly);
    }

    return null;
  }

  /**
   * Unlike getErrorInfo, this looks up the exact code only, with no fallback; an absent key gives
   * 0. getFresh and getShowAd follow the same rule.
   */
  public int getFeedbackType(String code) {
    ensureLoaded();
    if (messageMap.containsKey(code)) {
      MessageInfo info = messageMap.get(code);
      if (info != null) {
        return info.feedback;
      }
    }
    return 0;
  }

  public int getFresh(String code) {
    ensureLoaded();
    if (messageMap.containsKey(code)) {
      MessageInfo info = messageMap.get(code);
      if (info != null) {
        return info.fresh;
      }
    }
    return 0;
  }

  /**
   * Uses the full fallback chain through getErrorInfo and returns "" when no key matches.
   */
  public String getJumpUrl(String code) {
    MessageInfo info = getErrorInfo(code);
    if (info != null) {
      return info.jumpUrl;
    }
    return "";
  }

  public int getShowAd(String code) {
    ensureLoaded();
    if (messageMap.containsKey(code)) {
      MessageInfo info = messageMap.get(code);
      if (info != null) {
        return info.showAd;
      }
    }
    return 0;
  }

  /**
   * Unknown keys return true, so their code is shown; a listed key shows it only when show_code is
   * 1.
   */
  public boolean shouldShowCode(String code) {
    ensureLoaded();
    if (messageMap.containsKey(code)) {
      MessageInfo info = messageMap.get(code);
      if (info != null) {
        return info.showCode == 1;
      }
    }
    return true;
  }

    /**
     * 通过服务器下发的版本信息，刷新错误文案数据
     */
    public void refreshErrorMessages(final VPlayResponse.ErrorMsgInfo msg) {
        // A same-language table whose in-memory version is at least the server version v returns
        // early. If v exceeds the stored preference version, JSON is fetched on a worker thread.
        // Otherwise the stored text is reloaded: for example, memory -1 after the bundled file and
        // preferences 7 with v 7 reloads version 7 without a request.
        if (msg == null) {
            return;
        }
        // The language is captured before the request, so the response is stored under the keys of
        // the variant requested, even if the language changes meanwhile.
        final boolean traditional = isTaiwanMode();
        final long v = msg.code;
        if (!shouldRefresh()) {
            if (v <= cacheVersion) {
                return;
            }
        }
        long cachedVersion = getCachedVersion();
        if (v > cachedVersion) {
            IfaceGetErrorMsgTask task = new IfaceGetErrorMsgTask(msg.code, msg.detail);
            IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
                @Override
                public void onSuccess(int requestCode, Object response) {
                    if (response instanceof String) {
                        String data = (String) response;
                        if (PlayerErrorMessages.this.loadFromJson(data)) {
                            String key;
                            if (traditional) {
                                key = "error_msg_value_tw";
                            } else {
                                key = "error_msg_value";
                            }
                            String versionKey;
                            if (traditional) {
                                versionKey = "error_msg_version_tw";
                            } else {
                                versionKey = "error_msg_version";
                            }
                            // A non-empty value under the same key in the SharedPreferencesFactory
                            // store is blanked before the text is written to PreferenceStore.
                            if (!StringUtils2.isEmpty(SharedPreferencesFactory.get(QyContext.getAppContext(), key, ""))) {
                                SharedPreferencesFactory.set(QyContext.getAppContext(), key, "");
                            }
                            PreferenceStore.getInstance(QyContext.getAppContext()).putString(key, data);
                            PreferenceStore.getInstance(QyContext.getAppContext()).putString(versionKey, "" + v);
                            // The server's version number replaces whatever version the payload
                            // itself declared.
                            cacheVersion = v;
                            mode = traditional ? Mode.MODE_TW : Mode.MODE_CN;
                        }
                    }
                }

                // A failed request changes nothing, so the stored version stays below v and the
                // next call asks again.
                @Override
                public void onFail(int requestCode, Object error) {
                    //nothing to do
                }
            };
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, task, callBack);
        } else {
            String itemStr = getCachedMessage();
            // Empty stored text is not a JSON object, so loading fails and version and mode stay
            // as they were.
            if (loadFromJson(itemStr)) {
                cacheVersion = cachedVersion;
                mode = traditional ? Mode.MODE_TW : Mode.MODE_CN;
            }
        }
    }

}
