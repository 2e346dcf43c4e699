/*
 * Turns the integer-keyed values reported by the playback kernel into a string-keyed map of
 * statistics parameters. buildVvParams copies plain values id by id and hands composite values to
 * private helpers: comma lists for segments and resolution, and JSON objects for short-video and
 * zoom fields. Each helper writes into the same output map. Two values, hu and isdcdu, come from
 * VipStatus and PlayerTrafficHelper rather than from the input map. The input map is only read,
 * and in debug builds its raw entries are logged.
 */
package player.vv;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.player.bridge.PlayerTrafficHelper;
import passport.VipStatus;
import app.playerlog.PlayerLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no state.
 */
public class VvParamBuilder {

    /**
     * Returns a new ConcurrentHashMap presized for 100 entries. Each output name is a fixed string
     * paired with a fixed input id; for example, id 17 becomes c1 and id 14 becomes r.
     */
    public static ConcurrentHashMap<String, String> buildVvParams(String tag, ConcurrentHashMap<Integer, String> vvParamFromKernel) {
        ConcurrentHashMap<String, String> baseParamFromKernel = new ConcurrentHashMap<>(100);
        baseParamFromKernel.put("c1", vvParamFromKernel.get(17));
        baseParamFromKernel.put("r", vvParamFromKernel.get(14));
        baseParamFromKernel.put("de", vvParamFromKernel.get(63));
        // pt is normalised through Long.parseLong. An empty or missing value gives "0", and "007"
        // gives "7". Text that is not a long makes parseLong throw NumberFormatException out of
        // this method.
        String playDurationParam = vvParamFromKernel.get(25);
        baseParamFromKernel.put("pt", String.valueOf(TextUtils.isEmpty(playDurationParam) ? 0L : Long.parseLong(playDurationParam)));
        String hu = VipStatus.getVipTypes();
        // An empty or null VIP type string is reported as "-1".
        if (TextUtils.isEmpty(hu)) {
            baseParamFromKernel.put("hu", "-1");
        } else {
            baseParamFromKernel.put("hu", hu);
        }

        baseParamFromKernel.put("isdm", vvParamFromKernel.get(57));
        putClientType(baseParamFromKernel, vvParamFromKernel);
        putSegmentFields(baseParamFromKernel, vvParamFromKernel);
        putShortVideoFields(baseParamFromKernel, vvParamFromKernel);
        baseParamFromKernel.put("tm", vvParamFromKernel.get(43));
        baseParamFromKernel.put("ispre", vvParamFromKernel.get(58));
        baseParamFromKernel.put("utype", vvParamFromKernel.get(41));
        baseParamFromKernel.put("fan", vvParamFromKernel.get(70));
        baseParamFromKernel.put("grayv", vvParamFromKernel.get(62));
        baseParamFromKernel.put("play_t", vvParamFromKernel.get(3));
        baseParamFromKernel.put("dolbyh", vvParamFromKernel.get(59));
        putResolutionFields(baseParamFromKernel, vvParamFromKernel);
        baseParamFromKernel.put("fatherid", vvParamFromKernel.get(33));
        baseParamFromKernel.put("stauto", vvParamFromKernel.get(82));
        putZoomFields(baseParamFromKernel, vvParamFromKernel);
        baseParamFromKernel.put("adplt", vvParamFromKernel.get(84));
        baseParamFromKernel.put("adplt", vvParamFromKernel.get(84));
        baseParamFromKernel.put("isot", vvParamFromKernel.get(78));
        baseParamFromKernel.put("upid", vvParamFromKernel.get(71));
        // isdcdu comes from PlayerTrafficHelper and is turned into a string by concatenation.
        baseParamFromKernel.put("isdcdu", "" + PlayerTrafficHelper.getInitLoginPingbackValue());
        baseParamFromKernel.put("adcrid", vvParamFromKernel.get(85));
        baseParamFromKernel.put("eptm", vvParamFromKernel.get(73));
        baseParamFromKernel.put("vrtm", vvParamFromKernel.get(76));
        baseParamFromKernel.put("qyidv2", "");
        baseParamFromKernel.put("ntwk", vvParamFromKernel.get(10));
        // Logging is limited to debug builds, so release builds skip building the long log string.
        if (PlayerLogger.isDebugBuild()) {
            logVvParams(tag, vvParamFromKernel);
        }

        return baseParamFromKernel;
    }

