package com.norvabex.ads.internal.monitor;

import android.content.ContentValues;

import com.norvabex.ads.internal.common.CupidContext;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.model.AdInfo;
import com.norvabex.ads.internal.net.PingbackController;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;
import com.norvabex.ads.internal.persist.StorageManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends statistics pingbacks about the boot screen ad and keeps its stored items. Every method
 * except getBootScreenCreativeUrl uses storageManager or pingbackController, so initialize must
 * run first.
 */
public class StatisticsMonitor {

    /**
     * Static, so it is shared by all instances: once the "notEnoughSpace" pingback has been sent,
     * scene 5 is never reported again in this process.
     */
    private static boolean sendNotEnoughSpacePingback = false;

    private StorageManager storageManager = null;
    private PingbackController pingbackController = null;

    /**
     * Gets download url by render type.
     *
     * Uses portraitUrl when the render type is missing or "image".
     * Uses dynamicUrl for any other render type.
     *
     * @param adInfo the ad info.
     * @return the creative url currently.
     */
    private String getBootScreenCreativeUrl(AdInfo adInfo) {
        // An empty creative object gives "". A missing key makes the result null, and a value of
        // the wrong type leaves it "".
        String creativeUrl = "";
        Map<?, ?> creativeObject = adInfo.getCreativeObject();
        if (creativeObject == null || creativeObject.isEmpty()) {
            return creativeUrl;
        }

        try {
            String renderType = (String) creativeObject.get("renderType");
            // A missing renderType is treated like "image".
            if (null == renderType || renderType.equals("image")) {
                creativeUrl = (String) creativeObject.get("portraitUrl");
            } else {
                creativeUrl = (String) creativeObject.get("dynamicUrl");
            }
        } catch (Exception ex) {
            Logger.e("getBootScreenCreativeUrl(): ", ex);
        }

        return creativeUrl;
    }

    /**
     * Initializes statics monitor with storage manager and pingback controller object.
     *
     * @param storageManager an instance of storage manager.
     * @param pingbackController an instance of pingback controller.
     */
    public void initialize(StorageManager storageManager, PingbackController pingbackController) {
        this.storageManager = storageManager;
        this.pingbackController = pingbackController;
    }

    /**
     * Replaces the stored boot screen items, unless this request id has already been recorded.
     *
     * @param currentRequestId the current request id.
     * @param bootScreenList the boot screen list waits for insert to database.
     */
    public void insertBootScreenItems(String currentRequestId, List<ContentValues> bootScreenList) {
        // A true result means this request id was seen before. The stored items are then left
        // untouched, so the same response is not cleared and inserted twice.
        if (SharedPreferenceManager.getInstance().compareAndRecordRequestId(currentRequestId)) {
            Logger.d("insertBootScreenItems(): has record: " + currentRequestId);
            return;
        }

        // The table is created first so that the clear runs on an existing table. Clearing before
        // inserting leaves only this list stored, and an empty list leaves the table empty.
        storageManager.createBootScreenTable();
        storageManager.clearBootScreenItems();

        for (ContentValues bootScreen: bootScreenList) {
            storageManager.insertBootScreenItem(bootScreen);
        }
    }

    /**
     * Manipulates boot screen relative scene.
     *
     * @param sceneCode the scene code value.
     * @param context the cupid context value.
     * @param params extra pingback parameters.
     */
    public void manipulateBootScreenRelativeScene(int sceneCode, CupidContext context, Map<String, String> params) {
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();

        Map<String, String> paramsWithTime = new HashMap<>();
        // The time goes in before putAll, so a caller's "req_server_time" replaces it.
        paramsWithTime.put("req_server_time", String.valueOf(reqServerTime));
        if (params != null && !params.isEmpty()) {
            // If the copy fails, the pingback is still sent with only the time.
            try {
                paramsWithTime.putAll(params);
            } catch (Exception ex) {
                Logger.e("manipulateBootScreenRelativeScene(): " + ex.getMessage());
            }
        }

        String alias = "";
        if (32 == sceneCode) {
            alias = "inletSummation";
        }
        else if (36 == sceneCode) {
            alias = "adResponseNotEmpty";
        }
        else if (37 == sceneCode) {
            // Put after the caller's params, so it replaces any "mrs" they passed.
            paramsWithTime.put("mrs", SharedPreferenceManager.getInstance().getServerState() + "");
            alias = "hasPlayableAds";
        }
        else if (38 == sceneCode) {
            alias = "hasEmptyTrackings";
        }
        else if (12 == sceneCode) {
            alias = "adShowSuccess";
        }
        else if (31 == sceneCode) {
            alias = "reqInitLogin";
        }
        else if (1 == sceneCode) {
            alias = "guideForFirstStart";
        }
        else if (3 == sceneCode) {
            alias = "startFromPush";
        }
        else if (4 == sceneCode) {
            alias = "pulledUpByCooperationChannel";
        }
        else if (40 == sceneCode) {
            alias = "responseError";
        }
        else if (2 == sceneCode) {
            alias = "pulledByThird";
        }
        else if (5 == sceneCode) {
            // Sent only once per process.
            if (!sendNotEnoughSpacePingback) {
                alias = "notEnoughSpace";
                pingbackController.addStatisticsPingback(alias, null, context, paramsWithTime);
                sendNotEnoughSpacePingback = true;
            }
            return;
        }
        else if (6 == sceneCode) {
            alias = "checkReqTotal";
        }
        else if (11 == sceneCode) {
            // "checkFirstFrom" can only come from the caller's params. Only "2" picks the push
            // variant.
            String checkFirstFrom = paramsWithTime.get("checkFirstFrom");
            if (checkFirstFrom != null && checkFirstFrom.equals("2")) {
                alias = "checkReqSuccessByPush";
            } else {
                alias = "checkReqSuccess";
            }
        }
        else if (8 == sceneCode) {
            alias = "checkReqTimeout";
        }
        else if (7 == sceneCode) {
            alias = "checkReqError";
        }
        else if (9 == sceneCode) {
            String checkFirstFrom = paramsWithTime.get("checkFirstFrom");
            if (checkFirstFrom != null && checkFirstFrom.equals("2")) {
                alias = "notFirstShowingByPush";
            } else {
                alias = "notFirstShowing";
            }
        }
        else if (10 == sceneCode) {
            alias = "creativeError";
        }
        else if (13 == sceneCode) {
            alias = "hotStartIntervalNotFit";
        }
        else if (42 == sceneCode) {
            alias = "hotStartIsNotOpen";
        }
        else if (41 == sceneCode) {
            alias = "hotStartWithoutColdStart";
        }
        else if (45 == sceneCode) {
            alias = "hotStartBannedByConfig";
        }
        else if (43 == sceneCode) {
            alias = "hotStartImpressionIntervalNotFit";
        }
        else if (44 == sceneCode) {
            alias = "hotStartOutMaxImpressions";
        }
        else {
            // Unknown scene codes send nothing.
            return;
        }

        pingbackController.addStatisticsPingback(alias, null, context, paramsWithTime);
    }

