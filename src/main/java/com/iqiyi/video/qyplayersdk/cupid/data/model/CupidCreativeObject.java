package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of an ad with audio (the pause ad): audio address (n) and whether it plays (w0, 1: no).
 */
public class CupidCreativeObject {
    private String audioUrl;
    private int audioPlayFlag;

    public CupidCreativeObject() {
    }

    public String n() {
        return audioUrl;
    }

    public int w0() {
        return audioPlayFlag;
    }
}
