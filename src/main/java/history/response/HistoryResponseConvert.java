package history.response;

import com.velreren.baselib.utils.c_2;
import com.velreren.baselib.utils.i_2;

import java.util.ArrayList;
import java.util.List;

import app.history.PlayRecord;
import playrecord.DeviceTypes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.context.mode.LanguageMode;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

/**
 * 数据解析转换
 */

public class HistoryResponseConvert implements IResponseConvert<HistoryResponseConvert.DownloadResponse> {

    private final String imageKey = "image";

    private boolean fallbackEnabled = false;

    /**
     * 图片分辨率适配：在扩展名前拼接尺寸后缀
     */
    private String appendSizeSuffix(String sourceUrl, String width, String height) {
        // If any part fails the i_2.t check, the result is an empty string rather than a partial
        // URL.
        if (i_2.t(sourceUrl) || i_2.t(width) || i_2.t(height)) {
            return "";
        }

        // The suffix goes before the last '.', so "a/b.jpg" with 220 and 124 becomes
        // "a/b_220_124.jpg". Without a '.', the result is "".
        int index = sourceUrl.lastIndexOf('.');
        if (index < 0) {
            return "";
        }

        return sourceUrl.substring(0, index) + "_" + width + "_" + height + sourceUrl.substring(index);
    }

    /**
     * 解析视频数据
     */
    private void parseVideo(PlayRecord history, JSONObject v) {
        history.tvId = c_2.k(v, "id");
        history.videoName = c_2.k(v, "videoName");
        history.videoPlayTime = c_2.h(v, "playtime");
        history.videoDuration = c_2.h(v, "duration");

        history.albumId = c_2.k(v, "albumId");
        history.nextTvid = c_2.k(v, "nextTvid");
        history.channelId = c_2.f(v, "channelId");
        history.ctype = c_2.f(v, "ctype");
        history.sourceId = c_2.k(v, "sourceId");
        history.feedId = c_2.k(v, "feedId");

        // A ctype of 1 wins over channel. Then channel 9 or 11 gives 1, and anything else gives 0.
        if (history.ctype == 1) {
            history.chapterType = 2;
        } else if (history.channelId == 9
                || history.channelId == 11) {
            history.chapterType = 1;
        } else {
            history.chapterType = 0;
        }

        history.tvYear = c_2.k(v, "tvYear");
        history.videoOrder = c_2.k(v, "videoOrder");
        history.bossStatus = c_2.f(v, "bossStatus");
        history.nextBossStatus = c_2.f(v, "nextBossStatus");
        history.com = c_2.f(v, "com");
        history.videoUrl = c_2.k(v, "videoUrl");
        history.videoImageUrl = c_2.k(v, imageKey);
        // Sizes are first derived from "image" here, then rederived below by whichever source
        // wins.
        if (!i_2.t(history.videoImageUrl)) {
            //通过文件名规则拼接其他分辨率
            history.img220124 = appendSizeSuffix(history.videoImageUrl, "220", "124");
            history.img180236 = appendSizeSuffix(history.videoImageUrl, "180", "236");
        }
        //album图片不为空且ctype为0或1时用该字段，否则用默认的image
        String albumImage = c_2.k(v, "albumImage");
        // A non-empty albumImage replaces imageUrl and both size variants, but only when ctype is
        // 0 or 1.
        if (!i_2.t(albumImage)
                && (history.ctype == 0 || history.ctype == 1)) {
            history.videoImageUrl = albumImage;
            history.img220124 = appendSizeSuffix(albumImage, "220", "124");
            history.img180236 = appendSizeSuffix(albumImage, "180", "236");
        } else if (!i_2.t(history.videoImageUrl)) {
            history.img220124 = appendSizeSuffix(history.videoImageUrl, "220", "124");
            history.img180236 = appendSizeSuffix(history.videoImageUrl, "180", "236");
        }

        history.ctypeText = i_2.X(c_2.f(v, "ctype"), "0");
        history.is3D = c_2.f(v, "is3D");
        history.panoFormat = c_2.f(v, "panoFormat");
        history.payMarkUrl = c_2.k(v, "payMarkUrl");
        history.playControl = c_2.f(v, "playControl");
        history.playlistId = c_2.k(v, "playlistId");
        JSONArray jsonArray = c_2.c(v, "businessType");
        // Only the first businessType element is used; a missing or empty array gives 0.
        history.businessType = (jsonArray != null && jsonArray.length() > 0)
                ? i_2.V(jsonArray.optString(0), 0)
                : 0;
        history.isDolby = c_2.f(v, "isDolby");
        history.albumName = c_2.k(v, "albumName");
        history.shortTitle = c_2.k(v, "shortTitle");
        history.playMode = c_2.g(v, "playMode", 0);
        history.contentType = c_2.g(v, "contentType", -1);
        history.episodeType = c_2.g(v, "episodeType", -1);
        history.episodeTypeV2 = c_2.g(v, "episodeTypeV2", -1);
        // Kept as the decimal text of the int read, for example "-1".
        history.interactionType = Integer.toString(c_2.g(v, "interactionType", -1));
        // True only when the read value is exactly 1.
        history.isEnabledInteraction = c_2.g(v, "isEnabledInteraction", -1) == 1;
        history.isVlog = c_2.g(v, "isVlog", -1);
        history.kPlayType = c_2.g(v, "kPlayType", 0);
        history.ex = c_2.g(v, "ex", -1);
        history.mpd = c_2.g(v, "mpd", 0);
        history.isEnd = c_2.g(v, "isEnd", 0);
        history.uploadVideoType = c_2.g(v, "uploadVideoType", 0);
    }

