package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

/**
 * The fan circle of a live host: its id and name.
 */
public class UgcCircle {
    private final String circleId;
    private final String circleName;

    public UgcCircle(String circleId, String circleName) {
        this.circleId = circleId;
        this.circleName = circleName;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }
}
