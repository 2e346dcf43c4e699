/*
 * Helpers for the preload pipeline: cache keys, parameter validation, statistics JSON parsing, and
 * building a PlayVideoData request. buildRequest combines the saved code rate, source info parsed
 * from statisticsStr, and the page-level play record. Unless rcType is 2, it also uses the stored
 * player record for resume time and audio language. Finally it adds the session from ColorRes. The
 * ids in the request come from the record lookup, not directly from the params.
 */
package preload2;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.iqiyi.videoview.util.GsonHelper;

import java.util.HashMap;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerStatistics;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.playrecord.exbean.RC;

import player.preload2.ColorRes;
import player.preload2.PlayVideoData;

public class PreloadUtils {

    /**
     *  生成request请求
     * @param params  预加载参数
     */
    public static PlayVideoData buildRequest(PreloadParams params) {

        // 获取aid跟tvid
        String aid = params.aid;
        String tvid = params.tvid;

        // 获取openType跟cid
        int openType = params.openType;
        int cid = params.cid;

        // 获取清晰度信息
        int codeRate = QYPlayerRateUtils.getSavedCodeRate(QyContext.getAppContext(), 1);
        int fromType = 0;
        int fromSubType = 0;
        // 获取来源信息
        if(!TextUtils.isEmpty(params.statisticsStr)){
            PlayerStatistics statisticsStr = PreloadUtils.parseStatistics(params.statisticsStr);
            fromType = statisticsStr.fromType;
            fromSubType = statisticsStr.fromSubType;
        }

        int playTime = params.playTime;

        // 音轨
        int audioLang = 0;

        // 获取当前播放进度
        boolean needCheckRc = (openType == 0 || openType == 4);
        PlayerRecordAdapter recordAdapter = new PlayerRecordAdapter();
        // The page record supplies albumId, tvId and the fallback play time used when no player
        // record is found.
        PlayerRecordAdapter.PlayRecordInfo playRecordInfo = recordAdapter.retrievePageRc(false, aid, tvid, openType, playTime, cid, "", -1, "", needCheckRc);
        String albumId = playRecordInfo.albumId;
        String originTvId = playRecordInfo.tvId;
        String tvId = originTvId;
        int rcPlayTime = playRecordInfo.playTime;
        // rcType为2时不再查询播放记录
        if(playRecordInfo.rcType!=2){
            PlayData playData = new PlayData.Builder()
                    .albumId(albumId)
                    .tvId(tvId)
                    .cid(cid)
                    .rcCheckPolicy(0)
                    .build();
            RC ret = recordAdapter.retrievePlayerRecord(playData);
            // audiolang必须是个正数
            if (playData.getAudioLang() > 0) {
                audioLang = playData.getAudioLang();
            }
            // 成功才有rc
            if (ret != null) {
                // The cast binds before the multiplication: videoPlayTime becomes an int and is
                // then multiplied by 1000, so 12 becomes 12000.
                rcPlayTime = (int) ret.videoPlayTime * 1000;
                // RC's audio language wins when positive; otherwise the PlayData value, or 0, is
                // kept.
                audioLang = ret.audioLang > 0 ? ret.audioLang : audioLang;
            }
        }

        String session = ColorRes.getSession();

        PlayVideoData.PreloadRequestBuilder playRequest = new PlayVideoData.PreloadRequestBuilder()
                .cid(cid)
                .albumId(albumId)
                .tvId(tvId)
                .codeRate(codeRate)
                .ctype(1)
                .fromType(fromType)
                .fromSubType(fromSubType)
                .playTime(rcPlayTime)
                .session(session);
        // Set only when positive, so with no known language the builder keeps its own default.
        if(audioLang>0){
            playRequest.audioLang(audioLang);
        }
        return playRequest.build();
    }

