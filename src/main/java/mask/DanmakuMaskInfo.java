/*
 * Gson-mapped description of a mask stream: frame rate, pts data and id, and a list of segments,
 * each with inclusive play-time bounds and an index. getSegmentAt scans the list in order and
 * returns the first segment whose bounds contain the time, or null. The ptsId and pts getters
 * substitute empty values for missing fields, and toString serializes only the segment list.
 */
package mask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DanmakuMaskInfo {
    @SerializedName("pts")
    public JsonObject pts;
    @SerializedName("fps")
    public double fps = 0;
    @SerializedName("ptsId")
    public String ptsId = "";
    @SerializedName("maskInfo")
    public List<MaskSegment> segments;
    /**
     * Without SerializedName, Gson maps this by its field name.
     */
    public String version;

    public double getFps() {
        return fps;
    }

    public static class MaskSegment {
        @SerializedName("startPlayTime")
        public long startPlayTime;

        @SerializedName("endPlayTime")
        public long endPlayTime;

        @SerializedName("index")
        public int index;
    }

    public MaskSegment getSegmentAt(long time) {
        if (segments == null) {
            return null;
        }
        for (int i = 0, size = segments.size(); i < size; i++) {
            MaskSegment segment = segments.get(i);
            if (segment.startPlayTime <= time && time <= segment.endPlayTime) {
                return segment;
            }
        }
        return null;
    }

    public String getPtsId() {
        return null == ptsId ? "" : ptsId;
    }

    public JsonObject getPts() {
        return null == pts ? new JsonObject() : pts;
    }

    @Override
    public String toString() {
        if (segments != null) {
            return new Gson().toJson(segments);
        }
        return "";
    }
}
