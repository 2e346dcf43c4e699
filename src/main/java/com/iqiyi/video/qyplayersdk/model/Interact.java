package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

/**
 * Interaction resource of a video and its md5.
 */
public class Interact implements Serializable {
    private String interactRes;
    private String interactResMd5;

    public Interact() {
    }

    public String getInteractRes() {
        return interactRes;
    }

    public void setInteractRes(String interactRes) {
        this.interactRes = interactRes;
    }

    public String getInteractResMd5() {
        return interactResMd5;
    }

    public void setInteractResMd5(String interactResMd5) {
        this.interactResMd5 = interactResMd5;
    }
}
