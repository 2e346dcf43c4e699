/*
 * Builds query-string pieces and decimal feature-bitmask strings for download requests from a
 * cached device-capability JSON. A static initializer and most getters call loadDeviceCapability,
 * which fills the static fields (config states, fps strings, bid lists, AV1 flags) once, or again
 * whenever the cloud state is still 0 or force is true. Getters then combine those fields with
 * codec and player checks and pass base masks through updateFeatureBits, which sets or clears
 * 1-based bit positions of a decimal long string. The URL helpers read and rewrite the first k_ft1
 * value in place.
 */
package com.iqiyi.video.download.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadExBean2;

import app.download.cube.CubeState;
import app.res2.CubeLoadManager;
import player.DeviceUtils;
import app.download4.DownloadPlayerUtils;
import app.download4.VipUtils;

import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import logging.Logger2;

public class DashParamHelper {

    private static final String TAG = "DashParamHelper";

    /**
     * 0 means no cloud config has been read yet or the config reported 0; while it stays 0, every
     * loadDeviceCapability(false) call re-reads the capability JSON.
     */
    private static int cloudConfigState = 0;
    private static int cuvaConfigState = 0;
    private static int hdrConfigState = 0;
    private static int sdr10bitState = 0;
    /**
     * These fps strings hold the configured rate only when it is 60 or more, otherwise an empty
     * string; e.g. a fr_800_sdr of 50 leaves fr800SdrFps empty.
     */
    public static String fr600HdrFps = "";
    public static String fr800SdrFps = "";
    public static String fr800HdrFps = "";
    private static String portraitFr600SdrFps = "";
    private static String portraitFr600HdrFps = "";
    /**
     * Bid lists from the capability JSON; the feature getters only test whether fixed values such
     * as 500 or 600 are present.
     */
    private static ArrayList<Integer> sdrPortraitH264Bids = new ArrayList<>();
    private static ArrayList<Integer> sdrPortraitH265Bids = new ArrayList<>();

    /**
     * -1 marks a key absent from the capability JSON; the getters compare these values against 1
     * or against 60.
     */
    private static int portraitFr600Av1 = -1;
    private static ArrayList<Integer> sdrPortraitAv1Bids = new ArrayList<>();
    private static ArrayList<Integer> sdrAv1Bids = new ArrayList<>();
    private static int av1CuvaHdr = -1;

    private static int av1Sdr10bit = -1;

    private static int av1Fr800 = -1;

    private static int fr600Av1Sdr = -1; //fr_600_av1_sdr


    private static int edr10bit = -1;
    private static int av1Edr10bit = -1;

    static {
        // Loads the capability once at class initialization, so getters that skip
        // loadDeviceCapability still see values.
        DashParamHelper.loadDeviceCapability(false);
    }

    /**
     * 将drm相关的拼接参数拼接起来
     */
    public static StringBuilder appendDrmParams(StringBuilder queryBuilder, int drmType, int drmVersion, boolean isSupportDrm) {
        // Only drmType 5 with a positive version adds parameters: version 3 with support gives
        // "&dcv=3&k_ft7=128", because the 0x80 mask is appended as a decimal int; other
        // combinations only log, and the same builder is returned for chaining.
        if (drmVersion > 0) {
            if (drmType == 5) {
                queryBuilder.append("&").append("dcv").append("=").append(drmVersion);
                if (isSupportDrm) {
                    DebugLog.log("DashParamHelper", "Support China drm v3.1");
                    queryBuilder.append("&").append("k_ft7").append("=").append(0x00000080);
                }
            } else if (drmType == 1) {
                // drmType 1 无需追加参数
            } else {
                DebugLog.log("DashParamHelper", "Unsupported drmType: ", drmType);
            }
        } else {
            if (drmType == 1) {
                // drmType 1 无需追加参数
            } else {
                DebugLog.log("DashParamHelper", "drmType: ", drmType,
                        " with invalid drmVersion: ", drmVersion);
            }
        }

        return queryBuilder;
    }

