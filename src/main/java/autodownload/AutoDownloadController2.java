/*
 * Checks the server for new episodes of albums that have auto-download switched on, and turns the
 * reply into download events and stored album state. requestNextEpisodes checks battery and Wi-Fi,
 * builds the query with buildUpdateEpisodeUrl and sends it. parseResult then applies the server's
 * timing control and hands each album to processAlbumUpdate, which filters by date and passes the
 * episode list through addEpisodesFromArray to the listener. requestLatestEpisodes is a lighter
 * path: parseEpisodeResult only records episode keys on new entities and never calls the listener.
 * Shared state is the static retryCount plus times, flags and entities held by the
 * AutoDownloadConfig and AutoDownloadController singletons. sendDailyStatistics limits each of its
 * two pingbacks to one per calendar day by storing that day's date string.
 */
package autodownload;

import android.content.Context;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.download.http.DashInfoRequest;
import com.iqiyi.video.download.http.DownloadMarkInfo;
import com.iqiyi.video.download.utils.ClickPingbackUtils;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.velreren.baselib.utils.StringUtils2;

import app.download.cube.CubeState;
import app.download4.DownloadExternalHelper;
import cable.DownloadSettingsImpl;
import device.DeviceUtil2;
import download.message.CallbackActionUtils;
import io.ScreenUtils2;
import network2.NetworkType;
import network2.NetworkTypeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.context.utils.DeviceHardwareUtils;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.api.adddownload.IAddDownloadApi;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadEpisode;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Holds only static methods; the only state of its own is retryCount, and everything else is read
 * from or written to the AutoDownloadConfig and AutoDownloadController singletons.
 */
public class AutoDownloadController2 {
    /**
     * Counts retry requests since the last reset; it is pre-incremented in retryNextRequest, so
     * the first retry sends retry=1. It is reset to 0 when the server's request_ctl has a zero
     * retry_time, and when no album is switched on.
     */
    private static int retryCount = 0;

    /**
     * Keeps every reserved episode whose order differs from the given one and writes that set back
     * through updateReserveDownload. For example, reserved orders {3, 4, 5} with order 4 leave {3,
     * 5}. Nothing is written when the album has no entity.
     */
    private static void deleteReserve(String aid, int order) {
        DebugLog.d("AutoTools", "deleteReserveDownload ", aid, " ", order);
        // The entity's set is only read here; the result goes into a fresh set, so the entity is
        // changed only through updateReserveDownload.
        AutoEntity entity = AutoDownloadController.getInstance().findEntityByAid(aid);
        Set<DownloadEpisode> reserveDownloadeds = new HashSet<DownloadEpisode>();
        if (entity != null) {
            for (DownloadEpisode reservedEpisode : entity.reserveEpisodes) {
                if (reservedEpisode.order != order) {
                    reserveDownloadeds.add(reservedEpisode);
                }
            }
            AutoDownloadController.getInstance().updateReserveDownload(aid, reserveDownloadeds);
        }
    }

    /**
     * Clears every reserved episode of the album at once by writing an empty set. Nothing happens
     * when the album has no entity.
     */
    private static void deleteVarietyReserve(String aid) {
        logDebug(aid + " deleteVarietyMovieReserveDownload!");
        DebugLog.log("AutoTools", "deleteVarietyMovieReserveDownload ", aid);
        AutoEntity entity = AutoDownloadController.getInstance().findEntityByAid(aid);
        if (entity != null) {
            Set<DownloadEpisode> reserveDownloadeds = new HashSet<DownloadEpisode>();
            AutoDownloadController.getInstance().updateReserveDownload(aid, reserveDownloadeds);
        }
    }

