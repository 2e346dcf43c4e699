/*
 * Keeps the ad-network code configuration, grouped by azt code and persisted in LocalPrefs, and
 * turns it into per-network request tokens. The constructor restores the main config from "adcf"
 * and the pre-config azt list from "padcf", both stored as version||url-encoded JSON.
 * updateConfig2 and updatePreConfig2 replace the stored config only when the MD5 of the new JSON
 * differs. initAdnSdk runs once, and after SDK init succeeds it builds tokens for the
 * pre-configured azt codes and posts them through BootScreenManager. When useNewConfig is set,
 * getAdnToken, getCodeType and hasAdnCode delegate to AdnConfigCenter or AdnTokenBuilder;
 * otherwise they read codeInfosByAzt under configLock.
 */
package ad.union;

import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.ads.AdsClient;

import app.popup.SdkConfigManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import ads.storage.LocalPrefs;

import ads.giant.BootScreenManager;

import ad.tracking.PingbackSender;

import adn.AdInfo;
import adn.AdnInitializer;
import adn.AdnLoaderProvider;

import adnconfig.AdnConfigCenter;
import adnconfig.AdnTokenBuilder;
import adnconfig.AztConfig;

public class AdnConfigManager {
    /**
     * Set only after a parsed config has been swapped in. Until then, the old-config path of
     * getAdnToken answers "all_config_nil".
     */
    private final AtomicBoolean configLoaded = new AtomicBoolean(false);
    /**
     * MD5 hex of the last accepted config JSON, or the prefix before "||" in the stored "adcf"
     * value. updateConfig2 compares against it to skip identical payloads, and saveConfig2 writes
     * it back as the prefix.
     */
    private String configVersion;
    /**
     * Same role as configVersion, but for the pre-config list stored under "padcf".
     */
    private String preConfigVersion;

    /**
     * key:aztCode, List(AdnCodeInfo)
     */
    private final Map<String, List<AdnCode>> codeInfosByAzt = new ConcurrentHashMap<String, List<AdnCode>>();

    //预配置
    private final List<AztConfig> preConfigs = new CopyOnWriteArrayList<AztConfig>();

    /**
     * Zero-length array used only as a monitor. The clear-then-putAll swap in parseConfig2 holds
     * it, so filterCodeInfos and getCodeType, which also hold it, never see a half-replaced map.
     */
    private final byte[] configLock = new byte[0];

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager.
     */
    private static volatile AdnConfigManager instance;
    /**
     * Flipped by the first initAdnSdk call, so later calls return without starting the SDKs again.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Taken from pref "unc" equal to "1" at construction and changeable through setUseNewConfig;
     * when true, the public queries bypass codeInfosByAzt.
     */
    private boolean useNewConfig = false;

    /**
     * Reads the routing flag first, then restores both stored configs so that token queries work
     * before any update arrives.
     */
    private AdnConfigManager() {
        useNewConfig = "1".equals(LocalPrefs.getInstance().getString("unc"));
        loadLocalConfig();
        loadLocalPreConfig();
    }

