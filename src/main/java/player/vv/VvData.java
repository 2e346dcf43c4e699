package player.vv;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayData;

import app.playerlog.PlayerLogger;

/**
 * The vv (video view) record of one play, from beginPlayVideo to its upload: the numbered player
 * values (every id present, "" until set), free key-values, the vv2 and business statistics, the
 * qos values and the audio tracks used. Each upload builds its own map from it.
 */
public class VvData {

    /** The numbered values run from 0 to this id; VvParamBuilder reads them without null checks. */
    private static final int MAX_VALUE_ID = 120;

    private final String vvId = newId();
    private final String vv2Id = newId();
    private final String qosId = newId();
    private final String audioTrackQosId = newId();

    private final ConcurrentHashMap<Integer, String> intValues = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> keyValues = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> playParams = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> vv2Statistics = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> bizStatistics = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> qosValues = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> audioTrackMap = new ConcurrentHashMap<>();
    private volatile long startTimeMillis;

    public VvData() {
        for (int id = 0; id <= MAX_VALUE_ID; id++) {
            intValues.put(id, "");
        }
        audioTrackMap.put("useDolby", "0");
        audioTrackMap.put("useIqhimero", "0");
        audioTrackMap.put("useHiRes", "0");
        audioTrackMap.put("useYueyin", "0");
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** Starts the record: when, on which device, for which user and video. */
    public void init(Context context, IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter,
                     String userAgent, String ua, PlayData playData) {
        startTimeMillis = System.currentTimeMillis();
        if (deviceInfoAdapter != null && context != null) {
            keyValues.put("u", nonNull(deviceInfoAdapter.getDeviceId(context)));
            keyValues.put("p1", nonNull(deviceInfoAdapter.getPlatform(context)));
            keyValues.put("v", nonNull(deviceInfoAdapter.getApkVersion(context)));
        }
        if (passportAdapter != null) {
            keyValues.put("pu", nonNull(passportAdapter.getUserId()));
        }
        keyValues.put("user_agent", nonNull(userAgent));
        keyValues.put("ua", nonNull(ua));
        if (playData != null) {
            setValue(14, playData.getTvId());
            keyValues.put("aid", nonNull(playData.getAlbumId()));
        }
    }

    public String getVvId() {
        return vvId;
    }

    public String getVv2Id() {
        return vv2Id;
    }

    public String getQosId() {
        return qosId;
    }

    public String getAudioTrackQosId() {
        return audioTrackQosId;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    // ---- numbered values

    /** Sets a numbered value; an empty value leaves the one already set. */
    public void setValue(int key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intValues.put(key, value);
        }
    }

    /** Sets a numbered value as given, empty or not. */
    public void setDirectValue(int key, String value) {
        intValues.put(key, nonNull(value));
    }

    public void putLongValue(int key, long value) {
        intValues.put(key, String.valueOf(value));
    }

    public String getValue(int key) {
        return nonNull(intValues.get(key));
    }

    /** The buffer times of a field are kept as one string, each time followed by a comma. */
    public void appendBufferTime(int key, String bufferTime) {
        intValues.put(key, getValue(key) + nonNull(bufferTime));
    }

    public ConcurrentHashMap<Integer, String> getIntValues() {
        return intValues;
    }

    // ---- key-values

    public void putKeyValue(String key, String value) {
        if (key != null) {
            keyValues.put(key, nonNull(value));
        }
    }

    public void resetKeyValue(String key, String value) {
        putKeyValue(key, value);
    }

    public String getVvValue(String key) {
        return key == null ? "" : nonNull(keyValues.get(key));
    }

    public void setBstp(String bstp) {
        putKeyValue("bstp", bstp);
    }

    public void putPlayParam(String key, String value) {
        if (key != null) {
            playParams.put(key, nonNull(value));
        }
    }

    // ---- statistics

    /** A value of the vv2 statistics. */
    public void updateStatisticItem(String key, String value) {
        if (key != null) {
            vv2Statistics.put(key, nonNull(value));
        }
    }

    /** A value of the business statistics. */
    public void putStatistic(String key, String value) {
        if (key != null) {
            bizStatistics.put(key, nonNull(value));
        }
    }

    public String getVv2Value(String key) {
        return key == null ? "" : nonNull(vv2Statistics.get(key));
    }

    public String getVv2BizValue(String key) {
        return key == null ? "" : nonNull(bizStatistics.get(key));
    }

    public void updateQosData(String key, String value) {
        if (key != null) {
            qosValues.put(key, nonNull(value));
        }
    }

    public String getQosValue(String key) {
        return key == null ? "" : nonNull(qosValues.get(key));
    }

    /** Marks the audio track type played: 1 Dolby, 2 iQHimero, 4 Hi-Res, 5 surround. */
    public void setAudioTrackPingback(int type) {
        switch (type) {
            case 1:
                audioTrackMap.put("useDolby", "1");
                break;
            case 2:
                audioTrackMap.put("useIqhimero", "1");
                break;
            case 4:
                audioTrackMap.put("useHiRes", "1");
                break;
            case 5:
                audioTrackMap.put("useYueyin", "1");
                break;
            default:
                break;
        }
    }

    public ConcurrentHashMap<String, String> getAudioTrackMap() {
        return audioTrackMap;
    }

    // ---- upload maps

    private ConcurrentHashMap<String, String> baseMap(String source) {
        ConcurrentHashMap<String, String> map = VvParamBuilder.buildVvParams(source, intValues);
        map.putAll(keyValues);
        return map;
    }

    /** The old vv (t=1) of the play. */
    public ConcurrentHashMap<String, String> buildPlayMap(String source) {
        ConcurrentHashMap<String, String> map = baseMap(source);
        map.putAll(playParams);
        logParams("build play map, source= ", source, map);
        return map;
    }

    /** The vv2 of the play: the numbered values, the vv2 and then the business statistics. */
    public ConcurrentHashMap<String, String> buildVv2Map(String source) {
        ConcurrentHashMap<String, String> map = baseMap(source);
        map.putAll(vv2Statistics);
        map.putAll(bizStatistics);
        logParams("build vv2 map, source= ", source, map);
        return map;
    }

    public ConcurrentHashMap<String, String> buildQosMap(String source) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>(qosValues);
        map.put("r", getValue(14));
        map.put("qosid", qosId);
        logParams("build qos map, source= ", source, map);
        return map;
    }

