/*
 * Serializable page record with nine nullable fields filled through setters. Only height, name,
 * url and desc can be read back through getters. Serialization writes every field.
 */
package org.velreren.speaker.base;

import java.io.Serializable;

/** Page model. */
public final class PageInfo implements Serializable {
    private String name;
    private String url;
    private String subtitle;
    private String imageUrl;
    private String extra;
    private String tag;
    private String desc;
    /**
     * Boxed Integer, so null means not set. getHeight can return null, and unboxing that result
     * into an int throws.
     */
    private Integer width;
    private Integer height;

    /**
     * Methods are final here, and the class itself is final too, so none can be overridden.
     */
    public final Integer getHeight() { return height; }

    public final String getName() { return name; }

    public final String getUrl() {
        return url;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setHeight(Integer height) {
        this.height = height;
    }

    public final void setWidth(Integer width) { this.width = width; }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }
}
