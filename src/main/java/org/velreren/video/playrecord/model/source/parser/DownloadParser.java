/*
 * Converts a raw response body into a DownloadResponse holding code, msg and a list of ViewHistory
 * entries. convert turns the bytes into a JSONObject and hands it to parse, which picks one of two
 * layouts by ModeContext.isTaiwanMode(). In that mode each element of data.data is a flat play
 * record read by readPlayRecord; otherwise each element of data.record is a typed wrapper read by
 * readViewHistory. Entries that map to null are dropped. A missing "data" object or array ends
 * parsing early, with code and msg already filled in.
 */
package org.velreren.video.playrecord.model.source.parser;

import static com.velreren.baselib.utils.JsonUtil.readArray;
import static com.velreren.baselib.utils.JsonUtil.readInt;
import static com.velreren.baselib.utils.JsonUtil.readLong;
import static com.velreren.baselib.utils.JsonUtil.readObj;
import static com.velreren.baselib.utils.JsonUtil.readString;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.mode.ModeContext;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.utils.TerminalFactory;

public class DownloadParser implements IResponseConvert<DownloadParser.DownloadResponse> {
    private final String IMAGE = "image";

    /**
     * Result holder; the list is created here and never replaced, so callers always get a list
     * even when no records were read.
     */
    public static class DownloadResponse {
        public String code = "";
        public String msg = "";
        public List<ViewHistory> viewHistoryList = new ArrayList<>();

        @Override
        public String toString() {
            return "DownloadResponse{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    ", viewHistoryList=" + viewHistoryList +
                    '}';
        }
    }

    // Inserts "_width_height" before the file extension of the image url
    private String buildImgUrl(String imgUrl, String width, String height) {
        // Any empty input gives an empty string rather than the original url, so the sized image
        // fields end up empty.
        if (StringUtils.isEmpty(imgUrl) || StringUtils.isEmpty(width) || StringUtils.isEmpty(height)) {
            return "";
        }
        int point = imgUrl.lastIndexOf('.');
        if (point < 0) {
            return "";
        }

        String targetUrl = imgUrl.substring(0, point) + "_" + width + "_" + height + imgUrl.substring(point);

        return targetUrl;
    }

    /**
     * Null input means the body could not be converted and yields null, which isSuccessData treats
     * as failure; otherwise a response is always returned, even when it holds no records.
     */
    private DownloadResponse parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        DownloadResponse response = new DownloadResponse();
        response.code = readString(jsonObject, "code");
        response.msg = readString(jsonObject, "msg");
        JSONObject dataObj = readObj(jsonObject, "data");
        if (dataObj == null) {
            return response;
        }

        // The two modes use different array keys and different record shapes, so each branch pairs
        // with its own reader.
        if (ModeContext.isTaiwanMode()) {
            JSONArray dataList = readArray(dataObj, "data");
            if (dataList == null) {
                return response;
            }

            for (int i = 0; i < dataList.length(); i++) {
                // optJSONObject gives null for elements that are not objects; the reader returns
                // null for those and they are skipped.
                JSONObject dataObject = dataList.optJSONObject(i);
                ViewHistory history = readPlayRecord(dataObject);
                if (history != null) {
                    response.viewHistoryList.add(history);
                }
            }
        } else {
            JSONArray recordList = readArray(dataObj, "record");
            if (recordList == null) {
                return response;
            }

            for (int i = 0; i < recordList.length(); i++) {
                JSONObject record = recordList.optJSONObject(i);
                ViewHistory vh = readViewHistory(record);
                if (vh != null) {
                    response.viewHistoryList.add(vh);
                }
            }
        }

