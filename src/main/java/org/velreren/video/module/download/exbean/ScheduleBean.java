package org.velreren.video.module.download.exbean;

/**
 * The place of a task in the queue: its group's priority first, then its own.
 */
public class ScheduleBean {
    public int groupPriority;
    public int prority;
}
