package org.velreren.video.module.download.exbean;

/**
 * Something downloaded into a directory, whose free space is checked before the download.
 */
public interface DownloadTarget {
    String getSaveDir();
}
