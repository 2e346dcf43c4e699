/*
 * Builds a DownloadObject from loose fields. createDownloadObject is the short form and forwards
 * to createDownloadObjectFull with a file size and progress of zero. The full form constructs the
 * object from albumId, tvId and ctype, then copies or derives the remaining fields.
 */
package com.iqiyi.video.download.utils;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import com.velreren.baselib.utils.StringUtils2;

public class DownloadObjectFactory {
    public static DownloadObject createDownloadObject(String downloadRequestUrl, String downloadFileDir, int _id, DownloadStatus status, String albumId, String tvId, String imgUrl,
                                                      String title, String subTitle, String fDownloadRequestUrl, int episode, String duration, int channelId, String columnName,
                                                      int resType, boolean playThrough, DownloadObject.DisplayType displayType, String albumTitle, String typeId, String ctype) {
        // New objects made this way start with fileSize 0L and progress 0.0F.
        return createDownloadObjectFull(downloadRequestUrl, downloadFileDir, _id, status, albumId, tvId, imgUrl,
                title, subTitle, fDownloadRequestUrl, episode, duration, 0L, 0.0F, channelId, columnName,
                resType, playThrough, displayType, albumTitle, typeId, ctype);
    }

    public static DownloadObject createDownloadObjectFull(String downloadRequestUrl, String downloadFileDir, int _id, DownloadStatus status, String albumId, String tvId, String imgUrl,
                                                          String title, String subTitle, String fDownloadRequestUrl, int episode, String duration, long fileSize, float pro, int channelId,
                                                          String columnName, int resType, boolean playThrough, DownloadObject.DisplayType displayType, String albumTitle, String typeId, String ctype) {
        DownloadObject downloadObject = new DownloadObject(albumId, tvId, ctype);
        downloadObject.downloadRequestUrl = downloadRequestUrl;
        downloadObject.downloadFileDir = downloadFileDir;
        downloadObject._id = _id;
        // title fills both text and, through getMp4FileName, the file name.
        downloadObject.text = title;
        downloadObject.subTitle = subTitle;
        downloadObject.fDownloadRequestUrl = fDownloadRequestUrl;
        downloadObject.fileName = getMp4FileName(title);
        downloadObject.fileSize = fileSize;
        downloadObject.status = status;
        downloadObject.progress = pro;
        downloadObject.imgUrl = imgUrl;
        downloadObject.episode = episode;
        long videoDuration = 0;
        // duration arrives as a string and is parsed to a long, with the 0 passed in as the
        // fallback value.
        videoDuration = StringUtils2.toLong(duration, videoDuration);
        downloadObject.videoDuration = videoDuration;
        downloadObject.cid = channelId;
        downloadObject.clm = columnName;
        downloadObject.res_type = resType;
        downloadObject.displayType = displayType;
        // Empty album title and typeId are stored as "", so _a_t and year hold either the given
        // text or an empty string; typeId goes into year.
        downloadObject._a_t = StringUtils2.isEmpty(albumTitle) ? "" : albumTitle;
        downloadObject.year = StringUtils2.isEmpty(typeId) ? "" : typeId;
        downloadObject.errorCode = "";
        downloadObject.f4vJsonUrl = "";

        return downloadObject;
    }

    public static String getMp4FileName(String text) {
        // Appends ".mp4" without any cleaning: "Ep 1" gives "Ep 1.mp4", and a null title gives
        // "null.mp4".
        return text + ".mp4";
    }
}
