/*
 * An image element: a url with a url_wifi alternative, single marks and lists of click marks keyed
 * by string, and an int default_image. n, originalUrl and actualRequestUrl are transient runtime
 * values; icon_n is private and has no accessor here.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class Image extends Element {
    @SerializedName("click_marks")
    public Map<String, List<Mark>> clickMarks;
    public Map<String, Mark> marks;
    public String url;
    @SerializedName("url_wifi")
    public String urlWifi;
    public int default_image;

    @Deprecated
    public transient int n;
    public transient String originalUrl;
    public transient String actualRequestUrl;
    @SerializedName("icon_n")
    private String icon_n;
}
