/*
 * Carries the settings and state for one ad request: placement, paging, channel, device, flags,
 * extra key-value data, tags, codes and per-channel configs. Callers fill these in through setters
 * and merge methods, then read them back. The tag list drives the content checks, and
 * hasFlowContent feeds both canPlay and hasVideoContent. Setting a channel code also derives a
 * channel type, and setting a click url also caches its host. Parsing a JSON array builds the
 * credential map that getCredentialToken searches, and tryMarkStarted lets only one caller claim
 * the request as started.
 */
package ads.tunnel;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import mma.MmaConfig;

public class AdRequestConfig {
    /**
     * Flipped at most once, by tryMarkStarted; because it is atomic, concurrent callers cannot
     * both see themselves as the one that set it.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    private String pageId;
    private String sourceUrl;
    private int position = 0;//广告位 
    private int page = 0;
    private String id = null;
    private String channelCode = "";//列表频道代号 
    private String channelType = "";
    private String lastError = null;

    private String region = null;
    private String deviceId = null;//设备软件ID 
    private int count = 0;//列表请求广告条数 
    /**
     * Both extra maps hold string values only, because their put methods convert every incoming
     * value with String.valueOf.
     */
    private Map<String, String> extraStrings = new HashMap<>();
    private Map<String, String> extraValues = new HashMap<>();

    private List<String> tags = new ArrayList<>();//列表请求广告标签 
    private List<Integer> codes = new ArrayList<>();

    private boolean enabled = true;//接口是否能请求成功 
    private boolean autoPlay = false;//开屏是否视频自动播放 
    private boolean muted = false;//是否静音 
    private boolean preloaded = false;
    private int timeoutMs = 10000;
    /**
     * Maps a channel-code prefix to its config map; putConfigs merges into it and getConfigFor
     * searches it by prefix.
     */
    private Map<String, Map<String, Object>> configs = new HashMap<>();
    private String playbackToken = null;

    private boolean adAllowed = false;//是否允许去拿广告位信息
    private boolean prefetch = true;

    private boolean splash = false;//是否是开屏广告
    private boolean interstitial = false;//是否是暂停广告
    private boolean fullscreenAd = false;
    private String clientVersion;//客户端版本
    private String campaignId;

    /**
     * Stays null until parseCredentials receives a non-empty array.
     */
    private Map<String, TunnelCredential> credentials;

    private MmaConfig adModel;
    private String sessionId;

