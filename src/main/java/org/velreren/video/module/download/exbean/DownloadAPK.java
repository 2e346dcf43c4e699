package org.velreren.video.module.download.exbean;

/**
 * An app package the app store downloads, with its progress.
 */
public class DownloadAPK {
    public long completeSize;
    public long totalSize;
    public long speed;
}
