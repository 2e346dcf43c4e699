package org.velreren.video.module.download.exbean;

/**
 * A task that the file downloaders fetch over HTTP.
 */
public interface DownloadBean extends XTaskBean {
}
