/*
 * Builds the request URLs for the subscription and collection list service and parses its JSON
 * replies into QidanInfor objects. buildUrl takes an 11-element parameter array and picks one of
 * eight private URL builders by its action code. It also stores that code in requestType, which
 * parseBody later reads to decide how to parse the reply. The two calls must therefore happen on
 * the same instance, with buildUrl first. Each builder chooses its identity parameters by login
 * state: an auth cookie for logged-in users, or the device ckuid otherwise, each paired with an
 * antiCsrf MD5 of that value.
 */
package app.collection2;

import android.content.Context;

import app.crypto.Md5Util;
import app.logging.Logger2;

import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.collection.exbean.QidanInfor;

public class QidanNewTask extends CollectionTask {
    /**
     * Action code from the latest buildUrl call, read back by parseBody; it stays 0 until buildUrl
     * runs, and 0 makes the parser skip list extraction.
     */
    private int requestType;

    // Hides every occurrence of the secret in a log message.
    private static String maskSecret(String text, String secret) {
        // A null text or empty secret returns the text unchanged. Otherwise every occurrence is
        // replaced, e.g. text "a=tok&b=tok" with secret "tok" gives "a=***&b=***". Callers passing
        // maskSecret(auth, auth) therefore log "***" for any non-empty auth, and the raw null or
        // empty value otherwise.
        if (text == null || StringUtils2.isEmpty(secret)) {
            return text;
        }
        return text.replace(secret, "***");
    }

    /**
     * Paged list request that also sends qidanKey. The base path is picked from two choices, reg
     * or nreg by login and a zh_tw segment for Traditional Chinese, which gives four possible
     * prefixes. The query ends with the antiCsrf value and no trailing '&'.
     */
    private String buildAddListUrl(boolean isLogin, String auth, String qidanKey, String subTypes, int page, int pageSize, int all) {
        StringBuilder sb;
        if (isLogin) {
            if (LanguageMode.isTraditionalChinese()) {
                sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/reg/zh_tw/");
            } else {
                sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/reg/");
            }
        } else if (LanguageMode.isTraditionalChinese()) {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/nreg/zh_tw/");
        } else {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/nreg/");
        }
        sb.append("addList.action");
        sb.append("?");
        sb.append("qidanKey");
        sb.append("=");
        sb.append(qidanKey);
        sb.append("&");
        sb.append("containsUgc");
        sb.append("=");
        sb.append("1");
        sb.append("&");
        sb.append("page");
        sb.append("=");
        sb.append(page);
        sb.append("&");
        sb.append("pageSize");
        sb.append("=");
        sb.append(pageSize);
        sb.append("&");
        sb.append("all");
        sb.append("=");
        sb.append(all);
        sb.append("&");
        sb.append("agent_type");
        sb.append("=");
        sb.append(QyContextUtils.getAgentType(QyContext.getAppContext()));
        sb.append("&");
        sb.append("subTypes");
        sb.append("=");
        sb.append(subTypes);
        sb.append("&");
        // ckuid is read in both branches here, so the log line below shows the device id even for
        // logged-in users.
        String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
        if (isLogin) {
            sb.append("authcookie");
            sb.append("=");
            sb.append(auth);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            // Logged-in requests prove identity with the cookie itself plus its MD5 digest as
            // antiCsrf.
            sb.append(Md5Util.md5(auth));
        } else {
            sb.append("ckuid");
            sb.append("=");
            sb.append(ckuid);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            // Anonymous requests use the device ckuid in place of the cookie, and antiCsrf is then
            // the MD5 of ckuid.
            sb.append(Md5Util.md5(ckuid));
        }
        Logger2.error("CLOUD_COLLECTION", "IfaceHandleQidanNewTask", "buildAddListUrl: isLogin=", isLogin, ",auth=", maskSecret(auth, auth),
                ",qidanKey = ", qidanKey, ",subTypes=", subTypes, ",qyid=", ckuid);
        return sb.toString();
    }

