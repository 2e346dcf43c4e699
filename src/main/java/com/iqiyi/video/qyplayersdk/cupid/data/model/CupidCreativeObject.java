package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of an ad with audio (the pause ad): its audio address and whether it plays (1: no).
 */
public class CupidCreativeObject {
    private String audioUrl;
    private int audioPlayFlag;

    public CupidCreativeObject() {
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioPlayFlag() {
        return audioPlayFlag;
    }
}
