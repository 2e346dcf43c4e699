/*
 * Parses a JSON response about one video's streams into public fields and a key-value map. parse()
 * checks the code fields first. It then reads the logo settings from p, the exclusive and produced
 * flags from content, and the selected audio and video entries from program. It returns 0 on
 * success, 1 when p, content or program is missing, and 2 in every other case. Audio is read
 * before video because the total size adds the audio size to the video size. Static helpers map
 * between resource types and bid values and normalize the stored dynamic range.
 */
package download.coderate;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.corejar.debug.DebugLog;
import org.json.JSONObject;

import download.monitor.DownloadLogUtils;

public class DashCodeRateInfo {
    private static final String TAG = "b";
    public int status;
    public String albumId;
    public String tvid;
    public String extra;
    public int resType;
    public boolean dolby; // 是否是杜比音轨
    public long retryTime; // code为A00020时返回的tm
    public boolean flag;
    public long totalSize;
    public boolean offline;
    private long audioSize;
    public String lgHint;
    public int lgPos;
    public int watermark; // wmarkPos为-1时为0，否则为1
    public int exclusive;
    public int produced;
    public String vid = "";
    public String audioVid = ""; // 音轨相关
    public String errorCode;
    public int dynamicRange;
    public String nrCode = ""; // 请求异常输出的code,用于判断是否重试
    public String rdCode = ""; // 请求异常输出的code,用于判断是否重试
    public String rawResponse;
    /**
     * Holds extra values gathered while parsing (dr, br, fr, zqyh, soundChannel, cuvaType);
     * initialKvMap keeps the entries the caller passed in before parsing added any.
     */
    public HashMap kvMap = new HashMap();
    public HashMap initialKvMap = new HashMap();
    private int drmType;

    public DashCodeRateInfo(String albumId, String tvid, String extra, int resType, boolean flag) {
        // Delegates with drmType -999 and offline false, leaving both maps as fresh empty maps.
        this(albumId, tvid, extra, resType, flag, -999, false);
    }

    public DashCodeRateInfo(String albumId, String tvid, String extra, int resType, boolean flag, int drmType, boolean offline) {
        this.albumId = albumId;
        this.tvid = tvid;
        this.extra = extra;
        this.resType = resType;
        this.flag = flag;
        this.offline = offline;
        this.drmType = drmType;
    }
    public DashCodeRateInfo(String albumId, String tvid, String extra, int resType, boolean flag, int drmType, boolean offline, HashMap kvMap) {
        this.albumId = albumId;
        this.tvid = tvid;
        this.extra = extra;
        this.resType = resType;
        this.flag = flag;
        this.offline = offline;
        this.drmType = drmType;
        if (kvMap != null) {
            // The caller's map itself is kept, so parse() writes into it. clone() takes a shallow
            // copy, so initialKvMap holds the same value objects but is unaffected by later puts.
            // A null map leaves both fields as new empty maps.
            this.kvMap = kvMap;
            this.initialKvMap = (HashMap) kvMap.clone();
        }
    }

    public static int toBid(int resType) {
        // Unlisted resource types give 0. toResType is the inverse, so toResType(toBid(512)) is
        // 512, and toBid(1) is 0.
        int bid = 0;
        switch (resType) {
        case 2048:{
            bid = 800;
            break;
        }
        case 512: {
            bid = 600;
            break;
        }
        case 16: {
            bid = 500;
            break;
        }
        case 8:
            bid = 300;
            break;
        case 4:
            bid = 200;
            break;
        case 128:
            bid = 100;
            break;
        default:
            break;
        }
        return bid;
    }

    public static int getDynamicRange(HashMap kvMap) {
        Integer drInteger;
        int dr = -1;
        // A missing map or key gives -1. The value must be an Integer, as parseVideo stores it. A
        // value of 101 becomes -1 and 102 becomes 4, so a video whose tsi marks edr_type as cuva
        // ends up as 4 here.
        if (kvMap == null || kvMap.get("dr") == null) {
            return dr;
        }
        drInteger = (Integer) kvMap.get("dr");
        dr = drInteger;
        if (dr == 101) {
            // SDR的CUVA标准
            dr = -1;
        }
        if (dr == 102) {
            // EDR的CUVA标准
            dr = 4;
        }
        return dr;
    }


