package com.velreren.video.iv.danmaku.config.bean;

/**
 * The spoiler hints of a video: how many spoiler (and deep spoiler) danmaku it has, and the tips
 * shown for them, where "xx" stands for the count.
 */
public class SpoilerBean {
    private long count;
    private long deepCount;
    private String tips;
    private String deepTips;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getDeepCount() {
        return deepCount;
    }

    public void setDeepCount(long deepCount) {
        this.deepCount = deepCount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDeepTips() {
        return deepTips;
    }

    public void setDeepTips(String deepTips) {
        this.deepTips = deepTips;
    }
}
