package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Heat curve data of a video: hot points, drama jump points and highlight data.
 */
public class VideoHotInfo implements Serializable {
    private boolean enableHotCurve;
    private String hotCdnUrl;
    private String commitGreenMirrorUrl;
    private boolean ai;
    private int hasDramaJump;
    private List<VideoHot> videoHots;
    private List<DramaJumpPoint> vplayDramaJumpPoints;
    private List<HighLightData> highLightDataList;

    public boolean isEnableHotCurve() {
        return enableHotCurve;
    }

    public VideoHotInfo setEnableHotCurve(boolean enableHotCurve) {
        this.enableHotCurve = enableHotCurve;
        return this;
    }

    public String getHotCdnUrl() {
        return hotCdnUrl;
    }

    public VideoHotInfo setHotCdnUrl(String hotCdnUrl) {
        this.hotCdnUrl = hotCdnUrl;
        return this;
    }

    public VideoHotInfo setCommitGreenMirrorUrl(String commitGreenMirrorUrl) {
        this.commitGreenMirrorUrl = commitGreenMirrorUrl;
        return this;
    }

    public VideoHotInfo setAi(boolean ai) {
        this.ai = ai;
        return this;
    }

    public boolean hasDramaJump() {
        return hasDramaJump == 1;
    }

    public void setHasDramaJump(int hasDramaJump) {
        this.hasDramaJump = hasDramaJump;
    }

    public List<VideoHot> getVideoHots() {
        return videoHots;
    }

    public void setVideoHots(List<VideoHot> videoHots) {
        this.videoHots = videoHots;
    }

    public List<DramaJumpPoint> getVplayDramaJumpPoints() {
        return vplayDramaJumpPoints;
    }

    public void setVplayDramaJumpPoints(List<DramaJumpPoint> points) {
        this.vplayDramaJumpPoints = points;
    }

    public void setHighLightDataList(List<HighLightData> highLightDataList) {
        this.highLightDataList = highLightDataList;
    }

    /** One hot point of the curve, with its share texts. */
    public static class VideoHot implements Serializable {
        public String shareId;
        public int point;
        public int endPoint;
        public int shareDn;
        public String desc;
        public int fromSource;
        public String coverImg;
        public String shareImg;
        public String shareTitle;
        public String wxShareImg;
        public String wxShareTitle;
        public String h5ShareUrl;
        public String h5ShareDesc;
        public String dubUrl;
        public String themeId;
    }

    /** A stretch the viewer may jump over. */
    public static class DramaJumpPoint implements Serializable {
        public int startPoint;
        public int endPoint;
        public String desc;
        public String coverUrl;
        public String startScreenShotUrl;
    }

    /** A highlight of the video, times in seconds. */
    public static class HighLightData implements Serializable {
        public double startTimeSeconds;
        public double endTimeSeconds;
        public String highLightPoint;
        public List<Reason> reasonList;

        public static class Reason implements Serializable {
            public double startTimeSeconds;
            public double endTimeSeconds;
            public String title;
        }
    }
}
