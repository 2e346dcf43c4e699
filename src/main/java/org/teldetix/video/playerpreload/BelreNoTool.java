/*
 * Helpers that turn PreloadParams into a cache key, check whether params are complete enough to
 * preload, and build the player-core request data. Both the key and the validity check switch on
 * params.type: player keys use aid and tvid, and hot-play keys use feedId and tvid.
 * generatePridaViaPreloadData resolves the album, the episode and the start position through the
 * play-record adapter before it fills a PreloadVideoData.
 */
package org.teldetix.video.playerpreload;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.StatUtility;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;

import org.teldetix.video.feedprecache.PlayerPreloadTool;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerStatistics;
import org.velreren.context.QyContext;
import org.velreren.video.module.playrecord.exbean.RC;

public class BelreNoTool {


    /**
     * <pre>
     * 构建指定的 Key ,用于判定缓存
     *
     * Key 值的构建规则是
     *
     * 播放器:{@link BelreNoManager#TYPE_PLAYER} ~ aid ~ tvid
     * 卡片:{@link BelreNoManager#TYPE_HOTPLAY} ~ feedId ~ tvid
     * </pre>
     *
     * @param params 指定的 Key 构造参数
     */
     static String buildKey(PreloadParams params) {
        // Example: type 0 with aid "a1" and tvid "t9" gives "0~a1~t9"; a null field prints as
        // "null". Any other type reduces to its number alone, so all params of one such type share
        // a single key.
        switch (params.type){
            case BelreNoManager.TYPE_PLAYER:
                return BelreNoManager.TYPE_PLAYER + "~" + params.aid + "~" + params.tvid;
            case BelreNoManager.TYPE_HOTPLAY:
                return BelreNoManager.TYPE_HOTPLAY + "~" + params.feedId + "~" + params.tvid;
            default:
                return String.valueOf(params.type);
        }
     }


    static boolean isValid(PreloadParams params) {
        boolean result = false;
        // Unknown types keep result false; a player needs a non-empty tvid, and a hot-play item
        // needs feedId or tvid.
        switch (params.type) {
            case BelreNoManager.TYPE_PLAYER:
                result = !TextUtils.isEmpty(params.tvid);
                break;
            case BelreNoManager.TYPE_HOTPLAY:
                result = !TextUtils.isEmpty(params.feedId) || !TextUtils.isEmpty(params.tvid);
                break;
        }
        return result;
    }

    /**
     *
     * 生成播放器内核的预加载数据
     * @param params
     * @return
     */
    public static PreloadVideoData generatePridaViaPreloadData(PreloadParams params) {
        String aid = params.aid;
        String tvid = params.tvid;
        int openType = params.openType;
        int cid = params.cid;
        int bitStream = QYPlayerRateUtils.getSavedCodeRate(QyContext.sAppContext, 1);

        int fromType = 0;
        int fromSubType = 0;
        // Without a statistics string both source types stay 0.
        if (!TextUtils.isEmpty(params.statisticsStr)) {
            PlayerStatistics statistics = StatUtility.getPlayerStatistics(params.statisticsStr);
            fromType = statistics.fromType;
            fromSubType = statistics.fromSubType;
        }
        int playTime = params.playTime;

        // Open types 0 and 4 ask the record lookup for its default policy; all other open types
        // pass false.
        boolean useDefaultPolicy = (openType == 0) || (openType == 4);
        PlayerRecordAdapter adapter = new PlayerRecordAdapter();
        PlayerRecordAdapter.PlayRecordInfo rc = adapter.retrievePageRc(false, aid, tvid, openType, playTime, cid, "", -1, "",
                useDefaultPolicy);

        // The record lookup may replace aid, tvid and playTime, so every later step uses its
        // values.
        aid = rc.albumId;
        tvid = rc.tvId;
        playTime = rc.playTime;
        if (rc.rcType != 2) {//rcCheckPolicy 为 2 时直接使用 rc 中的 playTime
            RC playerRecord = adapter.retrievePlayerRecord(
                    new PlayData.Builder().albumId(aid).tvId(tvid).cid(cid).rcCheckPolicy(
                            0).build());

            // A found play record overrides the start time: the cast applies before the multiply,
            // so a videoPlayTime of 42 becomes 42000. With no record, the playTime from rc is
            // kept.
            playTime = playerRecord == null ? playTime : (int) playerRecord.videoPlayTime * 1000;
        }


        String extendInfo = PlayerPreloadTool.addSkipTitleExtendInfo();

        return new PreloadVideoData.Builder()
                .withCid(cid)
                .withAid(aid)
                .withTvid(tvid)
                .withBitstream(bitStream)
                .withType(1)
                .withFromType(fromType)
                .withFromSubType(fromSubType)
                .withStart_time(playTime)
                .withExtend_info(extendInfo)
                .build();
    }


}
