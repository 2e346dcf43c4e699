package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of the overlay shown when paused: picture, size limits, timing and animation.
 */
public class PauseOverlayCreative {
    private String url;
    private String title;
    private String packageName;
    private String closable;
    private int materialType;
    private int creativeWidth;
    private int creativeHeight;
    private double maxWidthRatio;
    private double maxHeightRatio;
    private double xScale;
    private double yScale;
    private int durationMillis;
    private int actDuration;
    private int scaleDuration;
    private double scaleRatio;
    private boolean needAdBadge;
    private boolean showTitleBar;

    public PauseOverlayCreative() {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClosable() {
        return closable;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getCreativeWidth() {
        return creativeWidth;
    }

    public int getCreativeHeight() {
        return creativeHeight;
    }

    public double getMaxWidthRatio() {
        return maxWidthRatio;
    }

    public double getMaxHeightRatio() {
        return maxHeightRatio;
    }

    public double getXScale() {
        return xScale;
    }

    public double getYScale() {
        return yScale;
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    public int getActDuration() {
        return actDuration;
    }

    public int getScaleDuration() {
        return scaleDuration;
    }

    public double getScaleRatio() {
        return scaleRatio;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }
}