    /**
     * Reports a boot screen creative that could not be found.
     *
     * @param adInfo the ad info.
     * @param context the cupid context.
     */
    public void onCreativeNotFound(AdInfo adInfo, CupidContext context) {
        String alias = "";

        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();

        Map<String, String> paramsWithTime = new HashMap<>();
        paramsWithTime.put("req_server_time", String.valueOf(reqServerTime));

        // Without a url there is nothing to look up, so nothing is reported.
        String creativeUrl = getBootScreenCreativeUrl(adInfo);
        if (!CupidUtils.isValidStr(creativeUrl)) {
            return;
        }

        ContentValues bootScreenItem = storageManager.getBootScreenItem(creativeUrl);
        // ContentValues.getAsInteger gives null when the column is absent or cannot be converted.
        Integer creativeState = bootScreenItem.getAsInteger("downloadState");

        Logger.d("onCreativeNotFound(): startTime: " + adInfo.getOrderStartTime() + ", creativeUrl: " + creativeUrl + ", creativeState: " + creativeState);

        // States 0, null and 4 all report "notDownloadYet". The "downLoadStart" flag is what tells
        // state 4 apart. Any state outside 0 to 4 sends nothing.
        if (creativeState == null || creativeState == 0) {
            //creativeState no value, not trigger download.
            alias = "notDownloadYet";
        }
        else if (1 == creativeState) {
            alias = "creativeDeleted";
        }
        else if (2 == creativeState) {
            alias = "netNotAllowed";
        }
        else if (3 == creativeState) {
            alias = "downloadFailed";
        }
        else if (4 == creativeState) {
            // Download was started but has not finished.
            alias = "notDownloadYet";
            paramsWithTime.put("downLoadStart", "true");
        }
        else {
            return;
        }

        // This is the only pingback here that carries the ad info.
        pingbackController.addStatisticsPingback(alias, adInfo, context, paramsWithTime);
    }

    /**
     * Reports statics with no valid ad.
     *
     * @param cupidContext the cupid context.
     * @param message the error message.
     */
    public void onWithNoAd(CupidContext cupidContext, String message) {
        int serverState = SharedPreferenceManager.getInstance().getServerState();
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();

        Logger.d("onWithNoAd(): serverState: " + serverState + ", reqServerTime: " + reqServerTime);

        Map<String, String> paramsWithTime = new HashMap<>();
        paramsWithTime.put("req_server_time", String.valueOf(reqServerTime));

        // The message is encoded because it travels as a pingback parameter. If encoding fails,
        // for example on a null message, the raw value is sent.
        try {
            message = URLEncoder.encode(message, "UTF-8");
        } catch (Exception ex) {
            Logger.e("onWithNoAd():", ex);
        }

        paramsWithTime.put("errorMessage", message);

        String alias;
        if (39 == serverState) {
            alias = "outOfValidPeriod";
        } else {
            alias = "noValidAdInfo";
        }

        pingbackController.addStatisticsPingback(alias, null, cupidContext, paramsWithTime);
    }

    /**
     * Reports statics with server data is empty and debug information is null.
     *
     * @param context the cupid context.
     */
    public void onWithNoAdServerData(CupidContext context) {
        int serverState = SharedPreferenceManager.getInstance().getServerState();
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();

        Logger.d("onWithNoAdServerData(): serverState: " + serverState + ", reqServerTime: " + reqServerTime);

        Map<String, String> paramsWithTime = new HashMap<>();
        paramsWithTime.put("req_server_time", String.valueOf(reqServerTime));

        String alias;
        // Server states 33 and 34 have their own aliases. Every other state is reported as
        // "debugInfoDeleted".
        if (33 == serverState) {
            alias = "adMixerTimeout";
        }
        else if (34 == serverState) {
            alias = "adMixerError";
        }
        else {
            alias = "debugInfoDeleted";
        }

        pingbackController.addStatisticsPingback(alias, null, context, paramsWithTime);
    }

    /**
     * Updates a column of the boot screen item for the given creative url.
     *
     * @param creativeUrl the creative url.
     * @param column the column name.
     * @param downloadState the new download state.
     */
    public void updateBootScreenItem(String creativeUrl, String column, int downloadState) {
        storageManager.updateBootScreenItem(creativeUrl, column, downloadState);
    }
}
