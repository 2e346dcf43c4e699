/*
 * Public holder pairing a user id with a timestamp.
 */
package com.velreren.video.speaker.search.history;

public class UidOperateInfo{
    public String UID;
    public long timestamp;
}