    /**
     * Sends two independent pingbacks, each at most once per day. Each is guarded by a yyyy-MM-dd
     * string in AutoDownloadConfig, and that string is updated only after the pingback has gone
     * out.
     */
    public static void sendDailyStatistics(Context context) {


        /**
         * 每天第一次进入下载代表开关的联播列表
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The day test is plain text equality between this formatted local date and the stored
        // string, so it changes at local midnight.
        String today = format.format(new Date());
        String daySwitchDate = AutoDownloadConfig.getInstance().getDeliverOpenSwitch();
        if (!daySwitchDate.equals(today)) {
            DebugLog.log("AutoTools", "first enter deliver open switch list!");
            ClickPingbackStatistics statistics =
                    new ClickPingbackStatistics("autodownload_switchNum1");
            // The switched-on albums arrive as one comma-separated string of aids.
            String aids = AutoDownloadController.getInstance().getEnabledAidsForSwitch();
            int count = 0;
            if (!TextUtils.isEmpty(aids)) {
                // The count is the number of comma-separated aids, so "a,b,c" gives 3. An empty or
                // null string leaves count at 0.
                count = aids.split(",").length;
            }
            // When no album is switched on, the stored date is not updated, so a later call on the
            // same day tries again.
            if (count != 0) {
                statistics.setDownloadVideoNumberValue("autodownload_switchNum1", count + "");
                statistics.rpage = "download_auto";
                ClickPingbackUtils.deliverClickPingback(context, statistics);
                /**
                 * 设置已经发送
                 */
                AutoDownloadConfig.getInstance().setDeliverOpenSwitch(today);
            } else {
                DebugLog.log("AutoTools", "do not deliver auto download pingback");
            }
        } else {
            DebugLog.log("AutoTools", "open switch list already deliver!");
        }

        /**
         * 远程下载还是本地下载
         */
        String daySwitchDate2 = AutoDownloadConfig.getInstance().getDeliverCubeType();
        // The storage or cube pingback has its own stored date and is sent whatever the switch
        // count is.
        if (!daySwitchDate2.equals(today)) {
            ClickPingbackStatistics statistics = null;
            int state = CubeState.getState();
            // A CubeState of 2 selects the download_remote event; any other value reports
            // download_local.
            if (state == 2) {
                statistics = new ClickPingbackStatistics("download_remote");
            } else {
                statistics = new ClickPingbackStatistics("download_local");
            }
            ClickPingbackUtils.deliverClickPingback(context, statistics);
            /**
             * 设置已经发送
             */
            AutoDownloadConfig.getInstance().setDeliverCubeType(today);
        }
    }

    /**
     * Delegates to the add_download module, which works out a size from the episode's dash string.
     * The size is shipped to the listener inside the imgsMap.
     */
    public static long getVideoSize2(String dash) {
        return ModuleManager.getModule("add_download", IAddDownloadApi.class).getVideoSize(dash);
    }

    /**
     * Pre-increments the shared counter so that the log and the request both carry the number of
     * this attempt, then runs the normal request path with it.
     */
    public static void retryNextRequest(Context context,
            AutoDownloadController.AutoDownloadListener listener) {
        DebugLog.log("AutoDownloadController", "handleAutoNextRetry ", ++retryCount, " times retry!");
        logDebug("handleAutoNextRetry " + retryCount + " times retry!");
        requestNextEpisodes(context, listener, retryCount);
    }

    /**
     * Appends each query parameter as key=value followed by "&", and ends with qyid, which has no
     * trailing "&". In this method only dev_ua (through StringUtils2.encodeParam) and dash_params
     * (through URLEncoder) are encoded; the other values go in as returned. albumIds is the same
     * comma-separated list that the caller later splits to read the reply.
     */
    public static String buildUpdateEpisodeUrl(String albumIds, String amIds, String contentType, int retry) {
        StringBuilder url = new StringBuilder("https://iface.video-service.example/video/3.0/v_update?");
        // The login cookie array is read by index: element 1 fills psp_uid and element 0 fills
        // psp_cki, so it must hold at least two entries.
        String[] cookiesStr = DownloadExternalHelper.getLoginCookies();
        try {
            url.append("app_t");
            url.append("=");
            url.append(QyContextUtils.getAppType(QyContext.getAppContext()));
            url.append("&");
            url.append("platform_id");
            url.append("=");
            url.append(QyContextUtils.getPlatformId(QyContext.getAppContext()));
            url.append("&");
            url.append("app_k");
            url.append("=");
            url.append(QyContext.getAppChannelKey());
            url.append("&");
            url.append("app_v");
            url.append("=");
            url.append(QyContext.getClientVersion(QyContext.getAppContext()));
            url.append("&");
            url.append("dev_ua");
            url.append("=");
            url.append(StringUtils2.encodeParam(DeviceUtil2.getModelName()));
            url.append("&");
            url.append("dev_os");
            url.append("=");
            url.append(DeviceUtil2.getOsVersion());
            url.append("&");
            url.append("secure_p");
            url.append("=");
            url.append("GPhone");
            url.append("&");
            url.append("secure_v");
            url.append("=");
            url.append("1");
            url.append("&");
            url.append("api_v");
            url.append("=");
            url.append("3.8");
            url.append("&");
            url.append("dev_hw");
            url.append("=");
            url.append(DeviceHardwareUtils.getHardwareInfo());
            url.append("&");
            url.append("net_sts");
            url.append("=");
            url.append(
                    NetworkTypeUtils.getNetworkTypeCode(QyContext.getAppContext()));
            url.append("&");
            url.append("net_ip");
            url.append("=");
            url.append(DownloadExternalHelper.getPpsNetIp());
            url.append("&");
            url.append("scrn_sts");
            url.append("=");
            url.append("1");
            url.append("&");
            url.append("scrn_res");
            url.append("=");
            url.append(QyContext.getResolution(null));
            url.append("&");
            url.append("scrn_dpi");
            url.append("=");
            url.append(ScreenUtils2.getScreenDpi(QyContext.getAppContext()));
            url.append("&");
            url.append("psp_uid");
            url.append("=");
            url.append(cookiesStr[1]);
            url.append("&");
            url.append("psp_cki");
            url.append("=");
            url.append(cookiesStr[0]);
            url.append("&");
            url.append("core");
            url.append("=");
            url.append(DownloadExternalHelper.getPlayCore());
            url.append("&");
            url.append("album_id");
            url.append("=");
            url.append(albumIds);
            url.append("&");
            url.append("variety_last_id");
            url.append("=");
            url.append(amIds);
            url.append("&");
            url.append("content_type");
            url.append("=");
            url.append(contentType);
            url.append("&");
            url.append("retry");
            url.append("=");
            url.append(retry);
            url.append("&");
            url.append("dash_params");
            url.append("=");
            // dash_params is itself a query string built for the album list, so it is URL-encoded
            // as UTF-8 to keep its "&" and "=" from breaking up the outer query.
            url.append(URLEncoder.encode(DashInfoRequest.buildQuery(QyContext.getAppContext(), albumIds, 0L, ""), "UTF-8"));
            url.append("&");
            url.append("v_support");
            url.append("=");
            url.append(DownloadMarkInfo.buildFeatureParams());
            url.append("&");
            url.append("album_serial");
            url.append("=");
            // Both album_serial and album_variety come from the controller's reserve data for the
            // same album list.
            url.append(AutoDownloadController.getInstance().getReserveNameString(albumIds));
            url.append("&");
            url.append("album_variety");
            url.append("=");
            url.append(AutoDownloadController.getInstance().getReserveNames(albumIds));
            url.append("&");
        } catch (UnsupportedEncodingException e) {
        }
        // The id from DownloadExternalHelper is preferred; the context-level id is used only when
        // that one is empty.
        String qyid = DownloadExternalHelper.getQiyiId();
        if (TextUtils.isEmpty(qyid)) {
            qyid = QyContext.getQiyiId(QyContext.getAppContext());
        }
        url.append("qyid");
        url.append("=");
        url.append(qyid);

        // The URL is logged only after masking, so the login cookie value does not reach the debug
        // log.
        DebugLog.log("AutoTools", "buildUpdateEpisodeUrl:", maskCookie(url.toString()));
        return url.toString();
    }

    /**
     * 写日志前隐藏登录cookie
     */
    private static String maskCookie(String url) {
        // Replaces the psp_cki value, up to the next "&" or the end of the string, with asterisks.
        // For example, "psp_cki=abc&core=1" becomes "psp_cki=***&core=1".
        return url.replaceAll("psp_cki=[^&]*", "psp_cki=***");
    }

    /**
     * Returns true as soon as any reserved episode of the album has this order. It returns false
     * for an order that StringUtils2.isInvalidNumber rejects, and for an album with no entity.
     */
    private static boolean hasReserveDownload(String aid, int order) {
        DebugLog.d("AutoTools", "hasReserveDownload ", aid, " ", order);

        if (StringUtils2.isInvalidNumber(order)) {
            return false;
        }
        AutoEntity entity = AutoDownloadController.getInstance().findEntityByAid(aid);
        boolean find = false;
        if (entity != null) {
            for (DownloadEpisode reservedEpisode : entity.reserveEpisodes) {
                if (reservedEpisode.order == order) {
                    find = true;
                    break;
                }
            }
        }

        return find;
    }

    /**
     * Handles the reply for requestLatestEpisodes. For each album without a reserve name, it
     * gathers "aid_tvid" keys from updates and stores them on a new switched-on AutoEntity through
     * updateSwitchStatus. It never calls the download listener. Afterwards it stores req_time if
     * request_ctl was asked for, and it reschedules the next request in every case, including a
     * null reply.
     */
    private static void parseEpisodeResult(JSONObject result, final boolean needUpdateEpisode,
            final String[] albumIdArray,
            final StringBuffer contentType) {
        if (null != result) {
            DebugLog.log("AutoTools", "requestLatestEpisodes>>result:", result);
            logDebug("requestLatestEpisodes->result:" + result);
            JSONObject updatesResult = result.optJSONObject("updates");
            JSONObject keysMapResult = result.optJSONObject("keys_map");
            // When needUpdateEpisode is false, all episode parsing is skipped and only the
            // request_ctl part below runs.
            if (null != updatesResult && needUpdateEpisode) {

                for (int i = 0, length = albumIdArray.length; i < length; i++) {
                    // Albums that have a reserve name are left alone on this path.
                    if (!AutoDownloadController.getInstance().hasReserveName(albumIdArray[i])) {

                        String curEpisode = "";
                        Set<String> added = new HashSet<String>();

                        DebugLog.log("AutoTools", "origin aid :", albumIdArray[i]);

                        logDebug("origin aid :" + albumIdArray[i]);

                        String aid = albumIdArray[i];
                        // keys_map can point an original aid at a different server aid. Without an
                        // entry, or without keys_map, the original is used. Updates lookups and
                        // episode keys use the mapped aid, while entity lookups and the new entity
                        // use the original one.
                        if (keysMapResult != null) {
                            aid = keysMapResult.optString(albumIdArray[i], albumIdArray[i]);
                        }
                        DebugLog.log("AutoTools", "now aid :", aid);
                        logDebug("now aid :" + aid);
                        JSONObject dataItemObj = updatesResult.optJSONObject(aid);
                        if (null != dataItemObj) {
                            JSONArray tvIdsArray = dataItemObj.optJSONArray("tvids");
                            curEpisode = dataItemObj.optString("fst_time_album");
                            if (null != tvIdsArray) {

                                // A snapshot of the album's current reserved episodes, used below
                                // to skip orders that are already reserved.
                                Set<DownloadEpisode> reserveDownloadedList =
                                        new HashSet<DownloadEpisode>();
                                AutoEntity entity =
                                        AutoDownloadController.getInstance().findEntityByAid(
                                                albumIdArray[i]);
                                if (entity != null) {
                                    reserveDownloadedList.addAll(entity.reserveEpisodes);
                                }
                                for (int k = 0, kl = tvIdsArray.length(); k < kl; k++) {
                                    JSONObject tvIdJ = tvIdsArray.optJSONObject(k);
                                    if (null != tvIdJ) {
                                        String tvid = tvIdJ.optString("tvid");
                                        int order = tvIdJ.optInt("_od");
                                        if (!TextUtils.isEmpty(tvid)) {
                                            // For a reserving album, an episode is skipped when
                                            // any reserved episode has the same order. For
                                            // example, reserved order {7} with returned orders 6
                                            // and 7 adds only the order-6 key. Non-reserving
                                            // albums add every episode that has a tvid.
                                            if (entity != null && entity.isReserve) {
                                                boolean hasDeleteCalled = false;

                                                for (DownloadEpisode reservedEpisode : reserveDownloadedList) {
                                                    if (reservedEpisode.order == order) {
                                                        hasDeleteCalled = true;
                                                    }
                                                }
                                                if (!hasDeleteCalled) {
                                                    String episode = (aid.trim() + "_" + tvid.trim());
                                                    added.add(episode.trim());
                                                    DebugLog.log("AutoTools",
                                                            "add reserve episode:",
                                                            episode);
                                                    logDebug("add reserve episode = "
                                                            + episode);
                                                }
                                            } else {
                                                String episode = (aid.trim() + "_" + tvid.trim());
                                                added.add(episode.trim());
                                                DebugLog.log("AutoTools", "add episode:",
                                                        episode);
                                                logDebug("add episode = " + episode);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        // A new entity is built, not the found one changed, with episodes replaced
                        // by this pass's keys and latestDate set from fst_time_album. Nothing is
                        // stored when no episode was collected.
                        if (added.size() > 0) {
                            AutoEntity entity = new AutoEntity(albumIdArray[i]);
                            entity.switchOn = true;
                            entity.episodes = added;
                            entity.latestDate = curEpisode;
                            DebugLog.log("AutoTools", "AutoEntity:", entity);
                            logDebug("AutoEntity:" + entity);
                            AutoDownloadController.getInstance().updateSwitchStatus(entity);
                        }
                    }
                }

            }
            // contentType holds request_ctl only when requestLatestEpisodes appended it, so
            // control data in the reply is ignored otherwise.
            if (contentType.toString().contains("request_ctl")) {
                JSONObject reqCrtObj = result.optJSONObject("request_ctl");
                if (null != reqCrtObj) {
                    long reqTime = reqCrtObj.optLong("req_time");
                    // optLong returns 0 when req_time is missing, so the positive check keeps a
                    // stored request time from being overwritten with 0.
                    if (reqTime > 0) {
                        AutoDownloadConfig.getInstance().setNextRequestTime(reqTime);
                    }
                }
            }
        }
        // Runs whether or not the reply was null, so the periodic request stays scheduled after an
        // empty reply.
        AutoDownloadController.getInstance().scheduleNextRequest(false);
    }

    /**
     * Unlike parseEpisodeResult, this stores both times without checking them, so a missing field
     * is written as 0. A zero retry_time also clears the retry counter. Both alarms are then
     * rescheduled from the stored values. A null object changes nothing.
     */
    private static void applyRequestControl(JSONObject jsonObject) {
        if (null != jsonObject) {
            long nextRequestTime = jsonObject.optLong("req_time");
            long nextRetryTime = jsonObject.optLong("retry_time");
            AutoDownloadConfig.getInstance().setNextRequestTime(nextRequestTime);
            AutoDownloadConfig.getInstance().setNextRetryTime(nextRetryTime);
            if (nextRetryTime == 0) {
                retryCount = 0;
                logDebug("reset auto_retry!");
            }
            AutoDownloadController.getInstance().scheduleNextRequest(false);
            AutoDownloadController.getInstance().scheduleNextRetry();
        }

    }

    /**
     * Handles the reply for requestNextEpisodes. A null reply returns before the request control
     * is applied, so the stored times and alarms stay as they were. Otherwise the control block is
     * applied first and then each album is processed in list order.
     */
    private static void parseResult(Context context, AutoDownloadController.AutoDownloadListener listener,
            String albumIds, JSONObject resultObject, int retry) {
        if (resultObject == null) {
            DebugLog.log("AutoDownloadController", "parseResult>>jsonObject is null");
            logDebug("parseResult>>jsonObject is null");
            return;
        }

        DebugLog.log("AutoDownloadController", "parseResult:", resultObject);
        logDebug("parseResult:" + resultObject);
        // The reply is read against the same comma-separated list that went into album_id. The
        // request_ctl block is applied before any album is handled.
        String[] albumIdArray = albumIds.split(",");
        /**
         * 对下次请求、下次重试时间等控制
         */
        applyRequestControl(resultObject.optJSONObject("request_ctl"));

        // Counts albums for which at least one episode was added, not the number of episodes.
        int hasAddedNum = 0;

        JSONObject keysMapObject = resultObject.optJSONObject("keys_map");
        JSONObject dataListObject = resultObject.optJSONObject("updates");

        for (int j = 0, nl = albumIdArray.length; j < nl; j++) {
            DebugLog.log("AutoTools", "parseResult:aid:", albumIdArray[j]);
            logDebug("parseResult:aid=" + albumIdArray[j]);
            // processAlbumUpdate returns the episodes added for one album; any positive count
            // marks the album as updated.
            boolean hasAddEpisode = processAlbumUpdate(context, listener, dataListObject,
                    albumIdArray[j], retry, keysMapObject) > 0 ? true : false;
            if (hasAddEpisode) {
                hasAddedNum++;
            }
        }
        // Logs the albums with nothing added over the total. For example, 3 albums with 1 updated
        // log "2/3".
        DebugLog.log("AutoDownloadController", "parseReqult has", (albumIdArray.length - hasAddedNum),
                "/", albumIdArray.length); logDebug("parseReqult has"
                + (albumIdArray.length - hasAddedNum) + "/" + albumIdArray.length);
    }

    /**
     * Walks the tvids array of one album and, for each entry with a non-empty tvid, builds the key
     * "nowAid_tvid", reads its metadata and decides, from the album's reserve state, whether to
     * call the listener. Only entries with dl equal to 1 that are neither expired nor advance-view
     * are counted and have their key added to during. The return value is that count.
     */
    private static int
    addEpisodesFromArray(JSONArray tvIdsArray, String nowAid, Set<String> during, String originAid,
            Set<String> curTypes, AutoDownloadController.AutoDownloadListener listener, int retry) {
        String curEpisode;
        int curAddedNum = 0;
        for (int k = 0, kl = tvIdsArray.length(); k < kl; k++) {
            JSONObject tvIdJ = tvIdsArray.optJSONObject(k);
            if (null != tvIdJ) {
                String tvid = tvIdJ.optString("tvid");
                if (!TextUtils.isEmpty(tvid)) {
                    curEpisode = (nowAid.trim() + "_" + tvid.trim());

                    DebugLog.log("AutoTools", "find a episode:", curEpisode);

                    logDebug("find a episode:" + curEpisode);

                    // _cid defaults to 0. isStateOn on this value picks the first of the reserve
                    // branches below.
                    int tvCid = tvIdJ.optInt("_cid", 0);
                    boolean importFocusState =
                            AutoDownloadController.getInstance().isStateOn(tvCid);
                    // Whether the album has a reserve name is looked up by the original aid,
                    // because reserve data is keyed that way.
                    boolean reserveNamed =
                            AutoDownloadController.getInstance().hasReserveName(originAid);

                    DebugLog.log("AutoTools", "add episode success:", curEpisode);
                    logDebug("add episode success:" + curEpisode);

                    String clm = tvIdJ.optString("clm", "");
                    String name = tvIdJ.optString("t", "");
                    int order = tvIdJ.optInt("_od");
                    int blk = tvIdJ.optInt("_blk");
                    int tvs = tvIdJ.optInt("_tvs");
                    tvIdJ.optLong("_pid");
                    String videoImg = tvIdJ.optString("_img", "");
                    String dash = tvIdJ.optString("dash", "");

                    // The listener receives the image and the dash-derived size together in this
                    // map.
                    Map<String, Object> imgsMap = new HashMap<>();
                    imgsMap.put("videoImg", videoImg);
                    long size2 = getVideoSize2(dash);
                    imgsMap.put("size", size2);
                    int downloadStatus = tvIdJ.optInt("dl");
                    // Only dl equal to 1 counts as downloadable. A missing dl reads as 0 and so
                    // counts as not downloadable.
                    boolean status = downloadStatus == 1;
                    boolean expired = tvIdJ.optBoolean("expired", false);
                    boolean advanceVod = tvIdJ.optBoolean("vipChargeAdvanceVod", false);

                    // The entity is looked up again for each entry, so a reserve change made for
                    // an earlier entry in this loop is visible to later ones.
                    AutoEntity autoEntity =
                            AutoDownloadController.getInstance().findEntityByAid(originAid);

                    if (null != autoEntity && autoEntity.isReserve) {

                        // The weight comes from whichever reserved episode the set's iterator
                        // returns first, and is 0 when the reserve set is empty.
                        int weight = 0;
                        Iterator<DownloadEpisode> it = autoEntity.reserveEpisodes.iterator();
                        if (it.hasNext()) {
                            weight = it.next().weight;
                        }

                        // In this branch and the reserve-name branch, the whole album reserve is
                        // cleared whether or not the listener was called for this episode.
                        if (importFocusState) {
                            if (status && !expired && !advanceVod) {
                                // This branch passes tvid as the first argument, where the other
                                // branches pass nowAid.
                                listener.onDownloadEvent(tvid, tvid, imgsMap, name, tvCid, clm, blk,
                                        tvs, weight);
                            }
                            /**
                             * 清空该专辑的预约
                             */
                            deleteVarietyReserve(originAid);
                        } else if (reserveNamed) {
                            /**
                             * 下载该综艺内容
                             */
                            if (status && !expired && !advanceVod) {
                                listener.onDownloadEvent(nowAid, tvid, imgsMap, name, tvCid, clm,
                                        blk, tvs, weight);
                            }
                            /**
                             * 清空该专辑的预约
                             */
                            deleteVarietyReserve(originAid);
                        } else if (hasReserveDownload(originAid, order)) {
                            /**
                             * 下载预约节集数的内容
                             */
                            if (status && !expired && !advanceVod) {
                                listener.onDownloadEvent(nowAid, tvid, imgsMap, name, tvCid, clm,
                                        blk, tvs, weight);
                            }
                            /**
                             * 如果是VIP提前看内容，标记该集，否则删除该集的预约
                             */
                            if (advanceVod) {
                                // An advance-view episode stays reserved with its advanceVod flag
                                // set. Any other matched episode has its reserve removed, even
                                // when it was not downloadable.
                                setAdvanceVodReserve(originAid, order);
                            } else {
                                deleteReserve(originAid, order);
                            }
                        }
                    } else {

                        // Albums that are not reserving call the listener for every episode with
                        // weight 1, without the dl, expired and advance-view check used in the
                        // reserve branches.
                        listener.onDownloadEvent(nowAid, tvid, imgsMap, name, tvCid, clm, blk, tvs,
                                1);
                    }

                    /**
                     * 可下载、未过期且不是提前看的内容计为已添加
                     */
                    if (status && !expired && !advanceVod) {
                        // during collects the keys that are later stored as the entity's episodes,
                        // so only counted episodes end up there.
                        during.add(curEpisode.trim());

                        DebugLog.log("AutoTools", curEpisode, name, " 自动下载成功！");


                        logDebug(curEpisode + ":" + name + " 自动下载成功！");
                        // A retry value of -1 also raises the enter-download toast flag for each
                        // counted episode.
                        if (retry == -1) {
                            CallbackActionUtils.setEnterDownloadToast2(true);
                        }
                        curAddedNum++;
                    }
                }
            }
        }
        return curAddedNum;
    }

    /**
     * Returns 0 without sending a pingback when data or keyMap is null or aid is empty. Unlike
     * parseEpisodeResult, it needs keys_map to be present. Otherwise it maps the aid, drops the
     * album when the server's fst_time_album is earlier than the stored latestDate, and passes the
     * tvids to addEpisodesFromArray. When something was added, it stores the new episode keys and
     * dates through updateSwitchStatus and reports the count in a pingback.
     */
    private static int processAlbumUpdate(Context context, AutoDownloadController.AutoDownloadListener listener,
            JSONObject data, String aid, int retry, JSONObject keyMap) {
        int curAddedNum = 0;
        if (data != null && keyMap != null && !TextUtils.isEmpty(aid)) {
            DebugLog.log("AutoTools", "origin aid :", aid);

            logDebug("origin aid :" + aid);

            String nowAid = keyMap.optString(aid, aid);

            DebugLog.log("AutoTools", "now aid :", nowAid);

            logDebug("now aid :" + nowAid);
            // curTypes is passed on to addEpisodesFromArray and logged here.
            Set<String> curTypes = AutoDownloadController.getInstance().getEntityTypes(aid);

            String lastDateStr = "";
            if (AutoDownloadController.getInstance().findEntityByAid(aid) != null) {
                lastDateStr =
                        AutoDownloadController.getInstance().findEntityByAid(aid).latestDate;
            }

            /**
             * 如果最近更新日期为空，说明是第一次，初始化一个最老日期
             */
            if (TextUtils.isEmpty(lastDateStr)) {
                // The epoch date makes any parsable server date pass the check below the first
                // time an album is seen.
                lastDateStr = "1970-01-01";
            }

            DebugLog.log("AutoTools", nowAid, "origin current latest episode:", curTypes);

            logDebug(nowAid + " current latest episode:" + curTypes);
            Set<String> during = new HashSet<String>();

            JSONObject dataItemObj = data.optJSONObject(nowAid);
            if (null == dataItemObj) {
                return 0;
            }
            // fst_time_album is the server's date for the album. It is compared with the stored
            // date and becomes the new latestDate after a successful add.
            String mCurDateStr = dataItemObj.optString("fst_time_album");

            DebugLog.log("AutoTools", "laestDateStr:", lastDateStr, " mCurDateStr:",
                    mCurDateStr);

            logDebug("laestDateStr:" + lastDateStr + " mCurDateStr:" + mCurDateStr);

            /**
             * 没有时间的节目不过滤
             */
            if (!TextUtils.isEmpty(mCurDateStr)) {
                // A date that fails to parse is printed and the album is processed without date
                // filtering. Equal dates are not "before", so an album with the same date as the
                // stored one is processed again.
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date mCurDate = format.parse(mCurDateStr);
                    Date lastDate = format.parse(lastDateStr);

                    /**
                     * 如果更新日期早于上次日期，过滤
                     */
                    if (mCurDate.before(lastDate)) {
                        DebugLog.log("AutoTools", "mCurDate less then lastDate!");

                        logDebug("mCurDate less then lastDate!");
                        return 0;
                    }
                } catch (ParseException e) {
                    ExceptionPrinter.printException(e);
                }
            }
            // An album entry without a tvids array adds nothing, and its stored state stays as it
            // was.
            JSONArray tvIdsArray = dataItemObj.optJSONArray("tvids");

            if (null != tvIdsArray) {
                curAddedNum = addEpisodesFromArray(tvIdsArray, nowAid, during, aid,
                        curTypes, listener, retry);

            }

            // The entity's episode set is replaced, not merged, by the keys added in this pass.
            // downloadDate gets today's local date and latestDate gets the server date.
            if (during.size() > 0) {

                DebugLog.log("AutoTools", "episode is not over and update it!");

                logDebug("episode is not over and update it!");
                AutoEntity entity = AutoDownloadController.getInstance().findEntityByAid(aid);
                if (entity != null) {
                    entity.episodes = during;
                    if (curAddedNum > 0) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                        /**
                         * 设置最新下载日期
                         */
                        entity.downloadDate = format.format(new Date());
                        entity.latestDate = mCurDateStr;
                    }
                    AutoDownloadController.getInstance().updateSwitchStatus(entity);
                }
            }
        }

        // The pingback carries the number of episodes added for this album, so parseResult sends
        // one pingback per album that gained episodes.
        if (curAddedNum > 0) {
            ClickPingbackStatistics statistics = new ClickPingbackStatistics();
            statistics.setDownloadVideoNumberValue("autodownload_add", curAddedNum + "");
            statistics.rpage = "download_auto";
            ClickPingbackUtils.deliverClickPingback(context, statistics);
        }

        return curAddedNum;
    }

    /**
     * Turns the raw reply bytes and charset into a JSONObject through ConvertTool. Both requests
     * in this class use it.
     */
    public static class JsonResponseConvert extends BaseResponseConvert<JSONObject> {

        @Override
        public JSONObject convert(byte[] xml, String charset) {
            return ConvertTool.convertToJSONObject(xml, charset);
        }
    }

    /**
     * Runs the full auto-download check: it returns early on low battery, on a non-Wi-Fi network
     * or when no album is switched on; otherwise it sends updates plus request_ctl and leaves the
     * reply to parseResult. The retry value goes into the URL and decides which pingbacks are
     * sent.
     */
    public static void requestNextEpisodes(Context context, final AutoDownloadController.AutoDownloadListener listener,
            final int retry) {
        DebugLog.log("AutoDownloadController", "handleAutoNextRequest:", retry);

        logDebug("handleAutoNextRequest:" + retry);

        DeviceUtil2.BatteryStatus bi = DeviceUtil2.getBatteryStatus(context);

        /**
         * 未充电且电量低于20%时不请求
         */
        if (bi != null && bi.scale != 0 && bi.status != BatteryManager.BATTERY_STATUS_CHARGING) {
            // A zero scale is excluded before the division, and charging skips the check. For
            // example, level 15 of scale 100 gives 0.15, below 0.2, so the request is dropped and
            // the battery status is stored in the download settings.
            float percent = (float) bi.level / bi.scale;
            if (percent < 0.2f) {
                DebugLog.log("AutoDownloadController", "handleAutoNextRequest batteryInfo:",
                        bi.toString());
                logDebug("handleAutoNextRequest batteryInfo:" + bi.toString());
                DownloadSettingsImpl.getInstance().setBatteryInfo(String.valueOf(bi));
                return;
            }
        }

        /**
         * 如果没有WIFI，则不处理，等待有WIFI再处理
         */
        NetworkType networkType = NetworkTypeUtils.getNetworkType(context);
        // Any network other than Wi-Fi, mobile data included, only records that a request is owed
        // once a network is available.
        if (networkType != NetworkType.WIFI) {
            DebugLog.log("AutoDownloadController",
                    "handleAutoNextRequest has no wifi,so wait ,when has net then request!");

            logDebug("handleAutoNextRequest has no wifi,so wait ,when has net then request!");

            AutoDownloadConfig.getInstance().setNeedReqWhenHasNet(true);
            return;
        }

        DebugLog.log("AutoDownloadController", "handleAutoNextRequest has wifi!");

        logDebug("handleAutoNextRequest has wifi!");

        // The pending flag is cleared as soon as Wi-Fi is seen, before the request is made.
        AutoDownloadConfig.getInstance().setNeedReqWhenHasNet(false);

        final String albumIds = AutoDownloadController.getInstance().getEnabledAidsCsv();
        // With nothing switched on there is nothing to retry, so the counter, the retry alarm and
        // the stored retry time are all cleared and no pingback is sent.
        if (TextUtils.isEmpty(albumIds)) {
            DebugLog.log("AutoDownloadController",
                    "local has no switch on or all episode update success!");

            logDebug("local has no switch on or all episode update success!");

            retryCount = 0;
            AutoDownloadController.getInstance().cancelNextRetryAlarm();
            AutoDownloadConfig.getInstance().setNextRetryTime(0);
            logDebug("cancel retry alarm and set next retry time 0!");
            return;
        }
        // The variety last ids are looked up for the same album list and sent as variety_last_id.
        String variety_last_ids =
                AutoDownloadController.getInstance().getVarietyLastIds(albumIds);
        DebugLog.log("AutoDownloadController", "variety_last_ids:", variety_last_ids);

        logDebug("variety_last_ids2:" + variety_last_ids);

        // This path always asks for both updates and request_ctl, so every successful reply can
        // reset the request and retry times.
        String requeturl = buildUpdateEpisodeUrl(albumIds, variety_last_ids,
                "updates,request_ctl",
                retry);

        DebugLog.log("AutoDownloadController", "requeturl:", maskCookie(requeturl));

        logDebug("requeturl:" + maskCookie(requeturl));

        // maxRetry(3) covers network-level attempts within the HTTP library and is separate from
        // retryCount. Unlike requestLatestEpisodes, this request does not ask for callbacks on a
        // worker thread.
        new Request.Builder<JSONObject>()
                .maxRetry(3)
                .url(CommonParamsBuilder.appendCommonParams(requeturl,
                        QyContext.getAppContext(), 3))
                        .parser(new JsonResponseConvert())
                        .disableAutoAddParams()
                        .build(JSONObject.class)
                        .sendRequest(new IHttpCallback<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    logDebug(response.toString());
                                }
                                // The reply goes straight on, so a null body reaches parseResult's
                                // null check.
                                parseResult(context, listener, albumIds, response, retry);
                            }

                            @Override
                            public void onErrorResponse(HttpException httpException) {
                                if (null != httpException) {
                                    DebugLog.log("AutoTools", "fail reason:",
                                            httpException.getLocalizedMessage());

                                    logDebug("fail reason:" + httpException.getLocalizedMessage());

                                    NetworkResponse r = httpException.networkResponse;
                                    if (r != null) {
                                        DebugLog.log("AutoTools", "fail code:", r.statusCode);

                                        logDebug("fail code:" + httpException.networkResponse.statusCode);
                                    }
                                }
                            }
                        });

        // Both pingbacks go out right after the request is sent, before any reply arrives. The
        // autodownload_dsqq one is sent only for a non-retry call with retry 0.
        if (retry == 0) {
            /**
             * 非重试请求时发送pingback
             */
            ClickPingbackStatistics statistics = new ClickPingbackStatistics("autodownload_dsqq");
            statistics.rpage = "download_auto";
            ClickPingbackUtils.deliverClickPingback(context, statistics);
        }
        /**
         * 发送自动下载请求更新pingback联播
         */
        ClickPingbackStatistics statistics = new ClickPingbackStatistics("autodownload_qqgx");
        // The autodownload_qqgx pingback is sent for every request that gets this far, retries
        // included.
        statistics.rpage = "download_auto";
        ClickPingbackUtils.deliverClickPingback(context, statistics);
    }

    /**
     * Unlike requestNextEpisodes, this path stops only when there is no network at all, and it has
     * no battery check. It also asks for request_ctl when the stored next-request time has passed
     * or when episodes are not being updated, and always sends retry 0.
     */
    public static void requestLatestEpisodes(String albumIds, final boolean needUpdateEpisode) {
        DebugLog.log("AutoTools", "requestLatestEpisodes execute!");
        if (NetworkType.OFF == NetworkTypeUtils.getNetworkType(QyContext.getAppContext())) {
            DebugLog.log("AutoTools", "requestLatestEpisodes no net!");
            return;
        }
        // contentType is final so the callback can check later whether request_ctl was asked for.
        final StringBuffer contentType = new StringBuffer("updates");
        long nextRequestTime = AutoDownloadConfig.getInstance().getNextRequestTime();
        // The stored time is in epoch milliseconds. A stored 0 gives the epoch, which the current
        // time is always after, so request_ctl is then included.
        Calendar nextRequestCalendar = Calendar.getInstance();
        nextRequestCalendar.setTimeInMillis(nextRequestTime);

        /**
         * 到了下次请求时间或不需要更新剧集时，同时请求控制信息
         */
        if (Calendar.getInstance().compareTo(nextRequestCalendar) > 0 || !needUpdateEpisode) {
            DebugLog.log("AutoTools",
                    "requestLatestEpisode:currentTime>mNextRequestCalendar or needUpdateEpisode is false!");
            contentType.append(",");
            contentType.append("request_ctl");
        }
        DebugLog.log("AutoTools", "requestLatestEpisodes>>contentType:", contentType.toString());
        // This check comes after contentType is built; an empty album list returns without a
        // request.
        if (TextUtils.isEmpty(albumIds)) {
            DebugLog.log("AutoTools", "requestLatestEpisodes albumIds is empty!");
            return;
        }
        String variety_last_ids =
                AutoDownloadController.getInstance().getVarietyLastIds(albumIds);
        DebugLog.log("AutoTools", "variety_last_ids:", variety_last_ids);

        logDebug("variety_last_ids:" + variety_last_ids);

        String requeturl = buildUpdateEpisodeUrl(albumIds, variety_last_ids,
                contentType.toString(), 0);
        // The split array is captured for the callback, where each element is one original aid.
        final String[] albumIdArray = albumIds.split(",");

        // Replies are delivered on a worker thread here because parseEpisodeResult only updates
        // stored state and alarms.
        new Request.Builder<JSONObject>()
                .url(CommonParamsBuilder.appendCommonParams(requeturl,
                        QyContext.getAppContext(), 3))
                        .maxRetry(3)
                        .parser(new JsonResponseConvert())
                        .callBackOnWorkThread()
                        .disableAutoAddParams()
                        .build(JSONObject.class)
                        .sendRequest(new IHttpCallback<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                parseEpisodeResult(response, needUpdateEpisode, albumIdArray,
                                        contentType);
                            }

                            @Override
                            public void onErrorResponse(HttpException httpException) {
                                if (null != httpException) {
                                    DebugLog.log("AutoTools", "fail reason:",
                                            httpException.getLocalizedMessage());

                                    logDebug("fail reason:" + httpException.getLocalizedMessage());

                                    NetworkResponse r = httpException.networkResponse;
                                    if (r != null) {
                                        DebugLog.log("AutoTools", "fail code:", r.statusCode);

                                        logDebug("fail code:" + httpException.networkResponse.statusCode);
                                    }
                                }
                            }
                        });
    }

    /**
     * Writes the message to the AutoTools debug log only when the AutoDownloadController tag is
     * loggable at level 2. Otherwise only a "log close!" marker is written, so the message text is
     * dropped.
     */
    public static void logDebug(String s) {
        if (Log.isLoggable("AutoDownloadController", 2)) {
            DebugLog.log("AutoTools", "log open!");
            DebugLog.log("AutoTools", s);
        } else {
            DebugLog.log("AutoTools", "log close!");
        }
    }

    /**
     * vip提前看，设置该集的提前看标志为true
     */
    private static void setAdvanceVodReserve(String aid, int order) {
        // Marks each reserved episode with the given order as advance-view, changing those objects
        // in place. It then copies every reserved episode, marked or not, into a new set and
        // writes that set back, so unlike deleteReserve it removes nothing. Nothing happens
        // without an entity.
        DebugLog.d("AutoTools", "setReserveDownloadOrderAdvanceVod ", aid, " ", order);

        AutoEntity entity = AutoDownloadController.getInstance().findEntityByAid(aid);
        Set<DownloadEpisode> reserveDownloadeds = new HashSet<DownloadEpisode>();
        if (entity != null) {
            for (DownloadEpisode reservedEpisode : entity.reserveEpisodes) {
                if (reservedEpisode.order == order) {
                    reservedEpisode.advanceVod = true;
                }
                reserveDownloadeds.add(reservedEpisode);
            }
            AutoDownloadController.getInstance().updateReserveDownload(aid, reserveDownloadeds);
        }
    }

}