    /**
     * Delete-all request. Unlike the list builders it has no zh_tw variant and takes no key or
     * paging parameters.
     */
    private String buildDeleteAllUrl(boolean isLogin, String auth) {
        StringBuilder sb;
        if (isLogin) {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/reg/");
        } else {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/nreg/");
        }
        sb.append("delAll.action");
        sb.append("?");
        sb.append("agent_type");
        sb.append("=");
        sb.append(QyContextUtils.getAgentType(QyContext.getAppContext()));
        sb.append("&");
        // Stays empty for logged-in users, so the log below shows an empty ckuid in that case.
        String ckuid = "";
        if (isLogin) {
            sb.append("authcookie");
            sb.append("=");
            sb.append(auth);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(auth));
        } else {
            ckuid = QyContext.getQiyiId(QyContext.getAppContext());
            sb.append("ckuid");
            sb.append("=");
            sb.append(ckuid);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(ckuid));
        }
        Logger2.error("CLOUD_COLLECTION", "IfaceHandleQidanNewTask", "buildDeleteAllUrl: auth = ", maskSecret(auth, auth), ", ckuid = ", ckuid,
                ",isLogin=", isLogin);
        return sb.toString();
    }

    /**
     * Batch delete of the entries named by qidanKey, using the same reg/nreg and identity rules as
     * the other builders.
     */
    private String buildDeleteBatchUrl(boolean isLogin, String auth, String qidanKey) {
        StringBuilder sb;
        if (isLogin) {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/reg/");
        } else {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/nreg/");
        }
        sb.append("deletebatch.action");
        sb.append("?");
        sb.append("qidanKey");
        sb.append("=");
        sb.append(qidanKey);
        sb.append("&");
        sb.append("agent_type");
        sb.append("=");
        sb.append(QyContextUtils.getAgentType(QyContext.getAppContext()));
        sb.append("&");
        if (isLogin) {
            sb.append("authcookie");
            sb.append("=");
            sb.append(auth);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(auth));
        } else {
            String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
            sb.append("ckuid");
            sb.append("=");
            sb.append(ckuid);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(ckuid));
        }
        // For anonymous users the secret is null, so maskSecret returns the full URL, including
        // ckuid, unchanged.
        DebugLog.log("IfaceHandleQidanNewTask", "buildDeleteBatchUrl: ", maskSecret(sb.toString(), isLogin ? auth : null));
        return sb.toString();
    }

    /**
     * Inserts "_x_y" before the last '.' of the URL, e.g. "pic/a.jpg" with "220" and "124" gives
     * "pic/a_220_124.jpg". An empty url, x or y, or a URL with no '.', yields "" rather than null.
     */
    public static String resizeImageUrl(String url, String x, String y) {
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(x) || StringUtils2.isEmpty(y)) {
            return "";
        }
        // lastIndexOf picks the final dot, so a name like "a.b.jpg" keeps "a.b" intact and
        // suffixes only before ".jpg".
        int pos = url.lastIndexOf('.');
        if (pos < 0) {
            return "";
        }
        return url.substring(0, pos) + "_" + x + "_" + y + url.substring(pos);
    }


    /**
     * Paged list request. It matches buildAddListUrl except that no qidanKey is sent, and the same
     * four base prefixes apply.
     */
    private String buildListUrl(boolean isLogin, String auth, String subTypes, int page, int pageSize, int all) {
        StringBuilder sb;
        if (isLogin) {
            if (LanguageMode.isTraditionalChinese()) {
                sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/reg/zh_tw/");
            } else {
                sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/reg/");
            }
        } else if (LanguageMode.isTraditionalChinese()) {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/nreg/zh_tw/");
        } else {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/nreg/");
        }
        sb.append("list.action");
        sb.append("?");
        sb.append("containsUgc").append("=").append("1").append("&");
        sb.append("page").append("=").append(page).append("&");
        sb.append("pageSize").append("=").append(pageSize).append("&");
        sb.append("all").append("=").append(all).append("&");
        sb.append("agent_type").append("=").append(QyContextUtils.getAgentType(QyContext.getAppContext())).append("&");
        sb.append("subTypes").append("=").append(subTypes).append("&");

        if (isLogin) {
            sb.append("authcookie").append("=").append(auth).append("&");
            // antiCsrf is the last parameter in both branches, so the URL ends without a trailing
            // '&'.
            sb.append("antiCsrf").append("=").append(Md5Util.md5(auth));
        } else {
            String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
            sb.append("ckuid").append("=").append(ckuid).append("&");
            sb.append("antiCsrf").append("=").append(Md5Util.md5(ckuid));
        }

        DebugLog.log("IfaceHandleQidanNewTask", "buildListUrl: ", maskSecret(sb.toString(), isLogin ? auth : null));
        return sb.toString();
    }

    /**
     * Only meaningful for a logged-in user with a non-empty cookie; any other input returns null,
     * and buildUrl passes that null on. The URL carries both the cookie and the device ckuid, plus
     * playlist=1.
     */
    private String buildMergeUrl(boolean isLogin, String auth) {
        if (!isLogin || StringUtils2.isEmpty(auth)) {
            return null;
        }
        String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
        String ptid = QyContextUtils.getAgentType(QyContext.getAppContext());
        String antiCsrf = Md5Util.md5(auth);
        Logger2.error("CLOUD_COLLECTION", "IfaceHandleQidanNewTask", "buildMergeUrl: auth = ", maskSecret(auth, auth), ", ckuid = ", ckuid);
        // The query order here differs from the builders that use StringBuilder. antiCsrf is still
        // the MD5 of the cookie, never of ckuid.
        return "https://subscription.videoservice.example/apis/mbd/reg/merge.action?" + "authcookie" + "=" + auth + "&" + "playlist" + "=1&" + "ckuid" + "=" + ckuid + "&" + "agent_type" + "=" + ptid + "&" + "antiCsrf" + "=" + antiCsrf;
    }


    /**
     * Uses a watchlater base path with no reg/nreg or language split. isLogin still selects cookie
     * or ckuid identity for the query.
     */
    private String buildSaveBatchUrl(boolean isLogin, String auth, String qidanKey) {
        StringBuilder sb = new StringBuilder("https://subscription.videoservice.example/apis/watchlater/");
        sb.append("savebatch.action");
        sb.append("?");
        sb.append("qidanKey");
        sb.append("=");
        sb.append(qidanKey);
        sb.append("&");
        Context context = QyContext.getAppContext();
        sb.append("agent_type");
        sb.append("=");
        sb.append(QyContextUtils.getAgentType(context));
        sb.append("&");
        // Left empty when logged in, so the log line shows ckuid only for anonymous calls.
        String ckuid = "";
        if (isLogin) {
            sb.append("authcookie");
            sb.append("=");
            sb.append(auth);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(auth));
        } else {
            ckuid = QyContext.getQiyiId(QyContext.getAppContext());
            sb.append("ckuid");
            sb.append("=");
            sb.append(ckuid);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(ckuid));
        }
        Logger2.error("CLOUD_COLLECTION", "IfaceHandleQidanNewTask", "buildSaveBatchUrl: isLogin=", isLogin, ", auth=", maskSecret(auth, auth),
                ", ckuid=", ckuid);
        return sb.toString();
    }

    /**
     * Subscribe request keyed by subType, subKey and channelId. buildUnSubscribeUrl builds the
     * same query and differs only in the action name.
     */
    private String buildSubscribeUrl(boolean isLogin, String auth, int subType, String subKey, int channelId) {
        StringBuilder sb;
        if (isLogin) {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/reg/");
        } else {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/nreg/");
        }
        sb.append("subscribe.action");
        sb.append("?");
        sb.append("subType");
        sb.append("=");
        sb.append(subType);
        sb.append("&");
        sb.append("subKey");
        sb.append("=");
        sb.append(subKey);
        sb.append("&");
        sb.append("agent_type");
        sb.append("=");
        sb.append(QyContextUtils.getAgentType(QyContext.getAppContext()));
        sb.append("&");
        sb.append("channelId");
        sb.append("=");
        sb.append(channelId);
        sb.append("&");
        if (isLogin) {
            sb.append("authcookie");
            sb.append("=");
            sb.append(auth);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(auth));
        } else {
            String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
            sb.append("ckuid");
            sb.append("=");
            sb.append(ckuid);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(ckuid));
        }
        DebugLog.log("IfaceHandleQidanNewTask", "buildSubscribeUrl: ", maskSecret(sb.toString(), isLogin ? auth : null));
        return sb.toString();
    }

    /**
     * Mirror of buildSubscribeUrl with the unsubscribe action and the same parameter order and
     * identity handling.
     */
    private String buildUnSubscribeUrl(boolean isLogin, String auth, int subType, String subKey, int channelId) {
        StringBuilder sb;
        if (isLogin) {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/reg/");
        } else {
            sb = new StringBuilder("https://subscription.videoservice.example/apis/mbd/nreg/");
        }
        sb.append("unsubscribe.action");
        sb.append("?");
        sb.append("subType");
        sb.append("=");
        sb.append(subType);
        sb.append("&");
        sb.append("subKey");
        sb.append("=");
        sb.append(subKey);
        sb.append("&");
        sb.append("agent_type");
        sb.append("=");
        sb.append(QyContextUtils.getAgentType(QyContext.getAppContext()));
        sb.append("&");
        sb.append("channelId");
        sb.append("=");
        sb.append(channelId);
        sb.append("&");
        if (isLogin) {
            sb.append("authcookie");
            sb.append("=");
            sb.append(auth);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(auth));
        } else {
            String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
            sb.append("ckuid");
            sb.append("=");
            sb.append(ckuid);
            sb.append("&");
            sb.append("antiCsrf");
            sb.append("=");
            sb.append(Md5Util.md5(ckuid));
        }
        DebugLog.log("IfaceHandleQidanNewTask", "buildUnSubscribeUrl: ", maskSecret(sb.toString(), isLogin ? auth : null));
        return sb.toString();
    }

    /**
     * Maps one list element to a QidanInfor; a null element gives null, which the caller skips.
     * The three string ids fall back to "" when absent, while the other fields take whatever the
     * MapUtils readers return for missing keys.
     */
    private QidanInfor parseQidanInfor(JSONObject responseJson) {
        if (responseJson == null) {
            return null;
        }
        QidanInfor infor = new QidanInfor();
        infor.videoDuration = StringUtils2.orDefault(MapUtils.readAsString(responseJson, "videoDuration"), "");
        infor.albumId = StringUtils2.orDefault(MapUtils.readAsString(responseJson, "albumId"), "");
        infor.tvId = StringUtils2.orDefault(MapUtils.readAsString(responseJson, "tvId"), "");
        infor.addTime = MapUtils.readLong(responseJson, "addtime");
        infor.channelId = MapUtils.readInt(responseJson, "channelId");
        infor.videoOrder = MapUtils.readInt(responseJson, "videoOrder");
        infor.albumName = MapUtils.readString(responseJson, "albumName");
        infor.tvFocus = MapUtils.readString(responseJson, "tvFocus");
        infor.charge = MapUtils.readInt(responseJson, "charge");
        infor.purchaseType = MapUtils.readInt(responseJson, "purchaseType");
        infor.subType = MapUtils.readInt(responseJson, "subType");
        // subType 1 takes its subKey from albumIdQipu; every other subType, including 0 from a
        // missing field, uses tvIdQipu.
        if (infor.subType == 1) {
            infor.subKey = MapUtils.readString(responseJson, "albumIdQipu");
        } else {
            infor.subKey = MapUtils.readString(responseJson, "tvIdQipu");
        }
        infor.videoName = MapUtils.readString(responseJson, "videoName");
        infor.videoImageUrl = MapUtils.readString(responseJson, "videoImageUrl");
        infor.isSeries = MapUtils.readInt(responseJson, "isSeries");
        infor.updatedEpisodeCount = MapUtils.readInt(responseJson, "updatedEpisodeCount");
        String albumImageUrl = MapUtils.readString(responseJson, "albumImageUrl");
        // The album image is preferred and the video image is the fallback, both resized to
        // 220x124. If both are empty, resizeImageUrl leaves coverImageUrl as "".
        if (!StringUtils2.isEmpty(albumImageUrl)) {
            infor.coverImageUrl = resizeImageUrl(albumImageUrl, "220", "124");
        } else {
            infor.coverImageUrl = resizeImageUrl(infor.videoImageUrl, "220", "124");
        }
        infor.allSet = MapUtils.readInt(responseJson, "allSet");
        JSONObject jsonObject = MapUtils.readJSONObject(responseJson, "reminder");
        // reminder and hasReminder are set only when a reminder object is present; otherwise both
        // keep their QidanInfor defaults.
        if (jsonObject != null) {
            infor.reminder = new QidanInfor.Reminder();
            infor.hasReminder = true;
            infor.reminder.mpd = MapUtils.readInt(jsonObject, "mpd");
        }
        return infor;
    }

    /**
     * errCode is the stored action code, not a server error; it is copied into
     * response.requestType. The list is read from the nested path data.data, and only for actions
     * 5 and 6. Other actions return just the code field.
     */
    private QidanInfor.ResponseData parseQidanResponse(int errCode, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            QidanInfor.ResponseData response = new QidanInfor.ResponseData();
            response.requestType = errCode;
            response.code = MapUtils.readString(jsonData, "code");
            if (errCode == 5 || errCode == 6) {
                JSONObject dataJson = MapUtils.readJSONObject(jsonData, "data");
                if (dataJson != null) {
                    JSONArray albumListJson = MapUtils.readJSONArray(dataJson, "data");
                    // qidanList stays unset when either data level is missing, which differs from
                    // a present but empty array that produces an empty list.
                    if (albumListJson != null) {
                        response.qidanList = new ArrayList<>();
                        for (int i = 0; i < albumListJson.length(); i++) {
                            QidanInfor infor = parseQidanInfor(albumListJson.getJSONObject(i));
                            if (infor != null) {
                                response.qidanList.add(infor);
                            }
                        }
                    }
                }
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // params: isLogin, action, auth, subType, subKey, channelId, page, pageSize, all, qidanKey, subTypes
    @Override
    protected String buildUrl(Context context, Object... params) {
        // The array is checked against 11 slots before the casts below. A wrongly typed element
        // would throw ClassCastException, and a null Integer or Boolean would throw on unboxing.
        if (StringUtils2.isInvalidArray(params, 11)) {
            DebugLog.log("IfaceHandleQidanNewTask", "getUrl: invalid parameters");
            return null;
        }
        boolean isLogin = ((Boolean) params[0]).booleanValue();
        int action = ((Integer) params[1]).intValue();
        String auth = (String) params[2];
        int subType = ((Integer) params[3]).intValue();
        String subKey = (String) params[4];
        int channelId = ((Integer) params[5]).intValue();
        int page = ((Integer) params[6]).intValue();
        int pageSize = ((Integer) params[7]).intValue();
        int all = ((Integer) params[8]).intValue();
        // qidanKey and subTypes go through StringUtils2.normalize before use; the other strings
        // are passed as given.
        String qidanKey = StringUtils2.normalize((String) params[9]);
        String subTypes = StringUtils2.normalize((String) params[10]);
        // Recorded before dispatch, so even an unknown action or a null merge URL leaves
        // requestType updated for parseBody.
        this.requestType = action;
        // Actions 1 to 8 map to subscribe, unsubscribe, batch delete, delete all, list, add list,
        // merge and save batch; any other code yields null.
        switch (action) {
            case 1:
                return buildSubscribeUrl(isLogin, auth, subType, subKey, channelId);
            case 2:
                return buildUnSubscribeUrl(isLogin, auth, subType, subKey, channelId);
            case 3:
                return buildDeleteBatchUrl(isLogin, auth, qidanKey);
            case 4:
                return buildDeleteAllUrl(isLogin, auth);
            case 5:
                return buildListUrl(isLogin, auth, subTypes, page, pageSize, all);
            case 6:
                return buildAddListUrl(isLogin, auth, qidanKey, subTypes, page, pageSize, all);
            case 7:
                return buildMergeUrl(isLogin, auth);
            case 8:
                return buildSaveBatchUrl(isLogin, auth, qidanKey);
            default:
                return null;
        }
    }

    @Override
    public Object parseBody(Context context, Object data) {
        // The body must be a String, and the cast fails for any other type. Null or empty text
        // returns null without parsing.
        if (data == null) {
            return null;
        }
        String text = (String) data;
        if (StringUtils2.isEmpty(text)) {
            return null;
        }
        // Parsing depends on the requestType left by the preceding buildUrl call on this task.
        return parseQidanResponse(this.requestType, text);
    }
}