    public static int toResType(int bid) {
        // Unknown bids give 0, which parseVideo then stores as resType.
        int resType = 0;
        switch (bid) {
            case 100:
                resType = 128;
                break;
            case 200:
                resType = 4;
                break;
            case 300:
                resType = 8;
                break;
            case 500:
                resType = 16;
                break;
            case 600:
                resType = 512;
                break;
            case 800:
                resType = 2048;
                break;
            default:
                break;
        }

        return resType;
    }

    private void parseAudio(JSONObject contentObj) {
        // Audio is read only when extra is non-empty. Otherwise audioVid, dolby and audioSize keep
        // their earlier values, so on a first parse totalSize counts no audio.
        if (!TextUtils.isEmpty(extra)) {
            JSONArray audio = contentObj.optJSONArray("audio");
            if (audio != null) {
                for (int i = 0; i < audio.length(); i++) {
                    JSONObject aObject = audio.optJSONObject(i);
                    if (aObject != null) {
                        boolean selected = aObject.optBoolean("_selected");
                        // Only the first entry flagged _selected is used, and the loop stops
                        // there.
                        if (selected) {
                            this.audioVid = aObject.optString("aid");
                            String cft = aObject.optString("cf");
                            dolby = "dolby".equals(cft);
                            kvMap.put("soundChannel", aObject.optString("ct"));
                            // asize is read as an int and defaults to 0 when missing.
                            this.audioSize = aObject.optInt("asize", 0);
                            DebugLog.d(TAG, "audioVid = ", audioVid, ", soundChannel = ", aObject.optString("ct"));
                            break;
                        }
                    }

                }
            }

        }
    }

    private void parseVideo(JSONArray video) {
        if (video == null) {
            return;
        }
        for (int i = 0; i < video.length(); i++) {
            JSONObject vObject = video.optJSONObject(i);
            // As with audio, only the first selected entry counts; unselected or non-object
            // entries are skipped, and the loop breaks after the first match.
            if (vObject == null || !vObject.optBoolean("_selected"))
                continue;

            String vid = optString(vObject, "vid", "");
            int bid = optInt(vObject, "bid", 0);
            long vsize = optLong(vObject, "vsize", 0);
            int isLast = optInt(vObject, "zqyh", 0);
            // Defaults when keys are absent: drmType 1, dr -1, br 100, fr 25, vsize 0.
            int drmType = optInt(vObject, "drmType", 1);
            int dr = optInt(vObject, "dr", -1);
            int br = optInt(vObject, "br", 100);
            int fr = optInt(vObject, "fr", 25);
            String cuvaType = getCuvaType(vObject);
            // dr不为7时，根据tsi中的cuva类型改写dr
            if (dr != 7) {
                JSONObject tsi = vObject.optJSONObject("tsi");
                if (tsi != null) {
                    // edr_type is checked before sdr_type, so a tsi that marks both gives 102;
                    // hdr_type does not rewrite dr, though getCuvaType still reports it.
                    if (tsi.optString("edr_type").equals("cuva")) {
                        dr = 102;
                    } else if (tsi.optString("sdr_type").equals("cuva")) {
                        dr = 101;
                    }
                }
            }

            // resType is replaced from the bid, so bid 600 sets 512 and an unlisted bid sets 0.
            this.resType = toResType(bid);
            this.vid = vid;
            // parseAudio set audioSize just before this, so a vsize of 1000 and an asize of 200
            // give a totalSize of 1200.
            this.totalSize = vsize + audioSize;
            this.dynamicRange = dr;
            kvMap.put("dr", dr);
            kvMap.put("br", br);
            kvMap.put("fr", fr);
            kvMap.put("zqyh", StringUtils.toStr(isLast, "0"));
            if (cuvaType != null) {
                kvMap.put("cuvaType", cuvaType);
            }
            this.drmType = drmType;
            break;
        }
    }

    private void parseLogo(JSONObject pObject) {
        watermark = optInt(pObject, "wmarkPos", 0);
        // Only an explicit -1 gives 0; a missing wmarkPos defaults to 0 and so becomes 1.
        watermark = watermark == -1 ? 0 : 1;
        lgPos = optInt(pObject, "lgp", 0);
        lgHint = optString(pObject, "lgh", "");
    }

