package com.iqiyi.video.download;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.iqiyi.video.download.utils.ExceptionPrinter;

/**
 * The job that runs once an unmetered network is up: it starts the download service again, so
 * that waiting downloads go on.
 */
public class DownloadJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            startService(new Intent(this, QiyiDownloadCenterService.class));
        } catch (IllegalStateException | SecurityException e) {
            ExceptionPrinter.printException(e);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
