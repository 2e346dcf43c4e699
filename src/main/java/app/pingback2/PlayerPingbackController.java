/*
 * Prepares the statistic data that travels with playback. createStatData and buildOutsideData
 * produce a plain PingbackParams with rpage, block, rseat and play source. createBlockStatData
 * fills a PlayerPb2Data from the statistics maps of a page, card and block. buildPlayerStatistics
 * merges a PingbackParams with the ps2 to ps4 values of the player's current vv2 map into a
 * PlayerStatistics. buildStatMap flattens one into a string map and adds the recommendation fields
 * when it is a PlayerPb2Data. Both map builders finish through PingbackDefaults.fillDefaultParams.
 */
package app.pingback2;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.video.speaker.galroto.bean.Block;
import com.velreren.video.speaker.galroto.bean.Page;
import com.velreren.video.speaker.galroto.bean.PageBase;
import com.velreren.video.speaker.galroto.v2.Card;
import com.velreren.video.speaker.galroto.v2.bean._B;
import com.velreren.video.speaker.galroto.v2.statistics.CardStatistics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.GlobalStrings;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import playerdata.PlayerPb2Data;
import playerdata.PingbackParams;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;

public class PlayerPingbackController {

    private static Map<Long, PlayerPb2Data> statisticsCache = new HashMap<>();

