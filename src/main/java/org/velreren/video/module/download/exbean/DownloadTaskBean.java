package org.velreren.video.module.download.exbean;

/**
 * A download task's rank in the queue: higher priority first, then higher order.
 */
public class DownloadTaskBean {
    public int priority;
    public int order;
}
