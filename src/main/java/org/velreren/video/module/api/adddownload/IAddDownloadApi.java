package org.velreren.video.module.api.adddownload;

/**
 * The add-download module: what a download of a video will take.
 */
public interface IAddDownloadApi {
    long getVideoSize(String dash);
}
