/*
 * Turns a raw response body into a DownloadLikeVideoResponse. convert decodes the bytes with the
 * given charset into a JSON object, and parse copies the top-level code, msg and success fields,
 * then builds one LikeVideo for each element of the "data" array. A null JSON object gives a null
 * response, which isSuccessData reports as failure.
 */
package org.velreren.video.like.model.parser;

import com.velreren.baselib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.like.model.bean.LikeVideo;

public class LikeVideoDownloadParser implements IResponseConvert<LikeVideoDownloadParser.DownloadLikeVideoResponse> {

    /**
     * Decoding is delegated to ConvertTool, and its result, null included, goes straight to parse.
     */
    @Override
    public DownloadLikeVideoResponse convert(byte[] data, String charset) {
        JSONObject objJson = ConvertTool.convertToJSONObject(data, charset);
        return parse(objJson);
    }

    /**
     * Only checks that parsing produced an object; the success flag and code are not consulted, so
     * a reply with success false still passes.
     */
    @Override
    public boolean isSuccessData(DownloadLikeVideoResponse data) {
        if (data != null) {
            return true;
        }
        return false;
    }

    public static class DownloadLikeVideoResponse {
        public String code = "";
        public boolean success;
        public String msg = "";
        /**
         * Created empty here, so a response whose data array is missing still carries a non-null,
         * empty list.
         */
        public List<LikeVideo> likeVideoList = new ArrayList<>();

        @Override
        public String toString() {
            return "DownloadResponse{" +
                    "code ='" + code + '\'' +
                    ", success ='" + success + '\'' +
                    ", msg ='" + msg + '\'' +
                    ", likeVideoList=" + likeVideoList +
                    '}';
        }
    }

    public DownloadLikeVideoResponse parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        DownloadLikeVideoResponse response = new DownloadLikeVideoResponse();
        response.code = JsonUtil.readString(object, "code");
        response.msg = JsonUtil.readString(object, "msg");
        response.success = JsonUtil.readBoolean(object, "success", false);
        JSONArray array = JsonUtil.readArray(object, "data");
        // A missing or empty data array returns the header fields with no videos, not null.
        if (array == null || array.length() == 0) {
            return response;
        }
        // If reading any element throws, the exception is logged and the loop stops, but videos
        // added before it stay. For example, a failure on index 3 of a 5-element array leaves 3
        // videos in the list.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = JsonUtil.readObj(array, i);
                LikeVideo likeVideo = new LikeVideo();
                likeVideo.albumId = JsonUtil.readString(data, "albumId");
                likeVideo.ctype = JsonUtil.readString(data, "ctype");
                likeVideo.duration = JsonUtil.readLong(data, "duration");
                likeVideo.entityId = JsonUtil.readString(data, "entityId");
                likeVideo.img = JsonUtil.readString(data, "img");
                likeVideo.like = JsonUtil.readString(data, "like");
                likeVideo.timestamp = JsonUtil.readString(data, "timestamp");
                likeVideo.title = JsonUtil.readString(data, "title");
                likeVideo.videoType = JsonUtil.readString(data, "videoType");
                // Absent ints fall back differently: playMode to 0, episodeType and contentType to
                // -1.
                likeVideo.playMode = JsonUtil.readInt(data, "playMode", 0);
                likeVideo.episodeType = JsonUtil.readInt(data, "episodeType", -1);
                likeVideo.contentType = JsonUtil.readInt(data, "contentType", -1);
                response.likeVideoList.add(likeVideo);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return response;
    }
}