    /**
     * Reads a JSON object from id 61. optString returns an empty string for an absent field, so
     * once parsing succeeds all fourteen output keys are written; the JSON field rtype lands under
     * stype, and iscache under iscahe. If the JSON can't be parsed, the constructor throws before
     * any put, so none of these keys is written and only a stack trace is printed. An empty or
     * null value skips the block.
     */
    private static void putShortVideoFields(ConcurrentHashMap<String, String> baseParamFromKernel, ConcurrentHashMap<Integer, String> vvParamFromKernel) {
        String isShortVideoExtra = vvParamFromKernel.get(61);
        if (!TextUtils.isEmpty(isShortVideoExtra)) {
            try {
                JSONObject isShortVideoExtraJson = new JSONObject(isShortVideoExtra);
                String isshortv = isShortVideoExtraJson.optString("isshortv");
                String preview = isShortVideoExtraJson.optString("preview");
                String iscache = isShortVideoExtraJson.optString("iscache");
                String ps2 = isShortVideoExtraJson.optString("ps2");
                String ps3 = isShortVideoExtraJson.optString("ps3");
                String stype = isShortVideoExtraJson.optString("rtype");
                String u2 = isShortVideoExtraJson.optString("u2");
                String pu2 = isShortVideoExtraJson.optString("pu2");
                String smu = isShortVideoExtraJson.optString("smu");
                String iqid2 = isShortVideoExtraJson.optString("iqid2");
                String biqid2 = isShortVideoExtraJson.optString("biqid2");
                String unionid2 = isShortVideoExtraJson.optString("unionid2");
                String replay = isShortVideoExtraJson.optString("replay");
                String endtp = isShortVideoExtraJson.optString("endtp");
                baseParamFromKernel.put("isshortv", isshortv);
                baseParamFromKernel.put("preview", preview);
                baseParamFromKernel.put("iscahe", iscache);
                baseParamFromKernel.put("ps2", ps2);
                baseParamFromKernel.put("ps3", ps3);
                baseParamFromKernel.put("stype", stype);
                baseParamFromKernel.put("u2", u2);
                baseParamFromKernel.put("pu2", pu2);
                baseParamFromKernel.put("smu", smu);
                baseParamFromKernel.put("iqid2", iqid2);
                baseParamFromKernel.put("biqid2", biqid2);
                baseParamFromKernel.put("unionid2", unionid2);
                baseParamFromKernel.put("replay", replay);
                baseParamFromKernel.put("endtp", endtp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Splits the id-53 value on commas. The first element becomes s2. The second is split at its
     * last colon into s3 and a position that is written to both spos and pspos. For "12,34:5:6"
     * that gives s2=12, s3=34:5 and spos=pspos=6. Empty parts are skipped rather than written, a
     * second element without a colon adds nothing, and elements after the second are ignored.
     */
    private static void putSegmentFields(ConcurrentHashMap<String, String> baseParamFromKernel, ConcurrentHashMap<Integer, String> vvParamFromKernel) {
        String segmentsInfo = vvParamFromKernel.get(53);
        if (!TextUtils.isEmpty(segmentsInfo)) {
            String[] infos = segmentsInfo.split(",");
            if (infos.length > 0 && !TextUtils.isEmpty(infos[0])) {
                baseParamFromKernel.put("s2", infos[0]);
            }

            if (infos.length >= 2 && !TextUtils.isEmpty(infos[1]) && infos[1].contains(":")) {
                int lastIndex = infos[1].lastIndexOf(":");
                String s3 = infos[1].substring(0, lastIndex);
                if (!TextUtils.isEmpty(s3)) {
                    baseParamFromKernel.put("s3", s3);
                }

                String temp = infos[1].substring(lastIndex + 1);
                if (!TextUtils.isEmpty(temp)) {
                    baseParamFromKernel.put("spos", temp);
                    baseParamFromKernel.put("pspos", temp);
                }
            }
        }

    }

    /**
     * Writes clt from id 16 only when id 15 holds exactly "27"; any other value writes an empty
     * clt.
     */
    private static void putClientType(ConcurrentHashMap<String, String> baseParamFromKernel, ConcurrentHashMap<Integer, String> vvParamFromKernel) {
        if (vvParamFromKernel.get(15).equals("27")) {
            baseParamFromKernel.put("clt", vvParamFromKernel.get(16));
        } else {
            baseParamFromKernel.put("clt", "");
        }

    }

    /**
     * Follows the same pattern as putShortVideoFields for the JSON in id 83. iszoomai is written
     * as zoomai and isswin as wint. Absent fields become empty strings, except svit, which
     * defaults to "0". A parse failure writes none of the eight keys.
     */
    private static void putZoomFields(ConcurrentHashMap<String, String> baseParamFromKernel, ConcurrentHashMap<Integer, String> vvParamFromKernel) {
        String zoomParams = vvParamFromKernel.get(83);
        if (!TextUtils.isEmpty(zoomParams)) {
            try {
                JSONObject zoom = new JSONObject(zoomParams);
                String iszoomai = zoom.optString("iszoomai");
                String isswin = zoom.optString("isswin");
                String thmid = zoom.optString("thmid");
                String abtest = zoom.optString("abtest");
                String grpid = zoom.optString("grpid");
                String prtype = zoom.optString("prtype");
                String citime = zoom.optString("citime");
                String svit = zoom.optString("svit", "0");
                baseParamFromKernel.put("zoomai", iszoomai);
                baseParamFromKernel.put("wint", isswin);
                baseParamFromKernel.put("thmid", thmid);
                baseParamFromKernel.put("abtest", abtest);
                baseParamFromKernel.put("grpid", grpid);
                baseParamFromKernel.put("prtype", prtype);
                baseParamFromKernel.put("citime", citime);
                baseParamFromKernel.put("svit", svit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Logs the raw input map, not the built output, as one "id: value; " pair per entry in the
     * map's iteration order.
     */
    private static void logVvParams(String tag, ConcurrentHashMap<Integer, String> vvParams) {
        StringBuilder paramsPrintLog = new StringBuilder();
        paramsPrintLog.append("print VV param, source= ").append(tag).append(". ");
        for (Map.Entry<Integer, String> item : vvParams.entrySet()) {
            paramsPrintLog.append(item.getKey()).append(": ").append(item.getValue()).append("; ");
        }

        PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", "LazyCatVideoVvUtils", paramsPrintLog.toString());
    }

    /**
     * Splits the id-8 value on commas into re and vre. When the value is empty, both keys are
     * written as empty strings. When it is present, an element equal to the text "null" is skipped
     * and its key is left absent: "1080,720" sets re=1080 and vre=720, while "null,720" sets only
     * vre.
     */
    private static void putResolutionFields(ConcurrentHashMap<String, String> baseParamFromKernel, ConcurrentHashMap<Integer, String> vvParamFromKernel) {
        String resolutionPair = vvParamFromKernel.get(8);
        if (TextUtils.isEmpty(resolutionPair)) {
            baseParamFromKernel.put("vre", "");
            baseParamFromKernel.put("re", "");
            return;
        }

        String[] arr = resolutionPair.split(",");
        if (arr.length > 0 && !arr[0].equals("null")) {
            baseParamFromKernel.put("re", arr[0]);
        }

        if (arr.length > 1 && !arr[1].equals("null")) {
            baseParamFromKernel.put("vre", arr[1]);
        }

    }
}
