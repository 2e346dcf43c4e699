package org.velreren.video.module.download.exbean;

/**
 * A video that an add-download request put into the downloads.
 */
public class BaseViewHolder {
}
