package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * An app package the app store downloads, with its progress.
 */
public class DownloadAPK implements Serializable {
    public long completeSize;
    public long totalSize;
    public long speed;
    /** Why the download failed, as the app store reports it; null while it has not failed. */
    public String errorCode;
}
