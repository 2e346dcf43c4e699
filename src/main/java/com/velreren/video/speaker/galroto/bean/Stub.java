/*
 * Element subtype that adds one string, view_type, for the card type to show.
 */
package com.velreren.video.speaker.galroto.bean;

public class Stub extends Element {

    /**
     * 展示卡片类型
     */
    public String view_type;
}