    /**
     * A null json gives null, which isSuccessData treats as failure. A missing "data" object still
     * gives a response with code, msg and an empty list.
     */
    private DownloadResponse parseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }

        DownloadResponse response = new DownloadResponse();
        response.code = c_2.k(json, "code");
        response.msg = c_2.k(json, "msg");

        JSONObject data = c_2.j(json, "data");
        if (data != null) {
            // The LanguageMode.isListMode branch reads "data.data" through parseVideoItem and leaves end as "".
            // The other branch reads "data.record" through parseHistoryItem and sets end.
            if (LanguageMode.isListMode(null)) {
                JSONArray arr = c_2.c(data, "data");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        PlayRecord item = parseVideoItem(arr.optJSONObject(i));
                        // Null items are skipped, so the list can be shorter than the array.
                        if (item != null) {
                            response.viewHistoryList.add(item);
                        }
                    }
                }
            } else {
                response.end = c_2.k(data, "end");
                JSONArray arr = c_2.c(data, "record");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        PlayRecord item = parseHistoryItem(arr.optJSONObject(i));
                        if (item != null) {
                            response.viewHistoryList.add(item);
                        }
                    }
                }
            }
        }

        return response;
    }

    /**
     * Reads the flat video layout with its own key names, and always sets recordType to 1.
     */
    private PlayRecord parseVideoItem(JSONObject json) {
        if (json == null) {
            return null;
        }

        PlayRecord record = new PlayRecord();
        record.tvId = c_2.k(json, "tvId");
        record.videoId = c_2.k(json, "videoId");
        record.videoName = c_2.k(json, "videoName");
        record.videoPlayTime = c_2.h(json, "videoPlayTime");
        record.videoDuration = c_2.h(json, "videoDuration");
        record.albumId = c_2.k(json, "albumId");
        record.addTime = c_2.h(json, "addtime");
        record.nextVideoUrl = c_2.l(json, "nextVideoUrl", "");
        record.allSet = c_2.f(json, "allSet");
        record.nextTvid = c_2.k(json, "nextTvid");
        record.terminalId = c_2.g(json, "terminalId", DeviceTypes.COMPUTER.typeId);
        record.channelId = c_2.f(json, "channelId");
        record.userId = c_2.k(json, "userId");
        record.ctype = c_2.f(json, "ctype");
        record.sourceId = c_2.k(json, "sourceId");
        if (record.ctype == 1) {
            record.chapterType = 2;
        } else if (record.channelId == 9
                || record.channelId == 11) {
            record.chapterType = 1;
        } else {
            record.chapterType = 0;
        }
        record.tvYear = c_2.k(json, "tvYear");
        record.sourceName = c_2.k(json, "sourceName");
        record.videoOrder = c_2.k(json, "videoOrder");
        record.bossStatus = c_2.f(json, "bossStatus");
        record.purchaseType = c_2.f(json, "purchase_type");
        record.nextBossStatus = c_2.f(json, "nextBossStatus");
        record.com = c_2.f(json, "com");
        record.videoUrl = c_2.k(json, "videoUrl");

        record.videoImageUrl = c_2.k(json, "videoImageUrl");
        // These run even when imageUrl is empty; appendSizeSuffix then yields "".
        record.img220124 = appendSizeSuffix(record.videoImageUrl, "220", "124");
        record.img180236 = appendSizeSuffix(record.videoImageUrl, "180", "236");

        record.ctypeText = i_2.X(c_2.f(json, "ctype"), "0");
        record.isSeries = c_2.f(json, "isSeries");
        record.is3D = c_2.f(json, "is3D");
        record.panoFormat = c_2.f(json, "panoFormat");
        record.type = 1;
        record.playControl = c_2.f(json, "playControl");
        record.playlistId = c_2.k(json, "playlistId");
        record.isDolby = c_2.f(json, "isDolby");
        record.mpd = c_2.g(json, "mpd", 0);
        record.isEnd = c_2.g(json, "isEnd", 0);
        return record;
    }

    /**
     * The "type" value picks the nested object: 1 v, 2 c, 3 b, 4 x, 5 g, 6 ea, 7 cg. Any other
     * type, or a missing nested object, returns null.
     */
    private PlayRecord parseHistoryItem(JSONObject json) {
        if (json == null) {
            return null;
        }

        PlayRecord record = new PlayRecord();
        record.type = c_2.f(json, "type");
        record.addTime = c_2.h(json, "addtime");
        record.terminalId = c_2.g(json, "tid", DeviceTypes.COMPUTER.typeId);
        // Always reset to 0, regardless of the payload.
        record.notifyState = 0;
        if (record.type == 1) {
            JSONObject v = c_2.j(json, "v");
            if (v != null) {
                parseVideo(record, v);
            } else {
                return null;
            }
        } else if (record.type == 2) {
            JSONObject c = c_2.j(json, "c");
            if (c != null) {
                record.tvId = c_2.k(c, "id");
                record.videoName = c_2.k(c, "name");
                record.ext = c_2.k(c, "ext");
                record.videoImageUrl = c_2.k(c, "image");
                record.allSet = c_2.f(c, "total");
                record.end = c_2.f(c, "end");
            } else {
                return null;
            }
        } else if (record.type == 3) {
            JSONObject b = c_2.j(json, "b");
            if (b != null) {
                record.tvId = c_2.k(b, "id");
                record.videoName = c_2.k(b, "name");
                record.ext = c_2.k(b, "ext");
                record.videoImageUrl = c_2.k(b, "image");
                record.allSet = c_2.f(b, "total");
                record.end = c_2.f(b, "end");
            } else {
                return null;
            }
        } else if (record.type == 4) {
            JSONObject x = c_2.j(json, "x");
            if (x != null) {
                record.tvId = c_2.k(x, "id");
                record.videoName = c_2.k(x, "name");
                record.ext = c_2.k(x, "ext");
                record.videoImageUrl = c_2.k(x, "image");
                record.status = c_2.f(x, "status");
            } else {
                return null;
            }
        } else if (record.type == 5) {
            JSONObject obj = c_2.j(json, "g");
            if (obj != null) {
                record.tvId = c_2.k(obj, "id");
                record.videoName = c_2.k(obj, "name");
                record.ext = c_2.k(obj, "ext");
                record.videoImageUrl = c_2.k(obj, "image");
                record.status = c_2.f(obj, "status");
                record.bizExt = c_2.k(obj, "bizExt");
            } else {
                return null;
            }
        } else if (record.type == 6) {
            JSONObject ea = c_2.j(json, "ea");
            if (ea != null) {
                record.tvId = c_2.k(ea, "id");
                record.videoName = c_2.k(ea, "name");
                record.videoImageUrl = c_2.k(ea, "image");
                record.miniType = c_2.f(ea, "type");
                record.miniChannel = c_2.k(ea, "channel");
                record.miniSid = c_2.h(ea, "sid");
                record.miniSkey = c_2.k(ea, "skey");
                record.miniSname = c_2.k(ea, "sname");
                record.miniSicon = c_2.k(ea, "sicon");
                record.miniSupportVersion = c_2.k(ea, "version");
                record.miniOnlineStatus = c_2.f(ea, "online");
                record.ext = c_2.k(ea, "ext");
            } else {
                return null;
            }
        } else if (record.type == 7) {
            JSONObject cg = c_2.j(json, "cg");
            if (cg != null) {
                // For type 7 the nested id goes into sid, not id, and the name into sname.
                record.miniSid = c_2.h(cg, "id");
                record.miniSname = c_2.k(cg, "name");
                record.videoImageUrl = c_2.k(cg, "image");
                record.cloudGameId = c_2.k(cg, "cloudGameId");
                record.bizExt = c_2.k(cg, "bizExt");
                record.ext = c_2.k(cg, "ext");
            } else {
                return null;
            }
        } else {
            return null;
        }

        return record;
    }

    @Override
    public DownloadResponse convert(byte[] data, String i) {
        JSONObject json = ConvertTool.convertToJSONObject(data, i);
        return parseResponse(json);
    }

    @Override
    public boolean isSuccessData(DownloadResponse data) {
        // Only checks that parsing produced an object; code and msg are not inspected.
        return data != null;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public HistoryResponseConvert setFallbackEnabled(boolean enable) {
        fallbackEnabled = enable;
        return this;
    }

    public static class DownloadResponse {
        /**
         * These defaults remain wherever parsing does not assign the field.
         */
        public String code = "";
        public String msg = "";
        public List<PlayRecord> viewHistoryList = new ArrayList<>();
        public String end = "";

        @Override
        public String toString() {
            return "DownloadResponse{"
                    + "code='"
                    + code
                    + '\''
                    + ", msg='"
                    + msg
                    + '\''
                    + ", end='"
                    + end
                    + '\''
                    + ", viewHistoryList="
                    + viewHistoryList
                    + '}';
        }
    }

    /**
     * Returns null when there is no "data" array, but an empty list when the array exists and
     * every entry is rejected by parseHistoryItem.
     */
    public List<PlayRecord> parseHistoryList(JSONObject json) {
        JSONArray arr = c_2.c(json, "data");
        if (arr == null) {
            return null;
        } else {
            DownloadResponse response = new DownloadResponse();
            for (int i = 0; i < arr.length(); i++) {
                PlayRecord item = parseHistoryItem(arr.optJSONObject(i));
                if (item != null) {
                    response.viewHistoryList.add(item);
                }
            }
            return response.viewHistoryList;
        }
    }
}