    private JSONObject extraJson;
    private String clickUrl;
    private String dataSource;
    private String clickHost;
    private boolean debugMode = false;
    private boolean vipOnly;

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public boolean isSplash() {
        return splash;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isAdAllowed() {
        return adAllowed;
    }

    public boolean isInterstitial() {
        return interstitial;
    }

    /**
     * True when any one of the listed list-style placement tags is present; a null tag list counts
     * as having none.
     */
    public boolean hasFlowContent() {
        if (tags == null) {
            return false;
        }

        return (tags.contains("mobile_flow_new") || tags.contains("mobile_flow")
                || tags.contains("native_video")
                || tags.contains("mobile_flow_pair")
                || tags.contains("roll")
                || tags.contains("native_multi_image")
                || tags.contains("video_related")
                || tags.contains("native_image")
                || tags.contains("headline_native_image")
                || tags.contains("related_native_video")) ||
                tags.contains("focus");
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public boolean hasOnlineMovie() {
        return tags != null && tags.contains("online_movie");
    }

    public boolean isFullscreenAd() {
        return fullscreenAd;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    /**
     * Only the first caller gets true; every later call, from any thread, gets false because the
     * flag is already set.
     */
    public boolean tryMarkStarted() {
        return started.compareAndSet(false, true);
    }

    /**
     * && binds tighter than ||, so this reads !autoPlay || (flow content && muted). With autoPlay
     * true, tag "roll" and muted false, the result is false; with autoPlay false it is always
     * true.
     */
    public boolean canPlay() {
        return !autoPlay || hasFlowContent() && muted;
    }

    /**
     * Checks run from the flow tags to the banner, tv block and online movie tags, and the first
     * match returns true.
     */
    public boolean hasVideoContent() {
        if (tags == null) {
            return false;
        }

        if (hasFlowContent()) {
            return true;
        }

        if ((tags.contains("video_related") || tags.contains("banner_pic")) ||
                tags.contains("related_image") || tags.contains("common_banner")) {
            return true;
        }
        if (tags.contains("tv_block") || tags.contains("tv_banner")) {
            return true;
        }

        if (hasOnlineMovie()) {
            return true;
        }

        return false;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A null or empty array leaves any earlier credentials in place; otherwise the whole map is
     * replaced. Null elements are skipped, and when a key repeats, the last entry wins.
     */
    public void parseCredentials(JSONArray arr) {
        if (arr == null || arr.length() <= 0) {
            return;
        }

        credentials = new ConcurrentHashMap<String, TunnelCredential>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject j = arr.optJSONObject(i);
            if (j != null) {
                TunnelCredential cs = new TunnelCredential(j);
                credentials.put(cs.getKey(), cs);
            }
        }
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Each value goes through String.valueOf, so a null value is stored as the text "null"; keys
     * already present are overwritten. The map passed in must not be null, since its key set is
     * read at once.
     */
    public void putExtraValues(Map<String, Object> values) {
        for (String key : values.keySet()) {
            extraValues.put(key, String.valueOf(values.get(key)));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setAdAllowed(boolean adAllowed) {
        this.adAllowed = adAllowed;
    }

    public int getPosition() {
        return position;
    }

    public void setFullscreenAd(boolean fullscreenAd) {
        this.fullscreenAd = fullscreenAd;
    }

    /**
     * Returns null both when no credentials have been parsed and when none is filed under the
     * given key.
     */
    public String getCredentialToken(String type) {
        if (credentials == null) {
            return null;
        }

        TunnelCredential cs = credentials.get(type);
        if (cs == null) {
            return null;
        }

        return cs.getToken();
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setInterstitial(boolean interstitial) {
        this.interstitial = interstitial;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * Appends to the existing list, so repeated calls accumulate and keep duplicates; addTags
     * behaves the same way for tags.
     */
    public void addCodes(List<Integer> codes) {
        this.codes.addAll(codes);
    }

    public Map<String, String> getExtraValues() {
        return extraValues;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<Integer> getCodes() {
        return codes;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    /**
     * The merge is shallow: a channel key that is already present has its inner map replaced in
     * full, not merged.
     */
    public void putConfigs(Map<String, Map<String, Object>> configs) {
        this.configs.putAll(configs);
    }

    public Map<String, String> getExtraStrings() {
        return extraStrings;
    }

    public void putExtraStrings(Map<String, Object> extraStrings) {
        for (String key : extraStrings.keySet()) {
            this.extraStrings.put(key, String.valueOf(extraStrings.get(key)));
        }
    }

    /**
     * A code outside the listed ones leaves channelType as it was, so a later unmatched code keeps
     * the type set by an earlier matched one.
     */
    private void applyChannelType(String code) {
        if (code.equals("qc_100001_100086") || code.equals("qc_105136_100617")
                || code.equals("qc_105000_100299") || code.equals("qc_105139_100622")) {
            channelType = "gphone";
        } else if (code.equals("qc_100001_100145") || code.equals("qc_105136_100653")) {
            channelType = "gtv";
        } else if (code.equals("qc_100001_100149") || code.equals("qc_105136_100620")
                || code.equals("qc_105000_100306") || code.equals("qc_105139_100624")) {
            channelType = "gpad";
        }
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        // Values rejected by AdsUtils.isNotEmpty are dropped, so both the code and its derived
        // type keep their old values.
        if (!AdsUtils.isNotEmpty(channelCode)) {
            return;
        }

        this.channelCode = channelCode;
        applyChannelType(channelCode);
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        // clickUrl is already updated at this point; if parsing throws, the exception is swallowed
        // and clickHost keeps its previous value.
        try {
            Uri uri = Uri.parse(this.clickUrl);
            this.clickHost = uri.getHost();
        } catch (Exception ignored) {
        }
    }

    public List<String> getTags() {
        return tags;
    }

    public void addTags(List<String> values) {
        tags.addAll(values);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public MmaConfig getAdModel() {
        return adModel;
    }

    public void setAdModel(MmaConfig adModel) {
        this.adModel = adModel;
    }


    /**
     * Returns the stored inner map itself for the first config key that the given code starts
     * with; for example, key "qc_100001" matches "qc_100001_100086". When several keys match, the
     * one returned follows HashMap iteration order. No match gives a new empty map, and
     * channelCode must not be null.
     */
    public Map<String, Object> getConfigFor(final String channelCode) {
        HashMap<String, Object> conf = new HashMap<>();

        for (final String code : this.configs.keySet()) {
            if (channelCode.startsWith(code)) {
                return this.configs.get(code);
            }
        }

        return conf;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    /**
     * Never returns null: an unset message comes back as an empty string.
     */
    public String getLastError() {
        return lastError != null ? lastError : "";
    }

    public void setErrorMessage(String lastError) {
        this.lastError = lastError;
    }

    /**
     * Both this check and hasMobileInterstitials treat a null tag list as false.
     */
    public boolean hasMobileGiantScreen() {
        return tags != null
                && tags.contains("mobile_giant_screen");
    }

    public boolean hasMobileInterstitials() {

        if (tags != null) {
            return tags.contains("mobile_interstitials");
        }
        return false;
    }

    private String entryType;
    // No request sets these yet: they stay false.
    private boolean scaleEnabled;
    private boolean firstCardEnabled;
    private boolean firstCard;
    private boolean autoSplashMode;

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public boolean isFirstCardEnabled() {
        return firstCardEnabled;
    }

    public boolean isFirstCard() {
        return firstCard;
    }

    public boolean isAutoSplashMode() {
        return autoSplashMode;
    }

    /** The url's query parameters; empty for a url that has none or can't be read. */
    public Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        // Any exception raised while reading the query is logged, and the parameters collected
        // before the failure are still returned.
        try {
            Uri uri = Uri.parse(url);
            // For a name that repeats in the query, getQueryParameter gives only its first value,
            // so later values for that name are not kept.
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            CupidLog.errorWithException("parseUrlParams(): ", e);
        }
        return params;
    }
}