    public int parse(String result) {
        if (StringUtils.isEmpty(result)) {
            return 2;
        }
        try {
            DebugLog.log(TAG, "dashcoderate result:", result);
            JSONObject jsonObject = new JSONObject(result);
            this.errorCode = optString(jsonObject, "code", "");
            this.rdCode = optString(jsonObject, "rd", "");
            this.nrCode = optString(jsonObject, "nr", "");
            DownloadLogUtils.logWithTrace(DownloadLogUtils.LogLevel.Info, tvid, "req dash", "_errorCode_:" + errorCode);
            // Checked before the main code, so a response carrying both rd and nr returns 2 even
            // when code is A00000.
            if (isRetryable()) {
                return 2;
            }
            // Only A00000 goes on to read data. A00020 also records tm in retryTime, and any other
            // code just returns 2.
            if (errorCode.equals("A00020")) {
                this.retryTime = optLong(jsonObject, "tm", 0);
                return 2;
            } else if (!errorCode.equals("A00000")) {
                return 2;
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");

            if (dataObject == null) {
                return 2;
            }
            // rawResponse is stored only after the response has passed the code checks and carries
            // a data object.
            this.rawResponse = result;
            this.status = dataObject.optInt("st");
            JSONObject contentObject = dataObject.optJSONObject("content");
            JSONObject programObj = dataObject.optJSONObject("program");
            JSONObject pObj = dataObject.optJSONObject("p");
            if (pObj == null) {
                DebugLog.log(TAG, "pObj == null");
                return 1;
            }
            // The logo fields are filled before content is checked, so a response with p but
            // without content still sets them while returning 1.
            parseLogo(pObj);
            if (contentObject == null) {
                DebugLog.log(TAG,"contentObject == null");
                return 1;
            }
            this.exclusive = contentObject.optInt("exclusive");
            this.produced = contentObject.optInt("isProduced");
            if(programObj == null){
                DebugLog.log(TAG,"programObj == null");
                return 1;
            }
            parseAudio(programObj);
            parseVideo(programObj.optJSONArray("video"));
            DebugLog.log(TAG, "dashcoderate response:", this.toString());
            return 0;
        } catch (JSONException e) {
            // A malformed body is logged and falls through to return 2, the same result as the
            // rejected codes.
            ExceptionPrinter.printException(e);
        }
        return 2;
    }

    public String getCuvaType(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        JSONObject tsi = obj.optJSONObject("tsi");
        if (tsi != null) {
            // Checks hdr, then edr, then sdr; the first one set to cuva wins, and null means none
            // is.
            if (tsi.optString("hdr_type").equals("cuva")) {
                return "hdr";
            } else if (tsi.optString("edr_type").equals("cuva")) {
                return "edr";
            } else if (tsi.optString("sdr_type").equals("cuva")) {
                return "sdr";
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int optInt(JSONObject object, String key, int value) {
        // Falls back to the default for a null object, an empty key or an absent key; otherwise
        // the JSON library's optInt also returns the default when the value cannot be read as a
        // number.
        if (object == null || StringUtils.isEmpty(key)) return value;

        if (!object.has(key)) {
            return value;
        }
        return object.optInt(key, value);
    }

    public long optLong(JSONObject object, String key, long value) {
        if (object == null || StringUtils.isEmpty(key)) return value;
        if (!object.has(key)) {
            return value;
        }
        return object.optLong(key, value);
    }

    public String optString(JSONObject object, String key, String value) {
        if (object == null || StringUtils.isEmpty(key)) return value;
        if (!object.has(key)) {
            return value;
        }
        return StringUtils.maskNull(object.optString(key, value));
    }

    public boolean isRetryable() {
        // True only when both rd and nr are non-empty; both start empty, so a response without
        // them is not treated as retryable.
        return !this.rdCode.isEmpty() && !this.nrCode.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DashCodeRateInfo{");
        sb.append("albumId='").append(albumId).append('\'');
        sb.append(", tvid='").append(tvid).append('\'');
        sb.append(", res_type=").append(resType);
        sb.append(", lgh=").append(lgHint);
        sb.append(", lgp=").append(lgPos);
        sb.append(", wmark_pos=").append(watermark);
        sb.append(", exclusive=").append(exclusive);
        sb.append(", isProduced=").append(produced);
        sb.append(", vid=").append(vid);
        // bid is derived from resType here rather than stored.
        sb.append(", bid=").append(toBid(resType));
        sb.append(", drmType=").append(drmType);
        sb.append(", kvMap=").append(kvMap);
        sb.append('}');
        return sb.toString();
    }
}
