package org.velreren.video.module.download.exbean;

/**
 * A task of the download managers that report to DownloadListener2.
 */
public interface CastController {
}
