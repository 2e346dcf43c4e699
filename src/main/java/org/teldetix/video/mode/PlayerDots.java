package org.teldetix.video.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Highlight dots of a video and whether the cut window is shown.
 */
public class PlayerDots implements Serializable {
    private String isShowSplendidCutWindow;
    private ArrayList<PlayerSplendidSegmentItem> segmentItemList;

    public PlayerDots() {
    }

    public String getIsShowSplendidCutWindow() {
        return isShowSplendidCutWindow;
    }

    public void setIsShowSplendidCutWindow(String isShowSplendidCutWindow) {
        this.isShowSplendidCutWindow = isShowSplendidCutWindow;
    }

    public ArrayList<PlayerSplendidSegmentItem> getSegmentItemList() {
        return segmentItemList;
    }

    public void setSegmentItemList(ArrayList<PlayerSplendidSegmentItem> segmentItemList) {
        this.segmentItemList = segmentItemList;
    }
}
