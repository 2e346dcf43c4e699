package constant;

/** Keys (and a few values) of the properties that go with an ad event. */
public enum AdnKey {
    EVENT_PROP_KEY_AD_ZONE_ID("adZoneId"),
    EVENT_PROP_KEY_APP_INSTALL_STATUS("appInstallStatus"),
    EVENT_PROP_KEY_CLICK_AREA("clickArea"),
    EVENT_PROP_KEY_NEGATIVE_FEEDBACK_DETAILS("negativeFeedbackDetails"),
    EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID("negativeFeedbackId"),
    EVENT_PROP_KEY_PLAY_DURATION("playDuration"),
    EVENT_PROP_KEY_PLAY_TYPE("playType"),
    EVENT_PROP_KEY_TIME_SLICE("timeSlice"),
    KEY_ADN_IMPRESSION_CALLBACK("adnImpressionCallback"),
    KEY_APP_AUTO_INSTALL("appAutoInstall"),
    KEY_APP_DOWNLOAD_STATUS("appDownloadStatus"),
    KEY_APP_INSTALL_STATUS("appInstallStatus"),
    KEY_APP_IN_BACKGROUND("appInBackground"),
    KEY_APP_RESTART_SOURCE("appRestartSource"),
    KEY_BIDDING_ADN_TYPE("biddingAdnType"),
    KEY_BIDDING_PRICE("biddingPrice"),
    KEY_CACHE_CREATIVE("cacheCreative"),
    KEY_CAST_BANNER_PLAY_DURATION("castBannerPlayDuration"),
    KEY_CLICK_ACTION("clickAction"),
    KEY_CLICK_POSITION("clickPosition"),
    KEY_CLICK_XY_SCALE("clickXyScale"),
    KEY_CREATIVE_INDEX("creativeIndex"),
    KEY_CREATIVE_PAGE_ID("creativePageId"),
    KEY_CURRENT_STAGE("currentStage"),
    KEY_DELAY_IMPRESSION("delayImpression"),
    KEY_DESTROY_CASE("destroyCase"),
    KEY_DISPLAY_PROPORTION("displayProportion"),
    KEY_DISPLAY_STYLE("displayStyle"),
    KEY_DOWNLOADING_TASK_COUNT("downloadingTaskCount"),
    KEY_DOWNLOAD_ACTION("downloadAction"),
    KEY_DOWNLOAD_APK_NAME("downloadApkName"),
    KEY_DOWNLOAD_CODE("downloadCode"),
    KEY_DOWNLOAD_END_TIME("downloadEndTime"),
    KEY_DOWNLOAD_FW_INIT("downloadFwInit"),
    KEY_DOWNLOAD_PERCENT("downloadPercent"),
    KEY_DOWNLOAD_RATE("downloadRate"),
    KEY_DOWNLOAD_SERVER_ID("downloadServerId"),
    KEY_DOWNLOAD_START_OFFSET("downloadStartOffset"),
    KEY_DOWNLOAD_START_TIME("downloadStartTime"),
    KEY_DOWNLOAD_TIME_CONSUMED("downloadTimeConsumed"),
    KEY_DOWNLOAD_TOOL("downloadTool"),
    KEY_DOWNLOAD_TYPE("downloadType"),
    KEY_DOWNLOAD_URL("downloadUrl"),
    KEY_DOWNUP_POS("downupPos"),
    KEY_ERROR_MSG("errorMsg"),
    KEY_FEED_BLOCKTYPE("feedBlocktype"),
    KEY_IMPRESSION_AREA("impressionArea"),
    KEY_INSTALLED_MODE("installedMode"),
    KEY_INTER_CLICK_TYPE("interClickType"),
    KEY_LAST_CLICK_ATTRIBUTION_START("lastClickAttributionStart"),
    KEY_MAX_ROTATED_ANGLE("maxRotatedAngle"),
    KEY_PAGE_POSITION("pagePosition"),
    KEY_POPUP_TYPE("popupType"),
    KEY_POP_SOURCE("popSource"),
    KEY_PORTRAIT_VIDEO_PLAY_DURATION("portraitVideoPlayDuration"),
    KEY_SLIDE_TYPE("slideType"),
    KEY_STAY_TIME("stayTime"),
    KEY_USE_HCDN("useHcdn"),
    KEY_USE_MULTI_THREADING("useMultiThreading"),
    KEY_VOLUME_STATUS("volumeStatus"),
    KEY_WAIT_DOWNLOAD_TASK_COUNT("waitDownloadTaskCount"),
    VALUE_POPUP_TYPE_TIMER_OPEN("popupTypeTimerOpen");

    private final String key;

    AdnKey(String key) {
        this.key = key;
    }

    public String value() {
        return key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return key;
    }
}