    /**
     * Returns a new list of the codes under aztCfg.key whose plt bitmask overlaps a mask derived
     * from aztCfg.platform; splash codes (adnAdType 5) must also match the preload or hot mode. An
     * unknown or empty key yields an empty list, never null.
     */
    private List<AdnCode> filterCodeInfos(AztConfig aztCfg, Map<String, Object> pcList) {
        // 平台转换为位掩码
        int defPlatform;
        // Example: platform 2 gives mask 3, so codes with plt 1, 2 or 3 pass; platform 1 gives
        // mask 2, so plt 1 fails and plt 3 passes; any other platform gives mask 1.
        switch (aztCfg.platform) {
            case 1:
                defPlatform = 2;
                break;
            case 2:
                defPlatform = 3;
                break;
            default:
                defPlatform = 1;
                break;
        }
        List<AdnCode> rcv = new ArrayList<AdnCode>();
        synchronized (configLock) {
            List<AdnCode> adnCodes = codeInfosByAzt.get(aztCfg.key);
            if (adnCodes == null || adnCodes.size() == 0) {
                CupidLog.debug("getCodeInfoByAzt(): null. " + aztCfg.key);
                return rcv;
            }
            for (int j = 0; j < adnCodes.size(); j++) {
                AdnCode ifa = adnCodes.get(j);
                if ((ifa.plt & defPlatform) <= 0) {
                    continue;
                }

                if (ifa.adnAdType == 5) {
                    //平台宽高在这里传
                    if (pcList != null) {
                        // Mutates the AdnCode held in the shared map, so these sizes persist for
                        // later calls; with a null pcList the sizes set by an earlier call stay.
                        // The values 360/640 and 720/1280 are passed as fallbacks.
                        ifa.setExpressViewSize(
                                AdsUtils.objectToFloat2(pcList.get("expressViewWidth"), 360),
                                AdsUtils.objectToFloat2(pcList.get("expressViewHeight"), 640));
                        ifa.setImageViewSize(
                                AdsUtils.objectToInt(pcList.get("imageViewWidth"), 720),
                                AdsUtils.objectToInt(pcList.get("imageViewHeight"), 1280));
                    }

                    // requirePreload wins over requireHot. In preload mode only adnType 8 or 4
                    // codes with preLoad > 0 are kept; in hot mode only codes with hot > 0.
                    if (aztCfg.requirePreload) {
                        // 预加载开屏
                        if ((ifa.adnType == 8 || ifa.adnType == 4)
                                && ifa.preLoad > 0) {
                            rcv.add(ifa);
                        }
                    } else if (aztCfg.requireHot) {
                        if (ifa.hot > 0) {
                            rcv.add(ifa);
                        }
                    } else {
                        //开屏使用
                        rcv.add(ifa);
                    }
                } else {
                    // Non-splash codes pass on the platform check alone.
                    rcv.add(ifa);
                }
            }
        }

        return rcv;
    }

