package org.velreren.video.module.download.exbean;

/**
 * A download that an add request put into the downloads: a video by its key, or a cube file by its URL.
 */
public class BaseViewHolder {
    /** The key of a video download. */
    public String downloadKey;
    /** The URL of a cube file download. */
    public String downloadUrl;
}
