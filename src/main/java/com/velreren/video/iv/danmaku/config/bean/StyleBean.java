package com.velreren.video.iv.danmaku.config.bean;

import danmaku.model.BaseDanmaku;

/**
 * The look of the like button on danmaku: the icon before a like, after it, and the animation
 * played while liking.
 */
public class StyleBean {
    private String showLikeBefore;
    private String showLikeAfter;
    private String showLikeChange;

    /**
     * The default look: the white heart before, the red heart after and the heart animation, as
     * BaseDanmaku names them when the style is built.
     */
    public static StyleBean buildDefaultBean() {
        StyleBean bean = new StyleBean();
        bean.setShowLikeBefore(BaseDanmaku.loveWhiteIconUrl);
        bean.setShowLikeAfter(BaseDanmaku.loveRedIconUrl);
        bean.setShowLikeChange(BaseDanmaku.loveHeartIconUrl);
        return bean;
    }

    public String getShowLikeBefore() {
        return showLikeBefore;
    }

    public void setShowLikeBefore(String showLikeBefore) {
        this.showLikeBefore = showLikeBefore;
    }

    public String getShowLikeAfter() {
        return showLikeAfter;
    }

    public void setShowLikeAfter(String showLikeAfter) {
        this.showLikeAfter = showLikeAfter;
    }

    public String getShowLikeChange() {
        return showLikeChange;
    }

    public void setShowLikeChange(String showLikeChange) {
        this.showLikeChange = showLikeChange;
    }
}