    public static AdnConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdnConfigManager.class) {
                if (instance == null) {
                    instance = new AdnConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Groups tokens by adnType, each entry "codeId:urlEncodedToken" joined with ";". Example:
     * codes A and B of type 8 with tokens t1 and t2 give {8: "A:t1;B:t2"}. Codes whose SDK token
     * is empty are skipped, so the map can come back empty.
     */
    private Map<Integer, StringBuilder> buildTokens(List<AdnCode> adnlist) {
        final Map<Integer, StringBuilder> result = new HashMap<Integer, StringBuilder>();
        for (AdnCode adn : adnlist) {

            AdInfo adInfo = new AdInfo.Builder().setAdType(adn.adnAdType)
                    .setCodeId(adn.codeId).setCount(1)
                    .build();
            if (adn.adnAdType == 5) {
                adInfo.setExpressViewSize(adn.getExpressViewWidth(), adn.getExpressViewHeight());
                adInfo.setImageViewSize(adn.getImageViewWidth(), adn.getImageViewHeight());
                CupidLog.debug(adn.toString());
            }

            // Runs outside configLock; each call asks the network SDK for a fresh token.
            String token = AdnLoaderProvider.getToken(AdsClient._context, adn.adnType, adInfo);
            if (TextUtils.isEmpty(token)) {
                CupidLog.error("getToken(): token is null.");
                continue;
            }

            StringBuilder sb = result.get(adn.adnType);
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.append(";");
            }
            sb.append(adn.codeId)
                    .append(":")
                    .append(AdsUtils.urlEncodeSafe(token));
            result.put(adn.adnType, sb);
        }

        return result;
    }

    /**
     * Expects "version||urlEncoded(json)". A value shorter than 3 characters or without "||" is
     * ignored. The version is assigned only after the JSON parses, so a corrupt value leaves
     * configVersion null and the next update is accepted.
     */
    private void loadLocalConfig() {
        // version||encode(json)
        String localConfig = LocalPrefs.getInstance().getString("adcf");
        CupidLog.debug("UnionConfig local config. " + localConfig);
        if (localConfig != null && localConfig.length() >= 3) {
            int idx = localConfig.indexOf("||");
            if (idx < 0) {
                return;// error
            }

            try {
                String sp = AdsUtils.urlDecode(localConfig.substring(idx + 2));
                JSONObject jsonObject = new JSONObject(sp);
                this.configVersion = localConfig.substring(0, idx);
                parseConfig2(jsonObject);
            } catch (Exception e) {
                CupidLog.errorWithException("UnionConfig(): ", e);
            }
        }
    }

    /**
     * Same stored format as loadLocalConfig, read from "padcf" and parsed as a JSON array of azt
     * groups.
     */
    private void loadLocalPreConfig() {
        //version||encode(preConfigs)
        String localConfig = LocalPrefs.getInstance().getString("padcf");
        CupidLog.debug("UnionSlotConfig local config. " + localConfig);
        if (localConfig != null && localConfig.length() >= 3) {
            int idx = localConfig.indexOf("||");
            if (idx < 0) {
                return;// error
            }

            try {
                String sp = AdsUtils.urlDecode(localConfig.substring(idx + 2));
                JSONArray jsonArray = new JSONArray(sp);
                this.preConfigVersion = localConfig.substring(0, idx);
                parsePreConfig2(jsonArray);
            } catch (Exception e) {
                CupidLog.errorWithException("UnionConfig(): ", e);
            }
        }
    }


    /**
     * Builds a complete new map before taking the lock, then swaps it in; keys whose value is
     * missing, not an array or empty are dropped. If building an AdnCode throws, the exception is
     * logged, the old map stays and configLoaded is unchanged.
     */
    private void parseConfig2(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            Map<String, List<AdnCode>> temp = new ConcurrentHashMap<String, List<AdnCode>>();
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = String.valueOf(iter.next());
                JSONArray jArr = jsonObject.optJSONArray(key);
                if (jArr == null || jArr.length() == 0) {
                    continue;
                }

                int count = jArr.length();
                List<AdnCode> p = new ArrayList<AdnCode>(count);
                for (int i = 0; i < count; i++) {
                    p.add(new AdnCode(jArr.optJSONObject(i)));
                }
                temp.put(key, p);
            }

            synchronized (configLock) {
                this.codeInfosByAzt.clear();
                this.codeInfosByAzt.putAll(temp);
            }
            // Set even when every key was dropped; getAdnToken then reports "cur_config_nil" per
            // azt instead of "all_config_nil".
            configLoaded.set(true);
        } catch (Exception e) {
            CupidLog.errorWithException("parseConfig(): ", e);
        }
    }

    /**
     * Each object carries an "azt" array and an optional "plt" (default 3), and every non-empty
     * code becomes one AztConfig with that plt. Example: {"azt":["301","12"]} gives two configs,
     * both built with plt 3. The list is cleared first, so an exception mid-way leaves only the
     * entries added so far.
     */
    private void parsePreConfig2(JSONArray array) {
        if (array == null) {
            return;
        }
        try {
            preConfigs.clear();
            JSONObject jsonObject;
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    JSONArray aztArray = jsonObject.optJSONArray("azt");
                    if (aztArray != null) {
                        int plt = jsonObject.optInt("plt", 3);
                        for (int j = 0; j < aztArray.length(); j++) {
                            String aztCode = aztArray.optString(j);
                            if (!TextUtils.isEmpty(aztCode)) {
                                AztConfig config = new AztConfig(aztCode, plt);
                                preConfigs.add(config);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CupidLog.errorWithException("parsePreConfig():", e);
        }
    }

    /**
     * 预请求 adn 广告缓存
     */
    private void preloadAdnCache() {
        // Splits numeric azt keys: values of 300 or more are joined with "|" and values 1 to 299
        // are joined with ","; non-numeric keys map to -1 and are skipped. Example: keys "301",
        // "12" and "305" give "301|305" and "12". Nothing is posted when no token JSON comes back.
        List<AztConfig> aztList = preConfigs;
        if (useNewConfig) {
            aztList = AdnConfigCenter.getInstance().getAztList();
        }
        if (aztList.size() <= 0) {
            CupidLog.debug("PreAdnCache(): azt is null");
            return;
        }

        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        AztConfig azt;
        int aztIid;

        for (int i = 0; i < aztList.size(); i++) {
            azt = aztList.get(i);
            aztIid = AdsUtils.stringToInt2(azt.key, -1);
            if (aztIid >= 300) {
                if (sb1.length() != 0) {
                    sb1.append("|");
                    sb1.append(aztIid);
                } else {
                    sb1.append(aztIid);
                }
            } else if (aztIid > 0) {
                if (sb2.length() != 0) {
                    sb2.append(",");
                    sb2.append(aztIid);
                } else {
                    sb2.append(aztIid);
                }
            }
        }
        CupidLog.debug("PreAdnCache(): " + sb1 + "; " + sb2);

        // A null pcList leaves each splash code with the view sizes set by earlier calls.
        Pair<String, String> tokenPair = getAdnToken(aztList, null);
        String json = tokenPair.second;
        if (TextUtils.isEmpty(json)) {
            CupidLog.debug("token is null");
            return;
        }
        BootScreenManager.getInstance().postJsonRequest(sb2.toString(), sb1.toString(), json);
    }

    /**
     * Writes configVersion as the prefix, so callers must set it before saving.
     */
    private void saveConfig2(String json) {
        try {
            String val = configVersion + "||" + AdsUtils.urlEncode(json);
            LocalPrefs.getInstance().putString("adcf", val);
        } catch (UnsupportedEncodingException e) {
            CupidLog.errorWithException("saveConfig(): ", e);
        }
    }

    /**
     * Reports only for ver 4. The second report reuses the same map, overriding s, t and y while
     * keeping c and m, and is sent only when platform 8 is in init state 3.
     */
    private void reportInitCost(int ver, int status, int count, String msg) {
        if (ver == 4) {
            PingbackSender.getInstance().reportRequest(0, null, null);

            HashMap<String, Object> map = new HashMap<String, Object>(5);
            map.put("s", status);
            map.put("t", AdnInitializer.getStateName(ver));
            map.put("y", ver);
            map.put("c", count);
            map.put("m", msg);
            PingbackSender.getInstance().reportCost("adnInitCostTime", map);
            if (AdnInitializer.getPlatformInitState(8) == 3) {
                map.put("s", 1);
                map.put("t", AdnInitializer.getStateName(8));
                map.put("y", 8);
                PingbackSender.getInstance().reportCost("adnInitCostTime", map);
            }
        }
    }

    /**
     * Only the first call proceeds; later calls return at once whatever the first call's outcome.
     * On success the callback preloads tokens, hands the "cTa" pref to AdnConfigCenter, then
     * reports the init cost.
     */
    public void initAdnSdk() {
        if (!initStarted.compareAndSet(false, true)) {
            return;
        }

        SdkConfigManager.getInstance().start();

        AdnInitializer.init(new AdnInitializer.InitCallback() {
            @Override
            public void onSuccess(int ver) {
                CupidLog.debug("init adn sdk onSuccess(): " + ver);
                preloadAdnCache();
                AdnConfigCenter.getInstance().initConfig(
                        LocalPrefs.getInstance().getString("cTa")
                );
                reportInitCost(ver, 1, 0, null);
            }
        });
    }

    /**
     * Returns the adnAdType of the first code under azt whose codeId matches. It returns 2 when
     * azt is unknown or nothing matches.
     */
    public int getCodeType(String azt, String codeId) {
        if (useNewConfig) {
            return AdnConfigCenter.getInstance().getCodeType(azt, codeId);
        }
        synchronized (configLock) {
            List<AdnCode> codes = codeInfosByAzt.get(azt);
            int size = 1;
            if (codes != null) {
                size = codes.size();
            } else {
                return 2;
            }
            AdnCode ifa;
            for (int i = 0; i < size; i++) {
                ifa = codes.get(i);
                if (TextUtils.equals(ifa.codeId, codeId)) {
                    return ifa.adnAdType;
                }
            }
        }
        return 2;
    }


    /**
     * Returns (status, json). Status joins per-azt entries "has_token", "cur_config_nil" or
     * "a4_<init state>" with AdsUtils.joinMap using "#" and "@". The JSON has the shape
     * {"adnToken":{"<azt>":{"<adnType>":"codeId:token;..."},"ylh":...}}. The JSON part is null
     * when no token or extra token was collected, or on an exception.
     */
    public Pair<String, String> getAdnToken(List<AztConfig> aztConfigs, Map<String, Object> pcList) {
        if (useNewConfig) {
            CupidLog.debug("useNewConfig:");
            return AdnTokenBuilder.buildAdnToken(aztConfigs, pcList);
        }
        if (!configLoaded.get()) {
            CupidLog.debug("getAdnToken(): not open");
            return new Pair<String, String>("all_config_nil", null);
        }

        if (aztConfigs == null || aztConfigs.size() <= 0) {
            return new Pair<String, String>("param_nil", null);
        }

        Map<String, String> auu = new HashMap<String, String>(aztConfigs.size());
        try {
            JSONStringer writer = new JSONStringer();
            writer.object().key("adnToken").object();
            boolean emptyToken = true;
            boolean hasGdt = false;
            Map<Integer, StringBuilder> tokens;
            for (AztConfig iter : aztConfigs) {
                List<AdnCode> curAdns = filterCodeInfos(iter, pcList);
                if (curAdns != null && curAdns.size() > 0) {
                    // Once one code with adnType 8 has been seen, later azt entries skip this
                    // scan.
                    if (!hasGdt) {//只判断一次
                        for (AdnCode cur : curAdns) {
                            if (cur.adnType == 8) {
                                hasGdt = true;
                                break;
                            }
                        }
                    }

                    tokens = buildTokens(curAdns);
                    // No code of this azt produced a token, so the current SDK init state is
                    // recorded instead of a token object.
                    if (tokens == null || tokens.size() <= 0) {
                        int stateA4 = AdnInitializer.getInitState();
                        CupidLog.debug("pangle Init State: " + stateA4);
                        auu.put(iter.key, "a4_" + stateA4);
                        continue;
                    }
                    auu.put(iter.key, "has_token");

                    writer.key(iter.key).object();
                    for (Integer k : tokens.keySet()) {
                        writer.key(k + "").value(tokens.get(k));
                        emptyToken = false;
                    }
                    writer.endObject();
                } else {
                    auu.put(iter.key, "cur_config_nil");
                }

            }
            // The extra token is added only when some selected code has adnType 8. An empty extra
            // token resets the flag, so it does not count toward a non-null result.
            if (hasGdt) {
                String gdtToken = AdnLoaderProvider.getYlhToken();
                if (!TextUtils.isEmpty(gdtToken)) {
                    writer.key("ylh").value(gdtToken);
                } else {
                    hasGdt = false;
                }
            }

            writer.endObject().endObject();

            if (!emptyToken || hasGdt) {
                return new Pair<String, String>(AdsUtils.joinMap(auu, "#", "@", false), writer.toString());
            }
        } catch (Exception e) {
            CupidLog.errorWithException("getAdnToken(): ", e);
        }
        return new Pair<String, String>(AdsUtils.joinMap(auu, "#", "@", false), null);
    }

    public boolean hasAdnCode(AztConfig aztConfig) {
        if (useNewConfig) {
            return AdnConfigCenter.getInstance().hasAdnCode(aztConfig);
        }
        return !filterCodeInfos(aztConfig, null).isEmpty();
    }

    public void setUseNewConfig(boolean useNewConfig) {
        this.useNewConfig = useNewConfig;
    }

    /**
     * Empty JSON clears the config and the stored value only if one was loaded. A non-empty
     * payload is skipped when its MD5 equals configVersion. The version is set before parsing so
     * saveConfig2 writes it, and a JSON syntax error leaves the version unchanged.
     */
    public void updateConfig2(String json) {
        if (TextUtils.isEmpty(json)) {
            CupidLog.error("adn updateConfig(): close.");
            if (configLoaded.compareAndSet(true, false)) {
                configVersion = null;
                LocalPrefs.getInstance().putString("adcf", "");
            }
            return;
        }

        String versionNumber = AdsUtils.md5Hex(json);
        if (TextUtils.equals(versionNumber, configVersion)) {
            CupidLog.debug("adn updateConfig(): equals.");
            return;
        }

        CupidLog.debug("adn updateConfig(): ." + versionNumber);
        try {
            JSONObject jsonObject = new JSONObject(json);
            configVersion = versionNumber;
            parseConfig2(jsonObject);
            saveConfig2(json);
        } catch (JSONException e) {
            CupidLog.errorWithException("updateConfig json error", e);
        }
    }

    /**
     * Empty JSON clears the list, the version and the stored value. Otherwise this only persists
     * version||encoded JSON under "padcf"; loadLocalPreConfig parses that stored form.
     */
    public void updatePreConfig2(String json) {
        if (TextUtils.isEmpty(json)) {
            CupidLog.error("updatePreConfig(): is null.");
            preConfigs.clear();
            preConfigVersion = null;
            LocalPrefs.getInstance().putString("padcf", "");
            return;
        }

        String versionNumber = AdsUtils.md5Hex(json);
        if (TextUtils.equals(versionNumber, preConfigVersion)) {
            CupidLog.debug("updatePreConfig(): is equals.");
            return;
        }

        try {
            preConfigVersion = versionNumber;
            String localCache = preConfigVersion + "||" + AdsUtils.urlEncode(json);
            LocalPrefs.getInstance().putString("padcf", localCache);
        } catch (Exception e) {
            CupidLog.errorWithException("saveConfig(): ", e);
        }
    }
}
