/*
 * Serializable record of app version strings and three private timestamp fields, with no accessors
 * in this class.
 */
package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;

public class DataTraceMark implements Serializable {
    public String appVersionName;
    public String appVersionCode;
    private long latestParseTimeStamp;
    private long loadTimeStamp;
    private String readableTimeStamp;
}
