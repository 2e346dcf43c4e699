/*
 * Turns a feed video and its PlayExtraData into a PlayData ready for playback. createPlayData
 * first fills a PlayInfo with source, paging and experiment fields, derives a comma-separated card
 * info string and prepares a vv2 parameter map. These go into a PlayerStatistics, with the
 * PlayInfo serialized to JSON as the album ext info. It then builds the PlayData from album and
 * video ids and returns whatever sv.checkDownloadAndUpdate makes of it.
 */
package player.data;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.videoview.model.FeedVideo;
import com.iqiyi.videoview.model.PlayExtraData;
import com.velreren.vertical.player.utils.JsonUtils;

import java.util.HashMap;

import app.pingback2.PingbackDefaults;

import fs.PlayInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.StringUtils2;

import player.adapter.DownloadAdapter;

import preload.PreloadUtils;

public class PlayDataFactory {
    /**
     * Created once per factory and reused by every createPlayData call.
     */
    private DownloadAdapter sv;

    public PlayDataFactory() {
        sv = new DownloadAdapter();
    }

    /**
     * Splits on commas: the first piece becomes rpage, and the second is split at its last colon
     * into block and rRank, so "home,feed:a:3" gives rpage "home", block "feed:a" and rRank "3". A
     * second piece without a colon, or any empty piece, leaves the matching fields untouched.
     */
    private void parseCardInfo(String cardInfo, PlayInfo playInfo) {
        if (!TextUtils.isEmpty(cardInfo)) {
            String[] cardInfos = cardInfo.split(",");
            if (cardInfos.length > 0 && !TextUtils.isEmpty(cardInfos[0])) {
                playInfo.rpage = cardInfos[0]; // 来源页面
            }
            if (cardInfos.length >= 2 && !TextUtils.isEmpty(cardInfos[1]) && cardInfos[1].contains(":")) {
                int index = cardInfos[1].lastIndexOf(":");
                String block = cardInfos[1].substring(0, index);
                if (!TextUtils.isEmpty(block)) {
                    playInfo.block = block; // 来源区域
                }
                String rRank = cardInfos[1].substring(index + 1);
                if (!TextUtils.isEmpty(rRank)) {
                    playInfo.rRank = rRank; // 来源排序
                }
            }
        }
    }


    public PlayData createPlayData(FeedVideo video, PlayExtraData extraData, HashMap<String, String> vv2Map) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.playerType = extraData.player_type;
        playInfo.plfType = String.valueOf(extraData.plf_type);
        playInfo.plfSubType = String.valueOf(extraData.plf_subtype);
        playInfo.isShortVideo = extraData.isshortv;
        playInfo.vvAuto = extraData.vvauto;
        playInfo.clientType = "3";
        // Only values above -1 are copied, so -1 keeps PlayInfo's own default.
        int sptno = extraData.sptno;
        if (sptno > -1) {
            playInfo.sptno = sptno;
        }
        playInfo.ps2 = extraData.ps2;
        playInfo.ps3 = extraData.ps3;
        playInfo.ps4 = extraData.ps4;
        playInfo.pspos = extraData.pspos;

        // Only playMode 2 sets the flag to "1"; every other mode gives "0".
        playInfo.playModeFlag = "0";
        if (extraData.playMode == 2) {
            playInfo.playModeFlag = "1";
        }


