/*
 * Holds one parsed ad order item and builds its tracking URLs and tunnel payload. The six-argument
 * constructor reads the server item JSON, normalises creative URLs per template and loads
 * per-channel tracking config; the shorter constructor makes a cached item that only reports cupid
 * impressions. Each build*Tracking method copies a channel's base params, adds the event code and
 * per-event exts, joins them onto a base URL, then runs replaceMacros and, for signed output,
 * appendExtrasParams. Event properties stored by addEventProperties2 feed macro substitution,
 * custom info strings and the extra "eti" parameter. getAdTunnelData2 bundles tracking URLs for
 * several events into a JSON string cached on the item, and applyBidding spreads a lost bid to
 * sibling items of the same AdGroup at the same time position.
 */
package ads.creative;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import constant.AdEvent2;
import constant.AdnKey;
import constant.ClickArea;
import constant.ClickThroughType;
import constant.DeliverType;

import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import ads.tunnel.TunnelDataCache;

import ad.tracking.AdSource;
import ad.tracking.AppInfo;
import ad.tracking.PingbackSender;
import ad.tracking.TrackingReporter;

import ads.storage.LocalPrefs;

import startup.AdsInitHelper;
import platform.GzipUtils;

import splash.cache.SplashFileManager;

import mma.MmaConfig;
import mma.MmaUtils;

public class AdItem {
    /**
     * Read by getAdTunnelData2 and buildThirdPartyJson; the public build methods take their own
     * config argument instead.
     */
    private final AdRequestConfig requestConfig;

    /**
     * Bit 1 asks for a customer-keyed local splash file and bit 2 for an industry-keyed one; after
     * applyUniversalCreative it holds 0, 1 or 2, and any nonzero value adds "fe_cpt:5;" (for 1) or
     * "fe_cpt:6;" to the extra tracking info.
     */
    private int universalType = 0;
    private DeliverType deliverType = DeliverType.DELIVER_UNSUPPORTED;
    private String renderType = "";
    /**
     * Maps an event name ("impression", "click" or any name from "eventTracking") to its
     * third-party URLs, filled by parseThirdPartyTrackings and read by buildThirdPartyTracking.
     */
    private Map<String, List<String>> trackingUrls = new HashMap<>();
    /**
     * Replaced wholesale by processCreativeObject, then edited in place by the URL fix-ups,
     * parseCreativeObject and applyUniversalCreative.
     */
    private Map<String, Object> creativeObject = new HashMap<>(0);
    private String portraitUrl;
    private JSONObject adConfigInfo = null;
    /**
     * Both timeouts are in milliseconds; parseTrackingTimeouts resets any value outside
     * 5000..20000 to 10000.
     */
    private int firstTrackingTimeout = 10000;
    private int secondTrackingTimeout = 10000;
    /**
     * Normalised by the constructor to end with ";" so that "key:value;" fragments can be appended
     * directly.
     */
    private String trackingExtInfo = "";
    private boolean addDelivery = false;
    private int followType;
    /**
     * Bit set of tracking records; persisted as "sendRecord" by toContentValues and merged back
     * with OR by updateNativeVideoItem2.
     */
    private int trackingState;
    private int playCount;

    /**
     * Each channel (cupid, adx, qilin) keeps three parts: the event codes it may report, the base
     * query params, and per-event-code extra params that are applied last and so override base
     * params of the same name.
     */
    private final List<String> cupidEvents = new ArrayList<>();
    /**
     * Being ConcurrentHashMaps, these params and exts maps reject null keys and null values.
     */
    private final Map<String, Object> cupidParams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> cupidExts = new ConcurrentHashMap<>();
    private final List<String> adxEvents = new ArrayList<>();
    private final Map<String, Object> adxParams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> adxExts = new ConcurrentHashMap<>();
    private final List<String> qilinEvents = new ArrayList<>();
    private final Map<String, Object> qilinParams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> qilinExts = new ConcurrentHashMap<>();
    /**
     * Keyed by AdnKey value strings; written by addEventProperties2 and read as text through
     * getEventProperty, which yields "" for a missing entry.
     */
    private final Map<String, Object> eventProperties = new HashMap<>();
    /**
     * Per-place bit flags combined with OR by addFlag and tested by hasFlag.
     */
    private final Map<String, Integer> flags = new HashMap<>();

    private JSONObject tunnelDataExtInfo = null;
    private JSONObject adExtras;
    private File splashFile;

    private String cupidTrackingUrl;
    private String adxTrackingUrl;
    private String qilinTrackingUrl;

    private String azt;
    private boolean disabledFlag = false;
    /**
     * Set by the constructor when the sub ad id matches the stored one; the constructor then
     * returns early, so later fields keep their defaults.
     */
    private boolean noDisplay = false;
    /**
     * Set to 1 or 2 for two or three timeout values, and 0 otherwise.
     */
    private int trackingTimeoutIndex = 0;
    /**
     * Set to 1 when any impression (or click) URL is recognised as an MMA URL; each flag adds
     * "fe_mma:1;" to the extra info of its event.
     */
    private int mmaImpressionFlag;
    private int mmaClickFlag;
    /**
     * True only for items built by the shorter constructor; it adds "sbdf=1" to cupid URLs of a
     * lost bid and stops applyBidding from spreading to siblings.
     */
    private boolean localCache = false;
    /**
     * Cached result of getAdTunnelData2; once set, the payload is never rebuilt for this item.
     */
    private String tunnelData = null;

    /**
     * Bidding result set by applyBidding; a positive price is encrypted into the
     * SETTLEMENT_WATERFALL macro.
     */
    private boolean biddingWinner = true;
    private float biddingPrice = 0.0F;
    private int biddingAdnType = 0;

    private boolean clickedFlag = false;
    private boolean clickAreaFlag = false;
    private boolean downloadOnlyFlag = false;

    private String deviceInfo = "";
    private String adnCodeId;

    private int live;
    private String liveAnchorId;
    private int liveFollowState;
    private String liveProgramQipuId;
    private int checkDownloadStatus;
    private int enableMMA;
    private MmaConfig mmaConfig;

    /**
     * Overwritten at the end of the main constructor with optInt, which yields 0 when the key is
     * absent.
     */
    private int adnTimeOut = 3000;
    private int impressionSwitch = 0;
    private long apkSize;

    private int orderIndex;
    /**
     * Must be non-null for getAdGroupIndex, getUniqueKey, getOrderKey, getAdSource and
     * applyBidding; only getAdGroupType checks for null.
     */
    private AdGroup adSource;
    private int sourceType;
    /**
     * Playback offset in milliseconds; macros and custom info report it in whole seconds.
     */
    private int offset;
    /**
     * In milliseconds; only trueview items get a value from parseSkipTime.
     */
    private int skipTime;
    private int clickBillingTime;
    private String identifier;
    private String dspName;
    private String dspIcon;
    private String lpSdkUrl;
    /**
     * The main constructor sets -1, meaning unset, so getPlayType falls back to the play type
     * event property.
     */
    private int playType;
    private long orderItemId;
    private int orderItemType;
    private int billingClickTimes;
    /**
     * Click counter compared with billingClickTimes: once clickTimes exceeds a positive
     * billingClickTimes, billable click URLs are withheld.
     */
    private int clickTimes;
    private int guideShowDuration;
    private int startMode;
    private String clickThroughUrl;
    private int chargeType;
    private int cloudGaming;
    private String cloudGameRegis;
    private int h5UpdateFrequency;
    private int attachCreative;
    private int attachCreativeType;
    private String attachCreativeUrl;
    private int nvcts;
    private int creativeOrientation;
    private String settle;
    private int order;
    private String customerId;
    private String startupAdditionInfo;
    private String adnTokenKey;
    private String adm;
    private String requestSubAdId;
    private String impressionId;
    private long dspId;
    private int dspType;
    private long endTime;
    private long startTime;
    private String downloadPackageName;
    private String downloadDeepLink;
    private String buttonDownloadDeepLink;
    private String adPbCustomInfo;
    private int autoPlaySwitch;
    private JSONObject briefData;
    private String preLoadUrl;
    private String h5FeedbackInfo;
    private String nfc;
    private String weishiDownloadUrl;
    private int lastClickPoint;
    /**
     * Zero selects the download and click tunnel payload; any other value selects the conversion
     * payload, and 2 also switches "album_id" to the tvId.
     */
    private int talteRio = 0;
    private String albumId = "";
    private String tvId = "";
    private float price = 0.0F;

    /**
     * Builds a cached item that reports cupid impressions only: the whole item JSON becomes cupid
     * params, and fields not set here keep Java defaults (playType 0, duration 0, auto 0).
     */
    public AdItem(int orderIndex, AdGroup group, JSONObject itemObj, JSONArray trackingTimeouts,
                  AdRequestConfig requestConfig, String trackingUrl) throws JSONException {
        localCache = true;
        templateType = "";
        creativeType = "";
        identifier = "";
        dspName = "";
        dspIcon = "";
        lpSdkUrl = "";
        settle = "";

        this.requestConfig = requestConfig;

        this.adSource = group;
        this.orderIndex = orderIndex;

        // The "w" key carries the time position; without it timePosition stays null, which
        // getOrderKey cannot handle.
        if (itemObj.has("w")) {
            timePosition = itemObj.getString("w");
        }

        // An empty URL is ignored so getCupidBaseUrl can fall back to the config data source or
        // the default URL.
        if (AdsUtils.isNotEmpty(trackingUrl)) {
            cupidTrackingUrl = trackingUrl;
        }

        // Registering the impression code lets buildCupidTracking pass its event check for
        // impressions.
        cupidEvents.add(AppInfo.getEventCode("impression"));
        parseTrackingTimeouts(trackingTimeouts);
        // Every key of itemObj, "w" included, becomes a query parameter of the cupid URL.
        addTrackingParams(AdSource.CUPID, itemObj);
    }

    public int getAutoPlaySwitch() {
        return autoPlaySwitch;
    }

    public String getGuideUrl() {
        return azt;
    }

    public String getNfc() {
        return nfc;
    }

    /**
     * Capped play type 0 gives the auto billing point and 1 gives the click billing point; unset
     * (-1) or unparsable (-2) play types also fall back to auto, e.g. "ap":5 gives 5000.
     */
    public int getBillingPointTime() {
        int playType = getCappedPlayType();
        if (playType == 0) {
            return auto;
        }

        if (playType >= 1) {
            return clickBillingTime;
        }

        return auto;
    }

    public int getSourceType() {
        return sourceType;
    }

    public JSONObject getBriefData() {
        return briefData;
    }