        return response;
    }

    /**
     * Reads one flat record of the Taiwan-mode layout; every field comes straight from this
     * object, and type is always set to 1.
     */
    private ViewHistory readPlayRecord(JSONObject dataObject) {
        if (dataObject == null) {
            return null;
        }

        ViewHistory vh = new ViewHistory();
        vh.tvId = readString(dataObject, "tvId");
        vh.videoId = readString(dataObject, "videoId");
        vh.videoName = readString(dataObject, "videoName");
        vh.videoPlayTime = readLong(dataObject, "videoPlayTime");
        vh.videoDuration = readLong(dataObject, "videoDuration");
        vh.albumId = readString(dataObject, "albumId");
        vh.addtime = readLong(dataObject, "addtime");
        vh.nextVideoUrl = readString(dataObject, "nextVideoUrl", "");
        vh.allSet = readInt(dataObject, "allSet");
        vh.nextTvid = readString(dataObject, "nextTvid");
        // TerminalFactory.PC.id is passed as the fallback value for terminalId.
        vh.terminalId = readInt(dataObject, "terminalId", TerminalFactory.PC.id);
        vh.channelId = readInt(dataObject, "channelId");
        vh.userId = readString(dataObject, "userId");
        vh.videoType = readInt(dataObject, "ctype");
        vh.sourceId = readString(dataObject, "sourceId");

        // keyType is derived: ctype 1 gives 2, otherwise channel 9 or 11 gives 1, and anything
        // else gives 0. For example, ctype 0 on channel 11 gives 1, while ctype 1 on channel 11
        // gives 2 because the ctype test comes first.
        if (vh.videoType == 1) {
            vh.keyType = 2;
        } else if (vh.channelId == 9 || vh.channelId == 11) {
            vh.keyType = 1;
        } else {
            vh.keyType = 0;
        }
        vh.tvYear = readString(dataObject, "tvYear");
        vh.sourceName = readString(dataObject, "sourceName");
        vh.videoOrder = readString(dataObject, "videoOrder");

        vh._pc = readInt(dataObject, "bossStatus");
        vh.t_pc = readInt(dataObject, "purchase_type");
        vh._pc_next = readInt(dataObject, "nextBossStatus");
        vh.com = readInt(dataObject, "com");
        vh.pps_url = readString(dataObject, "videoUrl");
        vh.videoImageUrl = readString(dataObject, "videoImageUrl");

        // Both sized variants derive from videoImageUrl; they are empty when that url is empty or
        // has no dot.
        vh.img220124 = buildImgUrl(vh.videoImageUrl, "220", "124");
        vh.img180236 = buildImgUrl(vh.videoImageUrl, "180", "236");
        // ctype is read again and kept as text in ctype, next to the int already stored in
        // videoType.
        vh.ctype = StringUtils.toStr(readInt(dataObject, "ctype"), "0");
        vh.isSeries = readInt(dataObject, "isSeries");
        vh.is3D = readInt(dataObject, "is3D");
        vh.isVR = readInt(dataObject, "panoFormat");
        vh.type = 1;
        vh.playcontrol = readInt(dataObject, "playControl");
        vh.subjectId = readString(dataObject, "playlistId");
        vh.isDolby = readInt(dataObject, "isDolby");

        return vh;
    }

    /**
     * Reads one typed record of the non-Taiwan layout. The "type" field selects the nested object
     * that holds the data: 1 uses "v", 2 "c", 3 "b", 4 "x" and 5 "g". A missing nested object, or
     * any other type, returns null, so parse drops the record. type, addtime and terminalId are
     * read from the outer record before the branch, so every kind gets them.
     */
    private ViewHistory readViewHistory(JSONObject record) {
        if (record == null) {
            return null;
        }

        ViewHistory vh = new ViewHistory();

        vh.type = readInt(record, "type");
        vh.addtime = readLong(record, "addtime");
        vh.terminalId = readInt(record, "tid", TerminalFactory.PC.id);
        // syncAdd is cleared for every record built here.
        vh.syncAdd = 0;

        if (vh.type == 1) {
            JSONObject dataObject = readObj(record, "v");
            if (dataObject == null) {
                return null;
            }

            // Here the video id key is "id", not "tvId" as in the Taiwan layout.
            vh.tvId = readString(dataObject, "id");
            vh.videoName = readString(dataObject, "videoName");
            vh.videoPlayTime = readLong(dataObject, "playtime");
            vh.videoDuration = readLong(dataObject, "duration");
            vh.albumId = readString(dataObject, "albumId");
            vh.nextTvid = readString(dataObject, "nextTvid");
            vh.channelId = readInt(dataObject, "channelId");
            vh.videoType = readInt(dataObject, "ctype");
            vh.sourceId = readString(dataObject, "sourceId");
            vh.feedId = readString(dataObject, "feedId");


            if (vh.videoType == 1) {
                vh.keyType = 2;
            } else if (vh.channelId == 9 || vh.channelId == 11) {
                vh.keyType = 1;
            } else {
                vh.keyType = 0;
            }
            vh.tvYear = readString(dataObject, "tvYear");
            vh.videoOrder = readString(dataObject, "videoOrder");

            vh._pc = readInt(dataObject, "bossStatus");
            vh._pc_next = readInt(dataObject, "nextBossStatus");
            vh.com = readInt(dataObject, "com");
            vh.pps_url = readString(dataObject, "videoUrl");
            vh.videoImageUrl = readString(dataObject, "image");
            // Without an image, the sized url fields are left untouched instead of being set to
            // empty strings.
            if (!StringUtils.isEmpty(vh.videoImageUrl)) {
                vh.img220124 = buildImgUrl(vh.videoImageUrl, "220", "124");
                vh.img180236 = buildImgUrl(vh.videoImageUrl, "180", "236");

            }
            vh.ctype = StringUtils.toStr(readInt(dataObject, "ctype"), "0");
            vh.is3D = readInt(dataObject, "is3D");
            vh.isVR = readInt(dataObject, "panoFormat");
            vh.payMarkUrl = readString(dataObject, "payMarkUrl");
            vh.playcontrol = readInt(dataObject, "playControl");
            vh.subjectId = readString(dataObject, "playlistId");

            // Only the first element of the businessType array is used, parsed as an int from its
            // string form; for example [3, 7] gives 3. An empty or missing array, or a non-numeric
            // first element, leaves 0.
            JSONArray businessArray = readArray(dataObject, "businessType");
            int businessType = 0;
            try {
                if (businessArray != null && businessArray.length() > 0) {
                    businessType = Integer.parseInt(businessArray.get(0).toString());
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            vh.businessType = businessType;
            vh.isDolby = readInt(dataObject, "isDolby");
            vh.albumName = readString(dataObject, "albumName");
            vh.shortTitle = readString(dataObject, "shortTitle");
            // The fallbacks passed here are 0 for playMode and contentType and -1 for episodeType.
            vh.playMode = readInt(dataObject, "playMode", 0);
            vh.contentType = readInt(dataObject, "contentType", 0);
            vh.episodeType = readInt(dataObject, "episodeType", -1);

            return vh;

        } else if (vh.type == 2) {
            // Types 2 and 3 read the same fields (name, ext, image, total, end) and differ only in
            // the nested key.
            JSONObject dataObject = readObj(record, "c");
            if (dataObject == null) {
                return null;
            }

            vh.tvId = readString(dataObject, "id");
            vh.videoName = readString(dataObject, "name");
            vh.ext = readString(dataObject, "ext");
            vh.videoImageUrl = readString(dataObject, "image");
            vh.allSet = readInt(dataObject, "total");
            vh.end = readInt(dataObject, "end");

            return vh;

        } else if (vh.type == 3) {
            JSONObject dataObject = readObj(record, "b");
            if (dataObject == null) {
                return null;
            }

            vh.tvId = readString(dataObject, "id");
            vh.videoName = readString(dataObject, "name");
            vh.ext = readString(dataObject, "ext");
            vh.videoImageUrl = readString(dataObject, "image");
            vh.allSet = readInt(dataObject, "total");
            vh.end = readInt(dataObject, "end");

            return vh;

        } else if (vh.type == 4) {
            // Types 4 and 5 read status instead of total and end, and again differ only in the
            // nested key.
            JSONObject dataObject = readObj(record, "x");
            if (dataObject == null) {
                return null;
            }

            vh.tvId = readString(dataObject, "id");
            vh.videoName = readString(dataObject, "name");
            vh.ext = readString(dataObject, "ext");
            vh.videoImageUrl = readString(dataObject, "image");
            vh.status = readInt(dataObject, "status");

            return vh;

        } else if (vh.type == 5) {
            JSONObject dataObject = readObj(record, "g");
            if (dataObject == null) {
                return null;
            }

            vh.tvId = readString(dataObject, "id");
            vh.videoName = readString(dataObject, "name");
            vh.ext = readString(dataObject, "ext");
            vh.videoImageUrl = readString(dataObject, "image");
            vh.status = readInt(dataObject, "status");

            return vh;
        }

        // Unknown types return null and are left out of the list.
        return null;
    }

    @Override
    public DownloadResponse convert(byte[] bytes, String s) {
        return parse(ConvertTool.convertToJSONObject(bytes, s));
    }

    /**
     * Success only means a response object exists; the code field is not checked here.
     */
    @Override
    public boolean isSuccessData(DownloadResponse downloadResponse) {
        return downloadResponse != null;
    }
}
