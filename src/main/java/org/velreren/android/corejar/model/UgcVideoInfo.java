/*
 * Metadata for an uploaded video: counts, uploader, file details, page links and the uploader's
 * follow counts, with no logic.
 */
package org.velreren.android.corejar.model;

public class UgcVideoInfo extends BaseInfo {
    /**
     * videoCount, duration and playCount are long; the other counts are int.
     */
    public long videoCount;
    public int upCount;
    public int downCount;
    public String uploader;
    public String description;
    public String tags;
    public int vvNum;
    public String createTime;
    public String source;
    public long duration;
    public String albumId;
    public String tvid;
    public String fileId;
    /**
     * File size is held as a string, not a number.
     */
    public String fileSize;
    public String uid;
    public String img;
    public String fileStatus;
    public String fileName;
    public String fileType;
    public String pageUrl;
    public String flashUrl;
    public int shareNum;
    public int commentNum;
    public String vid;
    public long playCount;
    public int followingCount;
    public int followerCount;

}
