/*
 * Turns a response body into a DownloadResponse holding code, msg, a list of PlayRecords and an
 * end marker. convert hands the bytes to ConvertTool for a JSONObject, and parseResponse then
 * picks one of two layouts by LanguageMode.isListMode. The first layout is a flat list of video
 * items read by parseVideoItem. The second is typed history records read by parseHistoryItem,
 * which dispatches on "type" to a nested object, with type 1 going through parseVideo. Any item
 * that parses to null is skipped, so one bad entry never fails the whole list. parseHistoryList
 * gives a second public entry for an array placed directly under "data".
 */
package history.response;

import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils;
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

    /**
     * This key is read for the video image inside the "v" object of a type-1 history record.
     */
    private final String imageKey = "image";

    private boolean fallbackEnabled = false;

    /**
     * 图片分辨率适配：在扩展名前拼接尺寸后缀
     */
    private String appendSizeSuffix(String sourceUrl, String width, String height) {
        // If any part is empty, the result is an empty string rather than a partial
        // URL.
        if (StringUtils.isEmpty(sourceUrl) || StringUtils.isEmpty(width) || StringUtils.isEmpty(height)) {
            return "";
        }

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
        // The nested "v" object uses short keys: "id" fills tvId and "playtime" fills
        // videoPlayTime, unlike the keys read by parseVideoItem.
        history.tvId = MapUtils.readString(v, "id", "");
        history.videoName = MapUtils.readString(v, "videoName", "");
        history.videoPlayTime = MapUtils.readLong(v, "playtime");
        history.videoDuration = MapUtils.readLong(v, "duration");

        history.albumId = MapUtils.readString(v, "albumId", "");
        history.nextTvid = MapUtils.readString(v, "nextTvid", "");
        history.channelId = MapUtils.readInt(v, "channelId", 0);
        history.ctype = MapUtils.readInt(v, "ctype", 0);
        history.sourceId = MapUtils.readString(v, "sourceId", "");
        history.feedId = MapUtils.readString(v, "feedId", "");

        // ctype 1 wins over channel, so ctype 1 with channelId 9 gives 2. Otherwise channelId 9 or
        // 11 gives 1, and anything else gives 0.
        if (history.ctype == 1) {
            history.chapterType = 2;
        } else if (history.channelId == 9
                || history.channelId == 11) {
            history.chapterType = 1;
        } else {
            history.chapterType = 0;
        }

        history.tvYear = MapUtils.readString(v, "tvYear", "");
        history.videoOrder = MapUtils.readString(v, "videoOrder", "");
        history.bossStatus = MapUtils.readInt(v, "bossStatus", 0);
        history.nextBossStatus = MapUtils.readInt(v, "nextBossStatus", 0);
        history.com = MapUtils.readInt(v, "com", 0);
        history.videoUrl = MapUtils.readString(v, "videoUrl", "");
        history.videoImageUrl = MapUtils.readString(v, imageKey, "");
        if (!StringUtils.isEmpty(history.videoImageUrl)) {
            //通过文件名规则拼接其他分辨率
            history.img220124 = appendSizeSuffix(history.videoImageUrl, "220", "124");
            history.img180236 = appendSizeSuffix(history.videoImageUrl, "180", "236");
        }
        //album图片不为空且ctype为0或1时用该字段，否则用默认的image
        String albumImage = MapUtils.readString(v, "albumImage", "");
        // When the album image applies, it also replaces videoImageUrl. This way the two resized
        // URLs always come from whichever image ends up in videoImageUrl. For example, with ctype
        // 2 and a non-empty albumImage, the "image" value is kept.
        if (!StringUtils.isEmpty(albumImage)
                && (history.ctype == 0 || history.ctype == 1)) {
            history.videoImageUrl = albumImage;
            history.img220124 = appendSizeSuffix(albumImage, "220", "124");
            history.img180236 = appendSizeSuffix(albumImage, "180", "236");
        } else if (!StringUtils.isEmpty(history.videoImageUrl)) {
            history.img220124 = appendSizeSuffix(history.videoImageUrl, "220", "124");
            history.img180236 = appendSizeSuffix(history.videoImageUrl, "180", "236");
        }

        history.ctypeText = i_2.X(MapUtils.readInt(v, "ctype", 0), "0");
        history.is3D = MapUtils.readInt(v, "is3D", 0);
        history.panoFormat = MapUtils.readInt(v, "panoFormat", 0);
        history.payMarkUrl = MapUtils.readString(v, "payMarkUrl", "");
        history.playControl = MapUtils.readInt(v, "playControl", 0);
        history.playlistId = MapUtils.readString(v, "playlistId", "");
        // Only the first array element counts: ["3","5"] gives 3. It is converted by
        // StringUtils.toInt with 0 as its second argument, and a missing or empty array gives 0.
        JSONArray jsonArray = MapUtils.readJSONArray(v, "businessType");
        history.businessType = (jsonArray != null && jsonArray.length() > 0)
                ? StringUtils.toInt(jsonArray.optString(0), 0)
                : 0;
        history.isDolby = MapUtils.readInt(v, "isDolby", 0);
        history.albumName = MapUtils.readString(v, "albumName", "");
        history.shortTitle = MapUtils.readString(v, "shortTitle", "");
        history.playMode = MapUtils.readInt(v, "playMode", 0);
        // These reads pass -1 instead of 0 as the fallback, so an absent key differs from an
        // explicit 0.
        history.contentType = MapUtils.readInt(v, "contentType", -1);
        history.episodeType = MapUtils.readInt(v, "episodeType", -1);
        history.episodeTypeV2 = MapUtils.readInt(v, "episodeTypeV2", -1);
        // The int is stored as text: 2 becomes "2", and a missing key becomes "-1".
        history.interactionType = Integer.toString(MapUtils.readInt(v, "interactionType", -1));
        // Only a value of exactly 1 counts as enabled; -1, 0, 2 and so on all give false.
        history.isEnabledInteraction = MapUtils.readInt(v, "isEnabledInteraction", -1) == 1;
        history.isVlog = MapUtils.readInt(v, "isVlog", -1);
        history.kPlayType = MapUtils.readInt(v, "kPlayType", 0);
        history.ex = MapUtils.readInt(v, "ex", -1);
        history.mpd = MapUtils.readInt(v, "mpd", 0);
        history.isEnd = MapUtils.readInt(v, "isEnd", 0);
        history.uploadVideoType = MapUtils.readInt(v, "uploadVideoType", 0);
    }

    private DownloadResponse parseResponse(JSONObject json) {
        if (json == null) {
            // A null JSON gives a null response, which isSuccessData then reports as failure.
            return null;
        }

        DownloadResponse response = new DownloadResponse();
        response.code = MapUtils.readString(json, "code", "");
        response.msg = MapUtils.readString(json, "msg", "");

        JSONObject data = MapUtils.readJSONObject(json, "data");
        // Without "data", a response with only code and msg is returned, with an empty list and
        // end "".
        if (data != null) {
            // The LanguageMode.isListMode branch reads "data.data" through parseVideoItem and leaves end as "".
            // The other branch reads "data.record" through parseHistoryItem and sets end.
            if (LanguageMode.isListMode(null)) {
                // A missing array leaves the list empty. The loop reads entries with
                // optJSONObject, so a non-object entry becomes null and is dropped below.
                JSONArray arr = MapUtils.readJSONArray(data, "data");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        PlayRecord item = parseVideoItem(arr.optJSONObject(i));
                        // Dropped items make the list shorter than the array, so list positions do
                        // not match array indexes.
                        if (item != null) {
                            response.viewHistoryList.add(item);
                        }
                    }
                }
            } else {
                response.end = MapUtils.readString(data, "end", "");
                JSONArray arr = MapUtils.readJSONArray(data, "record");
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
     * Reads one flat video item. The keys here ("tvId", "videoPlayTime", "videoImageUrl") differ
     * from those read by parseVideo.
     */
    private PlayRecord parseVideoItem(JSONObject json) {
        if (json == null) {
            return null;
        }

        PlayRecord record = new PlayRecord();
        record.tvId = MapUtils.readString(json, "tvId", "");
        record.videoId = MapUtils.readString(json, "videoId", "");
        record.videoName = MapUtils.readString(json, "videoName", "");
        record.videoPlayTime = MapUtils.readLong(json, "videoPlayTime");
        record.videoDuration = MapUtils.readLong(json, "videoDuration");
        record.albumId = MapUtils.readString(json, "albumId", "");
        record.addTime = MapUtils.readLong(json, "addtime");
        record.nextVideoUrl = MapUtils.readString(json, "nextVideoUrl", "");
        record.allSet = MapUtils.readInt(json, "allSet", 0);
        record.nextTvid = MapUtils.readString(json, "nextTvid", "");
        // A missing "terminalId" falls back to the computer device type id.
        record.terminalId = MapUtils.readInt(json, "terminalId", DeviceTypes.COMPUTER.typeId);
        record.channelId = MapUtils.readInt(json, "channelId", 0);
        record.userId = MapUtils.readString(json, "userId", "");
        record.ctype = MapUtils.readInt(json, "ctype", 0);
        record.sourceId = MapUtils.readString(json, "sourceId", "");
        // Same chapterType rule as parseVideo: ctype 1 gives 2, channelId 9 or 11 gives 1, and
        // anything else gives 0.
        if (record.ctype == 1) {
            record.chapterType = 2;
        } else if (record.channelId == 9
                || record.channelId == 11) {
            record.chapterType = 1;
        } else {
            record.chapterType = 0;
        }
        record.tvYear = MapUtils.readString(json, "tvYear", "");
        record.sourceName = MapUtils.readString(json, "sourceName", "");
        record.videoOrder = MapUtils.readString(json, "videoOrder", "");
        record.bossStatus = MapUtils.readInt(json, "bossStatus", 0);
        record.purchaseType = MapUtils.readInt(json, "purchase_type", 0);
        record.nextBossStatus = MapUtils.readInt(json, "nextBossStatus", 0);
        record.com = MapUtils.readInt(json, "com", 0);
        record.videoUrl = MapUtils.readString(json, "videoUrl", "");

        record.videoImageUrl = MapUtils.readString(json, "videoImageUrl", "");
        // The resized URLs are computed even for an empty image URL, in which case both become "".
        record.img220124 = appendSizeSuffix(record.videoImageUrl, "220", "124");
        record.img180236 = appendSizeSuffix(record.videoImageUrl, "180", "236");

        record.ctypeText = i_2.X(MapUtils.readInt(json, "ctype", 0), "0");
        record.isSeries = MapUtils.readInt(json, "isSeries", 0);
        record.is3D = MapUtils.readInt(json, "is3D", 0);
        record.panoFormat = MapUtils.readInt(json, "panoFormat", 0);
        // Every flat item is marked type 1, the same type parseHistoryItem gives to video records.
        record.type = 1;
        record.playControl = MapUtils.readInt(json, "playControl", 0);
        record.playlistId = MapUtils.readString(json, "playlistId", "");
        record.isDolby = MapUtils.readInt(json, "isDolby", 0);
        record.mpd = MapUtils.readInt(json, "mpd", 0);
        record.isEnd = MapUtils.readInt(json, "isEnd", 0);
        return record;
    }

    /**
     * The "type" value picks which nested object to read: 1 "v", 2 "c", 3 "b", 4 "x", 5 "g", 6
     * "ea", 7 "cg". A missing nested object, or any other type, returns null, and callers drop
     * that item.
     */
    private PlayRecord parseHistoryItem(JSONObject json) {
        if (json == null) {
            return null;
        }

        PlayRecord record = new PlayRecord();
        record.type = MapUtils.readInt(json, "type", 0);
        record.addTime = MapUtils.readLong(json, "addtime");
        // Here the device id is read from "tid", not "terminalId" as in the flat layout.
        record.terminalId = MapUtils.readInt(json, "tid", DeviceTypes.COMPUTER.typeId);
        // Every parsed record starts with notifyState 0.
        record.notifyState = 0;
        if (record.type == 1) {
            JSONObject v = MapUtils.readJSONObject(json, "v");
            if (v != null) {
                // Only type 1 gets the full video parse, including chapterType and the resized
                // image URLs.
                parseVideo(record, v);
            } else {
                return null;
            }
        } else if (record.type == 2) {
            // Types 2 and 3 read the same fields from different keys. Here end is an int per
            // record, separate from the string end on DownloadResponse.
            JSONObject c = MapUtils.readJSONObject(json, "c");
            if (c != null) {
                record.tvId = MapUtils.readString(c, "id", "");
                record.videoName = MapUtils.readString(c, "name", "");
                record.ext = MapUtils.readString(c, "ext", "");
                record.videoImageUrl = MapUtils.readString(c, "image", "");
                record.allSet = MapUtils.readInt(c, "total", 0);
                record.end = MapUtils.readInt(c, "end", 0);
            } else {
                return null;
            }
        } else if (record.type == 3) {
            JSONObject b = MapUtils.readJSONObject(json, "b");
            if (b != null) {
                record.tvId = MapUtils.readString(b, "id", "");
                record.videoName = MapUtils.readString(b, "name", "");
                record.ext = MapUtils.readString(b, "ext", "");
                record.videoImageUrl = MapUtils.readString(b, "image", "");
                record.allSet = MapUtils.readInt(b, "total", 0);
                record.end = MapUtils.readInt(b, "end", 0);
            } else {
                return null;
            }
        } else if (record.type == 4) {
            // Types 4 and 5 read status in place of total and end, and type 5 also reads bizExt.
            JSONObject x = MapUtils.readJSONObject(json, "x");
            if (x != null) {
                record.tvId = MapUtils.readString(x, "id", "");
                record.videoName = MapUtils.readString(x, "name", "");
                record.ext = MapUtils.readString(x, "ext", "");
                record.videoImageUrl = MapUtils.readString(x, "image", "");
                record.status = MapUtils.readInt(x, "status", 0);
            } else {
                return null;
            }
        } else if (record.type == 5) {
            JSONObject obj = MapUtils.readJSONObject(json, "g");
            if (obj != null) {
                record.tvId = MapUtils.readString(obj, "id", "");
                record.videoName = MapUtils.readString(obj, "name", "");
                record.ext = MapUtils.readString(obj, "ext", "");
                record.videoImageUrl = MapUtils.readString(obj, "image", "");
                record.status = MapUtils.readInt(obj, "status", 0);
                record.bizExt = MapUtils.readString(obj, "bizExt", "");
            } else {
                return null;
            }
        } else if (record.type == 6) {
            JSONObject ea = MapUtils.readJSONObject(json, "ea");
            if (ea != null) {
                record.tvId = MapUtils.readString(ea, "id", "");
                record.videoName = MapUtils.readString(ea, "name", "");
                record.videoImageUrl = MapUtils.readString(ea, "image", "");
                // The nested "type" goes into miniType; record.type stays 6.
                record.miniType = MapUtils.readInt(ea, "type", 0);
                record.miniChannel = MapUtils.readString(ea, "channel", "");
                record.miniSid = MapUtils.readLong(ea, "sid");
                record.miniSkey = MapUtils.readString(ea, "skey", "");
                record.miniSname = MapUtils.readString(ea, "sname", "");
                record.miniSicon = MapUtils.readString(ea, "sicon", "");
                record.miniSupportVersion = MapUtils.readString(ea, "version", "");
                record.miniOnlineStatus = MapUtils.readInt(ea, "online", 0);
                record.ext = MapUtils.readString(ea, "ext", "");
            } else {
                return null;
            }
        } else if (record.type == 7) {
            JSONObject cg = MapUtils.readJSONObject(json, "cg");
            if (cg != null) {
                // For type 7 the nested "id" fills miniSid, and tvId is not set.
                record.miniSid = MapUtils.readLong(cg, "id");
                record.miniSname = MapUtils.readString(cg, "name", "");
                record.videoImageUrl = MapUtils.readString(cg, "image", "");
                record.cloudGameId = MapUtils.readString(cg, "cloudGameId", "");
                record.bizExt = MapUtils.readString(cg, "bizExt", "");
                record.ext = MapUtils.readString(cg, "ext", "");
            } else {
                return null;
            }
        } else {
            // A record without "type" reads 0, lands here and is dropped.
            return null;
        }

        return record;
    }

    @Override
    public DownloadResponse convert(byte[] data, String i) {
        // The second argument is passed through to ConvertTool unchanged.
        JSONObject json = ConvertTool.convertToJSONObject(data, i);
        return parseResponse(json);
    }

    @Override
    public boolean isSuccessData(DownloadResponse data) {
        // Only a null parse counts as failure. A response such as {"code":"E1"} still counts as
        // success, so callers must check code themselves.
        return data != null;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HistoryResponseConvert setFallbackEnabled(boolean enable) {
        fallbackEnabled = enable;
        return this;
    }

    /**
     * Every field starts non-null (empty strings and an empty list), so a partly filled response
     * can be read without null checks.
     */
    public static class DownloadResponse {
        public String code = "";
        public String msg = "";
        public List<PlayRecord> viewHistoryList = new ArrayList<>();
        /**
         * Set only on the non-list-mode path of parseResponse; it stays "" otherwise.
         */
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
     * Expects the array directly under "data", not under "data.record". A missing array returns
     * null, while an array whose items all fail gives an empty list.
     */
    public List<PlayRecord> parseHistoryList(JSONObject json) {
        JSONArray arr = MapUtils.readJSONArray(json, "data");
        if (arr == null) {
            return null;
        } else {
            // The response object serves only as a list holder; its code, msg and end are never
            // filled.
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
