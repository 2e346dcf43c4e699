/*
 * Response holder: status code (-1 until parsed), timestamp and full-upgrade content.
 */
package com.velreren.video.speaker.update.model;

/**
 * 获取服务器数据信息返回类
 */
public class UpgradeInfo {

    public int code = -1;
    public long timestamp;

    public Content content;

    public final static class Content {
        public PopInfo.FullUpgradeResponse up_full;
    }
}
