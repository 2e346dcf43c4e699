package org.velreren.video.module.download.exbean;

/**
 * The place of a task in the queue (its group's priority first, then its own), and whether it may
 * run on a mobile network.
 */
public class ScheduleBean {
    public int groupPriority;
    public int prority;
    public boolean allowDownloadInMobile;
}