    /** A stuck (buffering) report: when the buffering started and how long it took, in milliseconds. */
    public ConcurrentHashMap<String, String> buildStuckMap(String source, Long startTime, long bufferTime) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>(playParams);
        map.put("r", getValue(14));
        map.put("st", String.valueOf(startTime == null ? 0L : startTime));
        map.put("bt", String.valueOf(bufferTime));
        logParams("build stuck map, source= ", source, map);
        return map;
    }

    public ConcurrentHashMap<String, String> buildYunBaoChangMap(String source) {
        ConcurrentHashMap<String, String> map = baseMap(source);
        map.putAll(bizStatistics);
        return map;
    }

    private static ConcurrentHashMap<String, String> veMap(String ve) {
        if (TextUtils.isEmpty(ve)) {
            return null;
        }
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("ve", ve);
        return map;
    }

    /** The ve of the play as the vv2 statistics have it, or null when none is set. */
    public ConcurrentHashMap<String, String> getVeFields() {
        return veMap(vv2Statistics.get("ve"));
    }

    /** The ve of the play as the business statistics have it, or null when none is set. */
    public ConcurrentHashMap<String, String> getVeEndFields() {
        return veMap(bizStatistics.get("ve"));
    }

    public void logParams(String prefix, String source, Map<String, String> params) {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PLAY_SDK_VV", prefix, source, " params = ", params);
        }
    }
}
