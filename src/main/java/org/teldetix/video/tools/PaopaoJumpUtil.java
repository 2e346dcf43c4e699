/*
 * Builds and sends two kinds of bubble (paopao) actions: a click pingback sent as a URL through
 * PlayerRequestManager, and page jumps that turn a JSON payload into a string and pass it, with a
 * page-type code, to PlayerPaopaoUtils.onStartPaopao. Video ids are read from the PlayerDataCenter
 * instance picked by screenHashCode, so callers must pass the hash of the screen whose video is
 * meant. Every method is static and the class keeps no state. Each jump payload carries source1,
 * source2, mKey and the client version.
 */
package org.teldetix.video.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.request.task.IfacePlayerCommonTask;
import org.teldetix.video.utils.PlayerPaopaoUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * 泡泡的跳转 以及 泡泡的 pingback 都在这里处理
 */
public class PaopaoJumpUtil {
    /**
     * 播放器我关注的明星tab页
     */
    private static final int PAOPAO_PAGE_UNIVERSAL = 12;
    /**
     * 明星主页
     */
    private static final int PAOPAO_PAGE_STAR = 13;
    /**
     * 播放器电影话题列表
     */
    private static final int PAOPAO_PAGE_TOPIC = 14;
    /**
     * 聊天页
     */
    private static final int PAOPAO_PAGE_FEED_CHAT = 64;

    /**
     * 发送泡泡相关的点击 pingback，无网络时不发送
     */
    public static void sendPingBack(int screenHashCode) {
        // The application context is used, not a caller's; when the network status is OFF the
        // method returns before any value is read or any URL is built.
        Context mContext = QyContext.sAppContext;
        if (NetworkStatus.OFF == NetWorkTypeUtils.getNetworkStatus(mContext)) {
            return;
        }

        // TextUtils.isEmpty also treats null as empty, so a missing user id is sent as an empty pu
        // value rather than the text null.
        String userId = PlayerPassportUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }

        // The u, udid and qyidv2 parameters all take the same getQiyiId value, while device_id
        // takes the IMEI.
        String uid = QyContext.getQiyiId(mContext);
        String mkey = AppConstants.param_mkey_phone;
        String v = QyContext.getClientVersion(mContext);
        // Both ids come from the data center bound to screenHashCode, so the pingback describes
        // the video on that screen only.
        String tvId = PlayerDataCenter.getInstance(screenHashCode).getCurrentPlayVideoTvId();
        String aid = PlayerDataCenter.getInstance(screenHashCode).getCurrentPlayVideoAlbumId();
        String appid = ApkInfoUtil.getAppid(mContext) + "";
        String qiyiId = QyContext.getQiyiId(mContext);
        String agentType = QyContext.getIMEI(mContext);
        String qyidv2 = QyContext.getQiyiId(mContext);

        StringBuilder url = new StringBuilder();
        // The t, p1, block and s1 values are fixed; only the appended fields change from call to
        // call.
        url.append("http://pingback.example/pop?t=21&p1=2_22_222&");
        url.append("u=" + uid);
        url.append("&pu=" + userId);
        url.append("&block=505222_39");
        url.append("&mkey=" + mkey);
        url.append("&v=" + v);
        url.append("&s1=1");
        url.append("&tvid=" + tvId);
        url.append("&srcvdo=" + aid);
        url.append("&appid=" + appid);
        url.append("&udid=" + qiyiId);
        url.append("&device_id=" + agentType);
        url.append("&qyidv2=" + qyidv2);

        PlayerRequestManager.sendRequest(mContext, new IfacePlayerCommonTask(), null, url.toString());
    }

    /**
     * Combines the current video of screenHashCode with the caller's sources and nests messageJson
     * under pp_ext, then opens the page given by pagetype; on a JSONException the trace is printed
     * and no page is opened.
     */
    public static void sendPpjson(String source1, String source2, Context context, View view, int pagetype, JSONObject messageJson, int screenHashCode) {
        try {
            JSONObject ppJson = new JSONObject();
            ppJson.put("tvid", PlayerDataCenter.getInstance(screenHashCode).getCurrentPlayVideoTvId());
            ppJson.put("albumid", PlayerDataCenter.getInstance(screenHashCode).getCurrentPlayVideoAlbumId());
            ppJson.put("source1", source1);
            ppJson.put("source2", source2);
            ppJson.put("mKey", AppConstants.param_mkey_phone);
            ppJson.put("version", QyContext.getClientVersion(context));
            ppJson.put("pp_ext", messageJson);
            // Sent as the string "1" while that screen's player reports playing, otherwise "0".
            ppJson.put("is_auto_play", CurrentVideoPlayStats.getInstance(screenHashCode).isPlaying() ? "1" : "0");

            PlayerPaopaoUtils.onStartPaopao(context, ppJson.toString(), pagetype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到我关注的明星
     */
    public static void goToPaopaoFansPage(Context context, String authorId, String authorName) {
        // The fans page gets starId and starName but no topicId, with the fixed sources playpg1
        // and morebd.
        goToPaopaoPage(context, PAOPAO_PAGE_UNIVERSAL, authorId, authorName, null, "playpg1", "morebd");
    }

    /**
     * 跳转到明星主页
     */
    public static void goToPaopaoStarPage(Context context, String authorId, String resources) {
        goToPaopaoPage(context, PAOPAO_PAGE_STAR, authorId, null, null, "playpg1", resources);
    }

    /**
     * 跳转到电影话题
     */
    public static void goToPaopaoTopicPage(Context context, String topicId, String source1, String source2) {
        goToPaopaoPage(context, PAOPAO_PAGE_TOPIC, null, null, topicId, source1, source2);
    }

    /**
     * 聊聊天
     */
    public static void goToPaopaoChat(Context context, String authorId, String source1, String source2) {
        try {
            JSONObject ppJson = new JSONObject();
            // A null or empty authorId leaves ppid out; org.json's put also drops a key whose
            // value is null, so a null source1 or source2 is simply absent.
            if (!TextUtils.isEmpty(authorId))
                ppJson.put("ppid", authorId);//聊天页需要传作者id
            ppJson.put("source1", source1);
            ppJson.put("source2", source2);
            ppJson.put("mKey", AppConstants.param_mkey_phone);
            ppJson.put("version", QyContext.getClientVersion(context));
            PlayerPaopaoUtils.onStartPaopao(context, ppJson.toString(), PAOPAO_PAGE_FEED_CHAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the three page jumps; only the non-empty optional ids are written, so a payload
     * never carries an empty starId, starName or topicId.
     */
    private static void goToPaopaoPage(Context context, int pagetype, String authorId, String authorName, String topicId, String source1, String source2) {
        try {
            JSONObject ppJson = new JSONObject();

            // Example: goToPaopaoTopicPage(ctx, "t1", "a", "b") skips starId and starName and
            // yields topicId t1, source1 a, source2 b plus mKey and version, opened with page type
            // 14.
            if (!TextUtils.isEmpty(authorId))
                ppJson.put("starId", authorId);

            if (!TextUtils.isEmpty(authorName))
                ppJson.put("starName", authorName);

            if (!TextUtils.isEmpty(topicId))
                ppJson.put("topicId", topicId);

            ppJson.put("source1", source1);
            ppJson.put("source2", source2);
            ppJson.put("mKey", AppConstants.param_mkey_phone);
            ppJson.put("version", QyContext.getClientVersion(context));

            PlayerPaopaoUtils.onStartPaopao(context, ppJson.toString(), pagetype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
