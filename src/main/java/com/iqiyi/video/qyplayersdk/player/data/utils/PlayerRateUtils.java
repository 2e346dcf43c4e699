/*
 * Builds lists of PlayerRate objects from play-info JSON responses, from the player core's video
 * streams and from cached download records, and then picks particular entries out of those lists.
 * Live responses yield free streams from data.streams and VIP streams from data.ctl; the two are
 * merged by union and sorted. Non-live responses are read from the program's video array, and when
 * a download response is given, the downloaded entry is swapped into the online list before
 * sorting. Lookup helpers search a list for an entry matching rate code, bitrate level, hdr type
 * and frame rate, trying fallbacks in a fixed order. Descriptions come from server config text
 * first and from string resources second.
 */
package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import codec.VCodecAbility;

import je.BuildUtils;

import app.player.bridge.CommonParameterHelper;
import app.player.bridge.DownloadAdapterHelper;
import app.player.bridge.PlayerPolicyBridge;

import debug.DebugFlags;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.playerlog.PlayerLogger;

/**
 * Stateless holder of static helpers. Nothing is cached between calls, so every result depends
 * only on the arguments, the download cache, policy flags and global context that each call reads.
 */
public class PlayerRateUtils
{
    private static final String TAG = "{PlayerRateUtils}";
    private static final String DOLBY_5_1 = "DOLBY_5.1";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private PlayerRateUtils() {

    }

    /**
     * Returns false only for a bid-600 rate whose hdr type is 1, 2 or 100, and true for every
     * other rate. For example, bid 600 with hdr 2 gives false, while bid 500 with hdr 2 gives
     * true. parseVipBitRatesFromUnLive uses it to keep such entries out of the main list, and
     * retrievePlayerRate uses it to decide whether a hdr-agnostic second match is allowed.
     */
    private static boolean canAddRate(PlayerRate paramPlayRate) {
        boolean flag = false;
        if (paramPlayRate.getBid() == 600)
        {
            if ((paramPlayRate.getHdrType() == 1) || (paramPlayRate.getHdrType() == 2) || (paramPlayRate.getHdrType() == 100))
            {
                flag = false;
            }
            else
            {
                flag = true;
            }
        }
        else
        {
            flag = true;
        }

        return flag;
    }

    /**
     * Makes sure the list holds at least one entry for each of bids 600, 500 and 300 when one was
     * parsed. The bucket lists hold every parsed entry for their bid, including entries that
     * canAddRate kept out of the main list. For a bid that is absent, the first bucket entry is
     * appended to the end of the main list. The caller sorts the list afterwards.
     */
    private static void checkIfNeedAddRate(List<PlayerRate> paramList, List<PlayerRate> paramList1, List<PlayerRate> paramList2, List<PlayerRate> paramList3) {
        int i = 0;
        int j = -1;
        int k = -1;
        int m = -1;
        // Only whether each index stays -1 matters later. When a bid appears more than once, the
        // index ends up at its last occurrence.
        for (i = 0; i <= paramList.size() - 1; i++) {
            PlayerRate paramList4 = paramList.get(i);
            if (paramList4.getBid() == 600) {
                j = i;
            } else if (paramList4.getBid() == 500) {
                k = i;
            } else if (paramList4.getBid() == 300) {
                m = i;
            }
        }
        // Example: if the only bid-600 stream had hdr type 1, canAddRate left it out, so j stays
        // -1 and that same entry is appended here from the bid-600 bucket.
        if ((j == -1) && (paramList1.size() > 0))
        {
            paramList.add(paramList1.get(0));
        }

        if ((k == -1) && (paramList2.size() > 0))
        {
            paramList.add(paramList2.get(0));
        }

        if ((m == -1) && (paramList3.size() > 0))
        {
            paramList.add(paramList3.get(0));
        }
    }

    /**
     * Looks up the cached download record for the two ids, using the key rules of
     * getDownloadObject. Returns that record's res_type, or -1 when no DownloadObject is cached
     * under the key.
     */
    public static int checkRateHasInDownload(String paramString1, String paramString2) {
        DownloadObject paramString1Lang = getDownloadObject(paramString1, paramString2);
        return paramString1Lang != null ? paramString1Lang.res_type : -1;
    }

    /**
     * Returns the first entry whose rate code equals the argument, comparing the code only.
     * Returns null when CollectionUtils reports the list empty or when nothing matches.
     */
    public static PlayerRate checkRateHasSomeRate(List<PlayerRate> paramList, int paramInt) {
        if (!CollectionUtils.isCollectionEmpty(paramList)) {
            for (PlayerRate paramList1: paramList) {
                if (paramList1.getRate() == paramInt) {
                    return paramList1;
                }
            }
        }

        return null;
    }

    /**
     * Builds a PlayerRate from a big-core stream. The rate is mapped through
     * PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE, while bid keeps the raw bitstream value. A null stream
     * gives null.
     */
    public static PlayerRate convert(MctoPlayerVideostream paramPridaViaBitRate) {
        if (paramPridaViaBitRate == null) {
            return null;
        } else {
            // Only the rate code is mapped through the table. Frame rate, bid, extend info and hdr
            // type are copied from the stream unchanged.
            int vCtrlCodecRate = BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(paramPridaViaBitRate.bitstream);
            PlayerRate paramPridaViaBitRate1 = new PlayerRate(vCtrlCodecRate);
            paramPridaViaBitRate1.setFrameRate(paramPridaViaBitRate.frame_rate);
            paramPridaViaBitRate1.setBid(paramPridaViaBitRate.bitstream);
            paramPridaViaBitRate1.setExtendInfo(paramPridaViaBitRate.extend_info);
            try {
                // Bitrate level is read from the extend_info JSON, with 100 when the key is
                // absent. When extend_info is empty or fails to parse, the PlayerRate keeps its
                // own default level, and the stream is still converted.
                if (!TextUtils.isEmpty(paramPridaViaBitRate.extend_info))
                {
                    JSONObject nPridaViaBitRate1 = new JSONObject(paramPridaViaBitRate.extend_info);
                    paramPridaViaBitRate1.setBitrateLevel(nPridaViaBitRate1.optInt("bitrate_level", 100));
                }
            } catch (JSONException nPridaViaBitRate2) {
                nPridaViaBitRate2.printStackTrace();
            }
            paramPridaViaBitRate1.setHdrType(paramPridaViaBitRate.hdr_type);
            // Descriptions are computed last because the server description lookup keys on the
            // rate code and on the frame rate that were set above.
            paramPridaViaBitRate1.setDescription(getDefaultPlayerRateDescription(paramPridaViaBitRate1));
            paramPridaViaBitRate1.setSimpleDesc(getPlayerRateSimpleDescription(paramPridaViaBitRate1));
            return paramPridaViaBitRate1;
        }
    }

    /**
     * Converts each stream with convert and keeps only the first of any entries that
     * PlayerRate.equals treats as the same. A null list gives a new empty list. A null stream
     * converts to null, which is added at most once.
     */
    private static List<PlayerRate> convertToPlayerRate(List<MctoPlayerVideostream> paramList) {
        if (paramList == null) {
            return new ArrayList<PlayerRate>();
        } else {
            List<PlayerRate> nApiRates = new ArrayList<PlayerRate>(paramList.size());
            int mPridaViaBitRateSize = paramList.size();
            for (int i = 0; i < mPridaViaBitRateSize; i++)
            {
                PlayerRate playerRate = convert(paramList.get(i));
                if (!nApiRates.contains(playerRate))
                {
                    nApiRates.add(playerRate);
                }
            }
            PlayerLogger.debug("PLAY_SDK_CORE", "{PlayerRateUtils}"," convertToPlayerRate free rate: ", nApiRates);
            return nApiRates;
        }
    }

    /**
     * The single entry uses rate code 0, which getRateResId also maps to rateFullLocal. It serves
     * as both the current rate and the only member of the list.
     */
    public static BitRateInfo createLocalBitRateInfo(Context paramContext) {
        PlayerRate paramContext1 = new PlayerRate(0);
        paramContext1.setDescription(paramContext.getString(BuildUtils.rateFullLocal));
        List ubitRate = new ArrayList();
        ubitRate.add(paramContext1);
        return new BitRateInfo(paramContext1, ubitRate);
    }

    /**
     * Returns the first entry that matches rate code, bitrate level, hdr type and frame rate and
     * whose tsi hdr type is "cuva". Calling equals on the literal means a null tsi hdr type is
     * simply a non-match.
     */
    public static PlayerRate findCuvaRate(List<PlayerRate> paramList, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        if (paramList == null) {
            return null;
        } else {
            for(PlayerRate cuvaRate: paramList) {
                if ((cuvaRate.getRate() == paramInt1) && (cuvaRate.getBitrateLevel() == paramInt2) && (cuvaRate.getHdrType() == paramInt3) && (cuvaRate.getFrameRate() == paramInt4) && ("cuva".equals(cuvaRate.getTsiHdrType()))) {
                    return cuvaRate;
                }
            }

            return null;
        }
    }

    /**
     * Treats any hdr type of 0 or below as no hdr, so entries parsed with -1 and entries parsed
     * with 0 both qualify. Example: rate 512, level 100 and fps 25 with hdr -1 matches a query of
     * (512, 100, 25); the same entry with hdr 101 does not.
     */
    private static PlayerRate findNonHdrRate(List<PlayerRate> paramList, int paramInt1, int paramInt2, int paramInt3) {
        if (paramList == null) {
            return null;
        } else {
            for(PlayerRate droRate: paramList) {
                if ((droRate.getRate() == paramInt1) && (droRate.getBitrateLevel() == paramInt2) && (droRate.getFrameRate() == paramInt3) && (droRate.getHdrType() <= 0)) {
                    return droRate;
                }
            }

            return null;
        }
    }

    /**
     * Four-argument form that ignores frame rate, so it returns the first entry in list order with
     * the given code, level and hdr type at any fps.
     */
    @Deprecated
    public static PlayerRate findRate(List<PlayerRate> paramList, int paramInt1, int paramInt2, int paramInt3) {
        if (paramList == null) {
            return null;
        } else {
            for(PlayerRate playerRate: paramList) {
                if ((playerRate.getRate() == paramInt1) && (paramInt2 == playerRate.getBitrateLevel()) && (playerRate.getHdrType() == paramInt3)) {
                    return playerRate;
                }
            }

            return null;
        }
    }

    /**
     * Like the five-argument findRate, but the entry must also report getIsZQYH true.
     */
    public static PlayerRate findZqyhRate(List<PlayerRate> paramList, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        if (paramList == null) {
            return null;
        } else {
            for(PlayerRate possitbleBitRateDolby: paramList) {
                if ((possitbleBitRateDolby.getIsZQYH()) && (possitbleBitRateDolby.getRate() == paramInt1) && (paramInt2 == possitbleBitRateDolby.getBitrateLevel()) && (possitbleBitRateDolby.getHdrType() == paramInt3) && (possitbleBitRateDolby.getFrameRate() == paramInt4)) {
                    return possitbleBitRateDolby;
                }
            }

            return null;
        }
    }

    /**
     * Tries rate 512, level 300, hdr 101 at 60 fps. Failing that, it tries a non-hdr 512 entry at
     * level 100 and 60 fps. Returns null when neither is present.
     */
    @Deprecated
    public static PlayerRate get1080pHighFpsRate(List<PlayerRate> paramList) {
        if (paramList == null) {
            return null;
        } else {
            PlayerRate highFpsRate = findRate(paramList, 512, 300, 101, 60);
            return highFpsRate == null ? findNonHdrRate(paramList, 512, 100, 60) : highFpsRate;
        }
    }

