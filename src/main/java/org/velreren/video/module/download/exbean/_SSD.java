package org.velreren.video.module.download.exbean;

/**
 * A video that the player's add-download request put into the downloads.
 */
public class _SSD extends BaseViewHolder {
}
