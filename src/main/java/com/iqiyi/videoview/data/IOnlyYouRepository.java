package com.iqiyi.videoview.data;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarViewPoint;

/** The star chosen in the "only you" (star-only) mode and that star's view points. */
public interface IOnlyYouRepository {

    void setCurrentStarInfo(StarInfo starInfo);

    void updateStarViewPoint(StarViewPoint starViewPoint);

    StarInfo getCurrentStarInfo();

    StarViewPoint getStarViewPoint();
}