    /**
     * An exact 512/level 100/hdr 7/25 fps entry wins outright. Otherwise the two flags pick which
     * fallback chain runs first, and a shared tail of 25 fps lookups applies in every case.
     * Example: with both flags true and only a 512/100/hdr -1/25 entry, every lookup in the chain
     * misses, and the tail's findNonHdrRate(512, 100, 25) returns that entry.
     */
    public static PlayerRate get1080pQualityRate(List<PlayerRate> paramList, boolean paramBoolean1, boolean paramBoolean2) {
        if (paramList == null) {
            return null;
        } else {
            PlayerRate qualityRate = findRate(paramList, 512, 100, 7, 25);
            if (qualityRate != null) {
                return qualityRate;
            } else {
                // With both flags set, the order is: 60 fps candidates (level 300 hdr 101, then
                // level 100 hdr 101, then non-hdr), then non-hdr at 50 fps, then the 25 fps level
                // 300 candidates.
                if ((paramBoolean1) && (paramBoolean2)) {
                    qualityRate = findRate(paramList, 512, 300, 101, 60);
                    qualityRate = qualityRate == null ? findRate(paramList, 512, 100, 101, 60) : qualityRate;
                    qualityRate = qualityRate == null ? findNonHdrRate(paramList, 512, 100, 60) : qualityRate;
                    qualityRate = qualityRate == null ? findNonHdrRate(paramList, 512, 100, 50) : qualityRate;
                    qualityRate = qualityRate == null ? findRate(paramList, 512, 100, 7, 25) : qualityRate;
                    qualityRate = qualityRate == null ? findRate(paramList, 512, 300, 101, 25) : qualityRate;
                    qualityRate = qualityRate == null ? findNonHdrRate(paramList, 512, 300, 25) : qualityRate;
                } else {
                    // This branch runs only when the flags are not both true, so at most one of
                    // the two blocks below executes. Its result then goes to the shared tail.
                    if (paramBoolean1) {
                        qualityRate = findRate(paramList, 512, 100, 101, 60);
                        qualityRate = qualityRate == null ? findNonHdrRate(paramList, 512, 100, 60) : qualityRate;
                        qualityRate = qualityRate == null ? findRate(paramList, 512, 100, 101, 50) : qualityRate;
                    }

                    if (paramBoolean2) {
                        qualityRate = findRate(paramList, 512, 100, 7, 25);
                        qualityRate = qualityRate == null ? findRate(paramList, 512, 300, 101, 25) : qualityRate;
                        qualityRate = qualityRate == null ? findNonHdrRate(paramList, 512, 300, 25) : qualityRate;
                    }
                }

                // Shared tail: hdr 7, then hdr 101, then non-hdr, all at level 100 and 25 fps. It
                // only runs for a slot that is still null.
                qualityRate = qualityRate == null ? findRate(paramList, 512, 100, 7, 25) : qualityRate;
                qualityRate = qualityRate == null ? findRate(paramList, 512, 100, 101, 25) : qualityRate;
                qualityRate = qualityRate == null ? findNonHdrRate(paramList, 512, 100, 25) : qualityRate;
                return qualityRate;
            }
        }
    }

    /**
     * Fallback order at 25 fps: level 100 with hdr 7, then level 300 with hdr 101, then non-hdr at
     * level 300, then non-hdr at level 100. The first hit is returned, and null when all four
     * miss.
     */
    public static PlayerRate get1080pRate(List<PlayerRate> paramList) {
        if (paramList == null) {
            return null;
        } else {
            PlayerRate pRate = findRate(paramList, 512, 100, 7, 25);
            pRate = pRate == null ? findRate(paramList, 512, 300, 101, 25) : pRate;
            pRate = pRate == null ? findNonHdrRate(paramList, 512, 300, 25) : pRate;
            pRate = pRate == null ? findNonHdrRate(paramList, 512, 100, 25) : pRate;
            return pRate;
        }
    }

    /**
     * Picks the first non-null entry with rate code 512, whatever its level, hdr type or frame
     * rate.
     */
    public static PlayerRate get1080pRateFromShowRates(List<PlayerRate> paramList) {
        if (paramList == null) {
            return null;
        } else {
            for(PlayerRate rate: paramList) {
                if ((rate != null) && (rate.getRate() == 512)) {
                    return rate;
                }
            }

            return null;
        }
    }

    /**
     * Server "full" text wins. When that text is empty, the text comes from the string resource
     * for the rate code; for example, rate 522 shares the rateFull512 resource with 512.
     */
    public static String getDefaultPlayerRateDescription(PlayerRate paramPlayerRate) {
        String byServerDesc = getSwitchedPlayerRateDescription(paramPlayerRate, "full");
        return TextUtils.isEmpty(byServerDesc) ? CommonParameterHelper.getOriginalContext(PlayerGlobalStatus.playerGlobalContext).getString(getRateResId(paramPlayerRate.getRate())) : byServerDesc;
    }

