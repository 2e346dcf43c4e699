/*
 * Download task manager for cube file objects, built with the larger of 4 and the processor count.
 */
package app.download.pool;

import android.content.Context;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;

public class DownloadThreadPool extends DownloadTaskManager<DownloadFileObjForCube> {
    private static final int coreCount = Runtime.getRuntime().availableProcessors();


    public DownloadThreadPool(Context context) {
        super(Math.max(4, coreCount));
    }

}
