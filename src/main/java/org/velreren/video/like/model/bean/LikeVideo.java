/*
 * Holds one liked video as a plain record whose public fields are read and written directly. getID
 * returns entityId, which serves as its identity for BaseData. LikeVideoOperator stores every
 * public field except inDelete in a table column, so inDelete and the three private block fields
 * live only in memory.
 */
package org.velreren.video.like.model.bean;

import org.velreren.basecore.dbcache.BaseData;

/**
 * 点赞视频
 */

public class LikeVideo implements BaseData {
    public String title;
    public String albumId;
    /**
     * Key used by getID and by the operator to match rows when deleting or updating.
     */
    public String entityId;
    public String videoType;
    /**
     * The operator orders rows by this value, both when listing them and when trimming the table.
     */
    public long duration;
    public String timestamp;
    public String ctype;
    public String like;
    public int playMode;
    public String img;
    public int contentType;
    public int episodeType;
    /**
     * Stored as an integer column whose default is 0.
     */
    public int toSyncDel;
    /**
     * Not written to the database, so a reloaded record always starts as false.
     */
    public boolean inDelete; //是否处于删除状态；

    /**
     * The block fields are never persisted and are reached only through the accessors below.
     */
    private String blockType;
    private boolean blockBegin;
    private boolean blockEnd;

    @Override
    public String getID() {
        return entityId;
    }

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public boolean isBlockBegin() {
        return blockBegin;
    }

    public void setBlockBegin(boolean blockBegin) {
        this.blockBegin = blockBegin;
    }

    public boolean isBlockEnd() {
        return blockEnd;
    }

    public void setBlockEnd(boolean blockEnd) {
        this.blockEnd = blockEnd;
    }

    @Override
    public String toString() {
        return "LikeVideo{" +
                "title='" + title + '\'' +
                ", albumId='" + albumId + '\'' +
                ", entityId='" + entityId + '\'' +
                ", videoType='" + videoType + '\'' +
                ", duration='" + duration + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", ctype='" + ctype + '\'' +
                ", like='" + like + '\'' +
                ", playMode='" + playMode + '\'' +
                ", episodeType='" + episodeType + '\'' +
                ", contentType='" + contentType + '\'' +
                ", toSyncDel=" + toSyncDel +
                "', inDelete=" + inDelete +
                "', blockBegin=" + blockBegin +
                "', blockEnd=" + blockEnd +
                '\'' +
                '}';
    }
}
