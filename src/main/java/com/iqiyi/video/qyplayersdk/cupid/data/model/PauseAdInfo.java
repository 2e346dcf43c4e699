package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a pause ad.
 */
public class PauseAdInfo {

    public PauseAdInfo() {
    }
}
