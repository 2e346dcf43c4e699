package org.velreren.video.playrecord.model.bean;

/**
 * view的广告部分，url是广告图片URL
 */
public class BannerCreativeObject {
    /** 是否显示查看详情布局，若为1需要显示 */
    private String needAdBadge = "";
    /** 广告来源（填写厂商名称） */
    private String playSource = "";
    /**  广告图片URL*/
    private String url = "";
    /**
     * @return needAdBadge 是否显示查看详情布局，若为1需要显示 
     */
    public String getNeedAdBadge() {
        // needAdBadge is a string, so compare it against "1" as text, not as a number.
        return needAdBadge;
    }
    /**
     * @param needAdBadge 是否显示查看详情布局，若为1需要显示
     */
    public void setNeedAdBadge(String needAdBadge) {
        // Fields start as empty strings, but setters store whatever they get, including null.
        this.needAdBadge = needAdBadge;
    }
    /**
     * @return playSource 广告来源（填写厂商名称） 
     */
    public String getPlaySource() {
        return playSource;
    }
    /**
     * @param playSource 广告来源（填写厂商名称）
     */
    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }
    /**
     * @return url 广告图片URL
     */
    public String getUrl() {
        return url;
    }
    /**
     * @param url 广告图片URL
     */
    public void setUrl(String url) {
        this.url = url;
    }
    
    

}
