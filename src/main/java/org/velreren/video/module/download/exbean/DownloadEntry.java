package org.velreren.video.module.download.exbean;

/**
 * A cube file download to add, by its URL.
 */
public class DownloadEntry {
    public String downloadUrl;
}