    public int getOrder() {
        return order;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getChargeType() {
        return chargeType;
    }

    public String getButtonDownloadDeepLink() {
        return buttonDownloadDeepLink;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Fills click geometry macros from event properties: the impression area "x1_y1_x2_y2" gives
     * width and height, and the touch positions "downX_downY_upX_upY" give the down and up points.
     * All parts must be integers, since Integer.parseInt throws and nothing here catches it.
     */
    public String replaceClickPosition(String url, AdRequestConfig config) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String impressionArea = getEventProperty(AdnKey.KEY_IMPRESSION_AREA);
        String downUpPosition = getEventProperty(AdnKey.KEY_DOWNUP_POS);
        String xyScale = getEventProperty(AdnKey.KEY_CLICK_XY_SCALE);
        // A missing property reads as "", and "".split("_") gives a one-element array, so the
        // length checks below reject it.
        String[] areaParts = impressionArea.split("_");
        String[] positionParts = downUpPosition.split("_");
        String[] scaleParts = xyScale.split("_");
        // Scale macros are handled before the area check, so they are filled even when no valid
        // area is known.
        if (config.isScaleEnabled() && scaleParts.length == 2) {
            url = url.replace("__X_SCALE__", scaleParts[0]).replace("__Y_SCALE__", scaleParts[1]);
        }

        // The area is expected as x1_y1_x2_y2.
        if (areaParts.length != 4) {
            return url;
        }

        if (positionParts.length != 4) {
            // Each of the four touch values becomes "-999" when the positions are missing or
            // malformed.
            positionParts = defaultPositions;
        }

        String slideType = getEventProperty(AdnKey.KEY_SLIDE_TYPE);
        url = url.replace("__SLD__", !AdsUtils.isNotEmpty(slideType) ? "0" : slideType);
        // Example: area "0_100_300_400" and positions "10_150_12_152" give width 300 and height
        // 300, with down at (10,150) and up at (12,152).
        int width = Integer.parseInt(areaParts[2]) - Integer.parseInt(areaParts[0]);
        url = url.replace("__WIDTH__", "" + width).replace("__DOWN_X__", positionParts[0])
            .replace("__UP_X__", positionParts[2]);
        int height = Integer.parseInt(areaParts[3]) - Integer.parseInt(areaParts[1]);
        int downY = Integer.parseInt(positionParts[1]);
        int upY = Integer.parseInt(positionParts[3]);
        String blockType = getEventProperty(AdnKey.KEY_FEED_BLOCKTYPE);
        // Block type "1" only makes the area taller; type "2" also shifts both Y values by the
        // same amount. For example, with a factor of 0.5 and width 300, type 2 adds 150, giving
        // height 450, downY 300 and upY 302.
        if ("1".equals(blockType)) {
            height += (int) (width * AdsUtils.getFloatFromExtra("feed", false));
        } else if ("2".equals(blockType)) {
            int extra = (int) (width * AdsUtils.getFloatFromExtra("feed", true));
            height += extra;
            downY += extra;
            upY += extra;
        }

        return url.replace("__HEIGHT__", "" + height).replace("__DOWN_Y__", "" + downY)
            .replace("__UP_Y__", "" + upY);
    }

    public int getCheckDownloadStatus() {
        return checkDownloadStatus;
    }

    public long getOrderItemId() {
        return orderItemId;
    }

    // Keeps only the low 16 bits of the tracking flags.
    public void clearTrackingFlags() {
        // Example: flags 0x10003 become 0x0003, so any flag above bit 15 must be added again after
        // this call.
        trackingState &= 0xffff;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public void setImpressionSwitch(int impressionSwitch) {
        this.impressionSwitch = impressionSwitch;
    }

    public String getClickThroughType() {
        return clickThroughType;
    }

    public int getAdGroupIndex() {
        return adSource.getIndex();
    }

    public void markClicked() {
        // Clicks on the overlay graphic never mark the item as clicked.
        if (getClickArea().equals(ClickArea.AD_CLICK_AREA_OVERLAY_GRAPHIC.value())) {
            return;
        }
        clickedFlag = true;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getCloudGameRegis() {
        return cloudGameRegis;
    }

    /**
     * Collapses every value above 1 to 1 and leaves 0 and negatives as they are, e.g. 3 becomes 1
     * and -1 stays -1.
     */
    public int getCappedPlayType() {
        int playType = getPlayType();
        if (playType > 1) {
            playType = 1;
        }
        return playType;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getCloudGaming() {
        return cloudGaming;
    }

    public String getPreLoadUrl() {
        return preLoadUrl;
    }

    public void setDisabled(boolean disabled) {
        disabledFlag = disabled;
    }

    public long getCreativeId() {
        return creativeId;
    }

    public float getPrice() {
        return price;
    }

    public void setDownloadOnly(boolean downloadOnly) {
        this.downloadOnlyFlag = downloadOnly;
    }

    public Map<String, Object> getCreativeObject() {
        return creativeObject;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Merges with OR, e.g. an existing 0b01 plus flag 0b10 stores 0b11 for that place.
     */
    public void addFlag(String place, int flag) {
        int state = 0;
        if (flags.containsKey(place)) {
            state = flags.get(place);
        }

        flags.put(place, state | flag);
    }

    public int getCreativeOrientation() {
        return creativeOrientation;
    }

    public void setPlayCount(int count) {
        playCount = count;
    }

    public String getCreativeType() {
        return creativeType;
    }

    /**
     * Builds at most one qilin URL. Unlike cupid and adx, it adds no version or region params.
     * With executeTracking false it returns the macro-filled URL without extras or signing, the
     * form that buildThirdPartyJson places into the tunnel payload.
     */
    public List<String> buildQilinTracking(String eventType, AdRequestConfig config,
                                           boolean executeTracking) {
        List<String> trackingUrls = new ArrayList<>();

        String eventCode = AppInfo.getEventCode(eventType);
        // Events not listed for qilin produce an empty list.
        if (!qilinEvents.contains(eventCode)) {
            return trackingUrls;
        }

        Map<String, Object> trackingParams = new HashMap<>(qilinParams);
        // The "a" parameter carries the event code; a null code is sent as empty.
        trackingParams.put("a", eventCode != null ? eventCode : "");

        Map<String, Object> exts = qilinExts.get(eventCode);
        if (exts != null) {
            trackingParams.putAll(exts);
        }

        // Pairs follow HashMap iteration order, so their order in the URL is unspecified.
        StringBuilder urlBuilder = new StringBuilder(getQilinBaseUrl(config));
        Iterator<String> keys = trackingParams.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            urlBuilder.append(key).append("=").append(trackingParams.get(key)).append("&");
        }
        // trackingParams always holds "a", so the last character is always the trailing '&'
        // removed here.
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);

        String url = replaceMacros(urlBuilder.toString(), eventType, config);
        if (!executeTracking) {
            trackingUrls.add(url);
            return trackingUrls;
        }

        // Once clicks exceed a positive billing count (for example 3 clicks against a billing
        // count of 2), nothing is reported.
        if ("click".equals(eventType) && billingClickTimes > 0
            && billingClickTimes < clickTimes) {
            return trackingUrls;
        }

        url = TrackingReporter.updateThirdPartyUrl(appendExtrasParams(url, eventType, config));

        // Signed with the "qcm" value from LocalPrefs, which is also the key for qxt third-party
        // URLs.
        String key = LocalPrefs.getInstance().getString("qcm");
        url = TrackingReporter.signUrl(url, key);
        trackingUrls.add(url);

        return trackingUrls;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Type 6 is kept only when its package is installed; otherwise values above 1 pass through and
     * lower ones are raised by one (0 to 1, 1 to 2).
     */
    public int getAdjustedDownloadToolType() {
        if (firstDownloadType == 6 && AdsUtils.isAppInstalled(downloadPackageName)) {
            return firstDownloadType;
        }

        if (downloadToolType > 1) {
            return downloadToolType;
        } else {
            return downloadToolType + 1;
        }
    }

    /**
     * Stores the value as offset, accepting only 1..duration+1 milliseconds, e.g. up to 15001 for
     * a 15000 ms creative; other values leave offset unchanged.
     */
    public void setCreativeDuration(int offset) {
        if (offset > 0 && offset <= duration + 1) {
            this.offset = offset;
        }
    }

    /**
     * An explicit value of 0 or above wins; otherwise the event property is parsed, giving -2 if
     * it cannot be read, and -1 means there is no value at all.
     */
    public int getPlayType() {
        if (playType >= 0) {
            return playType;
        }

        Object property = eventProperties.get(AdnKey.EVENT_PROP_KEY_PLAY_TYPE.value());
        if (property != null) {
            return AdsUtils.objectToInt(property, -2);
        }

        return -1;
    }

    public void markClickAreaFlag() {
        clickAreaFlag = true;
    }

    public AdRequestConfig getRequestConfig() {
        return requestConfig;
    }

    public String getRenderType() {
        return renderType;
    }

    /**
     * Only trueview items take a skip time: "skipTime" in seconds is accepted from 0 to
     * duration/1000, otherwise 5 s is used. For example, with duration 15000, 10 gives 10000 and
     * 20 gives 5000. This needs duration and deliverType to be parsed first.
     */
    public void parseSkipTime(JSONObject jsonObject) {
        if (DeliverType.DELIVER_TRUEVIEW != deliverType) {
            return;
        }

        int value = jsonObject.optInt("skipTime", 5);
        if (value >= 0 && value <= duration / 1000) {
            skipTime = value * 1000;
            return;
        }

        skipTime = 5000;
    }

    /**
     * Builds at most one cupid URL: base params plus event code, app and SDK versions and region,
     * with click counters for clicks. It is always extended with extras and signed with "ccm", and
     * unlike qilin and third-party URLs it is not held back by the click billing limit.
     */
    public List<String> buildCupidTracking(String eventType, AdRequestConfig config) {
        List<String> trackingUrls = new ArrayList<>();

        String eventCode = AppInfo.getEventCode(eventType);
        if (!cupidEvents.contains(eventCode)) {
            return trackingUrls;
        }

        Map<String, Object> trackingParams = new HashMap<>(cupidParams);
        trackingParams.put("a", eventCode != null ? eventCode : "");
        trackingParams.put("cv", AdsUtils.getAppVersion());
        trackingParams.put("sv", AdsClient.getSDKVersion());
        trackingParams.put("r", config.getRegion());
        // A locally cached item that lost bidding is flagged so the server can tell its
        // impressions apart.
        if (localCache && !biddingWinner) {
            trackingParams.put("sbdf", 1);
        }

        if ("click".equals(eventType)) {
            trackingParams.put("cts", clickTimes);
            if (billingClickTimes > 0) {
                trackingParams.put("blt", billingClickTimes);
            }
        }

        // Per-event exts are applied last and override any param of the same name set above.
        Map<String, Object> exts = cupidExts.get(eventCode);
        if (exts != null) {
            trackingParams.putAll(exts);
        }

        StringBuilder urlBuilder = new StringBuilder(getCupidBaseUrl(config));

        Iterator<String> keys = trackingParams.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            urlBuilder.append(key).append("=").append(trackingParams.get(key)).append("&");
        }
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);

        String url = replaceMacros(urlBuilder.toString(), eventType, config);
        url = TrackingReporter.signCupidUrl(appendExtrasParams(url, eventType, config),
            LocalPrefs.getInstance().getString("ccm"));
        trackingUrls.add(url);

        return trackingUrls;
    }

    public String getRequestSubAdId() {
        return requestSubAdId;
    }

    /**
     * Returns a ";"-separated custom info string chosen by key. Several keys return early;
     * anything else falls through to the template block at the end, which yields "" for templates
     * other than native_video, roll and mobile_giant_screen.
     */
    public String getCustomInfo2(String key) {
        String customInfo = "";
        if (key.equals("skip")) {
            // Example: offset 7500 gives "ofs:7".
            return "ofs:" + String.valueOf(offset / 1000);
        }

        if (key.equals("stadareaclick")) {
            String area = getClickArea();
            if (area.equals(ClickArea.AD_CLICK_AREA_VOLUME_BUTTON.value())) {
                // Volume-button clicks append the volume status, ";vss:1" when the property is "1"
                // and ";vss:0" otherwise, including when it is missing.
                if (eventProperties != null) {
                    String extra = String.valueOf(eventProperties.get(
                        AdnKey.KEY_VOLUME_STATUS.value()));
                    if (extra.equals("1")) {
                        area = area + ";vss:1";
                    } else {
                        area = area + ";vss:0";
                    }
                }
            }
            // For this one source id, orientation 2 adds ";cst:2".
            if ("1000000000822".equals(getAdSource()) &&
                getCreativeOrientation() == 2) {
                area += ";cst:2";
            }

            if (DeliverType.DELIVER_MULTI_CREATIVE == deliverType) {
                if (2 == creativeOrientation) {
                    String creativeInfo2 = getEventProperty(AdnKey.KEY_CREATIVE_INDEX);
                    String creativeId = getMultiCreativeId2(creativeInfo2, "id");
                    if (AdsUtils.isNotEmpty(creativeId)) {
                        area = area + ";creative_clk:" + creativeId;
                    }
                }
            }
            return area;
        } else if (key.equals("multiImpression")) {
            String creativeInfo2 = getEventProperty(AdnKey.KEY_CREATIVE_INDEX);
            String creativeId = getMultiCreativeId2(creativeInfo2, "id");
            if (AdsUtils.isNotEmpty(creativeId)) {
                customInfo = "creative_imp:" + creativeId;
            }

            String fingerprint = getEventProperty(AdnKey.KEY_CREATIVE_PAGE_ID);
            if (AdsUtils.isNotEmpty(fingerprint)) {
                customInfo += ";creative_page:" + fingerprint;
            }
            return customInfo;
        } else if (key.equals("stadclose")) {
            if (templateType.equals("mobile_giant_screen")) {
                return "giantScreen";
            } else if (templateType.equals("gphone_interstitials")) {
                String clickType = getEventProperty(AdnKey.KEY_INTER_CLICK_TYPE);
                if (AdsUtils.isNotEmpty(clickType)) {
                    return "interstitials_" + clickType;
                }
                return "interstitials";
            }
            return getClickArea();
        } else if (key.equals("stadplayduration")) {
            // For these three templates the key always returns here: a positive numeric value
            // becomes whole seconds (12345 gives "pvpd:12"), zero or a negative value gives "",
            // and non-numeric text is returned unchanged.
            if (templateType.equals("mobile_giant_screen") ||
                templateType.equals("gphone_interstitials") ||
                templateType.equals("mobile_flow_new")) {
                String playDuration = getEventProperty(
                    AdnKey.KEY_PORTRAIT_VIDEO_PLAY_DURATION);
                if (AdsUtils.isNumeric(playDuration)) {
                    int duration = AdsUtils.stringToInt2(playDuration, -1);
                    if (duration > 0) {
                        return "pvpd:" + duration / 1000;
                    } else {
                        return "";
                    }
                }
                return playDuration;
            }
        } else if (key.equals("atcs")) {
            // String concatenation turns a missing transition state into "ty:null".
            return "ty:" + eventProperties.get("transitionState");
        } else if (key.equals("adExtraImp")) {
            return "eia:" + getEventProperty(AdnKey.KEY_IMPRESSION_AREA);
        }

        if (key.equals("linkInfo")) {
            // For deep links it returns "apk:<name>;link_url:<encoded link>". On an encoding error
            // customInfo keeps the "apk:" part, and control continues to the template block below,
            // which replaces it for native_video, roll and giant-screen templates.
            if (ClickThroughType.DEEPLINK.value().equals(clickThroughType)) {
                String ret = null;
                try {
                    Object apkNameObject = creativeObject != null ?
                        creativeObject.get("apkName") : null;
                    Object deeplinkObject = creativeObject != null ?
                        creativeObject.get("deeplink") : null;
                    String name = (apkNameObject == null
                        || String.valueOf(apkNameObject).length() == 0) ? "" :
                        apkNameObject.toString();
                    ret = "apk:" + name;
                    String link = "";
                    if (deeplinkObject != null &&
                        String.valueOf(deeplinkObject).length() != 0) {
                        link = deeplinkObject.toString();
                    }
                    return ret + ";link_url:" + AdsUtils.urlEncode(link);
                } catch (Exception e) {
                    if (ret != null) {
                        customInfo = ret;
                    }
                    CupidLog.errorWithException("getCustomInfo(): url encode " +
                        "deeplink error", e);
                }
            }
        } else if (key.equals("maxRotatedAngle")) {
            // Example: duration "5" and angle "30" give "pd:5;mra:30"; with no duration the result
            // starts with ";mra:".
            String degree = getEventProperty(AdnKey.KEY_MAX_ROTATED_ANGLE);
            String playDuration = getEventProperty(AdnKey.EVENT_PROP_KEY_PLAY_DURATION);

            if (AdsUtils.isNotEmpty(playDuration)) {
                customInfo = "pd:" + playDuration;
            }

            if (AdsUtils.isNotEmpty(degree)) {
                customInfo += ";mra:" + degree;
            }
            return customInfo;
        }

        if (templateType.equals("native_video") || templateType.equals("roll") ||
            templateType.equals("mobile_giant_screen")) {
            // Example: capped play type 1 and play count 3 give "pt:1;pc:3".
            customInfo = "pt:" + getCappedPlayType() + ";pc:" + getPlayCount();

            if ("1000000000822".equals(getAdSource()) &&
                getCreativeOrientation() == 2) {
                customInfo += ";cst:2";
            }

            // Only native_video and roll reach this branch for "stadplayduration", because the
            // giant-screen template already returned above.
            if (key.equals("stadplayduration")) {
                if (eventProperties != null) {
                    Object playDuration = eventProperties.get(
                        AdnKey.EVENT_PROP_KEY_PLAY_DURATION.value());
                    if (playDuration != null) {
                        int duration = AdsUtils.objectToInt(playDuration, -1);
                        if (-1 != duration) {
                            customInfo += ";pd:" + duration / 1000;
                        }
                    }

                    String playDetail = getEventProperty(
                        AdnKey.KEY_PORTRAIT_VIDEO_PLAY_DURATION);
                    if (AdsUtils.isNumeric(playDetail)) {
                        int duration2 = AdsUtils.stringToInt2(playDetail, -1);
                        if (duration2 > 0) {
                            customInfo += ";pvpd:" + duration2 / 1000;
                        }
                    } else {
                        customInfo += ";" + playDetail;
                    }
                }
                // Adds the offset in whole seconds, e.g. ";pg:7" for 7500 ms.
                customInfo += ";pg:" + offset / 1000;
            }
        }
        return customInfo;
    }

    public int getTrackingFlags() {
        return trackingState;
    }

    /**
     * Merges into the chosen channel's params, overwriting keys that already exist; an
     * unrecognised source is ignored.
     */
    public void addTrackingParams(AdSource source, JSONObject params) {
        Map<String, Object> param = AdsUtils.jsonToObjectMap(params);
        if (AdSource.CUPID == source) {
            cupidParams.putAll(param);
            return;
        }

        if (AdSource.ADX == source) {
            adxParams.putAll(param);
            return;
        }

        if (AdSource.QILIN == source) {
            qilinParams.putAll(param);
        }
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    public int getAdGroupType() {
        return (adSource != null ? adSource.getType() : 0);
    }

    public void addTrackingFlag(int trackingFlag) {
        trackingState |= trackingFlag;
    }

    public double getDisplayProportion() {
        return displayProportion;
    }

    /**
     * Trueview items start from half the duration. A percentage such as "25%" of 30000 gives 7500,
     * and whole seconds such as "12" give 12000. Out-of-range values keep the half, and unparsable
     * text resets to the half (15000). Other deliver types keep -1 from the constructor.
     */
    public void parseImpressionTime(JSONObject itemObj) {
        if (DeliverType.DELIVER_TRUEVIEW == deliverType) {
            impressionTime = duration / 2;
            // This local variable shadows the field, which is why the field is written through
            // this.
            String impressionTime = itemObj.optString("impressionTime");

            if (impressionTime.equals("")) {
                return;
            }

            try {
                // Percentage of the duration, e.g. 50%
                if (impressionTime.contains("%")) {
                    int percentage = Integer.parseInt(impressionTime.replace("%", ""));
                    if (percentage >= 0 && percentage <= 100) {
                        this.impressionTime = duration * percentage / 100;
                    }
                } else {
                    // Plain number of seconds, e.g. 50
                    int timeInSec = Integer.parseInt(impressionTime);
                    if (timeInSec >= 0 && timeInSec <= duration / 1000) {
                        this.impressionTime = timeInSec * 1000;
                    }
                }
            } catch (NumberFormatException e) {
                this.impressionTime = duration / 2;
            }
        }
    }

    public String getDownloadDeepLink() {
        return downloadDeepLink;
    }

    public int getSkipTime() {
        return skipTime;
    }

    /**
     * Records the bid result, reading price and adn type from extInfo with 0 as the default. When
     * a non-cached item loses, every sibling at the same normalised time position that is cached
     * or still winning is marked lost too. Recursion ends because cached items do not spread
     * further and losers are skipped.
     */
    public void applyBidding(boolean winner, Map<String, Object> extInfo) {
        biddingWinner = winner;
        biddingPrice = AdsUtils.objectToFloat2(
            extInfo.get(AdnKey.KEY_BIDDING_PRICE.value()), 0.0F);
        biddingAdnType = AdsUtils.objectToInt(
            extInfo.get(AdnKey.KEY_BIDDING_ADN_TYPE.value()), 0);

        CupidLog.debug("bidding: " + orderIndex + ",s: " + biddingWinner + ";" +
            extInfo);

        if (!localCache && !biddingWinner) {
            List<AdItem> list = adSource.getItems();
            if (list != null) {
                String targetPoint = AdsUtils.normalizePosition(getTimePosition(),
                    ",");
                Iterator<AdItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    AdItem orderItem = iterator.next();

                    String point = AdsUtils.normalizePosition(
                        orderItem.getTimePosition(), ",");
                    // Siblings are matched after positions are normalised, so only the comma
                    // handling of normalizePosition decides what counts as the same point.
                    if (orderItem != this && (orderItem.localCache || orderItem.isBiddingWinner())
                        && TextUtils.equals(targetPoint, point)) {
                        orderItem.applyBidding(false, extInfo);
                    }
                }
            }
        }
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public int getStartMode() {
        return startMode;
    }

    public int getDownloadToolType() {
        return downloadToolType;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * Restores state saved by toContentValues under the same keys. Values are cast to Integer, so
     * other types throw ClassCastException. Saved flags are merged with OR rather than replacing
     * the current flags.
     */
    public void updateNativeVideoItem2(Map<String, Object> params) {
        if (params == null || params.size() <= 0) {
            return;
        }

        CupidLog.debug("updateNativeVideoItem(): identifier: " + getIdentifier()
            + ", info: " + params.toString());

        Integer playType = (Integer) params.get("playType");
        if (playType != null) {
            setPlayType(playType);
        }

        Integer playCount = (Integer) params.get("playCount");
        if (playCount != null) {
            setPlayCount(playCount);
        }

        Integer trackingFlags = (Integer) params.get("sendRecord");
        if (trackingFlags != null) {
            trackingState |= trackingFlags;
        }
    }

    public void incrementClickCount() {
        clickCount++;
    }

    public String getDspIcon() {
        return dspIcon;
    }

    /**
     * Build third party tracking urls.
     *
     * @param eventType         event type
     * @param config            request config
     * @param executeTracking   execute tracking flag
     * @return tracking urls
     */
    public List<String> buildThirdPartyTracking(String eventType, AdRequestConfig config,
                                                boolean executeTracking) {
        List<String> trackingUrls = new ArrayList<>();
        // this.trackingUrls is the field; the local list of the same name is what gets returned.
        if (!this.trackingUrls.containsKey(eventType)) {
            return trackingUrls;
        }

        for (String url : this.trackingUrls.get(eventType)) {
            String key = "";
            boolean isQxtUrl = false;

            // URLs whose "p" parameter is "qxt" get an https upgrade, extras and "qcm" signing;
            // other URLs only pass through updateThirdPartyUrl.
            Map<String, String> params = config.parseUrlParams(url);
            if (params.get("p") != null) {
                if (params.get("p").equals("qxt")) {
                    isQxtUrl = true;
                }
            }

            // Past the click billing limit, the URLs collected so far are returned and later
            // entries for the event are skipped.
            if (!isQxtUrl && "click".equals(eventType)) {
                if (billingClickTimes > 0 && billingClickTimes < clickTimes) {
                    return trackingUrls;
                }
            }

            url = replaceMacros(url, eventType, config);
            // Without execution it returns after the first entry, so the list holds only that URL
            // in macro-filled form.
            if (!executeTracking) {
                trackingUrls.add(url);
                return trackingUrls;
            }

            url = TrackingReporter.updateThirdPartyUrl(url);
            if (isQxtUrl) {
                if (AdsUtils.getUseHttps() == 1 && url.startsWith("http://")) {
                    url = "https" + url.substring(4);
                }

                url = appendExtrasParams(url, eventType, config);
                key = LocalPrefs.getInstance().getString("qcm");
                url = TrackingReporter.signUrl(url, key);
            }

            trackingUrls.add(url);
        }

        return trackingUrls;
    }

    public int getAttachCreativeSwitch() {
        // Returns universalType, which is 0, 1 or 2 once the creative has been parsed.
        return universalType;
    }

    public void incrementClickTimes() {
        clickTimes++;
    }

    public long getDspIdValue() {
        return dspId;
    }

    public String getTimePosition() {
        return timePosition;
    }

    /**
     * Merges all given properties, then for a click rewrites ten click-related keys from this call
     * only, storing null for any that are absent so values from an earlier click do not linger. A
     * null map on a click clears all ten.
     */
    public void addEventProperties2(AdEvent2 event, Map<String, Object> properties) {
        if (properties != null) {
            CupidLog.debug("addEventProperties(): " + properties.toString());
            eventProperties.putAll(properties);
        }

        if (event == AdEvent2.AD_EVENT_CLICK) {
            Object impressionArea = properties == null ? null : properties.get(
                AdnKey.KEY_IMPRESSION_AREA.value());
            Object clickArea = properties == null ? null : properties.get(
                AdnKey.EVENT_PROP_KEY_CLICK_AREA.value());
            Object clickPosition = properties == null ? null : properties.get(
                AdnKey.KEY_CLICK_POSITION.value());
            Object clickType = properties == null ? null : properties.get(
                AdnKey.KEY_INTER_CLICK_TYPE.value());
            Object upDownPosition = properties == null ? null : properties.get(
                AdnKey.KEY_DOWNUP_POS.value());
            Object feedBlockType = properties == null ? null : properties.get(
                AdnKey.KEY_FEED_BLOCKTYPE.value());
            Object creativeIndex = properties == null ? null : properties.get(
                AdnKey.KEY_CREATIVE_INDEX.value());
            Object clickPosXy = properties == null ? null : properties.get(
                AdnKey.KEY_CLICK_XY_SCALE.value());
            Object slideType = properties == null ? null : properties.get(
                AdnKey.KEY_SLIDE_TYPE.value());
            Object currentState = properties == null ? null : properties.get(
                AdnKey.KEY_CURRENT_STAGE.value());

            eventProperties.put(AdnKey.KEY_IMPRESSION_AREA.value(), impressionArea);
            eventProperties.put(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(), clickArea);
            eventProperties.put(AdnKey.KEY_CLICK_POSITION.value(), clickPosition);
            eventProperties.put(AdnKey.KEY_INTER_CLICK_TYPE.value(), clickType);
            eventProperties.put(AdnKey.KEY_DOWNUP_POS.value(), upDownPosition);
            eventProperties.put(AdnKey.KEY_FEED_BLOCKTYPE.value(), feedBlockType);
            eventProperties.put(AdnKey.KEY_CREATIVE_INDEX.value(), creativeIndex);
            eventProperties.put(AdnKey.KEY_CLICK_XY_SCALE.value(), clickPosXy);
            eventProperties.put(AdnKey.KEY_SLIDE_TYPE.value(), slideType);
            eventProperties.put(AdnKey.KEY_CURRENT_STAGE.value(), currentState);

            if (deliverType == DeliverType.DELIVER_SELECTION && creativeIndex != null) {
                // For selection items, creative index "1" maps to the left button and any other
                // index to the right; the area is stored as a ClickArea, the type
                // getClickAreaValue expects.
                String index = AdsUtils.objectToString(creativeIndex, "1");
                ClickArea area = index.equals("1") ? ClickArea.AD_CLICK_AREA_BUTTON_LEFT :
                    ClickArea.AD_CLICK_AREA_BUTTON_RIGHT;
                eventProperties.put(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(), area);
            }
        } else if (event == AdEvent2.AD_EVENT_CLOSE) {
            // A close event replaces the stored click area with the one given, or null.
            Object clickArea = properties != null ? properties.get(
                AdnKey.EVENT_PROP_KEY_CLICK_AREA.value()) : null;
            eventProperties.put(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(), clickArea);
        }
    }

    public String getDspName() {
        return dspName;
    }

    /**
     * Example: extra info "a:1;" with display style "3" gives "a:1;fe_dss:3;".
     */
    public String getTrackingExtInfoStyled() {
        String typeStyled = getEventProperty(AdnKey.KEY_DISPLAY_STYLE);
        if (!TextUtils.isEmpty(typeStyled)) {
            return trackingExtInfo + "fe_dss:" + typeStyled + ";";
        }
        return trackingExtInfo;
    }

    public int getDspType() {
        return dspType;
    }

    public int getSecondTrackingTimeout() {
        return secondTrackingTimeout;
    }

    public void addPlayCount(int playCount) {
        this.playCount += playCount;
    }

    public int getDuration() {
        return duration;
    }


    public int getTrackingTimeoutIndex() {
        return trackingTimeoutIndex;
    }

    /**
     * Appends codes to the chosen channel's list without removing duplicates; a null array or
     * unknown source changes nothing.
     */
    public void addTrackingEvents(AdSource source, JSONArray events) throws JSONException {
        if (events != null) {
            int length = events.length();
            if (AdSource.CUPID == source) {
                for (int i = 0; i < length; i++) {
                    cupidEvents.add(events.getString(i));
                }
            } else if (AdSource.ADX == source) {
                for (int i = 0; i < length; i++) {
                    adxEvents.add(events.getString(i));
                }
            } else if (AdSource.QILIN == source) {
                for (int i = 0; i < length; i++) {
                    qilinEvents.add(events.getString(i));
                }
            }
        }
    }

    public int getEnableMMA() {
        return enableMMA;
    }

    public int getFirstTrackingTimeout() {
        return firstTrackingTimeout;
    }

    /**
     * Returns "" for a null key or a missing or null value, so callers can test with isNotEmpty
     * instead of checking for null.
     */
    public String getEventProperty(AdnKey key) {
        if (key != null && eventProperties != null) {
            Object property = eventProperties.get(key.value());
            if (property != null) {
                return String.valueOf(property);
            }
        }
        return "";
    }

    public JSONObject getTunnelDataExtInfo() {
        return tunnelDataExtInfo;
    }


    public int getFirstDownloadType() {
        return firstDownloadType;
    }

    public String getWeishiDownloadUrl() {
        return weishiDownloadUrl;
    }

    public JSONObject getAdConfigInfo() {
        return adConfigInfo;
    }

    public int getFollowType() {
        return followType;
    }

    /**
     * Order item types 4, 5, 7 and 8 count as app downloads; they also skip creative processing in
     * processCreativeObject.
     */
    public boolean isAppDownloadType() {
        int type = orderItemType;
        return (type == 4 || type == 8 || type == 7 || type == 5);
    }

    /**
     * Only when "silentDownload" is "1" is adExtras created if needed and given a gzip-compressed
     * copy of the tunnel data under "tunnel", added once. A missing key reads as "null", so
     * otherwise the parsed adExtras is returned unchanged, possibly null.
     */
    public JSONObject getAdExtrasObject() {
        boolean isFineApp = "1".equals(String.valueOf(creativeObject.get("silentDownload")));
        if (isFineApp) {
            if (null == adExtras) {
                adExtras = new JSONObject();
            }

            try {
                if (!adExtras.has("tunnel")) {
                    adExtras.putOpt("tunnel", GzipUtils.compress(getAdTunnelData2()));
                }
            } catch (Exception e) {
                CupidLog.errorWithException("getAdExtrasObject", e);
            }
        }
        return adExtras;
    }

    public int getGuideShowDuration() {
        return guideShowDuration;
    }

    public boolean isClicked() {
        return clickedFlag;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public boolean isNativeFeed() {
        return templateType.equals("mobile_flow_new")
            || templateType.equals("mobile_flow")
            || templateType.equals("native_multi_image")
            || templateType.equals("mobile_flow_pair")
            || templateType.equals("native_image")
            || templateType.equals("headline_native_image")
            || templateType.equals("dynamic_product");
    }

    /**
     * Example: zone "z", dsp 9, order 12 and creative 34 give "z||9||12||34||" followed by the
     * template type, or the creative type when the template is empty.
     */
    public String getUniqueKey() {
        String uk = adSource.getZoneId()
            + "||" + dspId
            + "||" + orderItemId
            + "||" + creativeId
            + "||";

        uk += !templateType.equals("") ? templateType : creativeType;
        return uk;
    }

    public int getH5UpdateFrequency() {
        return h5UpdateFrequency;
    }

    public boolean isDisabled() {
        return disabledFlag;
    }

    public String getAdPbCustomInfo() {
        return adPbCustomInfo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean hasFlag(String key, int flag) {
        return flags.containsKey(key) && ((flags.get(key) & flag) != 0);
    }

    /**
     * Example: zone "101", time position "0,15" and next items at "30" and "45" give
     * "101:015:30|45". timePosition must be non-null here.
     */
    public String getOrderKey() {
        String key = adSource.getZoneId() +
            ":" + this.timePosition.replaceAll(",", "") +
            ":";
        List<String> ids = new ArrayList<>();
        List<AdItem> nextOrders = adSource.getNextItems();
        if (nextOrders != null && !nextOrders.isEmpty()) {
            for (AdItem item : nextOrders) {
                ids.add(item.getTimePosition().replaceAll(",", ""));
            }
        }
        return key + AdsUtils.joinList(ids, "|");
    }

    public boolean getIsAddDelivery2() {
        CupidLog.debug("getIsAddDelivery(): " + addDelivery
            + ", followType: " + followType);
        // Follow types 2 and above also count as add delivery.
        return addDelivery || followType >= 2;
    }

    public boolean isNativeOrRoll() {
        if (templateType == null) {
            return false;
        }

        return templateType.equals("native_video") || templateType.equals("roll");
    }

    /**
     * Builds the tunnel JSON once and caches it, so later changes to events or bidding are not
     * reflected. A failure returns null without caching, and the next call tries again. Each
     * tracking section holds signed cupid and adx URLs plus macro-filled third-party and qilin
     * URLs.
     */
    public String getAdTunnelData2() {
        if (null != tunnelData) {
            return tunnelData;
        }

        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("uniqueId").value(getIdentifier());
            jsonStringer.key("orderItemType").value(getOrderItemType());
            jsonStringer.key("ccm").value(LocalPrefs.getInstance().getString("ccm"));
            jsonStringer.key("acm").value(LocalPrefs.getInstance().getString("acm"));
            jsonStringer.key("qcm").value(LocalPrefs.getInstance().getString("qcm"));

            // A talteRio of 0 carries the download and click data. Any other value carries the
            // conversion data instead.
            if (talteRio == 0) {
                JSONObject env = new JSONObject();
                env.put("mmaSwitch", 0);
                jsonStringer.key("env").value(env);

                JSONObject thirdClick = buildThirdPartyJson("click");
                jsonStringer.key("click").value(thirdClick);

                JSONObject download = buildThirdPartyJson("downloadStart");
                jsonStringer.key("downloadStart").value(download);

                JSONObject downloaded = buildThirdPartyJson("downloaded");
                jsonStringer.key("downloaded").value(downloaded);

                JSONObject installed = buildThirdPartyJson("installed");
                jsonStringer.key("installed").value(installed);

                if (getFirstDownloadType() != 0) {
                    jsonStringer.key("firstDownloadType").value(getFirstDownloadType());
                }

                jsonStringer.key("downloadToolType").value(getDownloadToolType());
                if (AdsUtils.isNotEmpty(getDownloadPackageName())) {
                    jsonStringer.key("downloadPackageName").value(getDownloadPackageName());
                }

                if (AdsUtils.isNotEmpty(getDownloadDeepLink())) {
                    jsonStringer.key("downloadDeepLink").value(getDownloadDeepLink());
                }

                if (AdsUtils.isNotEmpty(getButtonDownloadDeepLink())) {
                    jsonStringer.key("buttonDownloadDeepLink").value(getButtonDownloadDeepLink());
                }

                if (AdsUtils.isNotEmpty(getWeishiDownloadUrl())) {
                    jsonStringer.key("weishiDownloadUrl").value(getWeishiDownloadUrl());
                }

                if (null != creativeObject) {
                    Object apkNameObject = creativeObject.get("apkName");
                    if (null != apkNameObject && !TextUtils.isEmpty(String.valueOf(apkNameObject))) {
                        jsonStringer.key("apkName").value(String.valueOf(apkNameObject));
                        jsonStringer.key("apkSize").value(apkSize);
                        jsonStringer.key("appIcon").value(creativeObject.get("appIcon"));
                        jsonStringer.key("appName").value(creativeObject.get("appName"));
                    }
                }
            } else {
                jsonStringer.key("impression_id").value(impressionId);
                // For talteRio 2 the tvId is sent under "album_id"; otherwise the albumId is
                // sent.
                String albumIdStr = talteRio == 2 ? tvId : albumId;
                jsonStringer.key("album_id").value(albumIdStr);

                JSONObject conversion = buildThirdPartyJson("conversion");
                jsonStringer.key("conversion").value(conversion);
            }

            JSONObject close = buildThirdPartyJson("close");
            jsonStringer.key("close").value(close);

            // Order item type 2 also embeds a pingback object built for this item.
            if (getOrderItemType() == 2) {
                JSONObject pingback = PingbackSender.getInstance()
                    .buildPingback(this, requestConfig);
                jsonStringer.key("pingback").value(pingback);
            }

            if (AdsUtils.isNotEmpty(getTrackingExtInfoStyled())) {
                jsonStringer.key("trackingExtInfo").value(getTrackingExtInfoStyled());
            }

            // Extension keys are copied last, after every fixed key.
            JSONObject extInfo = getTunnelDataExtInfo();
            if (null != extInfo) {
                try {
                    Iterator<String> iterator = extInfo.keys();
                    while (iterator.hasNext()) {
                        String key = String.valueOf(iterator.next());
                        jsonStringer.key(key).value(extInfo.opt(key));
                    }
                } catch (JSONException e) {
                    CupidLog.errorWithException("addExtInfo in tunnelData: ", e);
                }
            }

            jsonStringer.endObject();
        } catch (Exception e) {
            CupidLog.debug("getAdTunnelData(): exception:" + e.getMessage());
            return null;
        }

        tunnelData = jsonStringer.toString();
        // Cloud gaming items also store the payload in TunnelDataCache under their identifier.
        if (getCloudGaming() == 1) {
            TunnelDataCache.getInstance().insertTunnelData2(getIdentifier(), tunnelData);
        }
        return tunnelData;
    }

    public int getLastClickPoint() {
        return lastClickPoint;
    }

    public boolean isDownloadOnly() {
        return downloadOnlyFlag;
    }

    public String getAdSource() {
        return adSource.getSourceId();
    }

    public int getLive() {
        return live;
    }

    public boolean isNeedDownloadFile() {
        // HTML render types never need a downloaded file, whatever the server flag says.
        return needDownloadFile && !"html".equals(renderType);
    }

    public String getVideoUrl() {
        return startupAdditionInfo;
    }

    public String getLiveAnchorId() {
        return liveAnchorId;
    }

    public boolean isInterstitials() {
        return templateType.contains("interstitials");
    }

    public boolean isDisplayBlocked() {
        return noDisplay;
    }

    public int getLiveFollowState() {
        return liveFollowState;
    }

    public boolean isSplashCreative() {
        if (creativeType == null) {
            return false;
        }

        // Start-screen image creatives count as splash unless their template is one of the four
        // interstitial kinds.
        return creativeType.equals("image_start_screen")
            && !templateType.equals("gphone_interstitials")
            && !templateType.equals("gpad_interstitials")
            && !templateType.equals("gtv_interstitials")
            && !templateType.equals("ipad_interstitials");
    }

    public String getAdnCodeId() {
        return adnCodeId;
    }

    public String getLiveProgramQipuId() {
        return liveProgramQipuId;
    }

    public boolean isUniversalClick() {
        return clickAreaFlag;
    }

    public int getImpressionSwitch() {
        return impressionSwitch;
    }

    public File getSplashFile() {
        return splashFile;
    }

    public boolean hasTrackingFlag(int flag) {
        return (flag & trackingState) != 0;
    }

    public String getApkDownloadInfo() {
        // Order item type 7 resolves a credential token from the config by its token key; other
        // types return the stored adm.
        if (orderItemType == 7) {
            return requestConfig.getCredentialToken(adnTokenKey);
        }

        return adm;
    }

    public String getLpSdkUrl() {
        return lpSdkUrl;
    }

    public boolean isBiddingWinner() {
        return biddingWinner;
    }

    public double getMaxviewProportion() {
        return maxviewProportion;
    }

    /**
     * Build ADX tracking urls.
     *
     * @param eventType       event type
     * @param requestConfig   request config
     * @return ADX tracking urls
     */
    public List<String> buildAdxTracking(String eventType, AdRequestConfig requestConfig) {
        // Mirrors buildCupidTracking without the bidding flag or click counters, and signs with
        // "acm".
        List<String> trackingUrls = new ArrayList<>();

        String eventCode = AppInfo.getEventCode(eventType);
        if (!adxEvents.contains(eventCode)) {
            return trackingUrls;
        }

        Map<String, Object> trackingParams = new HashMap<>(adxParams);
        trackingParams.put("a", eventCode != null ? eventCode : "");
        trackingParams.put("cv", AdsUtils.getAppVersion());
        trackingParams.put("sv", AdsClient.getSDKVersion());
        trackingParams.put("r", requestConfig.getRegion());

        Map<String, Object> exts = adxExts.get(eventCode);
        if (exts != null) {
            trackingParams.putAll(exts);
        }

        StringBuilder urlBuilder = new StringBuilder(getAdxBaseUrl(requestConfig));

        Iterator<String> keys = trackingParams.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            urlBuilder.append(key).append("=").append(trackingParams.get(key)).append("&");
        }
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);

        String url = replaceMacros(urlBuilder.toString(), eventType, requestConfig);
        url = TrackingReporter.signAdxUrl(appendExtrasParams(url, eventType, requestConfig),
            LocalPrefs.getInstance().getString("acm"));
        trackingUrls.add(url);

        return trackingUrls;
    }

    public int getTalteRio() {
        return talteRio;
    }

    /**
     * Reads one field of an entry in the "multiCreative" array, for multi-creative items only.
     * Example: index "1" with key "id" returns the id of the second entry. An index out of range,
     * an unparsable index or a value that is not a JSONArray gives "".
     */
    public String getMultiCreativeId2(String index, String key) {
        if (AdsUtils.isNotEmpty(index) && AdsUtils.isNotEmpty(key)) {
            if (DeliverType.DELIVER_MULTI_CREATIVE == deliverType && null != creativeObject) {
                if (creativeObject.containsKey("multiCreative")) {
                    Object multiCreative = creativeObject.get("multiCreative");
                    if (null != multiCreative) {
                        int idx = AdsUtils.stringToInt2(index, -1);
                        try {
                            JSONArray array = (JSONArray) multiCreative;
                            if (idx >= 0 && idx < array.length()) {
                                JSONObject obj = (JSONObject) array.get(idx);
                                return AdsUtils.objectToString(obj.get(key), "");
                            }
                        } catch (Exception e) {
                            CupidLog.errorWithException("getMultiCreativeId(): ", e);
                        }
                    }
                }
            }
        }

        return "";
    }

    public int getAttachCreative() {
        return attachCreative;
    }

    /**
     * Saves the fields that updateNativeVideoItem2 restores, stamped with server time in seconds
     * cast to int.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("identifier", identifier);
        values.put("playType", getPlayType());
        values.put("playCount", playCount);
        values.put("sendRecord", trackingState);
        int updateTime = (int) (AdsUtils.currentServerTimeMillis() / 1000);
        values.put("lastUpdateTime", updateTime);
        return values;
    }

    /**
     * Both points arrive in seconds and are stored in milliseconds, e.g. {"ap":3,"cp":10} gives
     * auto 3000 and click 10000. A present "ap" that is not a number falls back to 5 s, and a
     * missing key leaves the old value.
     */
    public void parseBillingPoint(JSONObject itemObj) throws JSONException {
        if (!itemObj.has("billingPoint")) {
            return;
        }

        JSONObject billingPoint = itemObj.getJSONObject("billingPoint");

        if (billingPoint.has("ap")) {
            auto = billingPoint.optInt("ap", 5) * 1000;
        }

        if (billingPoint.has("cp")) {
            clickBillingTime = billingPoint.optInt("cp", 0) * 1000;
        }

        CupidLog.debug("parseBillingPointTime(): auto time:" + auto
            + ", click time:" + clickBillingTime);
    }

    public String getAttachCreativeUrl() {
        return attachCreativeUrl;
    }

    public int getNeedDialog() {
        return needDialog;
    }

    /**
     * Truncates to 100 characters before encoding, so the encoded text can be longer than 100.
     */
    private String encodedNegativeFeedbackDetails() {
        String details = getEventProperty(AdnKey.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_DETAILS);
        if (details.length() > 100) {
            details = details.substring(0, 100);
        }

        if (details.length() == 0) {
            return "";
        } else {
            return Uri.encode(details);
        }
    }

    /**
     * "impressionTracking" and "clickTracking" replace the "impression" and "click" lists, while
     * "eventTracking" entries append to any list with the same event name, those two included. Any
     * parse error is logged and stops the rest, but entries parsed earlier are kept.
     */
    private void parseThirdPartyTrackings(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has("impressionTracking")) {
                    List<String> impressionUrls = parseThirdPartyTrackings2(jsonObject,
                        "impressionTracking");
                    trackingUrls.put("impression", impressionUrls);

                    // The MMA check relies on enableMMA and mmaConfig being set before this runs.
                    if (enableMMA == 1) {
                        for (String url : impressionUrls) {
                            if (MmaUtils.isMmaUrl(url, mmaConfig)) {
                                mmaImpressionFlag = 1;
                                break;
                            }
                        }
                    }
                }

                if (jsonObject.has("clickTracking")) {
                    List<String> clickUrls = parseThirdPartyTrackings2(jsonObject, "clickTracking");
                    trackingUrls.put("click", clickUrls);

                    if (enableMMA == 1) {
                        for (String url : clickUrls) {
                            if (MmaUtils.isMmaUrl(url, mmaConfig)) {
                                mmaClickFlag = 1;
                                break;
                            }
                        }
                    }
                }

                if (jsonObject.has("eventTracking")) {
                    JSONArray events = jsonObject.optJSONArray("eventTracking");
                    if (events != null) {
                        int length = events.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = events.getJSONObject(i);
                            JSONArray trackings = object.optJSONArray("tracking");
                            // Entries without a "tracking" array are skipped.
                            if (trackings == null) {
                                continue;
                            }

                            List<String> urlList = new ArrayList<>();
                            for (int j = 0; j < trackings.length(); j++) {
                                urlList.add(trackings.getString(j));
                            }

                            String eventType = object.optString("event");
                            List<String> urls = trackingUrls.get(eventType);
                            if (urls == null) {
                                trackingUrls.put(eventType, urlList);
                            } else {
                                urls.addAll(urlList);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CupidLog.errorWithException("parseThirdPartyTrackings(): exception: ", e);
        }
    }

    private List<String> parseThirdPartyTrackings2(JSONObject jsonObject, String event)
        throws JSONException {
        List<String> urls = new ArrayList<>();

        JSONObject object = jsonObject.optJSONObject(event);
        if (object != null) {
            JSONArray thirdPartyTracking = object.optJSONArray("thirdPartyTracking");
            if (thirdPartyTracking != null) {
                int length = thirdPartyTracking.length();
                for (int i = 0; i < length; i++) {
                    urls.add(thirdPartyTracking.getString(i));
                }
            }
        }
        return urls;
    }

    /**
     * Example: [3000, 15000, 8000] gives first 10000 (3000 is out of range), index 2 and second
     * 15000. A single value sets only the first timeout.
     */
    private void parseTrackingTimeouts(JSONArray values) {
        if (values == null) {
            return;
        }

        int length = values.length();
        if (length <= 0) {
            return;
        }

        firstTrackingTimeout = values.optInt(0, 10000);
        if (firstTrackingTimeout > 20000 || firstTrackingTimeout < 5000) {
            firstTrackingTimeout = 10000; // Use default value
        }

        if (length < 2) {
            return;
        }

        // Two values give index 1, three give 2, and four or more give 0.
        trackingTimeoutIndex = length <= 3 ? length - 1 : 0;

        secondTrackingTimeout = values.optInt(1, 10000);
        if (secondTrackingTimeout > 20000 || secondTrackingTimeout < 5000) {
            // Use default value.
            secondTrackingTimeout = 10000;
        }
    }

    /**
     * Third-party URLs are parsed first, then the channel config object stored under the key that
     * AdsUtils.decodeKey returns.
     */
    private void parseTrackings(JSONObject itemObj) throws JSONException {
        parseThirdPartyTrackings(itemObj);
        if (itemObj.has(AdsUtils.decodeKey("gnikcarTiyiqi"))) {
            parseTrackingObject(itemObj.getJSONObject(AdsUtils.decodeKey("gnikcarTiyiqi")));
        }
    }

    /**
     * Replaces the creative with a locally stored splash file when the item allows it. Bit 1 looks
     * the file up by customer id and bit 2 by industry id. When no file is found, or the item
     * needs its own download or already has a pending local callback, universalType ends at 0.
     */
    private void applyUniversalCreative(String id, String renderType) {
        CupidLog.debug("qlSplashUniversalCreative:" + universalType + "," +
            needDownloadFile);
        if (universalType == 0 || needDownloadFile) {
            universalType = 0;
            return;
        }

        // A local creative file takes precedence over the universal one.
        if (AdsUtils.hasPendingAdCallback(id, renderType)) {
            CupidLog.debug("splash has local file.");
            universalType = 0;
            return;
        }

        File splashFile = null;
        if ((universalType & 1) > 0) {
            splashFile = SplashFileManager.getInstance()
                .getFilePathByKey("k", customerId);
            if (splashFile != null) {
                universalType = 1;
            }
        }
        // This second lookup replaces the first result, so with both bits set the outcome follows
        // the industry lookup alone.
        if ((universalType & 2) > 0) {
            splashFile = SplashFileManager.getInstance()
                .getFilePathByKey("h", priIndustryId);
            if (splashFile != null) {
                universalType = 2;
            }
        }
        if (splashFile != null) {
            CupidLog.debug("splash use universal local file." + splashFile.getName());
            this.splashFile = splashFile;

            creativeObject.put("renderType", "image");
            SplashFileManager.SplashItem splashItem = new
                SplashFileManager.SplashItem(splashFile.getName());
            // A ratio of "1" uses the image as is with orientation 2; any other ratio switches to
            // the dyed dynamic template, using the colour from the file name or a fixed fallback.
            if (TextUtils.equals(splashItem.ratio, "1")) {
                creativeObject.remove("dynamicTemplate");
                creativeOrientation = 2;
            } else {
                creativeObject.put("dynamicTemplate", "2");
                creativeObject.put("dyeing", "1");
                if (!TextUtils.isEmpty(splashItem.color)) {
                    creativeObject.put("colorCode", "#" + splashItem.color);
                } else {
                    creativeObject.put("colorCode", "#DFD0ED");
                }
                creativeOrientation = 1;
            }
            return;
        }

        universalType = 0;
    }

    /**
     * An explicit click area wins. Otherwise native_video items map play types 2 to 6 onto player,
     * graphic, comment, account and portrait areas, and all other cases give "".
     */
    private String getClickArea() {
        String area = getClickAreaValue();
        if (area.equals("")) {
            int playType = getPlayType();
            if (templateType.equals("native_video") && playType > 1) {
                if (playType == 2) {
                    area = ClickArea.AD_CLICK_AREA_PLAYER.value();
                } else if (playType == 3) {
                    area = ClickArea.AD_CLICK_AREA_GRAPHIC.value();
                } else if (playType == 4) {
                    area = ClickArea.AD_CLICK_AREA_COMMENT.value();
                } else if (playType == 5) {
                    area = ClickArea.AD_CLICK_AREA_ACCOUNT.value();
                } else if (playType == 6) {
                    area = ClickArea.AD_CLICK_AREA_PORTRAIT.value();
                }
            }
        }
        return area;
    }

    /**
     * The base URL comes from the item's tracking URL, else the config click URL, else the
     * default. A '?' is added if missing so pairs can follow directly, and http is upgraded to
     * https when the switch is on.
     */
    private String getQilinBaseUrl(AdRequestConfig config) {
        String baseUrl = AppInfo.DEFAULT_QILIN_URL;

        if (null != qilinTrackingUrl) {
            baseUrl = qilinTrackingUrl;
        } else {
            String requestUrl = config.getClickUrl();
            if (requestUrl != null) {
                baseUrl = requestUrl;
            }
        }

        if (!baseUrl.contains("?")) {
            baseUrl += "?";
        }

        if (AdsUtils.getUseHttps() == 1 && baseUrl.startsWith("http://")) {
            baseUrl = "https" + baseUrl.substring(4);
        }
        return baseUrl;
    }

    /**
     * Same order of choice as the qilin base, falling back to the config data source.
     */
    private String getCupidBaseUrl(AdRequestConfig config) {
        String baseUrl = AppInfo.DEFAULT_CUPID_URL;

        if (null != cupidTrackingUrl) {
            baseUrl = cupidTrackingUrl;
        } else {
            String requestUrl = config.getDataSource();
            if (requestUrl != null) {
                baseUrl = requestUrl;
            }
        }

        if (!baseUrl.contains("?")) {
            baseUrl += "?";
        }

        if (AdsUtils.getUseHttps() == 1 && baseUrl.startsWith("http://")) {
            baseUrl = "https" + baseUrl.substring(4);
        }
        return baseUrl;
    }

    /**
     * Each key is an event code whose object becomes that event's extra params; empty objects are
     * skipped, and a repeated key replaces the earlier map.
     */
    private void parseExts(AdSource source, JSONObject exts) {
        if (exts != null) {
            Iterator<String> iterator = exts.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                Map<String, Object> value = AdsUtils.jsonToObjectMap(exts.optJSONObject(key));
                if (!value.isEmpty()) {
                    if (AdSource.CUPID == source) {
                        cupidExts.put(key, value);

                    } else if (AdSource.ADX == source) {
                        adxExts.put(key, value);

                    } else if (AdSource.QILIN == source) {
                        qilinExts.put(key, value);
                    }
                }
            }
        }
    }

    private String getSettleCode() {
        String settleCode = settle;
        return (null != settleCode) ? settleCode : "";
    }

    /**
     * Merges protocol keys that are still missing, fixes URLs, applies the universal splash,
     * clears an expired click area, then reconciles add delivery with follow type. "true" with
     * type 1 resets type to 0, "true" with type 3 or more turns delivery off, and type 2 without
     * "true" turns delivery on and resets type to 0.
     */
    private void parseCreativeObject(JSONObject itemObj) {
        creativeObject = mergeCreativeObject2(creativeObject, itemObj);
        fixCreativeUrls();

        portraitUrl = AdsUtils.objectToString(creativeObject.get("portraitUrl"), "");
        applyUniversalCreative(portraitUrl, renderType);

        if (creativeObject.containsKey("clickAreaValidPeriod")) {
            long period = AdsUtils.objectToLong(creativeObject.get("clickAreaValidPeriod"), 0L);
            long timestampInSecond = AdsUtils.currentServerTimeMillis() / 1000L;
            // The period is compared with server time in seconds; once it has passed, the click
            // area is disabled with "0".
            if (period < timestampInSecond) {
                creativeObject.put("clickArea", "0");
            }
        }

        followType = AdsUtils.stringToInt2(AdsUtils.objectToString(
            creativeObject.get("addFollowType"), ""), 0);

        String canAddDelivery = String.valueOf(creativeObject.get("addDelivery"));
        if (canAddDelivery.equals("true")) {
            // Stores this item's duration in a static shared by all items.
            AdsUtils.sessionFlag = duration;
            addDelivery = true;

            if (1 == followType) {
                followType = 0;
                creativeObject.put("addFollowType", "0");
            } else if (3 <= followType) {
                creativeObject.put("addDelivery", "false");
                addDelivery = false;
            }
        } else if (2 == followType) {
            AdsUtils.sessionFlag = duration;
            addDelivery = true;

            followType = 0;
            creativeObject.put("addDelivery", "true");
            creativeObject.put("addFollowType", "0");
        }

        CupidLog.debug("parseCreativeObject(): " + orderIndex + ", add delivery: " + addDelivery +
            ", follow type: " + followType);
    }

    /**
     * Adds query params such as ais, dw, vipt, cipt and asm, and collects "key:value;" fragments
     * into eti, which is URL-encoded and appended last. Example: a deeplink impression with apk
     * "a" and no install status adds "&ais=0" (or 1 if installed) and "apk:a;ais:0;" to eti.
     */
    private String appendExtrasParams(String url, String trackType, AdRequestConfig config) {
        StringBuilder builder = new StringBuilder(url);
        // Extra tracking info, sent url-encoded as the "eti" parameter.
        String eti = trackingExtInfo;
        if ((config.isFullscreenAd() || config.isInterstitial()) &&
            !TextUtils.isEmpty(AdsUtils.getIstValue())) {
            builder.append("&ist=")
                .append(AdsUtils.getIstValue());
        }

        if (universalType != 0) {
            eti += "fe_cpt:" +
                (universalType == 1 ? "5" : "6")
                + ";";
        }

        if ("impression".equals(trackType) || "click".equals(trackType)) {
            ClickThroughType clickType = ClickThroughType.DIRECT_DOWNLOAD;
            if (clickType.value().equals(clickThroughType) ||
                ClickThroughType.DEEPLINK.value().equals(clickThroughType)) {
                String status = getEventProperty(AdnKey.EVENT_PROP_KEY_APP_INSTALL_STATUS);
                Object object = null != creativeObject ? creativeObject.get("apkName") : null;
                String apkName = object == null ? "" : String.valueOf(object);
                if (ClickThroughType.DEEPLINK.value().equals(clickThroughType)) {
                    if (TextUtils.isEmpty(apkName)) {
                        // A deep link without an apk name is reported as status -1.
                        status = "-1";
                    }
                    eti += "apk:" + apkName + ";";
                }

                // With no reported status, the installed state of the apk package is checked
                // directly.
                if (!AdsUtils.isNotEmpty(status)) {
                    status = AdsUtils.isAppInstalled(apkName) ? "1" : "0";
                }

                builder.append("&ais=")
                    .append(status);
                eti += "ais:" + status + ";";

                String downloadStatus = getEventProperty(AdnKey.KEY_APP_DOWNLOAD_STATUS);
                if (AdsUtils.isNotEmpty(downloadStatus)) {
                    eti += "ads:" + downloadStatus + ";";
                }
            }

            if (clickType.value().equals(clickThroughType) ||
                ClickThroughType.DEFAULT.value().equals(clickThroughType)) {
                // Direct-download and default click types report the adjusted download tool type,
                // e.g. 0 becomes "&dw=1".
                builder.append("&dw=")
                    .append(String.valueOf(getAdjustedDownloadToolType()));
            }
        } else if ("viewableImpression".equals(trackType)) {
            // Viewable impressions send the configured threshold next to the proportion actually
            // displayed.
            builder.append("&vipt=")
                .append(displayProportion);
            builder.append("&cipt=")
                .append(getEventProperty(AdnKey.KEY_DISPLAY_PROPORTION));
        }

        if ("impression".equals(trackType)) {
            String cacheCreative = getEventProperty(AdnKey.KEY_CACHE_CREATIVE);
            if (AdsUtils.isNotEmpty(cacheCreative)) {
                eti += "ccf:" + cacheCreative + ";";
            }

            String delayImpression = getEventProperty(AdnKey.KEY_DELAY_IMPRESSION);
            if (AdsUtils.isNotEmpty(delayImpression)) {
                eti += "isc:" + delayImpression + ";";
            }
        } else if ("click".equals(trackType)) {
            String clickType = getEventProperty(AdnKey.KEY_INTER_CLICK_TYPE);
            if (AdsUtils.isNotEmpty(clickType)) {
                eti += "ict:" + clickType + ";";
            }

            if (cloudGaming == 1) {
                String action = getEventProperty(AdnKey.KEY_CLICK_ACTION);
                if (AdsUtils.isNotEmpty(action)) {
                    eti += "act:" + action + ";";
                }
            }

            if (DeliverType.DELIVER_MULTI_CREATIVE == deliverType) {
                String creativeInfo2 = getEventProperty(AdnKey.KEY_CREATIVE_INDEX);
                if (AdsUtils.isNotEmpty(creativeInfo2)) {
                    String creativeId = getMultiCreativeId2(creativeInfo2, "id");
                    if (AdsUtils.isNotEmpty(creativeId)) {
                        eti += "ctid:" + creativeId + ";";
                    }
                }
            } else if (DeliverType.DELIVER_SELECTION == deliverType) {
                String area = getClickArea();
                if (area.equals(ClickArea.AD_CLICK_AREA_BUTTON_LEFT.value())) {
                    eti += "btn:1;";
                } else if (area.equals(ClickArea.AD_CLICK_AREA_BUTTON_RIGHT.value())) {
                    eti += "btn:2;";
                }
            } else if (DeliverType.DELIVER_ZOOM_MAX == deliverType) {
                String index = getEventProperty(AdnKey.KEY_CURRENT_STAGE);
                if (AdsUtils.isNotEmpty(index)) {
                    eti += "fe_csta:" + index + ";";
                } else {
                    eti += "fe_csta:0;";
                }
            }
        }

        if ("1000000000822".equals(getAdSource()) &&
            getCreativeOrientation() == 2) {
            eti += "cst:2;";
        }

        if (config.isFullscreenAd()) {
            builder.append("&asm=").append(config.isAutoSplashMode() ? "1" : "0");

            // An entry type of the literal string "null" is sent as empty.
            String opVersion = "null".equals(config.getEntryType()) ? "" : config.getEntryType();
            eti += "fe_enty:" + opVersion + ";";

            if (config.isSplash()) {
                eti += "fst:" + 1 + ";";
            } else {
                eti += "fst:" + 0 + ";";
            }

            if (config.isInterstitial()) {
                eti += "fe_lc:" + 1 + ";";
            } else {
                eti += "fe_lc:" + 0 + ";";
            }

            if (creativeObject != null) {
                Object clickArea = creativeObject.get("clickArea");
                // Full-screen ads report the creative's click area, with 0 when it is absent.
                if (clickArea == null) {
                    eti += "sca:0;";
                } else {
                    eti += "sca:" + clickArea + ";";
                }
            }
        }

        if (isAppDownloadType() && !TextUtils.isEmpty(deviceInfo)) {
            eti += "fe_dev:" + AdsUtils.urlEncodeSafe(deviceInfo) + ";";
        }

        eti += "otp:" + AdsInitHelper.getOsType() + ";";
        eti += "hmv:" + AdsInitHelper.getHarmonyVersion() + ";";
        eti += "hmpm:" + AdsInitHelper.getHarmonyPureMode() + ";";
        if (("impression".equals(trackType) && mmaImpressionFlag == 1)
            || ("click".equals(trackType) && mmaClickFlag == 1)) {
            eti += "fe_mma:1;";
        }

        String style = getEventProperty(AdnKey.KEY_DISPLAY_STYLE);
        if (!TextUtils.isEmpty(style)) {
            eti += "fe_dss:" + style + ";";
        }

        // If encoding fails the URL is returned without eti, keeping the params appended above.
        try {
            builder.append("&eti=").append(AdsUtils.urlEncode(eti));
        } catch (Exception e) {
            CupidLog.errorWithException("addExtrasParams(): ", e);
        }

        return builder.toString();
    }

    /**
     * Adds "?pv=0.2" to portrait video URLs ending in ".mp4" and trims both image URLs. When a
     * dynamic URL exists, a missing render type or an empty URL forces "image"; otherwise
     * non-image render types copy the dynamic URL into both image slots. A suffixed URL no longer
     * ends in ".mp4", so a repeat call does not add it twice.
     */
    private void fixCreativeUrls() {
        if (creativeObject.containsKey("portraitVideoUrl")) {
            String url = AdsUtils.objectToString(creativeObject.get("portraitVideoUrl"),
                "").trim();
            if (AdsUtils.isNotEmpty(url) && url.endsWith(".mp4")) {
                url += "?pv=0.2";
                creativeObject.put("portraitVideoUrl", url);
            }
        }

        String portraitUrl = AdsUtils.objectToString(creativeObject.get("portraitUrl"), "");
        String landScapeUrl = AdsUtils.objectToString(creativeObject.get("landScapeUrl"), "");
        creativeObject.put("portraitUrl", portraitUrl.trim());
        creativeObject.put("landScapeUrl", landScapeUrl.trim());

        if (creativeObject.containsKey("dynamicUrl")) {
            String url = String.valueOf(creativeObject.get("dynamicUrl")).trim();
            if (!AdsUtils.isNotEmpty(renderType) || !AdsUtils.isNotEmpty(url)) {
                renderType = "image";
                creativeObject.put("renderType", "image");
                return;
            }

            if (renderType.equals("video") && url.endsWith(".mp4")) {
                url += "?pv=0.2";
            }

            if (!renderType.equals("image")) {
                creativeObject.put("portraitUrl", url);
                creativeObject.put("landScapeUrl", url);
            }
        }
    }

    /**
     * Combines the tracking of one event from every channel: cupid and adx URLs signed,
     * third-party and qilin URLs macro-filled only and merged into one "thirdParty" array. On an
     * exception the object is returned with whatever keys were set.
     */
    private JSONObject buildThirdPartyJson(String event) {
        JSONObject object = new JSONObject();

        try {
            object.put("cupid",
                AdsUtils.toJsonArray(buildCupidTracking(event, requestConfig)));
            object.put("adx",
                AdsUtils.toJsonArray(buildAdxTracking(event, requestConfig)));

            JSONArray array = AdsUtils.toJsonArray(buildThirdPartyTracking(event, requestConfig,
                false));
            JSONArray array2 = AdsUtils.toJsonArray(buildQilinTracking(event, requestConfig,
                false));
            JSONArray array3 = new JSONArray();
            JSONArray trackings = array != null ? array : array3;
            if (array2 != null) {
                int length = array2.length();
                for (int i = 0; i < length; i++) {
                    trackings.put(array2.getString(i));
                }
            }
            object.put("thirdParty", trackings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Same order of choice as the other bases, falling back to the config campaign id.
     */
    private String getAdxBaseUrl(AdRequestConfig config) {
        String baseUrl = AppInfo.DEFAULT_ADX_URL;

        if (null != adxTrackingUrl) {
            baseUrl = adxTrackingUrl;
        } else {
            String requestUrl = config.getCampaignId();
            if (requestUrl != null) {
                baseUrl = requestUrl;
            }
        }

        if (!baseUrl.contains("?")) {
            baseUrl += "?";
        }

        if (AdsUtils.getUseHttps() == 1 && baseUrl.startsWith("http://")) {
            baseUrl = "https" + baseUrl.substring(4);
        }
        return baseUrl;
    }

    /**
     * Replaces placeholder tokens in a URL. Most tokens are replaced only when a value exists, so
     * missing data leaves the placeholder in place. Click-only tokens are handled after the early
     * return for other event types.
     */
    private String replaceMacros(String url, String trackType, AdRequestConfig config) {
        String clickArea = getClickArea();
        if (AdsUtils.isNotEmpty(clickArea)) {
            url = url.replace("CUPID_CLA", clickArea);
        }

        // CUPID_CCN is filled only for deep-link items when talteRio is 0 or less.
        if (talteRio <= 0 && ClickThroughType.DEEPLINK.value().equals(getClickThroughType())) {
            // Marks deep-link items with a fixed code.
            url = url.replace("CUPID_CCN", "20001");
        }

        if (config.isFirstCardEnabled() && config.isFirstCard()) {
            url = url.replace("CUPID_FC", "1");
        }

        String content = getEventProperty(AdnKey.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID);
        if (AdsUtils.isNotEmpty(content)) {
            url = url.replace("CUPID_NFID", content);
        }

        // Means "not (talteRio > 0 and a conversion event)". The marketing macros are skipped
        // only for mini drama conversion urls.
        if (talteRio <= 0 || (talteRio > 0 && !"conversion".equals(trackType))) {
            // String.valueOf turns a missing entry into "null", which is filtered out.
            content = String.valueOf(creativeObject.get("promotionId")).trim();
            if (AdsUtils.isNotEmpty(content) && !content.equals("null")) {
                url = url.replace("__MARKETING_IDS__", content);
            }

            content = String.valueOf(creativeObject.get("promotionType")).trim();
            if (AdsUtils.isNotEmpty(content) && !content.equals("null")) {
                url = url.replace("__MARKETING_TYPES__", content);
            }
        }

        content = encodedNegativeFeedbackDetails();
        if (AdsUtils.isNotEmpty(content)) {
            url = url.replace("CUPID_NFDS", content);
        }

        // Always replaced, with "" when the item has no settle code.
        url = url.replace("${SETTLEMENT}", getSettleCode());

        if (biddingPrice > 0.0F) {
            String price = AdsUtils.encryptValue("" + biddingPrice);
            price = AdsUtils.urlEncodeSafe(price);
            url = url.replace("SETTLEMENT_WATERFALL", price);
        }
        url = url.replace("CUPID_PPID", AdsUtils.getPassportId());
        // The bracketed offset token is always filled in whole seconds, while CUPID_OFFSET below
        // is filled only for clicks with a positive offset.
        url = url.replace("[IQIYI_OFFSET]", String.valueOf(offset / 1000));

        if (isNativeOrRoll() || "roll".equals(templateType)) {
            if (playCount >= 0) {
                url = url.replace("CUPID_VPC", String.valueOf(playCount));
            }

            int matchedPlayType = getCappedPlayType();
            if (matchedPlayType != -1) {
                url = url.replace("CUPID_VPT", String.valueOf(matchedPlayType));
            }

            // Capped play type 1 sends "2"; play types 0, -1 and -2 send "1".
            if (matchedPlayType >= 1) {
                url = url.replace("CUPID_TRS", "2");
            } else {
                url = url.replace("CUPID_TRS", "1");
            }
        }

        if (!"click".equals(trackType) && !"allClick".equals(trackType)) {
            return url;
        }

        // The attach creative type is sent only for clicks on one of the three button areas of
        // default click-through items.
        if (attachCreativeType != 0 &&
            (ClickArea.AD_CLICK_AREA_EXT_BUTTON.value().equals(clickArea) ||
                ClickArea.AD_CLICK_AREA_BUTTON.value().equals(clickArea) ||
                ClickArea.AD_CLICK_AREA_EXT_BUTTON_2ND.value().equals(clickArea))
            && ClickThroughType.DEFAULT.value().equals(clickThroughType)) {
            url = url.replace("CUPID_ATCT", String.valueOf(attachCreativeType));
        }

        String area = getEventProperty(AdnKey.KEY_IMPRESSION_AREA);
        if (AdsUtils.isNotEmpty(area)) {
            url = url.replace("__IMP_AREA_X1Y1X2Y2__", area);
        }

        String position = getEventProperty(AdnKey.KEY_CLICK_POSITION);
        if (AdsUtils.isNotEmpty(position)) {
            url = url.replace("__CLICK_POS_XY__", position);

        }
        url = replaceClickPosition(url, config);

        if (offset > 0) {
            url = url.replace("CUPID_OFFSET", String.valueOf(offset / 1000));
        }

        return url;
    }

    /**
     * Adds each key of itemObj that the map lacks, as optString text, so nested values become JSON
     * strings. Existing keys always win, and the same map is mutated and returned.
     */
    private Map<String, Object> mergeCreativeObject2(
        Map<String, Object> creativeObject, JSONObject itemObj) {
        if (itemObj != null) {
            try {
                Iterator<String> keys = itemObj.keys();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    if (creativeObject.containsKey(key)) {
                        continue;
                    }

                    creativeObject.put(key, itemObj.optString(key));
                }
            } catch (Throwable throwable) {
                CupidLog.errorWithException("mergeCreativeObject(): ", throwable);
            }
        }
        return creativeObject;
    }

    private String getClickAreaValue() {
        if (eventProperties != null) {
            Object property = eventProperties.get(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value());
            if (property != null) {
                try {
                    // Only ClickArea values are readable; any other stored type fails the cast and
                    // yields "".
                    return ((ClickArea) property).value();
                } catch (Exception e) {
                    CupidLog.debug("getAreaProperties(): exception:" + e.getMessage());
                    return "";
                }

            }
        }
        return "";
    }

    /**
     * Reads the cupid, adx and qilin sub-objects in turn; each may override the base URL and adds
     * event codes, params and per-event exts for its channel.
     */
    private void parseTrackingObject(JSONObject itemObj) throws JSONException {
        JSONObject object = itemObj.optJSONObject("cupidTracking");
        if (object != null) {
            if (object.has("url")) {
                cupidTrackingUrl = object.optString("url");
            }

            addTrackingEvents(AdSource.CUPID, object.optJSONArray("events"));
            addTrackingParams(AdSource.CUPID, object.optJSONObject("params"));
            parseExts(AdSource.CUPID, object.optJSONObject("exts"));
        }

        object = itemObj.optJSONObject("adxTracking");
        if (object != null) {
            if (object.has("url")) {
                adxTrackingUrl = object.optString("url");
            }

            addTrackingEvents(AdSource.ADX, object.optJSONArray("events"));
            addTrackingParams(AdSource.ADX, object.optJSONObject("params"));
            parseExts(AdSource.ADX, object.optJSONObject("exts"));
        }

        object = itemObj.optJSONObject("qilinTracking");
        if (object != null) {
            if (object.has("url")) {
                qilinTrackingUrl = object.optString("url");
            }

            addTrackingEvents(AdSource.QILIN, object.optJSONArray("events"));
            addTrackingParams(AdSource.QILIN, object.optJSONObject("params"));
            parseExts(AdSource.QILIN, object.optJSONObject("exts"));
        }
    }

    /**
     * Rebuilds the creative map from "creativeObject". Empty or app-download items stop right
     * after conversion. A positive "duration" in seconds overrides the item duration, then
     * template-specific fix-ups run: interstitial merging, ".mp4" suffixes, and falling back to
     * image when video URLs are missing.
     */
    private void processCreativeObject(JSONObject itemObj, JSONObject protocolObj) {
        JSONObject creativeJson = itemObj.optJSONObject("creativeObject");
        creativeObject = AdsUtils.jsonToObjectMap(creativeJson);
        if (creativeJson == null || creativeObject.isEmpty() || isAppDownloadType()) {
            return;
        }

        if (creativeObject.containsKey("duration")) {
            String durationInSec = String.valueOf(creativeObject.get("duration"));
            int seconds = AdsUtils.stringToInt2(durationInSec, -1);
            if (seconds > 0) {
                this.duration = seconds * 1000;
            }
        }

        if (templateType == null) {
            return;
        }

        renderType = creativeJson.optString("renderType");

        if ("gphone_interstitials".equals(templateType)) {
            parseCreativeObject(protocolObj);
        } else if ("mobile_giant_screen".equals(templateType)) {
            // A missing key reads as "null", which does not end in ".mp4" and is left alone.
            String url = String.valueOf(creativeObject.get("portraitVideoUrl")).trim();
            if (AdsUtils.isNotEmpty(url) && url.endsWith(".mp4")) {
                url += "?pv=0.2";
                creativeObject.put("portraitVideoUrl", url);
            }

            url = String.valueOf(creativeObject.get("transparentUrl")).trim();
            if (AdsUtils.isNotEmpty(url) && url.endsWith(".mp4")) {
                url += "?pv=0.2";
                creativeObject.put("transparentUrl", url);
            }

            url = String.valueOf(creativeObject.get("secTransparentUrl")).trim();
            if (AdsUtils.isNotEmpty(url) && url.endsWith(".mp4")) {
                url += "?pv=0.2";
                creativeObject.put("secTransparentUrl", url);
            }

            if (renderType.equals("video")) {
                url = String.valueOf(creativeObject.get("gPhoneUrl")).trim();
                if (url.endsWith(".mp4")) {
                    url += "?pv=0.2";
                    creativeObject.put("gPhoneUrl", url);
                }

                url = String.valueOf(creativeObject.get("gTvUrl")).trim();
                if (url.endsWith(".mp4")) {
                    url += "?pv=0.2";
                    creativeObject.put("gTvUrl", url);
                }
            }
        } else if ("gtv_interstitials".equals(templateType)) {
            if (renderType.equals("video")) {
                String url = String.valueOf(creativeObject.get("dynamicUrl")).trim();
                if (!AdsUtils.isNotEmpty(url)) {
                    renderType = "image";
                    creativeObject.put("renderType", "image");
                    return;
                }

                if (url.endsWith(".mp4")) {
                    url += "?pv=0.2";
                    creativeObject.put("dynamicUrl", url);
                }
            }
        } else if ("ipad_interstitials".equals(templateType)) {
            String canAddDelivery = String.valueOf(creativeObject.get("addDelivery"));
            if (canAddDelivery.equals("true")) {
                AdsUtils.sessionFlag = duration;
                addDelivery = true;
            }

            String portraitUrl = String.valueOf(creativeObject.get("portraitUrl"));
            String landScapeUrl = String.valueOf(creativeObject.get("landScapeUrl"));
            creativeObject.put("portraitUrl", portraitUrl.trim());
            creativeObject.put("landScapeUrl", landScapeUrl.trim());
            if (!creativeObject.containsKey("dynamicUrl") || !creativeObject.containsKey(
                "portraitDymUrl")) {
                return;
            }

            String dynamicUrl = String.valueOf(creativeObject.get("dynamicUrl")).trim();
            String dymPortraitUrl = String.valueOf(creativeObject.get("portraitDymUrl")).trim();
            // && binds tighter than ||, so the image fallback applies when the render type is
            // empty or when both dynamic URLs are empty.
            if (!AdsUtils.isNotEmpty(renderType)
                || !AdsUtils.isNotEmpty(dynamicUrl) && !AdsUtils.isNotEmpty(dymPortraitUrl)) {
                renderType = "image";
                creativeObject.put("renderType", "image");
                return;
            }

            if (renderType.equals("video")) {
                if (dynamicUrl.endsWith(".mp4")) {
                    dynamicUrl += "?pv=0.2";
                }

                if (dymPortraitUrl.endsWith(".mp4")) {
                    dymPortraitUrl += "?pv=0.2";
                }
            }

            // Landscape gets the dynamic URL; portrait gets the portrait dynamic URL when one
            // exists, otherwise the dynamic URL too.
            if (!renderType.equals("image")) {
                creativeObject.put("portraitUrl", dynamicUrl);
                creativeObject.put("landScapeUrl", dynamicUrl);
                if (!AdsUtils.isNotEmpty(dymPortraitUrl)) {
                    return;
                }

                creativeObject.put("portraitUrl", dymPortraitUrl);
            }
        } else {
            if (templateType.equals("roll") || templateType.equals("mobile_flow_new") || templateType.equals("native_video")) {
                if (creativeObject.containsKey("clickUrl_1")) {
                    String url = String.valueOf(creativeObject.get("clickUrl_1")).trim();
                    if (AdsUtils.isNotEmpty(url) && url.endsWith(".mp4")) {
                        url += "?pv=0.2";
                        creativeObject.put("clickUrl_1", url);
                    }
                }

                if (creativeObject.containsKey("clickUrl_2")) {
                    String url = String.valueOf(creativeObject.get("clickUrl_2")).trim();
                    if (AdsUtils.isNotEmpty(url) && url.endsWith(".mp4")) {
                        url += "?pv=0.2";
                        creativeObject.put("clickUrl_2", url);
                    }
                }

                if (creativeObject.containsKey("transparentUrl")) {
                    String url = String.valueOf(creativeObject.get("transparentUrl")).trim();
                    if (AdsUtils.isNotEmpty(url) && url.endsWith(".mp4")) {
                        url += "?pv=0.2";
                        creativeObject.put("transparentUrl", url);
                    }
                }
            }
        }
    }

    /**
     * Compared against ClickThroughType values; the constructor turns a default or webview type
     * with an empty URL into unknown.
     */
    private String clickThroughType;

    /**
     * Display proportion threshold for a creative being visible, default value is 1 which
     * means 100%.
     */
    private double displayProportion;
    private double maxviewProportion;

    // Creative unique id.
    private long creativeId;

    // Advertisement duration.
    private int duration;

    /**
     * Separate from clickTimes: this counter is only read back through getClickCount and takes no
     * part in billing checks.
     */
    private int clickCount;
    /**
     * In milliseconds; stays -1 unless parseImpressionTime handles a trueview item.
     */
    private int impressionTime;

    private String templateType;

    private String creativeType;

    /**
     * Compared after comma normalisation in applyBidding and joined without commas in getOrderKey.
     */
    private String timePosition;
    private String priIndustryId;

    private final int firstPresetLimit = 5, secondPresetLimit = 5, presetFlag = 0;

    private int needDialog;

    private int downloadToolType;
    private int firstDownloadType;

    /**
     * Automatic billing point in milliseconds, 5000 unless "billingPoint.ap" is given.
     */
    private int auto;

    /**
     * Used when the touch positions property is missing or malformed.
     */
    private final String[] defaultPositions = {"-999", "-999", "-999", "-999"};

    private boolean needDownloadFile = false;

    /**
     * Main parse path, where order matters. Defaults come first; boot-screen RTB items may swap
     * itemObj for a locally stored copy. Template, render and deliver types and the duration are
     * read before processCreativeObject and the trueview parsers, which depend on them. MMA
     * settings are set before parseTrackings reads the tracking URLs.
     */
    public AdItem(int orderIndex, AdGroup group, int sourceType, JSONObject itemObj,
                  JSONObject protocolObj, AdRequestConfig requestConfig) throws JSONException {
        this.orderIndex = orderIndex;
        adSource = group;
        this.sourceType = sourceType;

        duration = 0;
        offset = 0;
        impressionTime = -1;
        skipTime = 0;
        auto = 5000;
        clickBillingTime = 0;
        playCount = 0;
        trackingState = 0;
        templateType = "";
        creativeType = "";
        identifier = "";
        dspName = "";
        dspIcon = "";
        lpSdkUrl = "";
        azt = "";
        playType = -1;
        orderItemId = 0;
        orderItemType = 2;
        billingClickTimes = 0;
        clickTimes = 0;
        chargeType = 0;

        displayProportion = 1.0;

        needDialog = 0;
        downloadToolType = 0;
        firstDownloadType = 0;
        guideShowDuration = 3;
        clickCount = 0;

        startMode = -1;
        clickThroughUrl = "";
        cloudGaming = 0;
        cloudGameRegis = "";
        h5UpdateFrequency = 0;
        attachCreative = 0;
        attachCreativeType = 0;
        attachCreativeUrl = "";
        nvcts = 0;
        creativeOrientation = 1;
        maxviewProportion = 0.0;
        followType = 0;
        settle = "";

        talteRio = 0;
        albumId = "";
        tvId = "";
        needDownloadFile = false;
        universalType = 0;

        order = itemObj.optInt("order", 0);
        timePosition = itemObj.optString("timePosition");
        // An absent key yields 0 here, not the 2 assigned above.
        orderItemType = itemObj.optInt("orderItemType", 0);
        talteRio = itemObj.optInt("isTalteRio", 0);
        albumId = itemObj.optString("albumId");
        tvId = itemObj.optString("tvId");
        this.requestConfig = requestConfig;
        needDownloadFile = 1 == itemObj.optInt("needDownloadFile");

        price = AdsUtils.stringToFloat(itemObj.optString("price"), 0.0F);
        universalType = itemObj.optInt("useUniversal", 0);
        customerId = itemObj.optString("customerId");
        priIndustryId = itemObj.optString("priIndustryId");
        if (orderItemType >= 3) {
            startupAdditionInfo = itemObj.optString("startupAdditionInfo", "");
            boolean bootScreen = requestConfig.isFullscreenAd();
            if (bootScreen && !requestConfig.isInterstitial()) {
                try {
                    // The stored copy is looked up by this item's order key; a missing entry or
                    // any parse failure keeps the server object.
                    String data = LocalPrefs.getInstance().getStringFromPrefs("rtb_boot_screen_ad",
                        "rtbads");
                    JSONObject localItemObj = new JSONObject(data);
                    String itemKey = AdsUtils.getOrderKey(itemObj);
                    itemObj = new JSONObject(localItemObj.optString(itemKey));
                } catch (Exception exception) {
                    CupidLog.error("adx local data is nil");
                }
            }

            if (orderItemType > 3) {
                adnTokenKey = itemObj.optString("adnTokenKey");
                adm = itemObj.optString("adm");
                if (bootScreen) {
                    String imak = LocalPrefs.getInstance().getString("imak");
                    requestSubAdId = itemObj.optString("requestSubAdId");

                    // Skip items whose sub ad id matches the stored one.
                    if (!TextUtils.isEmpty(requestSubAdId) && TextUtils.equals(requestSubAdId,
                        imak)) {
                        noDisplay = true;
                        return;
                    }
                }
            }
        }

        impressionId = itemObj.optString("impressionId");
        orderItemId = itemObj.optLong("orderItemId", 0);
        // Seconds become milliseconds; a positive creative "duration" may override this in
        // processCreativeObject.
        duration = itemObj.optInt("duration", 0) * 1000;
        clickThroughUrl = itemObj.optString("clickThroughUrl");

        attachCreative = itemObj.optInt("attachCreative");
        attachCreativeType = itemObj.optInt("attachCreativeType");
        attachCreativeUrl = itemObj.optString("attachCreativeUrl");
        clickThroughType = itemObj.optString("clickThroughType", "0");
        // Non-download default or webview items with no landing URL are downgraded to unknown.
        if (!isAppDownloadType() && (ClickThroughType.DEFAULT.value().equals(
            clickThroughType) || ClickThroughType.WEBVIEW.value().equals(clickThroughType))
            && clickThroughUrl.isEmpty()) {
            clickThroughType = ClickThroughType.UNKNOWN.value();
        }
        deliverType = DeliverType.fromValue(itemObj.optInt("deliverType"));
        lpSdkUrl = itemObj.optString("lpSdkUrl");
        creativeType = itemObj.optString("creativeType");
        templateType = itemObj.optString("templateType");
        startMode = itemObj.optInt("startMode", -1);

        creativeOrientation = itemObj.optInt("creativeOrientation", 1);
        // Must follow the template, render and deliver type reads above, because it branches on
        // them.
        processCreativeObject(itemObj, protocolObj);

        settle = itemObj.optString("settle");
        creativeId = itemObj.optLong("creativeId");
        adExtras = itemObj.optJSONObject("adExtras");

        dspId = itemObj.optLong("dspId");
        dspType = itemObj.optInt("dspType");
        dspName = itemObj.optString("dspName");
        dspIcon = itemObj.optString("dspIcon");

        displayProportion = itemObj.optDouble("displayProportion", 1.0);

        needDialog = itemObj.optInt("needDialog", 0);
        downloadToolType = itemObj.optInt("downloadToolType", 0);
        guideShowDuration = itemObj.optInt("guideShowDuration", 3);

        endTime = itemObj.optLong("endTime", 0);
        startTime = itemObj.optLong("startTime", 0);
        maxviewProportion = itemObj.optDouble("maxviewProportion", 0.0);
        firstDownloadType = itemObj.optInt("firstDownloadType", 0);
        downloadPackageName = itemObj.optString("downloadPackageName");

        downloadDeepLink = itemObj.optString("downloadDeepLink");
        buttonDownloadDeepLink = itemObj.optString("buttonDownloadDeepLink");
        adPbCustomInfo = itemObj.optString("adPbCustomInfo");
        azt = itemObj.optString("azt");

        billingClickTimes = itemObj.optInt("billingClickTimes");
        chargeType = itemObj.optInt("orderChargeType", 0);
        autoPlaySwitch = itemObj.optInt("autoPlaySwitch", 0);
        briefData = itemObj.optJSONObject("briefData");
        cloudGaming = itemObj.optInt("cloudGaming", 0);
        cloudGameRegis = itemObj.optString("cloudGameRegis", "");
        h5UpdateFrequency = itemObj.optInt("h5UpdateFrequency", 0);
        preLoadUrl = itemObj.optString("preLoadUrl");
        h5FeedbackInfo = itemObj.optString("h5FeedbackInfo");
        nfc = itemObj.optString("nfc");
        nvcts = itemObj.optInt("nvcts", 0);
        live = itemObj.optInt("live", 0);
        liveFollowState = itemObj.optInt("liveFollowState", 0);
        checkDownloadStatus = itemObj.optInt("checkDownloadStatus", 0);

        liveAnchorId = itemObj.optString("liveAnchorId");
        liveProgramQipuId = itemObj.optString("liveProgramQipuId");
        tunnelDataExtInfo = itemObj.optJSONObject("tunnelDataExtInfo");

        // These run after duration and deliverType are known, since they validate against them.
        parseImpressionTime(itemObj);
        parseSkipTime(itemObj);
        parseBillingPoint(itemObj);
        parseTrackingTimeouts(itemObj.optJSONArray("trackingTimeouts"));

        weishiDownloadUrl = itemObj.optString("weishiDownloadUrl");
        apkSize = itemObj.optLong("apkSize", 0);
        lastClickPoint = itemObj.optInt("lastClickPoint", -1);
        enableMMA = itemObj.optInt("enableMMA", 0);
        // A globally disabled MMA switch overrides the item setting before the tracking URLs are
        // checked.
        if (!AdsUtils.isMmaEnabled()) {
            enableMMA = 0;
        }
        mmaConfig = requestConfig.getAdModel();
        parseTrackings(itemObj);
        adConfigInfo = itemObj.optJSONObject("adConfigInfo");

        trackingExtInfo = itemObj.optString("trackingExtInfo");
        if (AdsUtils.isNotEmpty(trackingExtInfo)) {
            // Appending ";" keeps later "key:value;" fragments separate from the server-supplied
            // text.
            if (!trackingExtInfo.endsWith(";")) {
                trackingExtInfo += ";";
            }
        }

        // MMA stays enabled only when an MMA tracking url was found.
        if (mmaClickFlag == 1 || mmaImpressionFlag == 1) {
            AdsClient.initMMASdk();
        } else {
            enableMMA = 0;
        }

        // optInt without a fallback gives 0 when the key is absent, replacing the 3000 default.
        adnTimeOut = itemObj.optInt("adnTimeOut");
        adnCodeId = itemObj.optString("adnCodeId");
    }

}