    /**
     * Type "0" gives block voicecommand_play with play source "2", and "1" gives clickcommand_play
     * with "0". Any other value gives default_play with "2". Each case also sends a click pingback
     * on rpage outside_ply. A null type throws NullPointerException from the string switch.
     */
    public static PingbackParams buildOutsideData(String type, String ext1, String ext2) {
        // The shared GlobalStrings fields are overwritten before the switch, so they change for
        // every type.
        GlobalStrings.firstValue = ext1;
        GlobalStrings.secondValue = ext2;
        Log.i("PlayerPB2Controller", "buildOutSideData isFromVoice: " + type);
        switch (type) {
            case "0":
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("outside_ply").block("voicecommand_play"));
                return createStatData("outside_ply", "voicecommand_play", "none", PingbackParamProvider.playSourceVoice);
            case "1":
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("outside_ply").block("clickcommand_play"));
                return createStatData("outside_ply", "clickcommand_play", "none", PingbackParamProvider.playSourceClick);
            default:
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("outside_ply").block("default_play"));
                return createStatData("outside_ply", "default_play", "none", PingbackParamProvider.playSourceVoice);
        }
    }

    /**
     * @param rpage  页面
     * @param block  内容区域
     * @param rseat  推荐位
     * @param source 播放来源
     */
    public static PingbackParams createStatData(String rpage, String block, String rseat, String source) {
        // Only the four given fields are set, and the rest keep the PingbackParams defaults.
        PingbackParams statData = new PingbackParams();
        statData.setRpage(rpage);
        statData.setBlock(block);
        statData.setRseat(rseat);
        statData.setPlaySource(source);
        return statData;
    }


    /**
     * 构建player使用的上报数据
     *
     * @param statData 包含上报点位信息和播放来源
     * @param card     包含上报数据
     * @return statistics
     */
    public static PlayerStatistics buildPlayerStatistics(int type, Card card, PingbackParams statData, String block_id) {
        PlayerStatistics.Builder statBuilder = new PlayerStatistics.Builder();
        HashMap<String, String> rstMap;
        // type picks which player's data center supplies the current PlayerInfo.
        PlayerInfo playerInfo = SpeakerPlayerDataCenter.getInstance(type).getPlayerInfo();
        // If the info, its statistics or the vv2 map is missing, ps2, ps3 and ps4 all become
        // "default".
        if (playerInfo != null && playerInfo.getStatistics() != null && playerInfo.getStatistics().getVV2Map() != null) {
            rstMap = playerInfo.getStatistics().getVV2Map();
        } else {
            DebugLog.i("PlayerPB2Controller", "playerInfo | PlayerStatistics | vv2Map is null");
            rstMap = new HashMap<>();
            rstMap.put("ps2", "default");
            rstMap.put("ps3", "default");
            rstMap.put("ps4", "default");
        }
        // A null card yields a null bucket, and a card without statistics yields "". Both leave
        // r_bkt out of the map.
        String bucket = card != null ? (card.statistics == null ? "" : card.statistics.bucket) : null;
        // buildVv2Map returns a new map, so the aid put below goes into that copy and the player's
        // own vv2 map is left unchanged.
        rstMap = buildVv2Map(rstMap, statData, bucket);
        // aid is null when no block id is given.
        rstMap.put("aid", block_id);
        statBuilder.vv2Map(rstMap);
        // The same map instance serves as both the vv2 map and the biz map.
        statBuilder.vv2BizNewMap(rstMap);
        return statBuilder.build();
    }

    /**
     * The block's card and id feed buildPlayerStatistics. A null item, or a block without a card,
     * gives no bucket and a null aid.
     */
    public static PlayerStatistics buildPlayerStatisticsFromBlock(int type, _B item, PingbackParams statData) {
        Card card;
        if (item != null && (card = item.card) != null) {
            return buildPlayerStatistics(type, card, statData, item._id);
        }
        return buildPlayerStatistics(type, null, statData, null);
    }

    /**
     * Keeps only ps2 to ps4 from the player's map, and they stay null if that map lacks them. s2
     * to s4 and op_type come from statData, with null or empty values turned into "". statData
     * must not be null.
     */
    private static HashMap<String, String> buildVv2Map(HashMap<String, String> rstMap, PingbackParams statData, String bucket) {
        HashMap<String, String> vvMap = new HashMap<>();
        vvMap.put("ps2", rstMap.get("ps2"));
        vvMap.put("ps3", rstMap.get("ps3"));
        vvMap.put("ps4", rstMap.get("ps4"));
        vvMap.put("s2", nullToEmpty(statData.getRpage()));
        vvMap.put("s3", nullToEmpty(statData.getBlock()));
        vvMap.put("s4", nullToEmpty(statData.getRseat()));
        vvMap.put("op_type", nullToEmpty(statData.getOpType()));
        if (!TextUtils.isEmpty(bucket)) {
            vvMap.put("r_bkt", bucket);
        }
        PingbackDefaults.fillDefaultParams(vvMap);
        DebugLog.i("vvmap", vvMap.toString());
        return vvMap;
    }

    /**
     * Reads block, page and card in that order and skips any that is null or lacks a
     * statisticsMap. Some values go to two fields: the block rseat also sets ps4, the page rpage
     * also sets ps2, and the card block also sets ps3. These ps fields are what buildStatMap later
     * reads.
     */
    public static PlayerPb2Data createBlockStatData(Page page, com.velreren.video.speaker.galroto.bean.Card card, Block block) {
        PlayerPb2Data statData = new PlayerPb2Data();
        if (block != null) {
            // The block getters below are called only when the block has a statisticsMap, even
            // those whose values do not come from the map.
            if (block.statisticsMap != null) {
                String rsource = block.getRsource();
                if (rsource != null)
                    statData.setRecSource(rsource.toString());
                Object stype = block.statisticsMap.get("stype");
                if (stype != null)
                    statData.setSourceType(stype.toString());
                Object rseat = block.statisticsMap.get("rseat");
                if (rseat != null) {
                    statData.setRseat(rseat.toString());
                    statData.setPs4(rseat.toString());
                }
                String reasonid = block.getReasonid();
                if (reasonid != null)
                    statData.setRecTag(reasonid.toString());
                String roriginl = block.getRoriginl();
                if (roriginl != null)
                    statData.setRecGroup(roriginl.toString());
                String ext = block.getExt();
                if (ext != null)
                    statData.setPs1(ext.toString());
            }
        }

        if (page != null && page.pageBase != null) {
            if (page.pageBase.statisticsMap != null) {
                Object rpage = page.pageBase.statisticsMap.get("rpage");
                if (rpage != null) {
                    statData.setRpage(rpage.toString());
                    statData.setPs2(rpage.toString());
                }
            }
        }

        if (card != null) {
            if (card.statisticsMap != null) {
                Object block_base = card.statisticsMap.get("block");
                if (block_base != null) {
                    statData.setBlock(block_base.toString());
                    statData.setPs3(block_base.toString());
                }
                Object from_category_id = card.statisticsMap.get("from_category_id");
                if (from_category_id != null) {
                    statData.setRecType(from_category_id.toString());
                }
                // These four are set whenever the card has a statisticsMap, even when the getters
                // return null.
                statData.setEventId(card.getE());
                statData.setBucket(card.getBkt());
                statData.setRecArea(card.getRarea());
                statData.setPosition(card.getPosition());
            }
        }
        SpeakerLog.info("PB2", statData.toString());
        return statData;
    }

    /**
     * Example: a PlayerPb2Data with rpage "home", ps3 "b1" and ps4 "r2" gives s2 and ps2 "home",
     * ps3 "b1" and ps4 "r2", while s3 and s4 come from block and rseat. wint is always "4", and
     * aid is added only for a non-empty block id.
     */
    public static HashMap<String, String> buildStatMap(PingbackParams playerStatData, String block_id) {
        HashMap<String, String> statMap = new HashMap<>();

        if (!StringUtils2.isEmptyString(block_id)) {
            statMap.put("aid", block_id);
        }
        statMap.put("s2", nullToEmpty(playerStatData.getRpage()));
        statMap.put("s3", nullToEmpty(playerStatData.getBlock()));
        statMap.put("s4", nullToEmpty(playerStatData.getRseat()));
        statMap.put("ps2", nullToEmpty(playerStatData.getRpage()));
        statMap.put("ps3", nullToEmpty(playerStatData.getBlock()));
        statMap.put("ps4", nullToEmpty(playerStatData.getRseat()));
        statMap.put("op_type", nullToEmpty(playerStatData.getOpType()));
        statMap.put("wint", "4");
        // For a PlayerPb2Data, ps3 and ps4 are overwritten with its own ps fields, and the
        // recommendation keys are added.
        if (playerStatData instanceof PlayerPb2Data) {
            PlayerPb2Data playerPb2Data = (PlayerPb2Data) playerStatData;
            statMap.put("ps2", nullToEmpty(playerPb2Data.getRpage()));
            statMap.put("ps3", nullToEmpty(playerPb2Data.getPs3()));
            statMap.put("ps4", nullToEmpty(playerPb2Data.getPs4()));
            statMap.put("bkt", nullToEmpty(playerPb2Data.getBucket()));
            statMap.put("e", nullToEmpty(playerPb2Data.getEventId()));
            statMap.put("r_area", nullToEmpty(playerPb2Data.getRecArea()));
            statMap.put("stype", nullToEmpty(playerPb2Data.getSourceType()));
            statMap.put("r_source", nullToEmpty(playerPb2Data.getRecSource()));
            statMap.put("r_originl", nullToEmpty(playerPb2Data.getRecGroup()));
            // recext packs ps1 as r_ext and the rec source as r_source into one JSON string, for
            // example {"r_ext":"","r_source":"x"}. A JSONException is rethrown unchecked.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("r_ext", nullToEmpty(playerPb2Data.getPs1()));
                jsonObject.put("r_source", nullToEmpty(playerPb2Data.getRecSource()));
                statMap.put("recext", jsonObject.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            statMap.put("reasonid", nullToEmpty(playerPb2Data.getRecTag()));
            statMap.put("from_category_id", nullToEmpty(playerPb2Data.getRecType()));
        }
        // Runs last, so r_switch and inittype always end as "0".
        PingbackDefaults.fillDefaultParams(statMap);
        DebugLog.i("vvmap", statMap.toString());
        return statMap;
    }

    private static String nullToEmpty(String s) {
        return StringUtils2.isEmptyString(s) ? "" : s;
    }
}
