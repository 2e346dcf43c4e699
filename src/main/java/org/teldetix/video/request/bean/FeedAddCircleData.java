package org.teldetix.video.request.bean;

/**
 * Answer to joining (collecting) the circle of a feed: the result code and, when given, the
 * circle's activity and the new state.
 */
public class FeedAddCircleData {
    public String code = "";
    public Data data;

    public static class Data {
        public String activityDesc = "";
        public String activityUrl = "";
        public String circleActivityId = "";
        public int collect_status;
        public int status;
    }
}
