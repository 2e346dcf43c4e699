/*
 * Zips an OOM heap dump, uploads it, and reports the outcome to OutOfMemoryMonitor. start runs
 * everything on the calling thread: the hprof file is zipped into oom.zip in the same directory. A
 * zip that succeeded and is under 180 MB is handed to OLDebugMonitor for upload, after which the
 * thread polls shouldEnd for at most about ten minutes. The upload callback deletes the zip,
 * reports success or failure and sets shouldEnd. A failed zip or an oversized one is reported as a
 * failure and then deleted.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker.upload;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.monitor.OLDebugMonitor;
import com.velreren.qyapm.agent.android.monitor.OutOfMemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.oomtracker.HprofNameInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * zip file and upload task
 */
public class ZipAndUploadTask {
    private final File zipFile;
    private final HprofNameInfo hnInfo;
    /**
     * Volatile because the upload callback sets it, possibly on another thread, while the polling
     * loop in zipAndUpload reads it.
     */
    public volatile boolean shouldEnd = false;
    public ZipAndUploadTask(File zipFile,HprofNameInfo hnInfo) {
        this.zipFile = zipFile;
        this.hnInfo = hnInfo;
    }
    /**
     * Success report: carries the uploaded file's URL, the dump duration from the name info and
     * the zip time in milliseconds. Heap size is sent as 0.
     */
    private void reportOOMForHprof(String url,long ziptime){
        Map<String, Object> reportParams = new HashMap<String, Object>();
        reportParams.put("patchId", hnInfo.patchId);
        reportParams.put("hSize", 0L);
        reportParams.put("pName", hnInfo.processName);
        reportParams.put("terror", "");
        reportParams.put("dtm", hnInfo.duration);
        reportParams.put("ttm", ziptime);
        reportParams.put("maxMem",Runtime.getRuntime().maxMemory());
        reportParams.put("alog", "");
        OutOfMemoryMonitor.getInstance().reportForHprofSuccess(url, reportParams);
    }
    /**
     * Failure report: only patchId, the reason and maxMemory carry data; the process name and both
     * timings are blanked.
     */
    private void reportOOMForHprofFail(String reason){
        Map<String, Object> reportParams = new HashMap<String, Object>();
        reportParams.put("patchId", hnInfo.patchId);
        reportParams.put("hSize", 0L);
        reportParams.put("pName", "");
        reportParams.put("terror", reason);
        reportParams.put("dtm",0L);
        reportParams.put("ttm",0L);
        reportParams.put("maxMem",Runtime.getRuntime().maxMemory());
        reportParams.put("alog", "");
        OutOfMemoryMonitor.getInstance().reportForHprofFail(reportParams);
    }
    private void zipAndUpload(final File hprofFile) {

        String parent = hprofFile.getParentFile().getAbsolutePath();
        final String zipPath = parent + File.separator + "oom.zip";
        try {
            long t1 = System.nanoTime();
            boolean zipState = ZipUtil.ZipFolder(hprofFile, zipPath);
            // Elapsed nanoseconds divided by 1,000,000 gives milliseconds; for example,
            // 2,500,000,000 ns becomes 2500.
            final long zipTime = (System.nanoTime() - t1)/(1000*1000);
            final File zipF = new File(zipPath);
            // 180 * 1024 * 1024 is 188,743,680 bytes, so the int product does not overflow.
            if(zipState && zipF.canRead() && zipF.length() < 180 * 1024 * 1024){
                OLDebugMonitor.postLocalFile("", zipPath,
                        QyApm.getApmPushToken(), new OLDebugMonitor.FileUploadListener() {
                    @Override
                    public void uploadDone(boolean success, String _uid,
                                           String pushToken, String guid, String qurl) {
                        // The zip is deleted whether or not the upload succeeded, and before the
                        // report is sent.
                        zipF.delete();
                        if (success) {
                            reportOOMForHprof(qurl,zipTime);
                        } else {
                            //monitor if there is an error case!
                            reportOOMForHprofFail("upload fail");
                        }
                        shouldEnd = true;
                    }
                });
                // wait for the upload callback, at most 200 rounds of 3 seconds
                int downCount = 0;
                while (!shouldEnd && downCount < 200) {
                    Thread.sleep(3 * 1000);
                    ++downCount;
                }
            } else{
                String reason = "";
                if(!zipState){
                    reason = "zip fail";
                    reportOOMForHprofFail(reason);
                } else if(zipF.canRead() && zipF.length()>180*1024*1024){
                    reason = "the zip file is too big " + zipF.length();
                    reportOOMForHprofFail(reason);
                }
                zipF.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void start() {
        zipAndUpload(zipFile);
    }
}