    /**
     * 打开特权位 25 和 30
     */
    public static String getHdrFeatures(String driminifeature) {
        // Sets 1-based bits 25 and 30 on the given decimal mask; for "0" that is 2^24 + 2^29 =
        // 553648128.
        return updateFeatureBits(driminifeature, new int[]{25, 30},
                new boolean[]{true, true});
    }

    public static String enableDrmqFeatureInUrl(String url) {
        String drm_q_ft;
        String newurl = url;
        // Only the first occurrence of k_ft1 is read, and the splice below uses the same first
        // occurrence, so the replaced span is exactly the old value.
        String value = DashParamHelper.getUrlParamValue(newurl, "k_ft1");
        if (TextUtils.isEmpty(value)) {
            DebugLog.log("DashParamHelper", "enableDrmqFeatureInUrl: No k_ft1!");
            return newurl;
        }

        drm_q_ft = DashParamHelper.getHdrFeatures(value);
        // Skips the name and the '=' sign; e.g. in "a?k_ft1=0&b=1" the "0" is replaced, giving
        // "a?k_ft1=553648128&b=1".
        int valueStart = newurl.indexOf("k_ft1") + "k_ft1".length() + 1;
        newurl = newurl.substring(0, valueStart) + drm_q_ft + newurl.substring(valueStart + value.length());

        return newurl;
    }

    public static String getUrlParamValue(String url, String param) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
            int start = url.indexOf(param);
            if (start < 0) {
                return "";
            }
            // The value ends at the next '&' after the name, or at the end of the URL; the +1
            // below skips the '=' sign, so "x=1&k_ft1=5" with param k_ft1 yields "5".
            int end = url.indexOf('&', start + param.length());
            if (end < 0) {
                end = url.length();
            }

