package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a show ad: title, description and icon.
 */
public class QixuAD {
    private String title;
    private String description;
    private String icon;

    public QixuAD() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
