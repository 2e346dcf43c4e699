package com.iqiyi.video.download.utils;

/**
 * The red-dot lists and task counts of DownloadManager, under the name the download service and
 * controller call them by.
 */
public class ReddotHelper extends DownloadManager {
}