            return url.substring(start + param.length() + 1, end);
        }
        return "";
    }

    private static long getBopFeatureCode() {
        return 0x00000008;
    }

    public static String getBopParam() {
        JSONObject bopObj = new JSONObject();
        try {
            bopObj.put("b_ft1", String.valueOf(getBopFeatureCode()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bop = bopObj.toString();
        DebugLog.e(TAG, "getBop # bop:", bop);
        // Sends {"b_ft1":"8"} URL-encoded, that is %7B%22b_ft1%22%3A%228%22%7D.
        return URLEncoder.encode(bop);
    }


    public static void loadDeviceCapability(boolean force) {
        // Reloads when forced or while cloudConfigState is still 0, so a config without
        // cloud_config_st, or with it set to 0, is re-read on every unforced call.
        if (cloudConfigState == 0 || force) {
            try {

                String config = DownloadPlayerUtils.getVCodecAbility2("device_capability");
                JSONObject json = new JSONObject(config);
                cloudConfigState = getIntConfig(json, "cloud_config_st", 0);
                cuvaConfigState = getIntConfig(json, "cuva_config_state", 0);
                hdrConfigState = getIntConfig(json, "hdr_config_state", 0);
                sdr10bitState = getIntConfig(json, "sdr_10bit", 0);
                // Rates below 60 and absent keys become empty strings, which the fr and vfr
                // builders below leave as empty parts.
                fr600HdrFps = getIntConfig(json, "fr_600_hdr", -1) >= 60 ? getIntConfig(json, "fr_600_hdr", -1) + "" : "";
                fr800SdrFps = getIntConfig(json, "fr_800_sdr", -1) >= 60 ? getIntConfig(json, "fr_800_sdr", -1) + "" : "";
                fr800HdrFps = getIntConfig(json, "fr_800_hdr", -1) >= 60 ? getIntConfig(json, "fr_800_hdr", -1) + "" : "";
                portraitFr600SdrFps = getIntConfig(json, "portrait_fr_600_sdr", -1) >= 60 ? getIntConfig(json, "portrait_fr_600_sdr", -1) + "" : "";
                portraitFr600HdrFps = getIntConfig(json, "portrait_fr_600_hdr", -1) >= 60 ? getIntConfig(json, "portrait_fr_600_hdr", -1) + "" : "";
                sdrPortraitH264Bids = parseBidList(json, "sdr_portrait_h264_25fps_bids");
                sdrPortraitH265Bids = parseBidList(json, "sdr_portrait_h265_25fps_bids");
                sdrPortraitAv1Bids = parseBidList(json, "sdr_portrait_av1_25fps_bids");
                sdrAv1Bids = parseBidList(json, "sdr_av1_25fps_bids");
                portraitFr600Av1 = getIntConfig(json, "portrait_fr_600_av1", -1);
                av1CuvaHdr = getIntConfig(json, "av1_cuvahdr", -1);
                av1Sdr10bit = getIntConfig(json, "av1_sdr_10bit", -1);
                av1Fr800 = getIntConfig(json, "av1_fr_800", -1);
                fr600Av1Sdr = getIntConfig(json, "fr_600_av1_sdr", -1);

                edr10bit = getIntConfig(json, "edr_10bit", -1);
                av1Edr10bit = getIntConfig(json, "av1_edr_10bit", -1);
                Logger2.e("ADD_DOWNLOAD", TAG, "getDeviceCapability :", json);
            } catch (JSONException e) {
                ExceptionPrinter.printException(e);
            }
        }
    }


    public static String getDrmV5QueryString() {
        // Returns an empty string unless DRM v5 is supported and CubeState is active; otherwise
        // yields "&dcdv=<version>&ccsn=<md5>&cr=<status>" from CubeLoadManager.
        if (!DownloadUtils.isDrmV5Supported()) {
            return "";
        }
        if (!CubeState.isActive()) {
            Logger2.log("ADD_DOWNLOAD", TAG, " getDrmV5QueryString but cube is not load success!");
            return "";
        }
        int drmVersion = CubeLoadManager.getInstance(QyContext.getAppContext()).getMonalisaVersion();
        String md5 = CubeLoadManager.getInstance(QyContext.getAppContext()).getDrmV5CertMd5();
        int cr = CubeLoadManager.getInstance(QyContext.getAppContext()).getMonalisaDevStatus();
        Logger2.e("ADD_DOWNLOAD", TAG, " chinaDrmVersion:", drmVersion, "; drmV5CertMd5:", md5, "; monalisaDevStatus:", cr, "");
        String cubeString = "&dcdv=" + drmVersion + "&ccsn=" + md5 + "&cr=" + cr;
        return cubeString;
    }

    public static String getDolbyFeatures() {

        // Bits 9 and 21 follow the DownloadPlayerUtils vision support check, bit 10 the HDR flag,
        // and bit 20 HDR or CUVA; each false state clears its bit in the base mask.
        String dolby = updateFeatureBits(DownloadExBean2.dolbyBaseFeatures, new int[]{9, 10, 20, 21},
                new boolean[]{DownloadPlayerUtils.isSupportDownloadDolbyVision2(), isHdrEnabled(), isHdrEnabled() || isCuvaEnabled(), DownloadPlayerUtils.isSupportDownloadDolbyVision2()});

        return dolby;
    }

    public static String getHighFrameRateFeatures() {

        String driminifeature = getDeviceFeatureBits();

        // Starts from the device codec mask; bits 24 to 27 follow whether the H265 portrait list
        // holds 500, 600, 700 and 800, and bits 30 and 31 whether the H264 list holds 500 and 600.
        return updateFeatureBits(driminifeature, new int[]{24, 25, 26, 27, 30, 31},
                new boolean[]{sdrPortraitH265Bids.contains(500), sdrPortraitH265Bids.contains(600), sdrPortraitH265Bids.contains(700), sdrPortraitH265Bids.contains(800), sdrPortraitH264Bids.contains(500), sdrPortraitH264Bids.contains(600)});
    }

    /**
     * 获取用户设备特权位
     */
    public static String getDeviceFeatureBits() {
        // A null rate list yields an empty string, distinct from the "0" returned when no listed
        // code matches.
        int[] codeType = DownloadPlayerUtils.loadH265RateLists();
        if (codeType == null)
            return "";
        int type = 0;
        // Each recognised codec value ORs in its own output bit, e.g. a list {0x4, 0x80} gives 0x2
        // | 0x1 = 3, returned as "3"; unknown values are ignored and duplicates change nothing.
        for (int i = 0; i < codeType.length; i++) {
            if (codeType[i] == 0x00000004)
                type = type | 0x00000002;
            if (codeType[i] == 0x00000008)
                type = type | 0x00000004;
            if (codeType[i] == 0x00000010)
                type = type | 0x00000010;
            if (codeType[i] == 0x00000080)
                type = type | 0x00000001;
            if (codeType[i] == 0x00000200)
                type = type | 0x00000020;
            if (codeType[i] == 0x00000800)
                type = type | 0x00000080;
        }
        if (type == 0) {
            return "0";
        }
        return String.valueOf(type);

    }


    public static String getFrBidFeature() {
        String freatures = DownloadExBean2.frBaseFeatures;
        // The base mask is swapped for a fixed value only when fr_600 is non-empty,
        // isVipValidType56 is false, high-frame-first is on, and the string has exactly six parts
        // with one of the first four at 60 or more, e.g. "60_30_30_30__".
        String fr_bid_600 = getFrBid600();
        if (!TextUtils.isEmpty(fr_bid_600)) {
            if (!VipUtils.isVipValidType56() && DownloadModules.getMyMainApi().downloadHighFrameFirst()) {
                String[] split = fr_bid_600.split("_", -1);
                if (split.length == 6) {
                    if (NumberUtils.parseInt(split[0], 0) >= 60 || NumberUtils.parseInt(split[1], 0) >= 60 || NumberUtils.parseInt(split[2], 0) >= 60 || NumberUtils.parseInt(split[3], 0) >= 60) {
                        freatures = "105690555219968";
                    }
                }
            }
        }

        // Bit 3 is set whichever mask was chosen.
        return updateFeatureBits(freatures, new int[]{3}, new boolean[]{true});
    }

    public static String getPlatformFeatures() {
        // Picks one of two fixed masks by the device feature check; nothing is computed.
        if (DeviceUtils.isFeatureEnabled(QyContext.getAppContext())) {
            return "68786618368";
        }
        return "32768";
    }

    public static String getAv1Features() {
        // Starts from zero; bits 1 to 6 and 8 follow sdrAv1Bids holding 100 through 600 and 800,
        // bits 11 and 12 the portrait AV1 list holding 500 and 600, so {100, 200} alone yields
        // "3".
        return updateFeatureBits("0", new int[]{1, 2, 3, 4, 5, 6, 8, 11, 12},
                new boolean[]{sdrAv1Bids.contains(100), sdrAv1Bids.contains(200), sdrAv1Bids.contains(300), sdrAv1Bids.contains(400), sdrAv1Bids.contains(500), sdrAv1Bids.contains(600), sdrAv1Bids.contains(800), sdrPortraitAv1Bids.contains(500), sdrPortraitAv1Bids.contains(600)});
    }

    /**
     * 根据设备能力拼出动态特权位
     */
    public static String getDynamicFeature() {
        // Refreshes the cached capability first, because most of the flags below read those static
        // fields.
        DashParamHelper.loadDeviceCapability(false);
        boolean supportAudioDashDownload = DownloadPlayerUtils.isSupportDashAudioDownload();
        boolean enableAudioVividTrackDownload = DownloadUtils.isDownloadSupported();
        DebugLog.i(TAG, " getDynamicFeature7 supportAudioDashDownload:", supportAudioDashDownload, "; enableAudioVividTrackDownload:", enableAudioVividTrackDownload);
        boolean support50fps = DownloadPlayerUtils.checkVCodecAbility2("support_50_fps");
        boolean enableMultiChannelAudioDolby = DownloadPlayerUtils.getVCodecAbility2("supt_multi_bitrate").equals("1");
        // Bit positions and states pair by index and are not in ascending order; bit 7 is always
        // cleared and bits 36 and 43 always set, so with every condition false the result is 4228
        // + 2^35 + 2^42 = 4432406253700.
        return updateFeatureBits("4228", new int[]{7, 11, 12, 20, 25, 31, 32, 34, 36, 40, 42, 43, 46, 39, 28},
                new boolean[]{false, isCuvaEnabled(), enableMultiChannelAudioDolby, DownloadPlayerUtils.isDynamicFeatureSupported(), !fr800HdrFps.isEmpty() || !fr800SdrFps.isEmpty(), isCuvaEnabled() && !isHdrEnabled(), support50fps, supportAudioDashDownload, true, sdr10bitState == 1, enableAudioVividTrackDownload, true, av1Sdr10bit == 1, av1CuvaHdr == 1, !sdrAv1Bids.isEmpty()});
    }

    /**
     * 1：edr_10bit
     * 2：av1_edr_10bit
     */
    public static String getAv1DynamicFeature() {
        // Reads the cached fields without reloading; both flags at 1 give "3".
        boolean dolby_vision_status = edr10bit == 1;

        boolean support = av1Edr10bit == 1;
        return updateFeatureBits("0", new int[]{1, 2},
                new boolean[]{dolby_vision_status, support});
    }

    public static String getFrBid600() {
        DashParamHelper.loadDeviceCapability(false);
        // video_extension is read as a JSON array of objects; every object with fr_600 overwrites
        // the result, so the last one wins.
        String config = DownloadPlayerUtils.getVCodecAbility2("video_extension");

        String fr_bid_600 = "";

        JSONArray array = null;
        try {
            array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj.has("fr_600")) {
                    fr_bid_600 = obj.optString("fr_600", "");

                    if (!TextUtils.isEmpty(fr_bid_600)) {
                        if (!TextUtils.isEmpty(DashParamHelper.fr600HdrFps)) {
                            // Splitting with limit -1 keeps trailing empty parts, so positions
                            // survive; part 1 takes the configured HDR rate, e.g. "30_30_30_30__"
                            // becomes "30_60_30_30__".
                            String[] split = fr_bid_600.split("_", -1);
                            split[1] = DashParamHelper.fr600HdrFps;
                            fr_bid_600 = String.join("_", split);
                        }
                    }

                    if (!TextUtils.isEmpty(fr_bid_600)) {
                        if (fr600Av1Sdr >= 60) {
                            // Part 5 becomes "60" when the AV1 SDR rate is at least 60, so the
                            // previous example ends as "30_60_30_30__60".
                            String[] split = fr_bid_600.split("_", -1);
                            split[5] = fr600Av1Sdr >= 60 ? "60" : "";
                            fr_bid_600 = String.join("_", split);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse failure the value found so far is returned, or an empty string if none.
            ExceptionUtils.printStackTrace(e);
        }
        DebugLog.i(TAG, "getFrBid600 :", fr_bid_600);
        return fr_bid_600;
    }

    @SuppressLint("DefaultLocale")
    public static String getFrBid800() {
        DashParamHelper.loadDeviceCapability(false);
        String fps = av1Fr800 >= 60 ? "60" : "";
        // Parts are SDR, HDR, SDR, SDR, empty and AV1 rate; e.g. SDR "60", empty HDR and av1Fr800
        // of 60 give "60__60_60__60"; with everything empty the result is still "_____".
        String frBid800 = String.format("%s_%s_%s_%s__%s", fr800SdrFps, fr800HdrFps, fr800SdrFps, fr800SdrFps, fps);

        DebugLog.i(TAG, "getFrBid800 :", frBid800);
        return frBid800;
    }

    public static String buildFrQueryString() {
        String fr600 = DashParamHelper.getFrBid600();
        String fr800 = getFrBid800();
        //vfr
        String vfr600 = DashParamHelper.getVfrBid600();

        String query = "";
        // Because getFrBid800 always returns at least five underscores, only an empty fr600 leaves
        // out both fr_600 and fr_800.
        if (!TextUtils.isEmpty(fr600) && !TextUtils.isEmpty(fr800)) {
            query = query + "&fr_600=" + fr600;
            query = query + "&fr_800=" + fr800;
        }
        // getVfrBid600 has the same underscore layout, so vfr_600 is appended on every call.
        if (!TextUtils.isEmpty(vfr600)) {
            query = query + "&vfr_600=" + vfr600;
        }

        return query;
    }


    public static String getVfrBid600() {
        DashParamHelper.loadDeviceCapability(false);
        String fps = portraitFr600Av1 >= 60 ? "60" : "";
        // Same layout as getFrBid800, filled from the portrait rates and portraitFr600Av1.
        String vfrBid600 = String.format("%s_%s_%s_%s__%s", portraitFr600SdrFps, portraitFr600HdrFps, portraitFr600SdrFps, portraitFr600SdrFps, fps);
        DebugLog.i(TAG, "getVfrBid600 :", vfrBid600);
        return vfrBid600;
    }

    public static boolean isCuvaEnabled() {
        // Both this and isHdrEnabled need a nonzero cloud state as well as their own flag at 1, so
        // a config that never sets cloud_config_st disables both.
        return cloudConfigState != 0 && cuvaConfigState == 1;
    }

    public static boolean isHdrEnabled() {
        return cloudConfigState != 0 && hdrConfigState == 1;
    }

    /**
     * @throws JSONException json解析失败需要在外面捕获
     */
    public static ArrayList<Integer> parseBidList(JSONObject json, String key) throws JSONException {
        // Each element is cast to Integer, so the array must hold JSON integers.
        JSONArray array = MapUtils.readJsonArray(json, key);
        ArrayList<Integer> list = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            list.add((Integer) array.get(index));
        }
        return list;
    }

    public static int getIntConfig(JSONObject json, String key, int defauleValue) {
        // Returns the default for a null object, an empty key or a missing key; optInt also falls
        // back to it when the value is not numeric.
        if (json != null && !StringUtils2.isEmpty(key)) {
            if (json.has(key)) {
                return json.optInt(key, defauleValue);
            }
        }
        return defauleValue;
    }

    /**
     * 根据bit位来输出二进制的修改后的结果。
     *
     * @param bits         特权位编号从1开始。
     * @return 新的特权字段
     */
    public static String updateFeatureBits(String feature, int[] bits, boolean[] bits_states) {
        // The input string is returned unchanged on null or empty arrays, mismatched lengths, or a
        // parsed value of -1, the fallback passed to parseLong.
        if (null == bits || null == bits_states || bits_states.length <= 0 || bits.length != bits_states.length) {
            return feature;
        }
        long feature_bits = NumberUtils.parseLong(feature, -1L);
        if (-1 == feature_bits) {
            return feature;
        }
        DebugLog.log(TAG, "original feature ", Long.toBinaryString(feature_bits), " (", feature_bits, ")");
        for (int i = 0; i < bits.length; i++) {
            // Bit numbers are 1-based, so bit n maps to 1L << (n - 1); Java uses only the low six
            // bits of the shift count, so meaningful numbers run from 1 to 64.
            long index = ((long) bits[i]) - 1;
            // true sets the bit and false clears it; e.g. "0" with bits {1, 2} and states {true,
            // true} becomes "3".
            if (bits_states[i]) {
                feature_bits |= (1L << ((int) index));
            } else {
                feature_bits &= ~(1L << ((int) index));
            }
        }
        DebugLog.log(TAG, "updated  feature ", Long.toBinaryString(feature_bits), " (", feature_bits, ")");
        return String.valueOf(feature_bits);
    }


}
