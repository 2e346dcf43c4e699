package org.velreren.video.module.download.exbean;

/**
 * The key of a download built from an episode.
 */
public class DownloadKeyItem {
    public String downloadKey;
}
