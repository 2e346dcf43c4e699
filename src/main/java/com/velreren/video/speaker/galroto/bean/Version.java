package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;

/**
 * Version
 */
public class Version implements Serializable {
    /**
     * 说明 name
     */
    public String name;
    /**
     * icon url 地址
     */
    public String url;
    /**
     * Kept as a string, so comparing versions needs parsing first. Plain string order puts "10"
     * before "9".
     */
    public String version;
}