    /**
     * Type 0 keys are type~aid~tvid; for example aid 12 and tvid 34 give 0~12~34, and a null aid
     * gives 0~null~34. Any other type reduces to the type alone, so all its preloads share one
     * cache entry.
     */
    static String buildCacheKey(PreloadParams arguments) {
        if (arguments.type != 0) {
            return String.valueOf(arguments.type);
        }
        return arguments.type + "~" + arguments.aid + "~" + arguments.tvid;
    }

    /**
     *  解析统计参数
     */
    public static PlayerStatistics parseStatistics(String statisticsStr) {
        // Empty input or text that fails JSON parsing returns this fresh object with
        // PlayerStatistics defaults; the JSONException is only logged.
        PlayerStatistics statistics = new PlayerStatistics();
        if (StringUtils2.isEmpty(statisticsStr)) {
            return statistics;
        }
        try {
            JSONObject statisticsObj = new JSONObject(statisticsStr);
            if (statisticsObj.has("fromType")) {
                // An unparseable fromType falls back to 1; fromSubType and categoryId fall back to
                // 0.
                statistics.fromType = StringUtils2.toInt(statisticsObj.optString("fromType"), 1);
            }
            if (statisticsObj.has("fromSubType")) {
                statistics.fromSubType = StringUtils2.toInt(statisticsObj.optString("fromSubType"), 0);
            }
            if (statisticsObj.has("categoryId")) {
                statistics.categoryId = StringUtils2.toInt(statisticsObj.optString("categoryId"), 0);
            }
            if (statisticsObj.has("leafCategoryId")) {
                // The remaining string fields are copied as strings only when their key is
                // present; absent keys keep the PlayerStatistics defaults.
                statistics.leafCategoryId = statisticsObj.optString("leafCategoryId");
            }
            if (statisticsObj.has("cardInfo")) {
                statistics.cardInfo = statisticsObj.optString("cardInfo");
            }
            if (statisticsObj.has("fromCategoryId")) {
                statistics.fromCategoryId = statisticsObj.optString("fromCategoryId", "");
            }
            if (statisticsObj.has("albumExtInfo")) {
                statistics.albumExtInfo = statisticsObj.optString("albumExtInfo");
            }
            if (statisticsObj.has("bstp")) {
                statistics.bstp = statisticsObj.optString("bstp", "0");
            }
            if (statisticsObj.has("fv")) {
                statistics.fv = statisticsObj.optString("fv");
            }
            if (statisticsObj.has("statExt")) {
                statistics.statExt = statisticsObj.optString("statExt");
            }
            if (statisticsObj.has("rpage")) {
                statistics.rpage = statisticsObj.optString("rpage");
            }
            if (statisticsObj.has("block")) {
                statistics.block = statisticsObj.optString("block");
            }
            if (statisticsObj.has("vv")) {
                // vv holds nested JSON text that Gson decodes into the current map's class. The
                // empty check guarantees a non-null HashMap to supply that class.
                if (CollectionUtils.isEmpty(statistics.vv)) {
                    statistics.vv = new HashMap<>();
                }
                statistics.vv = GsonHelper.getInstance().fromJson(statisticsObj.optString("vv"), statistics.vv.getClass());
            }
            if (statisticsObj.has("vv2")) {
                // The vv2 key fills vv2BizNewMap the same way as vv.
                if (CollectionUtils.isEmpty(statistics.vv2BizNewMap)) {
                    statistics.vv2BizNewMap = new HashMap<>();
                }
                statistics.vv2BizNewMap = GsonHelper.getInstance().fromJson(statisticsObj.optString("vv2"), statistics.vv2BizNewMap.getClass());
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return statistics;
    }

    /**
     * Only type 0 with a non-empty tvid is valid, so every non-zero type is refused before
     * reaching the cache.
     */
    static boolean isValidParams(PreloadParams arguments) {
        if (arguments.type != 0){
            return false;
        }
        return !TextUtils.isEmpty(arguments.tvid);
    }
}
