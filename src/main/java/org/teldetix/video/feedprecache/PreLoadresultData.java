package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The JSON reports of the player core's preload list, one class per report. Each {@code parse}
 * returns null for empty or unreadable text.
 */
public final class PreLoadresultData {

    private PreLoadresultData() {
    }

    private static JSONObject read(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** A video was pushed into the list: result 1 added, 0 failed (with a reason, e.g. no space). */
    public static class AddRLData {
        private String tvid = "";
        private int result;
        private int failed_reason;

        public static AddRLData parse(String json) {
            JSONObject obj = read(json);
            if (obj == null) {
                return null;
            }
            AddRLData data = new AddRLData();
            data.tvid = obj.optString("tvid");
            data.result = obj.optInt("result");
            data.failed_reason = obj.optInt("failed_reason");
            return data;
        }

        public String getTvid() {
            return tvid;
        }

        public int getResult() {
            return result;
        }

        public int getFailed_reason() {
            return failed_reason;
        }
    }

    /** A video was deleted from the list (result 1: deleted). */
    public static class DeletRLDataByUser {
        private String tvid = "";
        private int result;

        public static DeletRLDataByUser parse(String json) {
            JSONObject obj = read(json);
            if (obj == null) {
                return null;
            }
            DeletRLDataByUser data = new DeletRLDataByUser();
            data.tvid = obj.optString("tvid");
            data.result = obj.optInt("result");
            return data;
        }

        public String getTvid() {
            return tvid;
        }

        public int getResult() {
            return result;
        }
    }

    /** A video of the list started playing; hit_cache 1 when it played from the preloaded data. */
    public static class HitRlData {
        private String tvid = "";
        private int hit_cache;

        public static HitRlData parse(String json) {
            JSONObject obj = read(json);
            if (obj == null) {
                return null;
            }
            HitRlData data = new HitRlData();
            data.tvid = obj.optString("tvid");
            data.hit_cache = obj.optInt("hit_cache");
            return data;
        }

        public String getTvid() {
            return tvid;
        }

        public int getHit_cache() {
            return hit_cache;
        }
    }

    /** Where a video of the list stands: its preload status and start position. */
    public static class QueryRlData {
        private final String tvid;
        private final int status;
        private final long start_time;

        public QueryRlData(String tvid, int status, long startTime) {
            this.tvid = tvid == null ? "" : tvid;
            this.status = status;
            this.start_time = startTime;
        }

        public String getTvid() {
            return tvid;
        }

        public int getStatus() {
            return status;
        }

        public long getStart_time() {
            return start_time;
        }
    }
}
