package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.ArrayList;

/**
 * Water mark of the video as the core reports it: its position (-1: none), the logos to hide and
 * the exclusive / self-produced marks.
 */
public class VideoWaterMarkInfo {
    private int wMarkPos;
    private ArrayList<String> logoHiddenList = new ArrayList<>();
    private boolean exclusivePlay;
    private boolean qiyiPro;

    public int getWMarkPos() {
        return wMarkPos;
    }

    public void setWMarkPos(int wMarkPos) {
        this.wMarkPos = wMarkPos;
    }

    public ArrayList<String> getLogoHiddenList() {
        return logoHiddenList;
    }

    public void setLogoHiddenList(ArrayList<String> logoHiddenList) {
        this.logoHiddenList = logoHiddenList == null ? new ArrayList<String>() : logoHiddenList;
    }

    public boolean isExclusivePlay() {
        return exclusivePlay;
    }

    public void setExclusivePlay(boolean exclusivePlay) {
        this.exclusivePlay = exclusivePlay;
    }

    public boolean isQiyiPro() {
        return qiyiPro;
    }

    public void setQiyiPro(boolean qiyiPro) {
        this.qiyiPro = qiyiPro;
    }
}