    /**
     * Reads data.ctl.formatconfigs.<format>.s. Returns -1 when any level is missing or when the
     * field is absent. A missing "data" object makes getJSONObject throw, and the exception is
     * logged and gives -1.
     */
    private static int getDolbyRateSForLive(JSONObject paramJSONObject, String paramString) {
        int retInt = -1;
        try
        {
            JSONObject json = paramJSONObject.getJSONObject("data");
            JSONObject ctl = json.optJSONObject("ctl");
            if (ctl != null)
            {
                JSONObject formatConfigs = ctl.optJSONObject("formatconfigs");
                if (formatConfigs != null)
                {
                    JSONObject formatType = formatConfigs.optJSONObject(paramString);
                    if (formatType != null) {
                        retInt = formatType.optInt("s", -1);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
        }

        return retInt;
    }

    /**
     * Matches only when the download's res_type is 512. It then returns the first entry with that
     * code whose hdr type, level and frame rate equal the values stored in the record's kvMap.
     */
    public static PlayerRate getDownload1080pRate(List<PlayerRate> paramList, DownloadObject paramDownloadInfo) {
        if (paramDownloadInfo != null) {
            if (paramList != null) {
                // Defaults apply when kvMap is null or a key is absent: hdr -1, level 100 and 25
                // fps. Example: kvMap {dr: 0, br: 100} gives hdr -1, level 100, fps 25.
                if (paramDownloadInfo.res_type == 512) {
                    int hdrType = -1;
                    int bitRateLevel = 100;
                    int fps = 25;
                    HashMap<String, Object> kvMap = paramDownloadInfo.kvMap;
                    if (kvMap != null) {
                        if (paramDownloadInfo.kvMap.containsKey("dr")) {
                            // kvMap values for dr, br and fr must be Integer objects, because any
                            // other type throws ClassCastException at the cast. A stored 0 is
                            // turned into -1 so it lines up with the -1 that the non-live parser
                            // uses when dr is absent.
                            hdrType = (Integer)paramDownloadInfo.kvMap.get("dr");
                            if (hdrType == 0) {
                                hdrType = -1;
                            }
                        }

                        if (paramDownloadInfo.kvMap.containsKey("br"))
                        {
                            bitRateLevel = (Integer)paramDownloadInfo.kvMap.get("br");
                        }

                        if (paramDownloadInfo.kvMap.containsKey("fr"))
                        {
                            fps = (Integer)paramDownloadInfo.kvMap.get("fr");
                        }
                    }

                    for(PlayerRate possibleRate: paramList) {
                        if ((possibleRate.getRate() == paramDownloadInfo.res_type) && (possibleRate.getHdrType() == hdrType) && (possibleRate.getBitrateLevel() == bitRateLevel) && (possibleRate.getFrameRate() == fps)) {
                            return possibleRate;
                        }
                    }

                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Same matching as getDownload1080pRate, but for the rate code given by the caller. It returns
     * null at once when the download's res_type differs from that code.
     */
    public static PlayerRate getDownloadNormalRate(int paramInt, List<PlayerRate> paramList, DownloadObject paramDownloadInfo) {
        if (paramDownloadInfo != null) {
            if (paramList != null) {
                if (paramDownloadInfo.res_type == paramInt) {
                    int hdrType = -1;
                    int bitRateLevel = 100;
                    int fps = 25;
                    HashMap<String, Object> kvMap = paramDownloadInfo.kvMap;
                    if (kvMap != null) {
                        if (paramDownloadInfo.kvMap.containsKey("dr")) {
                            hdrType = (Integer)paramDownloadInfo.kvMap.get("dr");
                            if (hdrType == 0) {
                                hdrType = -1;
                            }
                        }

                        if (paramDownloadInfo.kvMap.containsKey("br"))
                        {
                            bitRateLevel = (Integer)paramDownloadInfo.kvMap.get("br");
                        }

                        if (paramDownloadInfo.kvMap.containsKey("fr"))
                        {
                            fps = (Integer)paramDownloadInfo.kvMap.get("fr");
                        }
                    }

                    for(PlayerRate possibleRate: paramList) {
                        if ((possibleRate.getRate() == paramDownloadInfo.res_type) && (possibleRate.getHdrType() == hdrType) && (possibleRate.getBitrateLevel() == bitRateLevel) && (possibleRate.getFrameRate() == fps)) {
                            return possibleRate;
                        }
                    }

                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Builds the cache key as "<first>~<second>", and repeats the first id when the second is
     * empty or "0". Example: ("123", "0") gives "123~123", and ("123", "456") gives "123~456".
     * Anything other than a DownloadObject under that key, including nothing, gives null.
     */
    private static DownloadObject getDownloadObject(String paramString1, String paramString2) {
        String downloadKey;
        if ((TextUtils.isEmpty(paramString2)) || (paramString2.equals("0"))) {
            downloadKey = paramString1 + "~" + paramString1;
        } else {
            downloadKey = paramString1 + "~" + paramString2;
        }

        Object downObject = DownloadAdapterHelper.getObjectFromCache("DOWNLOAD", downloadKey);
        if ((downObject instanceof DownloadObject)) {
            return (DownloadObject)downObject;
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null kvMap; without one it returns null instead of using defaults. The entry
     * must equal both paramInt and the record's res_type, so the result is null whenever those two
     * codes differ.
     */
    public static PlayerRate getDownloadedPlayerRate(int paramInt, List<PlayerRate> paramList, DownloadObject paramDownloadInfo) {
        if (paramDownloadInfo != null) {
            if (paramDownloadInfo.kvMap != null) {
                int hdrType = -1;
                int bitRateLevel = 100;
                int fps = 25;
                HashMap<String, Object> kvMap = paramDownloadInfo.kvMap;
                if (kvMap != null) {
                    if (paramDownloadInfo.kvMap.containsKey("dr")) {
                        hdrType = (Integer)paramDownloadInfo.kvMap.get("dr");
                        if (hdrType == 0) {
                            hdrType = -1;
                        }
                    }

                    if (paramDownloadInfo.kvMap.containsKey("br"))
                    {
                        bitRateLevel = (Integer)paramDownloadInfo.kvMap.get("br");
                    }

                    if (paramDownloadInfo.kvMap.containsKey("fr"))
                    {
                        fps = (Integer)paramDownloadInfo.kvMap.get("fr");
                    }
                }

                for(PlayerRate downloadPlayerRate: paramList) {
                    if ((downloadPlayerRate.getRate() == paramInt) && (downloadPlayerRate.getRate() == paramDownloadInfo.res_type) && (downloadPlayerRate.getBitrateLevel() == bitRateLevel) && (downloadPlayerRate.getHdrType() == hdrType) && (downloadPlayerRate.getFrameRate() == fps)) {
                        return downloadPlayerRate;
                    }
                }

                return null;
            }
        }

        return null;
    }

    /**
     * An entry qualifies by isZqyhRate or is4KRate. Both tests require rate 2048, so any 2048
     * entry can match here whatever its getIsZQYH value. It must also equal the record's res_type,
     * level, hdr type and frame rate.
     */
    public static PlayerRate getDownloadedZqyhPlayerRate(List<PlayerRate> paramList, DownloadObject paramDownloadInfo) {
        if (paramDownloadInfo != null) {
            if (paramDownloadInfo.kvMap != null) {
                int hdrType = -1;
                int bitRateLevel = 100;
                int fps = 25;
                HashMap<String, Object> kvMap = paramDownloadInfo.kvMap;
                if (kvMap != null) {
                    if (paramDownloadInfo.kvMap.containsKey("dr")) {
                        hdrType = (Integer)paramDownloadInfo.kvMap.get("dr");
                        if (hdrType == 0) {
                            hdrType = -1;
                        }
                    }

                    if (paramDownloadInfo.kvMap.containsKey("br"))
                    {
                        bitRateLevel = (Integer)paramDownloadInfo.kvMap.get("br");
                    }

                    if (paramDownloadInfo.kvMap.containsKey("fr"))
                    {
                        fps = (Integer)paramDownloadInfo.kvMap.get("fr");
                    }
                }

                for(PlayerRate playerRate: paramList)
                {
                    if (((isZqyhRate(playerRate)) || (is4KRate(playerRate))) && (playerRate.getRate() == paramDownloadInfo.res_type) && (playerRate.getBitrateLevel() == bitRateLevel) && (playerRate.getHdrType() == hdrType) && (playerRate.getFrameRate() == fps)) {
                        return playerRate;
                    }
                }

                return null;
            }
        }

        return null;
    }

    /**
     * Fallback order at level 100 and rate 2048: hdr 1 at 25 fps first, then 60 fps candidates
     * (cuva hdr 2, hdr 8, hdr 102, hdr 4), then 50 fps candidates (cuva hdr 2, hdr 102). Only the
     * hdr-2 steps require the "cuva" tsi type. None of the steps checks getIsZQYH.
     */
    public static PlayerRate getHighFpsZqyhPlayerRate(List<PlayerRate> paramList) {
        PlayerRate highFpsZqyhPlayerRate = findRate(paramList, 2048, 100, 1, 25);
        highFpsZqyhPlayerRate = highFpsZqyhPlayerRate == null ? findCuvaRate(paramList, 2048, 100, 2, 60) : highFpsZqyhPlayerRate;
        highFpsZqyhPlayerRate = highFpsZqyhPlayerRate == null ? findRate(paramList, 2048, 100, 8, 60) : highFpsZqyhPlayerRate;
        highFpsZqyhPlayerRate = highFpsZqyhPlayerRate == null ? findRate(paramList, 2048, 100, 102, 60) : highFpsZqyhPlayerRate;
        highFpsZqyhPlayerRate = highFpsZqyhPlayerRate == null ? findRate(paramList, 2048, 100, 4, 60) : highFpsZqyhPlayerRate;
        highFpsZqyhPlayerRate = highFpsZqyhPlayerRate == null ? findCuvaRate(paramList, 2048, 100, 2, 50) : highFpsZqyhPlayerRate;
        highFpsZqyhPlayerRate = highFpsZqyhPlayerRate == null ? findRate(paramList, 2048, 100, 102, 50) : highFpsZqyhPlayerRate;
        return highFpsZqyhPlayerRate;
    }

    /**
     * Fallback order for 2048 at level 100 and 25 fps: hdr 7, then hdr 101, then any non-hdr
     * entry.
     */
    public static PlayerRate getNormal4KPlayerRate(List<PlayerRate> paramList) {
        PlayerRate normal4KPlayerRate = findRate(paramList, 2048, 100, 7, 25);
        normal4KPlayerRate = normal4KPlayerRate == null ? findRate(paramList, 2048, 100, 101, 25) : normal4KPlayerRate;
        normal4KPlayerRate = normal4KPlayerRate == null ? findNonHdrRate(paramList, 2048, 100, 25) : normal4KPlayerRate;
        return normal4KPlayerRate;
    }

    /**
     * Same three-step order as getNormal4KPlayerRate (hdr 7, hdr 101, non-hdr, at level 100 and 25
     * fps), for any rate code.
     */
    public static PlayerRate getNormalRate(int paramInt, List<PlayerRate> paramList) {
        if (paramList == null) {
            return null;
        } else {
            PlayerRate normalRate = findRate(paramList, paramInt, 100, 7, 25);
            normalRate = normalRate == null ? findRate(paramList, paramInt, 100, 101, 25) : normalRate;
            normalRate = normalRate == null ? findNonHdrRate(paramList, paramInt, 100, 25) : normalRate;
            return normalRate;
        }
    }

    /**
     * Tries hdr types 1, 8, 2, 102 and 4 in that order, all for 2048 at level 100 and 25 fps.
     * Unlike the high fps chain, hdr 2 here does not need the cuva tsi type.
     */
    public static PlayerRate getNormalZqyhPlayerRate(List<PlayerRate> paramList) {
        PlayerRate normalZqyhRate = findRate(paramList, 2048, 100, 1, 25);
        normalZqyhRate = normalZqyhRate == null ? findRate(paramList, 2048, 100, 8, 25) : normalZqyhRate;
        normalZqyhRate = normalZqyhRate == null ? findRate(paramList, 2048, 100, 2, 25) : normalZqyhRate;
        normalZqyhRate = normalZqyhRate == null ? findRate(paramList, 2048, 100, 102, 25) : normalZqyhRate;
        normalZqyhRate = normalZqyhRate == null ? findRate(paramList, 2048, 100, 4, 25) : normalZqyhRate;
        return normalZqyhRate;
    }

    /**
     * Returns "" when the global context or the rate is null. Otherwise server "short" text wins,
     * and the switch supplies resource text for the listed codes. An unlisted code falls to
     * default, which returns the empty server text, so for example rate 0 gets "".
     */
    public static String getPlayerRateSimpleDescription(PlayerRate paramPlayerRate) {
        Context playerGlobalContext = PlayerGlobalStatus.playerGlobalContext;
        String paramPlayerRate2;
        if ((playerGlobalContext != null) && (paramPlayerRate != null)) {
            String byServerDesc = getSwitchedPlayerRateDescription(paramPlayerRate, "short");
            if (TextUtils.isEmpty(byServerDesc)) {
                int rate = paramPlayerRate.getRate();
                switch (rate) {
                    case 1:
                    case 4:
                    case 32:
                    case 128:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShortDefault);
                        break;
                    case 2:
                    case 8:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort2);
                        break;
                    case 16:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort16);
                        break;
                    case 17:
                    case 552:
                    case 1034:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateDesc17);
                        break;
                    case 512:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort512);
                        break;
                    // The short texts for 522, 524 and 526 are separate resources, while
                    // getRateResId maps all three to rateFull512 for the full text.
                    case 522:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort522);
                        break;
                    case 524:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort524);
                        break;
                    case 526:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort526);
                        break;
                    case 532:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort532);
                        break;
                    case 542:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort542);
                        break;
                    case 1024:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort1024);
                        break;
                    case 2048:
                        paramPlayerRate2 = playerGlobalContext.getString(BuildUtils.rateShort2048);
                        break;
                    default:
                        paramPlayerRate2 = byServerDesc;
                }
            } else {
                paramPlayerRate2 = byServerDesc;
            }
        }
        else
        {
            paramPlayerRate2 = "";
        }

        return paramPlayerRate2;
    }

    /**
     * Bitrate level stored in the cached download record, or 100 when there is no record, no kvMap
     * or no br key.
     */
    public static int getRateBrInDownload(String paramString1, String paramString2) {
        DownloadObject downloadInfo = getDownloadObject(paramString1, paramString2);
        if (downloadInfo != null) {
            HashMap<String, Object> kvMap = downloadInfo.kvMap;
            if ((kvMap != null) && (kvMap.containsKey("br"))) {
                return (Integer)downloadInfo.kvMap.get("br");
            }
        }

        return 100;
    }

    /**
     * Frame rate stored in the cached download record, or 25 when it is absent.
     */
    public static int getRateFrInDownload(String paramString1, String paramString2) {
        DownloadObject downloadInfo = getDownloadObject(paramString1, paramString2);
        if (downloadInfo != null) {
            HashMap<String, Object> kvMap = downloadInfo.kvMap;
            if ((kvMap != null) && (kvMap.containsKey("fr"))) {
                return (Integer)downloadInfo.kvMap.get("fr");
            }
        }

        return 25;
    }

    /**
     * Hdr type stored in the cached download record, or -1 when it is absent. Unlike the matching
     * helpers, a stored 0 is returned as 0 here.
     */
    public static int getRateHdrTypeInDownload(String paramString1, String paramString2) {
        DownloadObject downloadInfo = getDownloadObject(paramString1, paramString2);
        if (downloadInfo != null) {
            HashMap<String, Object> kvMap = downloadInfo.kvMap;
            if ((kvMap != null) && (kvMap.containsKey("dr"))) {
                return (Integer)downloadInfo.kvMap.get("dr");
            }
        }

        return -1;
    }

    /**
     * Maps a rate code to the full-text resource. Code 0 is local, and unlisted codes such as 1, 4
     * or 128 get rateFullDefault.
     */
    public static int getRateResId(int paramInt) {
        if (paramInt == 0) {
            return BuildUtils.rateFullLocal;
        } else {
            switch (paramInt) {
                case 2:
                case 8:
                    return BuildUtils.rateFull2;
                case 16:
                    return BuildUtils.rateFull16;
                case 17:
                case 552:
                case 1034:
                    return BuildUtils.rateDesc17;
                case 512:
                case 522:
                case 524:
                case 526:
                    return BuildUtils.rateFull512;
                case 532:
                    return BuildUtils.rateFull532;
                case 542:
                    return BuildUtils.rateFull542;
                case 1024:
                    return BuildUtils.rateFull1024;
                case 2048:
                    return BuildUtils.rateFull2048;
                default:
                    return BuildUtils.rateFullDefault;
            }
        }
    }

    /**
     * The zqyh value is stored as a String, so a value of another type throws ClassCastException
     * at the cast. It is converted with NumberUtils.toInt. Returns -1 when no record or key
     * exists.
     */
    public static int getRateZqyhInDownload(String paramString1, String paramString2) {
        DownloadObject downloadInfo = getDownloadObject(paramString1, paramString2);
        String number;
        if (downloadInfo != null) {
            HashMap<String, Object> kvMap = downloadInfo.kvMap;
            if ((kvMap != null) && (kvMap.containsKey("zqyh"))) {
                number = (String)downloadInfo.kvMap.get("zqyh");
                return NumberUtils.toInt(number);
            }
        }

        return -1;
    }

    /**
     * Looks up server text for a rate in the rate description config. The lookup goes through a
     * "CN" or "TC" block chosen by the app language, then an entry keyed by the rate mapped
     * through CONSTRUCTIONCORE_TO_PRIDAVIA, then the field named by the second argument. Other
     * languages, a missing block or entry, or config that fails to parse all give "".
     */
    private static String getSwitchedPlayerRateDescription(PlayerRate paramPlayerRate, String paramString) {
        String playerRateDescriptionFromServer = PlayerPolicyBridge.getPlayerRateDescription();
        String paramPlayerRate1 = "";
        if (!TextUtils.isEmpty(playerRateDescriptionFromServer)) {
            try {
                JSONObject nPridaViaBitRate1 = new JSONObject(playerRateDescriptionFromServer);
                JSONObject fpsDescription = LanguageMode.isSimplifiedChinese() ? nPridaViaBitRate1.optJSONObject("CN") : (LanguageMode.isTraditionalChinese() ? nPridaViaBitRate1.optJSONObject("TC") : null);
                if (fpsDescription != null) {
                    // The key is "<mapped>_<fps>" only when fps is above 25 and the mapped value
                    // is not 800; otherwise it is just "<mapped>". Example: mapped 600 at 60 fps
                    // reads "600_60", at 25 fps it reads "600", and mapped 800 at 60 fps reads
                    // "800".
                    int mConstructionCoreSimpleRate = RateConstants.CONSTRUCTIONCORE_TO_PRIDAVIA.get(paramPlayerRate.getRate());
                    int frameRate = paramPlayerRate.getFrameRate();
                    if ((frameRate > 25) && (mConstructionCoreSimpleRate != 800)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(mConstructionCoreSimpleRate);
                        sb.append("_");
                        sb.append(frameRate);
                        fpsDescription = fpsDescription.optJSONObject(sb.toString());
                    } else {
                        fpsDescription = fpsDescription.optJSONObject(String.valueOf(mConstructionCoreSimpleRate));
                    }

                    if (fpsDescription != null) {
                        // optString gives "" for a missing field, which makes both description
                        // methods fall back to string resources.
                        paramPlayerRate1 = fpsDescription.optString(paramString);
                        return paramPlayerRate1;
                    }
                }
            } catch (JSONException paramPlayerRate2) {
                paramPlayerRate2.printStackTrace();
            }
        }

        return paramPlayerRate1;
    }

    /**
     * Returns the first entry of getAllBitRates with the requested code. When the info is null,
     * the list is empty or nothing matches, it returns a new PlayerRate built from the code alone,
     * so the result is not null.
     */
    public static PlayerRate getTargetPlayerRate(BitRateInfo paramBitRateInfo, int paramInt) {
        if (paramBitRateInfo == null) {
            return new PlayerRate(paramInt);
        } else {
            List allBitRates = paramBitRateInfo.getAllBitRates();
            if ((allBitRates != null) && (allBitRates.size() != 0)) {
                for(PlayerRate item: (List<PlayerRate>) allBitRates) {
                    if (item.getRate() == paramInt) {
                        return item;
                    }
                }

                return new PlayerRate(paramInt);
            } else {
                return new PlayerRate(paramInt);
            }
        }
    }

    /**
     * Smallest positive getSolveViaTime among non-null entries whose s is 2. The value 0 marks
     * that nothing has been found yet, which works because only positive times are taken. Example:
     * s-2 entries with times 0, 90 and 30 give 90, then min(90, 30) = 30.
     */
    public static int getSolveViaTime(List<PlayerRate> paramList) {
        if (paramList == null) {
            return 0;
        } else {
            int minSeeTime = 0;

            for (int i = 0; i < paramList.size(); i++) {
                PlayerRate playerRate = paramList.get(i);
                if ((playerRate != null) && (playerRate.getS() == 2) && (playerRate.getSolveViaTime() > 0))
                {
                    if (minSeeTime == 0) {
                        minSeeTime = playerRate.getSolveViaTime();
                    } else {
                        minSeeTime = Math.min(minSeeTime, playerRate.getSolveViaTime());
                    }
                }
            }

            return minSeeTime;
        }
    }

    /**
     * A data.liveType key selects the live layout (program.vipTypes); otherwise the non-live
     * layout (content.vipTypes) is read. Returns null when the response or its data is null.
     */
    public static int[] getVipTypes(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return null;
        } else {
            JSONObject data = paramJSONObject.optJSONObject("data");
            if (data != null) {
                return data.has("liveType") ? parseVipTypesFromLive(data) : parseVipTypesFromUnLive(data);
            }

            return null;
        }
    }

    /**
     * Runs the high fps chain only when policy allows high fps play, and falls back to the normal
     * chain when that chain finds nothing.
     */
    public static PlayerRate getZqyhPlayerRate(List<PlayerRate> paramList) {
        PlayerRate rates = null;
        if (PlayerPolicyBridge.isSupportHighFpsPlay()) {
            rates = getHighFpsZqyhPlayerRate(paramList);
        }

        rates = rates == null ? getNormalZqyhPlayerRate(paramList) : rates;
        return rates;
    }

    /**
     * True when any entry is a rate-2048 entry with the flag set, as decided by isHDRMaxRate; null
     * entries count as false.
     */
    public static boolean hasHDRMaxRate(List<PlayerRate> paramList) {
        if (paramList != null) {
            for(PlayerRate item: paramList) {
                if (isHDRMaxRate(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True at the first non-null entry whose s is not -1. The parsers store -1 when "s" is absent,
     * so only entries that carried an s value count.
     */
    public static boolean hasPayRate(List<PlayerRate> paramList) {
        boolean tag = false;
        if (paramList == null) {
            return false;
        } else {
            for (int i = 0; i < paramList.size(); i++) {
                if ((paramList.get(i) != null) && ((paramList.get(i)).getS() != -1)) {
                    tag = true;
                    return tag;
                }
            }

            return false;
        }
    }

    /**
     * Same rate-2048-and-flag test as hasZqyhRate, reached through isZqyhBasicRate.
     */
    @Deprecated
    public static boolean hasZqyhBasicRate(List<PlayerRate> paramList) {
        if (paramList != null) {
            for(PlayerRate item: paramList) {
                if (isZqyhBasicRate(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when some entry has rate 2048, the flag set, and hdr type 1, 2 or 100.
     */
    @Deprecated
    public static boolean hasZqyhMaxRate(List<PlayerRate> paramList) {
        if (paramList != null) {
            for(PlayerRate item: paramList) {
                if (isZqyhMaxRate(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean hasZqyhRate(List<PlayerRate> paramList) {
        if (paramList != null) {
            for(PlayerRate item: paramList) {
                if (isZqyhRate(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static List<PlayerRate> intersect(List<PlayerRate> paramList, List<PlayerRate> paramList1) {
        Iterator retIterator = paramList.iterator();

        outer:
        while(retIterator.hasNext()) {
            PlayerRate paramList2 = (PlayerRate)retIterator.next();
            Iterator paramList3 = paramList1.iterator();

            PlayerRate paramList4;
            do {
                if (!paramList3.hasNext())
                {
                    retIterator.remove();
                    continue outer;
                }

                paramList4 = (PlayerRate)paramList3.next();
            } while((paramList4.getRate() != paramList2.getRate()));
        }

        return paramList;
    }

    /**
     * Rate 512 with any positive hdr type; -1 and 0 both count as no hdr.
     */
    public static boolean is1080HdrOrDvRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : ((paramPlayerRate.getRate() == 512) && (paramPlayerRate.getHdrType() > 0));
    }

    /**
     * Requires exactly 50 fps, so a 60 fps 2048 entry gives false.
     */
    public static boolean is4K50fpsRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : ((paramPlayerRate.getRate() == 2048) && (paramPlayerRate.getFrameRate() == 50));
    }

    public static boolean is4KRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : paramPlayerRate.getRate() == 2048;
    }

    /**
     * Compares type, lang and channel_type first. When those are equal, it parses both extend_info
     * strings and compares only_play_audio and application_type, each defaulting to 0. If either
     * string fails to parse, the tracks count as the same.
     */
    public static boolean isDifferentAudioTrack(MctoPlayerMovieSetting paramMovieSettings1, MctoPlayerMovieSetting paramMovieSettings2) {
        if (paramMovieSettings1.audiotrack_lang.type != paramMovieSettings2.audiotrack_lang.type) {
            return true;
        } else if (paramMovieSettings1.audiotrack_lang.lang != paramMovieSettings2.audiotrack_lang.lang) {
            return true;
        } else if (paramMovieSettings1.audiotrack_lang.channel_type != paramMovieSettings2.audiotrack_lang.channel_type) {
            return true;
        } else {
            try {
                JSONObject extendInfo1 = new JSONObject(paramMovieSettings1.audiotrack_lang.extend_info);
                JSONObject extendInfo2 = new JSONObject(paramMovieSettings2.audiotrack_lang.extend_info);
                if (extendInfo1.optInt("only_play_audio", 0) != extendInfo2.optInt("only_play_audio", 0)) {
                    return true;
                } else {
                    return extendInfo1.optInt("application_type", 0) != extendInfo2.optInt("application_type", 0);
                }
            } catch (JSONException paramMovieSettings3) {
                paramMovieSettings3.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Looks only at hdr type 1; the rate code is not checked.
     */
    public static boolean isDolbyVisionRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : paramPlayerRate.getHdrType() == 1;
    }

    /**
     * Basic needs level exactly 100 and plus needs a level above 100, both for flagged 2048
     * entries. Example: a flagged 2048 entry at level 300 is plus, not basic.
     */
    public static boolean isHDRMaxBasicRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : ((paramPlayerRate.getRate() == 2048) && (paramPlayerRate.getIsZQYH()) && (paramPlayerRate.getBitrateLevel() == 100));
    }

    public static boolean isHDRMaxPlusRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : ((paramPlayerRate.getRate() == 2048) && (paramPlayerRate.getIsZQYH()) && (paramPlayerRate.getBitrateLevel() > 100));
    }

    /**
     * Any flagged 2048 entry, whatever its level, hdr type or frame rate.
     */
    public static boolean isHDRMaxRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : ((paramPlayerRate.getRate() == 2048) && (paramPlayerRate.getIsZQYH()));
    }

    /**
     * Same test as isHDRMaxBasicRate.
     */
    @Deprecated
    public static boolean isHDRRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : ((paramPlayerRate.getRate() == 2048) && (paramPlayerRate.getBitrateLevel() == 100) && (paramPlayerRate.getIsZQYH()));
    }

    /**
     * Only applies when policy allows opening local zqyh. Then a 2048 entry qualifies when its hdr
     * type is -1 or its flag is set.
     */
    private static boolean isLocalOpenZqyhRate(PlayerRate paramPlayerRate) {
        if (PlayerPolicyBridge.isSupportOpenLocalZqyh()) {
            if (paramPlayerRate == null) {
                return false;
            } else {
                int hdrType = paramPlayerRate.getHdrType();
                return (paramPlayerRate.getRate() == 2048) && ((hdrType == -1) || (paramPlayerRate.getIsZQYH()));
            }
        } else {
            return false;
        }
    }

    /**
     * Needs zqyhFromType 2, a value that updateOpenZqyhType can set on qualifying entries.
     */
    public static boolean isLocalZqyhBasicRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : ((paramPlayerRate.getRate() == 2048) && (paramPlayerRate.getZqyhFromType() == 2) && (paramPlayerRate.getIsZQYH()));
    }

    /**
     * A 2048 entry whose flag is not set.
     */
    public static boolean isNormal4KRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate == null ? false : ((paramPlayerRate.getRate() == 2048) && (!paramPlayerRate.getIsZQYH()));
    }

    /**
     * The rate code must equal res_type. Hdr type, level and frame rate must then equal the kvMap
     * values, using the same defaults and the same 0-to--1 hdr rule as the download helpers.
     * Example: res_type 512 with kvMap {fr: 60} matches a 512 rate with hdr -1, level 100 and 60
     * fps.
     */
    public static boolean isSamePlayerRate(PlayerRate paramPlayerRate, DownloadObject paramDownloadInfo) {
        if (paramPlayerRate == null) {
            return false;
        } else if (paramDownloadInfo == null) {
            return false;
        } else if (paramPlayerRate.getRate() != paramDownloadInfo.res_type) {
            return false;
        } else {
            int hdrType = -1;
            int bitRateLevel = 100;
            int fps = 25;
            HashMap<String, Object> kvMap = paramDownloadInfo.kvMap;
            if (kvMap != null) {
                if (paramDownloadInfo.kvMap.containsKey("dr")) {
                    hdrType = (Integer)paramDownloadInfo.kvMap.get("dr");
                    if (hdrType == 0) {
                        hdrType = -1;
                    }
                }

                if (paramDownloadInfo.kvMap.containsKey("br"))
                {
                    bitRateLevel = (Integer)paramDownloadInfo.kvMap.get("br");
                }

                if (paramDownloadInfo.kvMap.containsKey("fr"))
                {
                    fps = (Integer)paramDownloadInfo.kvMap.get("fr");
                }
            }

            if ((paramPlayerRate.getHdrType() == hdrType) && (bitRateLevel == paramPlayerRate.getBitrateLevel()) && (fps == paramPlayerRate.getFrameRate())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Two nulls, or the same object, count as the same. Rate code, hdr type and level must be
     * equal.
     */
    public static boolean isSamePlayerRate(PlayerRate paramPlayerRate, PlayerRate paramPlayerRate1) {
        if (paramPlayerRate == paramPlayerRate1) {
            return true;
        } else if (paramPlayerRate == null) {
            return false;
        } else if (paramPlayerRate1 == null) {
            return false;
        } else if (paramPlayerRate.getRate() != paramPlayerRate1.getRate()) {
            // Frame rates that differ only count as a mismatch when either side is above 25. For
            // example, 24 against 25 passes this step, while 25 against 60 fails it.
            return false;
        } else if ((paramPlayerRate.getFrameRate() != paramPlayerRate1.getFrameRate()) && (paramPlayerRate.getFrameRate() > 25 || paramPlayerRate1.getFrameRate() > 25)) {
            return false;
        } else if (paramPlayerRate.getHdrType() != paramPlayerRate1.getHdrType()) {
            return false;
        } else {
            return paramPlayerRate.getBitrateLevel() == paramPlayerRate1.getBitrateLevel();
        }
    }

    /**
     * Same rules as isSamePlayerRate, except that hdr type is not compared.
     */
    public static boolean isSamePlayerRateExcludeHdrType(PlayerRate paramPlayerRate, PlayerRate paramPlayerRate1) {
        if (paramPlayerRate == paramPlayerRate1) {
            return true;
        } else if (paramPlayerRate == null) {
            return false;
        } else if (paramPlayerRate1 == null) {
            return false;
        } else if (paramPlayerRate.getRate() != paramPlayerRate1.getRate()) {
            return false;
        } else if ((paramPlayerRate.getFrameRate() != paramPlayerRate1.getFrameRate()) && (paramPlayerRate.getFrameRate() > 25 || paramPlayerRate1.getFrameRate() > 25)) {
            return false;
        } else {
            return paramPlayerRate.getBitrateLevel() == paramPlayerRate1.getBitrateLevel();
        }
    }

    /**
     * Checks three sources in order: the codec's max frame rate (60 or more is enough), then the
     * core's frameRateCapabilities, and when that list is null, the stored preference, which
     * defaults to false. This method only ever writes true to that preference.
     */
    public static boolean isSupport1080PHighFrameRate() {
        VCodecAbility.ensureLoaded();
        if (VCodecAbility.getMaxFrameRate() >= 60) {
            return true;
        }

        JSONArray frameRateCapabilities = PridaViaManager.getInstance().getCodecCapability().frameRateCapabilities;
        if (frameRateCapabilities == null) {
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "support_1080_highfps", false);
        }

        // Each capability's "fr_600" value is a "_"-separated list of frame rates; any value above
        // 25 is enough. Example: "25_50" gives 50 > 25, so the result is true.
        for (int i = 0; i < frameRateCapabilities.length(); i++) {
            JSONObject capability = frameRateCapabilities.optJSONObject(i);
            if ((capability != null) && (capability.has("fr_600"))) {
                String frameRates = capability.optString("fr_600");
                if (!TextUtils.isEmpty(frameRates)) {
                    String[] frameRateArray = frameRates.split("_");
                    if (frameRateArray != null) {
                        for (String frameRate: frameRateArray) {
                            if (NumberUtils.toInt(frameRate) > 25) {
                                // remember the capability for later checks without the core capability list
                                SharedPreferencesFactory.set(QyContext.getAppContext(), "support_1080_highfps", true, true);
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Text that fails to parse as JSON is logged and gives false.
     */
    public static boolean isSupportDolbyForLive(String retBoolean) {
        try {
            JSONObject json = new JSONObject(retBoolean);
            return isSupportDolbyForLive(json);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
            return false;
        }
    }

    /**
     * True when any non-null entry reports isSupportDolbyVision.
     */
    @Deprecated
    public static boolean isSupportDolbyVision(List<PlayerRate> paramList) {
        if (paramList == null) {
            return false;
        } else {
            for(PlayerRate rate: paramList)
            {
                if ((rate != null) && (rate.isSupportDolbyVision())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * True when any non-null entry reports isSupportEdr.
     */
    @Deprecated
    public static boolean isSupportEdr(List<PlayerRate> paramList) {
        if (paramList == null) {
            return false;
        } else {
            for (PlayerRate rate: paramList)
            {
                if ((rate != null) && (rate.isSupportEdr())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True when any non-null entry reports isSupportHdr.
     */
    @Deprecated
    public static boolean isSupportHdr(List<PlayerRate> paramList) {
        if (paramList == null) {
            return false;
        } else {
            for (PlayerRate rate: paramList) {
                if ((rate != null) && (rate.isSupportHdr())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Same result as hasHDRMaxRate, using an indexed loop.
     */
    public static boolean isSupportHdrMax(List<PlayerRate> paramList) {
        if (paramList == null) {
            return false;
        } else {
            for (int i = 0; i < paramList.size(); i++) {
                if (isHDRMaxRate(paramList.get(i))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * True when any non-null entry has s equal to 2, the same selector that getSolveViaTime uses.
     */
    public static boolean isSupportRateSolveVia(List<PlayerRate> paramList) {
        if (paramList == null) {
            return false;
        } else {
            for (int i = 0; i < paramList.size(); i++) {
                PlayerRate playerRate = paramList.get(i);
                if ((playerRate != null) && (playerRate.getS() == 2)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Copies the core's supported rates into a new list before scanning it, and looks for rate
     * code 2048.
     */
    public static boolean isVCodecSupport4K() {
        List nApiRates = new ArrayList();
        nApiRates.addAll(PridaViaManager.getInstance().getCodecCapability().supportedRates);
        if (nApiRates.size() > 0) {
            for (Iterator nAPIRate = nApiRates.iterator(); nAPIRate.hasNext();) {
                PlayerRate nAPIRate1 = (PlayerRate)nAPIRate.next();
                if (nAPIRate1.getRate() == 2048) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Has no null check, so a null argument throws NullPointerException; it is the same test as
     * isZqyhRate otherwise.
     */
    public static boolean isZqyhBasicRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate.getRate() == 2048 && paramPlayerRate.getIsZQYH();
    }

    /**
     * A flagged 2048 entry above 25 fps, so 50 and 60 both qualify.
     */
    public static boolean isZqyhHighFpsRate(PlayerRate paramPlayerRate) {
        return paramPlayerRate != null && (paramPlayerRate.getRate() == 2048 && paramPlayerRate.getIsZQYH() && paramPlayerRate.getFrameRate() > 25);
    }

    /**
     * Requires hdr type 1, 2 or 100, the same set that canAddRate rejects for bid 600.
     */
    @Deprecated
    public static boolean isZqyhMaxRate(PlayerRate paramPlayerRate) {
        if (paramPlayerRate == null) {
            return false;
        } else if (paramPlayerRate.getRate() != 2048) {
            return false;
        } else if (!paramPlayerRate.getIsZQYH()) {
            return false;
        } else {
            int pHdrType = paramPlayerRate.getHdrType();
            return pHdrType == 1 || pHdrType == 2 || pHdrType == 100;
        }
    }

    public static boolean isZqyhRate(PlayerRate paramPlayerRate) {
        return (paramPlayerRate == null) ? false : ((paramPlayerRate.getRate() == 2048) && (paramPlayerRate.getIsZQYH()));
    }

    /**
     * A body that fails to parse is logged and gives an empty list.
     */
    public static List<PlayerRate> parseDolbyRatesFromLive(String paramString) {
        JSONObject json;
        try {
            json = new JSONObject(paramString);
        } catch (JSONException paramString2) {
            ExceptionUtils.printStackTrace("{PlayerRateUtils}", paramString2);
            return new ArrayList();
        }

        return parseDolbyRatesFromLive(json);
    }

    /**
     * Keeps only streams whose formatType, upper-cased, is DOLBY_5.1 or DOLBY_ATMOS. Each match
     * becomes a PlayerRate with the mapped code and the second constructor argument 1. Every Dolby
     * rate from one response shares the same ut and vut arrays. A missing dynamicRange gives 0
     * here, while parseFreeBitRatesFromLive uses -1, and bitrate level is not set.
     */
    public static List<PlayerRate> parseDolbyRatesFromLive(JSONObject paramJSONObject) {
        List<PlayerRate> dolbyRates = new ArrayList<PlayerRate>();
        if (paramJSONObject != null) {
            JSONObject data = paramJSONObject.optJSONObject("data");
            if (data != null) {
                JSONArray streams = data.optJSONArray("streams");
                int[] ut = parseRateUt4Live(data);
                int[] vut = parseRateVut4Live(data);
                if ((streams != null) && (streams.length() > 0)) {
                    int streamsLength = streams.length();
                    for (int i = 0; i < streamsLength; i++) {
                        JSONObject stream = streams.optJSONObject(i);
                        if (stream != null) {
                            String formatType = stream.optString("formatType");
                            if (!TextUtils.isEmpty(formatType)) {
                                String upperFormatType = formatType.toUpperCase();
                                if (TextUtils.equals("DOLBY_5.1", upperFormatType) || TextUtils.equals("DOLBY_ATMOS", upperFormatType)) {
                                    int bid = stream.optInt("bid");
                                    int nApiRate = BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(bid);
                                    int frameRate = stream.optInt("fr");
                                    int hdrType = stream.optInt("dynamicRange");
                                    int zqyh = stream.optInt("zqyh", 0);
                                    PlayerRate dolbyRate = new PlayerRate(nApiRate, 1);
                                    dolbyRate.setBid(bid);
                                    dolbyRate.setUt(ut);
                                    dolbyRate.setVut(vut);
                                    dolbyRate.setFrameRate(frameRate);
                                    dolbyRate.setHdrType(hdrType);
                                    dolbyRate.setIsZQYH(zqyh == 1);
                                    // s comes from the format's formatconfigs entry, so every
                                    // stream of one format gets the same s.
                                    if (TextUtils.equals("DOLBY_5.1", upperFormatType)) {
                                        dolbyRate.setS(getDolbyRateSForLive(paramJSONObject, "DOLBY_5.1"));
                                    }

                                    if (TextUtils.equals("DOLBY_ATMOS", upperFormatType)) {
                                        dolbyRate.setS(getDolbyRateSForLive(paramJSONObject, "DOLBY_ATMOS"));
                                    }

                                    // The audio track type is 2 for DOLBY_5.1 and 4 for
                                    // DOLBY_ATMOS.
                                    dolbyRate.setAudioTrackType(TextUtils.equals("DOLBY_5.1", upperFormatType) ? 2 : 4);
                                    dolbyRates.add(dolbyRate);
                                }
                            }
                        }
                    }
                }

                PlayerLogger.debug("PLAY_SDK_CORE", "{PlayerRateUtils}", "; parse dolby rate from live: ", dolbyRates);
                return dolbyRates;
            }
        }

        return dolbyRates;
    }

    /**
     * A null response or a missing data object gives an empty list.
     */
    private static List<PlayerRate> parseFreeBitRates(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return new ArrayList();
        } else {
            JSONObject data = paramJSONObject.optJSONObject("data");
            return data != null ? parseFreeBitRatesFromLive(data) : new ArrayList();
        }
    }

    /**
     * Each stream becomes one PlayerRate. Defaults: fr 25, dynamicRange -1, br 100, zqyh off, s
     * -1, ctype -1, and tsi hdr type from ext.hdr_type or "". An entry equal to one already kept
     * is dropped.
     */
    private static List<PlayerRate> parseFreeBitRatesFromLive(JSONObject paramJSONObject) {
        List<PlayerRate> playerRates = new ArrayList<PlayerRate>();
        JSONArray jsonArray = paramJSONObject.optJSONArray("streams");
        if (jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject liveObj = jsonArray.optJSONObject(i);
                int streamsBid = liveObj.optInt("bid");
                int streamsFr = liveObj.optInt("fr", 25);
                int hdrType = liveObj.optInt("dynamicRange", -1);
                int bitrateLevel = liveObj.optInt("br", 100);
                int streamsIsZQYH = liveObj.optInt("zqyh", 0);
                JSONObject exts = liveObj.optJSONObject("ext");
                String hdrTypes = exts != null ? exts.optString("hdr_type") : "";
                int nAPIRate = BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(streamsBid);
                PlayerRate nPlayerRate = new PlayerRate(nAPIRate);
                nPlayerRate.setBid(streamsBid);
                nPlayerRate.setFrameRate(streamsFr);
                nPlayerRate.setHdrType(hdrType);
                nPlayerRate.setBitrateLevel(bitrateLevel);
                nPlayerRate.setIsZQYH(streamsIsZQYH == 1);
                nPlayerRate.setS(liveObj.optInt("s", -1));
                nPlayerRate.setCtype(liveObj.optInt("ctype", -1));
                nPlayerRate.setTsiHdrType(hdrTypes);
                nPlayerRate.setDescription(getDefaultPlayerRateDescription(nPlayerRate));
                nPlayerRate.setSimpleDesc(getPlayerRateSimpleDescription(nPlayerRate));
                if (!playerRates.contains(nPlayerRate)) {
                    playerRates.add(nPlayerRate);
                }
            }
        }

        return playerRates;
    }

    /**
     * Copies ctl.ut into an int array. Returns null when ctl or the array is missing or empty, and
     * also when the array is exactly [0]. Example: [0] gives null, while [0, 1] is kept.
     */
    public static int[] parseRateUt4Live(JSONObject paramJSONObject) {
        JSONObject localJSONObject2 = paramJSONObject.optJSONObject("ctl");
        if (localJSONObject2 == null) {
            return null;
        } else {
            JSONArray localJSONArray = localJSONObject2.optJSONArray("ut");
            int[] arrayOfInt;
            if (localJSONArray != null && localJSONArray.length() > 0) {
                arrayOfInt = new int[localJSONArray.length()];

                for(int i = 0; i < localJSONArray.length(); i++)
                {
                    int j = localJSONArray.optInt(i);
                    arrayOfInt[i] = j;
                }
            } else {
                arrayOfInt = null;
            }

            if ((arrayOfInt != null) && (arrayOfInt.length == 1) && (arrayOfInt[0] == 0)) {
                arrayOfInt = null;
            }

            return arrayOfInt;
        }
    }

    /**
     * Copies ctl.vut the same way, but with no special case for [0].
     */
    public static int[] parseRateVut4Live(JSONObject paramJSONObject) {
        JSONObject localJSONObject2 = paramJSONObject.optJSONObject("ctl");
        int[] arrayOfInt;

        if (localJSONObject2 == null) {
            return null;
        } else {
            JSONArray localJSONArray = localJSONObject2.optJSONArray("vut");
            if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
                arrayOfInt = new int[localJSONArray.length()];

                for(int i = 0; i < localJSONArray.length(); i++) {
                    int j = localJSONArray.optInt(i);
                    arrayOfInt[i] = j;
                }
            } else
            {
                arrayOfInt = null;
            }

            return arrayOfInt;
        }
    }

    /**
     * A null response or a missing data object gives an empty list.
     */
    private static List<PlayerRate> parseRestrictedBitRates(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return new ArrayList();
        } else {
            JSONObject data = paramJSONObject.optJSONObject("data");
            return data != null ? parseRestrictedBitRatesBitRatesFromUnLive(data) : new ArrayList();
        }
    }

    private static List<PlayerRate> parseRestrictedBitRatesBitRatesFromUnLive(JSONObject retList) {
        PlayerLogger.debug("PLAY_SDK_CORE", "{PlayerRateUtils}","; parseRestrictedBitRatesBitRatesFromUnLive: ", retList);
        if (retList == null) {
            return new ArrayList();
        } else {
            JSONObject ctl = retList.optJSONObject("ctl");
            if (ctl == null) {
                return new ArrayList();
            } else {
                List<PlayerRate> retList1 = new ArrayList<PlayerRate>();
                JSONObject jsonObjectDf = ctl.optJSONObject("df");
                if (jsonObjectDf != null)
                {
                    String n = jsonObjectDf.optString("n", "");
                    JSONArray dfR = jsonObjectDf.optJSONArray("r");
                    if ((dfR != null) && (dfR.length() > 0)) {
                        for (int i = 0; i < dfR.length(); i++) {
                            JSONObject paramJSONObject1 = dfR.optJSONObject(i);
                            int bid = paramJSONObject1.optInt("bid");
                            int nApiRate = BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(bid);
                            PlayerRate nNewRateFromUnLive = new PlayerRate(nApiRate, 1);
                            nNewRateFromUnLive.setHdrType(paramJSONObject1.optInt("dr"));
                            nNewRateFromUnLive.setBitrateLevel(paramJSONObject1.optInt("br", 100));
                            nNewRateFromUnLive.setFrameRate(paramJSONObject1.optInt("fr"));
                            nNewRateFromUnLive.setBid(bid);
                            nNewRateFromUnLive.setIsZQYH(paramJSONObject1.optInt("zqyh", 0) == 1);
                            nNewRateFromUnLive.setRestricted(true);
                            nNewRateFromUnLive.setCopyRightName(n);
                            if (!retList1.contains(nNewRateFromUnLive)) {
                                retList1.add(nNewRateFromUnLive);
                            }
                        }
                    }
                }

                PlayerLogger.debug("PLAY_SDK_CORE", "{PlayerRateUtils}", "; parse restricted rate from unlive: ", retList1);
                return retList1;
            }
        }
    }

    /**
     * A data.liveType key selects the live parser, which ignores the vid list; otherwise the
     * non-live parser fills it.
     */
    private static List<PlayerRate> parseVipBitRates(JSONObject paramJSONObject, List<String> paramList) {
        if (paramJSONObject == null) {
            return new ArrayList();
        } else {
            JSONObject localJSONObject1 = paramJSONObject.optJSONObject("data");
            if (localJSONObject1 != null) {
                return localJSONObject1.has("liveType") ? parseVipBitRatesFromLive(localJSONObject1) : parseVipBitRatesFromUnLive(localJSONObject1, paramList);
            } else {
                return new ArrayList();
            }
        }
    }

    /**
     * ctl.vip.types lists the names of ctl child objects. Each child maps bid keys to either one
     * object or an array of objects, and each object becomes one PlayerRate. A JSONException drops
     * the rest of that type's keys, but rates added before it are kept. Example: types ["x"] with
     * x {"600": {dr: 1, fr: 60}} gives bid 600, hdr 1, level 100, fps 60, s -1.
     */
    private static List<PlayerRate> parseVipBitRatesFromLive(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return new ArrayList();
        } else {
            JSONObject localJSONObject2 = paramJSONObject.optJSONObject("ctl");
            if (localJSONObject2 == null) {
                return new ArrayList();
            } else {
                JSONArray localJSONArray = localJSONObject2.optJSONArray("vut");
                int[] arrayOfInt;
                if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
                    arrayOfInt = new int[localJSONArray.length()];

                    for(int i = 0; i < localJSONArray.length(); i++) {
                        int j = localJSONArray.optInt(i);
                        arrayOfInt[i] = j;
                    }
                } else {
                    arrayOfInt = null;
                }

                localJSONArray = localJSONObject2.optJSONArray("ut");

                int[] arrayOfInt2;
                if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
                    arrayOfInt2 = new int[localJSONArray.length()];

                    for(int i = 0; i < localJSONArray.length(); i++)
                    {
                        int j = localJSONArray.optInt(i);
                        arrayOfInt2[i] = j;
                    }
                }
                else {
                    arrayOfInt2 = null;
                }

                // A ut of exactly [0] is cleared, as in parseRateUt4Live; vut keeps a [0] as it
                // is.
                if ((arrayOfInt2 != null) && (arrayOfInt2.length == 1) && (arrayOfInt2[0] == 0)) {
                    arrayOfInt2 = null;
                }

                JSONObject vipObject = localJSONObject2.optJSONObject("vip");
                List<PlayerRate> playerRates = new ArrayList<PlayerRate>();
                if (vipObject != null)
                {
                    localJSONArray = vipObject.optJSONArray("types");
                    if (localJSONArray != null)
                    {
                        int typesLength = localJSONArray.length();

                        for (int i = 0; i < typesLength; i++) {
                            String types = localJSONArray.optString(i);
                            if (localJSONObject2.has(types)) {
                                try {
                                    JSONObject controlObject = localJSONObject2.getJSONObject(types);
                                    Iterator<String> controlKeys = controlObject.keys();

                                    while(controlKeys.hasNext()) {
                                        String key = controlKeys.next();
                                        JSONObject valueJSON = controlObject.optJSONObject(key);
                                        JSONArray valueJSONArray = controlObject.optJSONArray(key);

                                        int bitRate = BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(Integer.parseInt(key));
                                        PlayerRate comPlayerRate;

                                        // A single-object value and an array value are turned into
                                        // PlayerRates the same way. The cuva flag 1 becomes tsi
                                        // type "cuva", which is what findCuvaRate looks for.
                                        if (valueJSON != null) {
                                            comPlayerRate = new PlayerRate(bitRate);
                                            comPlayerRate.setBid(Integer.parseInt(key));
                                            comPlayerRate.setVut(arrayOfInt);
                                            comPlayerRate.setUt(arrayOfInt2);
                                            comPlayerRate.setHdrType(valueJSON.optInt("dr"));
                                            comPlayerRate.setBitrateLevel(valueJSON.optInt("br", 100));
                                            comPlayerRate.setFrameRate(valueJSON.optInt("fr", 25));
                                            comPlayerRate.setIsZQYH(valueJSON.optInt("zqyh", 0) == 1);
                                            comPlayerRate.setS(valueJSON.optInt("s", -1));
                                            comPlayerRate.setCtype(valueJSON.optInt("ctype", -1));
                                            comPlayerRate.setTsiHdrType(valueJSON.optInt("cuva", 0) == 1 ? "cuva" : "");
                                            comPlayerRate.setDescription(getDefaultPlayerRateDescription(comPlayerRate));
                                            comPlayerRate.setSimpleDesc(getPlayerRateSimpleDescription(comPlayerRate));
                                            if (!playerRates.contains(comPlayerRate)) {
                                                playerRates.add(comPlayerRate);
                                            }
                                        } else if ((valueJSONArray != null) && (valueJSONArray.length() > 0)) {
                                            for(int j = 0; j < valueJSONArray.length(); j++)
                                            {
                                                comPlayerRate = new PlayerRate(bitRate);
                                                comPlayerRate.setBid(Integer.parseInt(key));
                                                comPlayerRate.setVut(arrayOfInt);
                                                comPlayerRate.setUt(arrayOfInt2);
                                                JSONObject item = valueJSONArray.getJSONObject(j);
                                                comPlayerRate.setS(item.optInt("s", -1));
                                                comPlayerRate.setCtype(item.optInt("ctype", -1));
                                                comPlayerRate.setHdrType(item.optInt("dr"));
                                                int bLevel = item.optInt("br", 100);
                                                int frRate = item.optInt("fr", 25);
                                                boolean isZqyh = item.optInt("zqyh", 0) == 1;
                                                comPlayerRate.setFrameRate(frRate);
                                                comPlayerRate.setIsZQYH(isZqyh);
                                                comPlayerRate.setBitrateLevel(bLevel);
                                                comPlayerRate.setTsiHdrType(item.optInt("cuva", 0) == 1 ? "cuva" : "");
                                                comPlayerRate.setDescription(getDefaultPlayerRateDescription(comPlayerRate));
                                                comPlayerRate.setSimpleDesc(getPlayerRateSimpleDescription(comPlayerRate));
                                                if (!playerRates.contains(comPlayerRate)) {
                                                    playerRates.add(comPlayerRate);
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
                                }
                            }
                        }
                    }
                }

                PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}","; parse vip rate from live: ", playerRates);
                return playerRates;
            }
        }
    }

    /**
     * Reads data.program.video, along with cid, ctl.ut and ctl.ism. Each video entry with a bid
     * becomes a PlayerRate. Entries rejected by canAddRate and duplicates stay out of the main
     * list, but every entry is still sorted into its bid bucket so that checkIfNeedAddRate can
     * restore a missing 600, 500 or 300 bid.
     */
    private static List<PlayerRate> parseVipBitRatesFromUnLive(JSONObject retList, List<String> vids) {
        PlayerLogger.debug("PLAY_SDK_CORE", "{PlayerRateUtils}","; parseVipBitRatesFromUnLive: ", retList);
        if (retList == null) {
            return new ArrayList();
        } else {
            JSONObject content = retList.optJSONObject("program");
            if (content == null) {
                return new ArrayList();
            } else {
                int cid = retList.optInt("cid");
                JSONObject jsonObjectDf = retList.optJSONObject("ctl");
                if (jsonObjectDf == null) {
                    return new ArrayList();
                } else {
                    JSONArray dfR = jsonObjectDf.optJSONArray("ut");
                    int[] ut;
                    if ((dfR != null) && (dfR.length() > 0)) {
                        ut = new int[dfR.length()];

                        for(int i = 0; i < dfR.length(); i++)
                        {
                            int vut = dfR.optInt(i);
                            ut[i] = vut;
                        }
                    } else {
                        ut = null;
                    }

                    // A ut of exactly [0] is cleared, as in parseRateUt4Live.
                    if ((ut != null) && (ut.length == 1) && (ut[0] == 0)) {
                        ut = null;
                    }

                    boolean isIsm = false;
                    if (jsonObjectDf.optInt("ism", 0) == 1) {
                        isIsm = true;
                    }

                    JSONArray someArray = content.optJSONArray("video");
                    List<PlayerRate> localCheckIfAddPlayerRates = new ArrayList<PlayerRate>();
                    List<PlayerRate> bid600Rates = new ArrayList();
                    List<PlayerRate> bid500Rates = new ArrayList();
                    List<PlayerRate> bid300Rates = new ArrayList();
                    if ((someArray != null) && (someArray.length() > 0)) {
                        int videoCount = someArray.length();
                        // the tsi hdr type and the vut array carry over to later entries that do not set them
                        String edrType = "";
                        int[] vut = null;
                        int b;

                        for (int i = 0; i < videoCount; i++) {
                            int bitRate;
                            int s;
                            int hdrType;
                            int bLevel;
                            int frRate;
                            boolean isZqyh;
                            int solveViaTime;
                            long vSize;
                            int ctype;
                            try {
                                JSONObject someArrayJSON = someArray.getJSONObject(i);
                                // Entries without a bid are skipped before any field is read, so
                                // they add nothing to the vid list.
                                if (!someArrayJSON.has("bid")) {
                                    continue;
                                }

                                bitRate = someArrayJSON.getInt("bid");
                                s = someArrayJSON.optInt("s", -1);
                                hdrType = someArrayJSON.optInt("dr", -1);
                                bLevel = someArrayJSON.optInt("br", 100);
                                frRate = someArrayJSON.optInt("fr", 25);
                                isZqyh = someArrayJSON.optInt("zqyh", 0) == 1;
                                solveViaTime = someArrayJSON.optInt("t", 0);
                                String vid = someArrayJSON.optString("vid");
                                // A new, non-empty vid is appended to the caller's list, so the
                                // caller collects vids as a side effect; a null list is left
                                // alone.
                                if ((!TextUtils.isEmpty(vid)) && (vids != null) && (!vids.contains(vid))) {
                                    vids.add(vid);
                                }

                                // When mv is positive, mvsize is preferred and vsize is used only
                                // if mvsize is 0 or absent; otherwise vsize is used.
                                if (someArrayJSON.optInt("mv") > 0) {
                                    vSize = someArrayJSON.optLong("mvsize");
                                    if (vSize == 0L) {
                                        vSize = someArrayJSON.optLong("vsize");
                                    }
                                } else {
                                    vSize = someArrayJSON.optLong("vsize");
                                }

                                // Hdr type 3 is stored as 1, so isDolbyVisionRate and the hdr-1
                                // lookups treat it like type 1.
                                if (hdrType == 3) {
                                    hdrType = 1;
                                }

                                ctype = someArrayJSON.optInt("ctype", -1);

                                // An entry's own vut array replaces the carried one. Each element
                                // must be an Integer, and any other type throws and skips the
                                // entry.
                                if (someArrayJSON.has("vut")) {
                                    JSONArray vutArray = someArrayJSON.getJSONArray("vut");
                                    vut = new int[vutArray.length()];
                                    for (int j = 0; j < vutArray.length(); j++) {
                                        b = (Integer)vutArray.get(j);
                                        vut[j] = b;
                                    }
                                }

                                // For hdr types other than 7 and 8, the tsi object can override
                                // the hdr type: edr_type "cuva" gives 102, otherwise sdr_type
                                // "cuva" gives 101. The carried tsi hdr type is updated either
                                // way.
                                if ((hdrType != 7) && (hdrType != 8)) {
                                    JSONObject tsiObject = someArrayJSON.optJSONObject("tsi");
                                    if (tsiObject != null) {
                                        edrType = tsiObject.optString("hdr_type", "");
                                        if (tsiObject.optString("edr_type").equals("cuva")) {
                                            hdrType = 102;
                                        } else if (tsiObject.optString("sdr_type").equals("cuva")) {
                                            hdrType = 101;
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                                continue;
                            }

                            int nApiRate = BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(bitRate);
                            PlayerRate localCheckIfAddPlayerRate = new PlayerRate(nApiRate);
                            localCheckIfAddPlayerRate.setBid(bitRate);
                            localCheckIfAddPlayerRate.setVut(vut);
                            localCheckIfAddPlayerRate.setUt(ut);
                            localCheckIfAddPlayerRate.setFrameRate(frRate);
                            localCheckIfAddPlayerRate.setS(s);
                            localCheckIfAddPlayerRate.setBitrateLevel(bLevel);
                            localCheckIfAddPlayerRate.setHdrType(hdrType);
                            localCheckIfAddPlayerRate.setIsZQYH(isZqyh);
                            localCheckIfAddPlayerRate.setTsiHdrType(edrType);
                            localCheckIfAddPlayerRate.setVideoSize(vSize);
                            localCheckIfAddPlayerRate.setCtype(ctype);
                            localCheckIfAddPlayerRate.setSolveViaTime(solveViaTime);
                            localCheckIfAddPlayerRate.setCid(cid);
                            localCheckIfAddPlayerRate.setDescription(getDefaultPlayerRateDescription(localCheckIfAddPlayerRate));
                            localCheckIfAddPlayerRate.setSimpleDesc(getPlayerRateSimpleDescription(localCheckIfAddPlayerRate));
                            // Example: for two bid-600 entries, one with hdr 1 and one with hdr
                            // -1, only the second enters the main list, so checkIfNeedAddRate
                            // later finds bid 600 present and appends nothing.
                            if ((!localCheckIfAddPlayerRates.contains(localCheckIfAddPlayerRate)) && (canAddRate(localCheckIfAddPlayerRate))) {
                                localCheckIfAddPlayerRates.add(localCheckIfAddPlayerRate);
                            }

                            // The ism flag is set after the entry may have been added; the list
                            // holds the same object, so the flag still shows on it.
                            localCheckIfAddPlayerRate.setIsIsm(isIsm);
                            if (localCheckIfAddPlayerRate.getBid() == 600) {
                                bid600Rates.add(localCheckIfAddPlayerRate);
                            } else if (localCheckIfAddPlayerRate.getBid() == 500) {
                                bid500Rates.add(localCheckIfAddPlayerRate);
                            } else if (localCheckIfAddPlayerRate.getBid() == 300) {
                                bid300Rates.add(localCheckIfAddPlayerRate);
                            }
                        }
                    }

                    // Bids missing from the main list are restored here, before logging and
                    // returning.
                    checkIfNeedAddRate(localCheckIfAddPlayerRates, bid600Rates, bid500Rates, bid300Rates);
                    PlayerLogger.debug("PLAY_SDK_CORE", "{PlayerRateUtils}", "; parse vip rate from unlive: ", localCheckIfAddPlayerRates);
                    return localCheckIfAddPlayerRates;
                }
            }
        }
    }

    /**
     * Reads program.vipTypes. Missing elements become -1. Returns null when program or vipTypes is
     * absent or does not have the expected type.
     */
    private static int[] parseVipTypesFromLive(JSONObject paramJSONObject) {
        if (paramJSONObject.has("program")) {
            try {
                JSONObject jsonObject = paramJSONObject.getJSONObject("program");
                if ((jsonObject != null) && (jsonObject.has("vipTypes"))) {
                    JSONArray vipTypesJSONArray = jsonObject.getJSONArray("vipTypes");
                    if (vipTypesJSONArray != null) {
                        int vipTypesLength = vipTypesJSONArray.length();
                        int[] vipTypes = new int[vipTypesLength];

                        for(int i = 0; i < vipTypesLength; i++) {
                            int vipType = vipTypesJSONArray.optInt(i, -1);
                            vipTypes[i] = vipType;
                        }

                        return vipTypes;
                    }
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
            }
        }

        return null;
    }

    /**
     * Reads content.vipTypes with the same rules as the live form.
     */
    private static int[] parseVipTypesFromUnLive(JSONObject paramJSONObject) {
        try {
            if (paramJSONObject.has("content")) {
                JSONObject jsonObject = paramJSONObject.getJSONObject("content");
                if (jsonObject.has("vipTypes")) {
                    JSONArray vipTypesJSONArray = jsonObject.getJSONArray("vipTypes");
                    if (vipTypesJSONArray != null) {
                        int j = vipTypesJSONArray.length();
                        int[] vipTypes = new int[j];

                        for(int i = 0; i < j; i++)
                        {
                            int vipType = vipTypesJSONArray.optInt(i, -1);
                            vipTypes[i] = vipType;
                        }

                        return vipTypes;
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
        }

        return null;
    }

    /**
     * The download response is parsed into its own rate list. The online entry matching the cached
     * download record is then replaced by the first download-parsed entry that matches the same
     * record, so the list keeps the download response's copy with its own fields. When no online
     * entry matches, index 0 is replaced instead.
     */
    private static void processDownloadRates(List<PlayerRate> paramList, JSONObject paramJSONObject, PlayerInfo paramPlayerInfo, List<String> paramList2) {
        List vipBitRates = parseVipBitRates(paramJSONObject, paramList2);
        PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveUnLiveAllBitRates [downloadRates]=" + paramList);
        // Example: online [A 512/25 fps, B 512/60 fps] and a record for 512 at 60 fps give i = 1.
        // If download-parsed C matches, the list becomes [A, C].
        if (vipBitRates != null && vipBitRates.size() > 0) {
            DownloadObject paramJSONObject1 = DownloadAdapterHelper.retrieveDownloadData(PlayerInfoUtils.getAlbumId(paramPlayerInfo), PlayerInfoUtils.getTvId(paramPlayerInfo));

            // index of the downloaded rate in the list, the first entry when it is not there
            int i = 0;
            while(i < paramList.size()) {
                if (isSamePlayerRate(paramList.get(i), paramJSONObject1)) {
                    break;
                }

                ++i;
            }

            if (i >= paramList.size()) {
                i = 0;
            }

            Iterator vipRateIterator = vipBitRates.iterator();


            PlayerRate nPlayerRates = null;
            while (vipRateIterator.hasNext()) {
                PlayerRate comPlayerRate = (PlayerRate)vipRateIterator.next();
                if (isSamePlayerRate(comPlayerRate, paramJSONObject1)) {
                    nPlayerRates = comPlayerRate;
                    break;
                }
            }

            // No download-parsed match, which includes a null record, leaves the online list
            // unchanged.
            if (nPlayerRates != null && paramList.size() > 0) {
                paramList.set(i, nPlayerRates);
            }

            PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveUnLiveAllBitRates [afterCheckDownloadRates]=" + paramList);
        }
    }

    /**
     * Compares rate values, the values after mapping through PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.
     */
    public static boolean rateCanPlayOnSysCore(PlayerRate paramPlayerRate)
    {
        if (paramPlayerRate == null) {
            return false;
        } else {
            int rate = paramPlayerRate.getRate();
            // bidCanPlayOnSysCore makes the matching check on raw bid values 100, 200, 300 and
            // 500.
            return rate == 128 || rate == 4 || rate == 8 || rate == 16;
        }
    }

    /**
     * Free and VIP rates are merged with VIP entries first and then sorted by PlayerRate's natural
     * order. When debug logging is on and a key is given, the free, VIP and merged lists are also
     * stored in that key's DebugFlags instance.
     */
    public static List<PlayerRate> retrieveAllLiveBitRates(JSONObject paramJSONObject, String paramString) {
        List live = parseFreeBitRates(paramJSONObject);
        PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveAllLiveBitRates [freeRates]=" + live);
        List vipRates = parseVipBitRates(paramJSONObject, null);
        PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveAllLiveBitRates [vipRates]=" + vipRates);
        List paramJSONObject1 = union(live, vipRates);
        PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveAllLiveBitRates [unionRates]=" + paramJSONObject1);
        Collections.sort(paramJSONObject1);
        PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveAllLiveBitRates [resultRates]=" + paramJSONObject1);
        if (PlayerLogger.isDebug() && !StringUtils2.isEmpty(paramString)) {
            DebugFlags electricityInfo = DebugFlags.getInstance(paramString);
            electricityInfo.setFreeRates(live);
            electricityInfo.setVipRates(vipRates);
            electricityInfo.setAllRates(paramJSONObject1);
        }

        return paramJSONObject1;
    }

    /**
     * Online rates come from the first response. When a download response is given,
     * processDownloadRates swaps the downloaded entry into the online list before sorting. The
     * caller's vid list collects vids from both responses.
     */
    public static List<PlayerRate> retrieveAllUnLiveBitRates(JSONObject paramJSONObject, JSONObject paramJSONObject1, PlayerInfo paramPlayerInfo, String paramString, List<String> paramList) {
        List vipRates = parseVipBitRates(paramJSONObject, paramList);
        PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveUnLiveAllBitRates [onlineRates]=" + vipRates);
        if (paramJSONObject1 != null) {
            if (vipRates != null) processDownloadRates(vipRates, paramJSONObject1, paramPlayerInfo, paramList);
        }

        Collections.sort(vipRates);
        PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveUnLiveAllBitRates [resultRates]=" + vipRates);
        if (PlayerLogger.isDebug() && !StringUtils2.isEmpty(paramString))
        {
            DebugFlags paramJSONObject2 = DebugFlags.getInstance(paramString);
            paramJSONObject2.setAllRates(vipRates);
        }

        return vipRates;
    }

    /**
     * The last equal entry wins, because the loop does not stop at a match. Only a rejected
     * bid-600 hdr 1/2/100 rate gets a second, hdr-agnostic search. A match receives the argument's
     * make version and is returned; no match returns the argument itself, and a null or empty list
     * gives null.
     */
    public static PlayerRate retrievePlayerRate(PlayerRate paramPlayerRate, List<PlayerRate> paramList) {
        PlayerRate targetRate = null;
        if ((paramList != null) && (!paramList.isEmpty())) {
            int size = paramList.size();
            for (int i = 0; i < size; i++) {
                PlayerRate playerRate = paramList.get(i);
                if (isSamePlayerRate(paramPlayerRate, playerRate)) {
                    targetRate = playerRate;
                }
            }

            if (targetRate == null) {
                // Example: a requested rate with hdr 2 misses an otherwise equal list entry with
                // hdr -1. If canAddRate rejects it, the second loop returns that hdr -1 entry.
                if (!canAddRate(paramPlayerRate)) {
                    int size2 = paramList.size();
                    for (int i = 0; i < size2; i++) {
                        PlayerRate playerRate = paramList.get(i);
                        if (isSamePlayerRateExcludeHdrType(paramPlayerRate, playerRate)) {
                            targetRate = playerRate;
                        }
                    }
                }
            }

            if (targetRate != null) {
                // This writes onto the list's own entry, so every holder of that list sees the new
                // make version.
                if (!TextUtils.isEmpty(paramPlayerRate.getMakeVersion())) {
                    targetRate.setMakeVersion(paramPlayerRate.getMakeVersion());
                }

                PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", "; retrievePlayerRate, targetRate =", targetRate);
                return targetRate;
            } else {
                PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", "; retrievePlayerRate, rateValue isn't in rates, rateValue=", paramPlayerRate, ",rates=", paramList);
                return paramPlayerRate;
            }
        } else
        {
            PlayerLogger.warn("PLAY_SDK_CORE", "{PlayerRateUtils}", "; retrievePlayerRate, rates = ", paramList);
            return null;
        }
    }

    /**
     * The entry of the list with the given rate code; like the PlayerRate form, the last match
     * wins. Null when none matches.
     */
    public static PlayerRate retrievePlayerRate(int rate, List<PlayerRate> paramList) {
        PlayerRate targetRate = null;
        if (paramList != null) {
            for (PlayerRate playerRate : paramList) {
                if (playerRate != null && playerRate.getRate() == rate) {
                    targetRate = playerRate;
                }
            }
        }
        return targetRate;
    }

    /**
     * Converts the stream with convert and then applies the PlayerRate form, so its last-match and
     * fallback rules apply here too.
     */
    public static PlayerRate retrievePlayerRate(MctoPlayerVideostream paramPridaViaBitRate, List<PlayerRate> paramList) {
        if (paramPridaViaBitRate == null) {
            PlayerLogger.warn("PLAY_SDK_CORE", "{PlayerRateUtils}", "; retrievePlayerRate from PridaViaBitRate, but pridaViaBitRate == null.");
            return null;
        } else {
            return retrievePlayerRate(convert(paramPridaViaBitRate), paramList);
        }
    }

    /**
     * The restricted rates from ctl.df, sorted. In debug mode they are also stored in the key's
     * DebugFlags instance.
     */
    public static List<PlayerRate> retrieveRestrictedBitRates(JSONObject paramJSONObject, String paramString) {
        List bitRates = parseRestrictedBitRates(paramJSONObject);
        Collections.sort(bitRates);
        PlayerLogger.info("PLAY_SDK_CORE", "{PlayerRateUtils}", " retrieveRestrictedBitRates [resultRates]=" + bitRates);
        if (PlayerLogger.isDebug() && !StringUtils2.isEmpty(paramString))
        {
            DebugFlags d = DebugFlags.getInstance(paramString);
            d.setAllRates(bitRates);
        }

        return bitRates;
    }

    /**
     * The result starts with every entry of the second list. A non-null entry of the first list is
     * appended only when no second-list entry is the same by isSamePlayerRate, so the second list
     * wins ties. Example: free 512 at 24 fps and VIP 512 at 25 fps with equal hdr and level count
     * as the same, and only the VIP entry is kept.
     */
    private static List<PlayerRate> union(List<PlayerRate> paramList, List<PlayerRate> paramList1) {
        List localList = new ArrayList();
        localList.addAll(paramList1);
        int i = 0;

        for(int iRetrieveRates = paramList.size(); i < iRetrieveRates; i++)
        {
            PlayerRate paramList2 = paramList.get(i);
            if (paramList2 != null) {
                Iterator paramList3 = paramList1.iterator();

                do {
                    if (!paramList3.hasNext())
                    {
                        localList.add(paramList2);
                        break;
                    }
                } while(!isSamePlayerRate((PlayerRate)paramList3.next(), paramList2));
            }
        }

        return localList;
    }

    /**
     * Sets the from-type on entries that pass isLocalOpenZqyhRate, so nothing changes while that
     * policy is off. A ConcurrentModificationException is swallowed, leaving a partial update,
     * unless debug mode rethrows it. A null or empty list is only logged.
     */
    public static void updateOpenZqyhType(List<PlayerRate> paramList, int paramInt) {
        if (paramList != null) {
            if (!paramList.isEmpty()) {
                try {
                    for(PlayerRate item:paramList) {
                        if (isLocalOpenZqyhRate(item)) {
                            item.setZqyhFromType(paramInt);
                        }
                    }
                } catch (ConcurrentModificationException paramString) {
                    if (PlayerLogger.isDebug()) {
                        throw new RuntimeException("updateOpenZqyhType error!");
                    }
                }

                PlayerLogger.debug("PLAY_SDK_CORE", "{PlayerRateUtils}", "; after updateOpenZqyhType; rates=", paramList);
                return;
            }
        }

        PlayerLogger.warn("PLAY_SDK_CORE", "{PlayerRateUtils}", "; can not updateOpenZqyhType, becase rates is empty.");
    }

    /**
     * Stores a length computed by PlayerInfoUtils.calculateVideoDataSize on each entry. A
     * concurrent modification and an empty list are handled as in updateOpenZqyhType.
     */
    public static void updateVideoDataSize2PlayRate(PlayerInfo paramPlayerInfo, List<PlayerRate> paramList) {
        if (paramList != null) {
            if (!paramList.isEmpty()) {
                try {
                    for(PlayerRate playerRate:paramList) {
                        playerRate.setLength(PlayerInfoUtils.calculateVideoDataSize(paramPlayerInfo, playerRate));
                    }
                } catch (ConcurrentModificationException paramString) {
                    if (PlayerLogger.isDebug()) {
                        throw new RuntimeException("updateVideoDataSize2PlayRate error!");
                    }
                }

                PlayerLogger.debug("PLAY_SDK_CORE", "{PlayerRateUtils}", "; after update video size; rates=", paramList);
                return;
            }
        }

        PlayerLogger.warn("PLAY_SDK_CORE", "{PlayerRateUtils}", "; can not update video data size to PlayRate, becase rates is empty.");
    }

    /**
     * With the flag set, it first tries hdr 101 at 60 fps and then at 50 fps. After that it tries
     * hdr 101 at 25 fps and then non-hdr at 25 fps, all at level 100. Unlike the two-argument
     * form, it never tries hdr 7.
     */
    public static PlayerRate getNormalRate(int paramInt, List<PlayerRate> paramList, boolean isSupport1080PHighFrameRate) {
        PlayerRate playerRate;
        if (paramList == null) {
            return null;
        } else {
            playerRate = null;
            if (isSupport1080PHighFrameRate) {
                playerRate = findRate(paramList, paramInt, 100, 101, 60);
                playerRate = playerRate == null ? findRate(paramList, paramInt, 100, 101, 50) : playerRate;
            }

            playerRate = playerRate == null ? findRate(paramList, paramInt, 100, 101, 25) : playerRate;
            playerRate = playerRate == null ? findNonHdrRate(paramList, paramInt, 100, 25) : playerRate;
            return playerRate;
        }
    }

    /**
     * A missing data object throws inside the try and gives false. The result is true when
     * formatconfigs holds an object for DOLBY_5.1 or for DOLBY_ATMOS.
     */
    public static boolean isSupportDolbyForLive(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return false;
        } else {
            try {
                JSONObject data = paramJSONObject.getJSONObject("data");
                JSONObject ctl = data.optJSONObject("ctl");
                if (ctl != null) {
                    JSONObject formatconfigs = ctl.optJSONObject("formatconfigs");
                    if (formatconfigs != null) {
                        if (formatconfigs.optJSONObject("DOLBY_5.1") != null) {
                            return true;
                        }

                        if (formatconfigs.optJSONObject("DOLBY_ATMOS") != null) {
                            return true;
                        }
                    }
                }

                return false;
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
                return false;
            }
        }
    }

    /**
     * Needs all four fields to match exactly and returns the first such entry in list order; null
     * when the list is null or nothing matches.
     */
    public static PlayerRate findRate(List<PlayerRate> paramList, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        if (paramList == null) {
            return null;
        } else {
            for(PlayerRate playerRate: paramList) {
                if ((playerRate.getRate() == paramInt1) && (playerRate.getBitrateLevel() == paramInt2) && (playerRate.getHdrType() == paramInt3) && (playerRate.getFrameRate() == paramInt4)) {
                    return playerRate;
                }
            }

            return null;
        }
    }

    /**
     * Checks raw bid values, before any mapping, against 100, 200, 300 and 500.
     */
    public static boolean bidCanPlayOnSysCore(int paramInt1)
    {
        return paramInt1 == 100 || paramInt1 == 200 || paramInt1 == 300 || paramInt1 == 500;
    }
}