        // An empty or "0" feed_id falls back to the video's TId.
        if (!TextUtils.isEmpty(extraData.feed_id) && !"0".equals(extraData.feed_id)) {
            playInfo.feedId = extraData.feed_id;
        } else {
            playInfo.feedId = video.getTId();
        }
        // The caller's value wins. Otherwise the value stored under recommend_bi_abtest is used,
        // and if that is also empty houyiAb stays unset.
        if (!TextUtils.isEmpty(extraData.houyi_ab)) {
            playInfo.houyiAb = extraData.houyi_ab; //houyi ab
        } else {
            //如果外面没有通过传值方式设置，去取存下来的值
            String biAbtest = SharedPreferencesFactory.get(QyContext.getAppContext(), "recommend_bi_abtest", "");
            if (!TextUtils.isEmpty(biAbtest)) {
                playInfo.houyiAb = biAbtest; //houyi ab
            }
        }
        String cardInfo;
        // On first entry a supplied card_info is parsed into PlayInfo. When it is empty, a string
        // is built from rpage, block and r_rank; for example "home", "feed" and 3 give
        // "home,feed:3,,,", which parses back to the same three fields.
        if (extraData.isFirstEnter) {
            //首次进入
            cardInfo = extraData.card_info;
            if (TextUtils.isEmpty(cardInfo)) {
                cardInfo = extraData.rpage + "," + extraData.block + ":" + extraData.r_rank + "," + "," + "," + "";
            }
            parseCardInfo(cardInfo, playInfo);
            playInfo.rseat = extraData.rseat; //来源坑位
        } else {
            // Later entries copy the fields straight across and build the same card info format
            // for the statistics.
            cardInfo = extraData.rpage + "," + extraData.block + ":" + extraData.r_rank + "," + "," + "," + "";
            playInfo.rpage = extraData.rpage;
            playInfo.block = extraData.block;
            playInfo.rseat = extraData.rseat;
            playInfo.rRank = String.valueOf(extraData.r_rank);
        }
        if (TextUtils.isEmpty(cardInfo)) {
            cardInfo = ",,,,"; //没有正确的值要设置为空
        }
        // Set to "1" when PreloadUtils reports the video's TId as cached, otherwise "0".
        if (PreloadUtils.isCached(video.getTId())) {
            playInfo.cached = "1";
        } else {
            playInfo.cached = "0";
        }
        // A new map is filled only when the caller's map is judged empty: values come from
        // PlayInfo, missing block and ps values become empty strings, and PingbackDefaults are
        // added. A non-empty map from the caller is used and written to directly.
        if (StringUtils2.isMapEmpty(vv2Map)) {
            vv2Map = new HashMap<>();
            vv2Map.put("s2", playInfo.rpage);
            vv2Map.put("s3", StringUtils2.isEmptyString(playInfo.block) ? "" : playInfo.block);
            vv2Map.put("s4", playInfo.rseat);
            vv2Map.put("ps2", StringUtils2.isEmptyString(playInfo.ps2) ? "" : playInfo.ps2);
            vv2Map.put("ps3", StringUtils2.isEmptyString(playInfo.ps3) ? "" : playInfo.ps3);
            vv2Map.put("ps4", StringUtils2.isEmptyString(playInfo.ps4) ? "" : playInfo.ps4);
            vv2Map.put("vre", video.getScreenSize());
            PingbackDefaults.fillDefaultParams(vv2Map);
        }
        // Set on every path, including on a map the caller supplied.
        vv2Map.put("wint", "4");
        // The same vv2Map instance is passed as both vv2Map and vv2BizNewMap.
        PlayerStatistics statistics = new PlayerStatistics.Builder()
                .categoryId(34)
                .fromSubType(extraData.from_subtype)
                .fromType(extraData.from_type)
                .cardInfo(cardInfo)
                .albumExtInfo(JsonUtils.getInstance().toJson(playInfo))
                .fromCategoryId(extraData.fromCategoryId)
                .isFun("0")
                .uploadUserId("")
                .ys("")
                .vv2Map(vv2Map)
                .vv2BizNewMap(vv2Map)
                .fv("")
                .bstp("")
                .leafCategoryId("")
                .build();
        DebugLog.i("PlayDataCreator", "fromType : " + statistics.getFromType() + ", fromSubType : " + statistics.getFromSubType()
                + ", playerType : " + playInfo.playerType + ", plftype : " + playInfo.plfType + ", plfstype : " + playInfo.plfSubType);

        // First entry or playMode 5 gives nvid 1, so the XOR yields playType 0; any other case
        // gives nvid 0 and playType 1.
        boolean isFreeTab = extraData.isFirstEnter || extraData.playMode == 5;
        int nvid = isFreeTab ? 1 : 0;
        String vid = video.getTId();
        String playid = video.getAId();
        if (com.velreren.vertical.player.utils.StringUtils2.isValid(playid)) {
            playInfo.albumId = playid;
        }
        // The album id is the video's AId when it passes isValidText; otherwise the TId is used
        // for both ids.
        String aid = com.velreren.vertical.player.utils.StringUtils2.isValidText(playid) ? playid : vid;
        PlayData playData = new PlayData.Builder(aid, vid)
                .ctype(0)
                .isSaveRC(extraData.isSaveRC)
                .playAddressType(1)
                .playTime(extraData.startTime)
                .rcCheckPolicy(extraData.rcCheckPolicy)
                .bitRate(16)
                .title(video.getFeedTitle())
                .extend_info("{\"need_cache\":2, \"player_type\":\"" + extraData.player_type + "\"}")
                .playerStatistics(statistics)
                .playSource(extraData.playSource)
                .playType(nvid ^ 1)
                .build();
        // Returns whatever sv.checkDownloadAndUpdate gives back for the built PlayData, in place
        // of the built object.
        return sv.checkDownloadAndUpdate(playData);
    }
}
