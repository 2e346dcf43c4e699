/*
 * Builds PreloadRequests that all use source type 0, kind 16 and priority 1, with JSON options
 * that differ only in need_cache. It also maps failure-reason and status codes to the text shown
 * in PreloadListener logs, and asks PlayerPreloadManager whether a tvid's video data is fully
 * cached.
 */
package preload;

import android.content.Context;
import android.text.TextUtils;

import org.teldetix.video.mode.PlayData;

import player.preload2.PlayerPreloadManager;
import player.preload2.PreloadCacheItem;

public class PreloadUtils {

    /**
     * Uses need_cache 2 and a start time of -1.
     */
    public static PreloadRequest createRequest(Context context, String tvid, int fromType, int fromSubType) {
        return createRequestWithCache(context, tvid, fromType, fromSubType, -1);
    }

    public static PreloadRequest createRequestWithCache(Context context, String tvid, int fromType, int fromSubType, int requestStartTime) {
        int needCache = 2;
        return buildRequest(context, tvid, fromType, fromSubType, requestStartTime, needCache);
    }

    /**
     * The int start time is widened to the request's long field.
     */
    public static PreloadRequest buildRequest(Context context, String tvid, int fromType, int fromSubType, int requestStartTime, int needCache) {
        PreloadRequest request = new PreloadRequest(0,
                null, tvid, 16, 1);
        request.setFromType(fromType);
        request.setFromSubType(fromSubType);
        request.setStartTime(requestStartTime);

        // The options are concatenated by hand; needCache is an int, so nothing needs escaping.
        // With needCache 2 this gives
        // {"need_cache":2,"del_cache_after_playback":0,"cache_video":1,"skip_titles":1}.
        String jsonString = "{\"need_cache\":" + needCache + ",\"del_cache_after_playback\":0,\"cache_video\":1,\"skip_titles\":1}";
        request.setExtraJson(jsonString);

        return request;
    }

    /**
     * playData and its player statistics are dereferenced unchecked, so both must be non-null. The
     * start time is never set and stays -1, and need_cache is 1 rather than the 2 used by
     * createRequest.
     */
    public static PreloadRequest createRequestFromPlayData(Context context, PlayData playData) {
        PreloadRequest request = new PreloadRequest(0, null, playData.getTvId(), 16, 1);
        request.setFromType(playData.getPlayerStatistics().getFromType());
        request.setFromSubType(playData.getPlayerStatistics().getFromSubType());

        String jsonString = "{\"need_cache\":" + 1 + ",\"del_cache_after_playback\":0,\"cache_video\":1,\"skip_titles\":1}";
        request.setExtraJson(jsonString);
        return request;
    }

    /**
     * Codes 1 and 5 are the failure reasons PreloadListener retries on; any code outside 0–5 gives
     * an empty string.
     */
    public static String getErrorMessage(int code) {
        String ret = "";
        switch (code) {
            case 0:
                ret = "无错误";
                break;
            case 1:
                ret = "没有可用的缓存空间";
                break;
            case 2:
                ret = "不支持的影片类型";
                break;
            case 3:
                ret = "tvid无效，包括tvid为空，为0，为负数";
                break;
            case 4:
                ret = "不支持音频模式";
                break;
            case 5:
                ret = "该节目正在播放或停止过程中";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Status 6 is the value isCached treats as cached; unknown statuses give an empty string.
     */
    public static String getStatusText(int status) {
        String ret = "";
        switch (status) {
            case 0:
                ret = "错误";
                break;
            case 1:
                ret = "新加入";
                break;
            case 2:
                ret = "已删除";
                break;
            case 3:
                ret = "正在播放";
                break;
            case 4:
                ret = "正在向后台请求数据";
                break;
            case 5:
                ret = "vrs数据缓存完成";
                break;
            case 6:
                ret = "视频数据缓存完成";
                break;
            default:
                break;
        }
        return ret;
    }

    public static boolean isCached(String tvid) {
        // An item whose tvid differs from the one asked about counts as not cached. Only status 6
        // counts as cached, so status 5, where only the vrs data is cached, returns false.
        PreloadCacheItem item = PlayerPreloadManager.getInstance().getPreloadInfo(tvid);
        if (item != null && TextUtils.equals(tvid, item.getTvid()))
            return item.getStatus() == 6;
        return false;
    }
}
