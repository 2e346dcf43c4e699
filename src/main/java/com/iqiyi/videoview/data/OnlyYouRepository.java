package com.iqiyi.videoview.data;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarViewPoint;

public class OnlyYouRepository implements IOnlyYouRepository {

    private StarInfo currentStarInfo;
    private StarViewPoint starViewPoint;

    public StarInfo getCurrentStarInfo() {
        return currentStarInfo;
    }

    @Override
    public void setCurrentStarInfo(StarInfo starInfo) {
        currentStarInfo = starInfo;
    }

    @Override
    public void updateStarViewPoint(StarViewPoint starViewPoint) {
        this.starViewPoint = starViewPoint;
    }

    @Override
    public StarViewPoint getStarViewPoint() {
        return starViewPoint;
    }
}
