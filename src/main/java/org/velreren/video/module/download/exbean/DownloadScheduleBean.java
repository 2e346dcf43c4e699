package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * The queue place of a file download task; it travels with the task through parcels.
 */
public class DownloadScheduleBean extends ScheduleBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
