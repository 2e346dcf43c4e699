/*
 * Downloads an HLS playlist and then its .ts segments for one FileDownloadObject. startTask runs a
 * reusable inner poll task on DownloadExecutor. Its executeDownload fetches the playlist, renames
 * it from the downloading path to the final path and parses it. A nested playlist replaces the
 * object's download URL; a flat one has its segment URLs split into groups, each downloaded by its
 * own runnable. monitorProgress sums the runnables' byte counts into the object's progress and
 * speed until the estimated total is reached or a segment fails. The volatile failure flag and the
 * finished flag then decide between notifyComplete and notifyError.
 */
package app.download.cdn;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import fileio.IoUtils;

import db.queue.RecomDbTaskRunner;
import download2.AbstractDownloader;
import download2.DelegatingDownloader;
import download2.SimpleDownloader;
import executor.DownloadExecutor;
import download.listener.DownloadTaskListener;
import app.task2.TimedPollTask;
import task.BaseDownloadTask;
import util.DownloadLogger;
import app.logging2.FileDownloadAgent;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Holds one M3U8ParseTask for the object's lifetime; threadCount here also sets how many segment
 * groups the inner task creates.
 */
public class M3U8DownloadTask extends BaseDownloadTask<FileDownloadObject> {

    /**
     * Fetches and parses the playlist, starts the segment runnables and reports progress,
     * completion or error back to the owning BaseDownloadTask.
     */
    class M3U8ParseTask extends TimedPollTask<FileDownloadObject> {

        private FileDownloadObject downloadObject;
        private BaseDownloadTask<FileDownloadObject> downloadTask;
        private File downloadFile;
        private File downloadingFile;
        /**
         * Both URL lists are cleared and refilled after each successful playlist download, so they
         * only ever hold the entries of the latest playlist.
         */
        private List<String> m3u8Urls = new ArrayList<>();
        private List<String> tsUrls = new ArrayList<>();
        /**
         * Becomes true once a downloaded playlist has no nested .m3u8 entries; startTask does not
         * clear it.
         */
        private boolean preExecuteSuccess;
        /**
         * Set only by monitorProgress when the summed bytes reach the estimated total;
         * onTaskComplete reports success only when it is true.
         */
        private boolean finished;
        /**
         * Volatile because segment runnables set it on executor threads while the monitorProgress
         * loop reads it on another thread.
         */
        private volatile boolean segmentFailed;


        public M3U8ParseTask(BaseDownloadTask<FileDownloadObject> downloadTask, FileDownloadObject downloadObject) {
            super(3);
            this.downloadTask = downloadTask;
            this.downloadObject = downloadObject;
            // The playlist is first written at the downloading path, then renamed to this final
            // path, which parseM3u8File reads.
            this.downloadFile = new File(downloadObject.getDownloadPath());
            this.downloadingFile = new File(downloadObject.getDownloadingPath());
        }

        /**
         * Returns the last path segment with every ".m3u8" removed, e.g. "dir/index.m3u8" gives
         * "index"; it returns an empty string for an empty URL or one with no slash.
         */
        private String extractFileName(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            int i = url.lastIndexOf("/");
            if (i != -1) {
                return url.substring(i + 1).replace(".m3u8", "");
            }
            return "";
        }


        // 获取m3u8文件中的每个子链接
        // 获取ts文件的url
        private void parseM3u8File() {
            String filePath = downloadFile.getAbsolutePath();
            String urlPrefix = "";
            int i = downloadObject.getDownloadUrl().lastIndexOf("/"); // 先获取地址前缀

            // The prefix keeps the trailing slash, e.g. "dir/index.m3u8" gives "dir/", so relative
            // entries resolve against the playlist's directory.
            if (i != -1) {
                urlPrefix = downloadObject.getDownloadUrl().substring(0, i + 1);
                DebugLog.log("M3U8DownloadTask", "urlPrefix:" + urlPrefix);
            }

            FileReader fileReader;
            try {
                fileReader = new FileReader(new File(filePath));
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String subFilePath;
                String line = "";

                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().endsWith(".m3u8")) {
                        // Absolute entries are kept trimmed; relative ones get the prefix
                        // prepended without trimming, e.g. "seg1.ts" becomes "dir/seg1.ts". Lines
                        // ending in neither extension, such as tags, are skipped.
                        subFilePath = (line.trim().startsWith("http://") || line.trim().startsWith("https://")) ? line.trim() : urlPrefix + line;
                        m3u8Urls.add(subFilePath);
                    } else if (line.trim().endsWith(".ts")) {
                        subFilePath = (line.trim().startsWith("http://") || line.trim().startsWith("https://")) ? line.trim() : urlPrefix + line;
                        tsUrls.add(subFilePath);
                    }
                }


            } catch (Exception e) {
                // A read error is only printed, so the lists may hold a partial playlist.
                e.printStackTrace();
            }

        }

        @Override
        public long computeDelay(long arg0) {
            // The 3000 ms delay is the same whatever value is passed in.
            return 3000l;
        }

        @Override
        public FileDownloadObject acquire() {
            // Always hands back the same object, so a download URL replaced in executeDownload
            // carries into later calls.
            return downloadObject;
        }

        @Override
        public void onProgress(FileDownloadObject arg0) {

        }

        @Override
        public void onTaskComplete(FileDownloadObject arg0) {
            // An empty error message is sent when monitoring stopped on a segment failure or
            // stopped before the total was reached.
            if (finished) {
                downloadTask.notifyComplete();
            } else {
                String errorMsg = "";
                downloadTask.notifyError(errorMsg, true);
            }
        }

        @Override
        public boolean executeDownload(FileDownloadObject arg0) {
            DelegatingDownloader<FileDownloadObject> downloader = new DelegatingDownloader<>(context);
            // When the task is no longer running it returns true without downloading anything.
            if (!isRunning()) {
                return true;
            }
            int status =
                    downloader.download(arg0, 1000,
                            new DownloadTaskListener<FileDownloadObject>() {

                                @Override
                                public void onTaskUpdate(FileDownloadObject task) {
                                    DownloadLogger.log("M3U8DownloadTask", " progrss:", task.getDownloadPercent(),
                                            "% speed：", StringUtils2.formatFileSize(task.speed), "/s");
                                }
                            });
            // Only 1000 is treated as success; 1001 is logged, and any other status does nothing,
            // leaving preExecuteSuccess unchanged.
            switch (status) {
                case 1000:
                    // The rename must come before parsing, since parseM3u8File reads the final
                    // path, not the downloading one.
                    if (FileDownloadAgent.renameFile(downloadingFile, downloadFile)) {
                        DebugLog.log("M3U8DownloadTask", "rename success");
                    }
                    DebugLog.log("M3U8DownloadTask", "download success,read m3u8 content");
                    // Clearing first keeps a repeated playlist download from appending duplicate
                    // URLs.
                    m3u8Urls.clear();
                    tsUrls.clear();
                    parseM3u8File();
                    // 如果存在ts流索引文件
                    if (m3u8Urls.size() > 0) {
                        // For a master playlist only the first nested playlist is used; no
                        // segments start now, and any later executeDownload on this object
                        // downloads that nested playlist instead.
                        arg0.setDownloadUrl(m3u8Urls.get(0));
                    } else {
                        preExecuteSuccess = true;
                    }
                    break;

                case 1001:
                    DebugLog.log("M3U8DownloadTask", "download error");
                    break;
                default:
                    break;
            }

            if (preExecuteSuccess) {
                DebugLog.log("M3U8DownloadTask", "preExcureSuccess");
                // 准备下载ts流
                String tsFilePath =
                        arg0.getSaveDir() + File.separator
                                + extractFileName(arg0.getDownloadUrl());
                if (tsUrls.size() > 0) {
                    int runnableSize = threadCount;
                    List<List<String>> sgementUrls = new ArrayList<>();
                    // Example with threadCount 4: 10 URLs give urlSetSize 2 and leftSize 2, so
                    // five groups [0,2) [2,4) [4,6) [6,8) [8,10); with 3 URLs urlSetSize is 0,
                    // four groups are empty and the last holds all three.
                    int leftSize = tsUrls.size() % runnableSize;
                    int urlSetSize = tsUrls.size() / runnableSize;
                    if (leftSize > 0) {
                        runnableSize = threadCount + 1;
                    }

                    DebugLog.log("M3U8DownloadTask", "ts size:" + tsUrls.size());
                    DebugLog.log("M3U8DownloadTask", "urlSetSize:" + urlSetSize);
                    DebugLog.log("M3U8DownloadTask", "leftSize:" + leftSize);
                    for (int i = 0; i < runnableSize; i++) {
                        // Only the last group absorbs the remainder, because it runs to
                        // tsUrls.size() whenever leftSize is non-zero.
                        if (i == runnableSize - 1) {
                            if (leftSize == 0) {
                                // The groups are subList views of tsUrls, not copies.
                                sgementUrls.add(tsUrls.subList(i * urlSetSize, (i + 1) * urlSetSize));
                                DebugLog.log(
                                        "M3U8DownloadTask",
                                        "last thread:[" + i * urlSetSize + ","
                                                + (i + 1) * urlSetSize + "]");
                            } else {
                                sgementUrls.add(tsUrls.subList(i * urlSetSize, tsUrls.size()));
                                DebugLog.log("M3U8DownloadTask", "last thread:[" + i * urlSetSize
                                        + "," + tsUrls.size() + "]");
                            }
                        } else {
                            sgementUrls.add(tsUrls.subList(i * urlSetSize, (i + 1) * urlSetSize));
                            DebugLog.log("M3U8DownloadTask", "thread" + i + "[" + i * urlSetSize
                                    + "," + (i + 1) * urlSetSize + "]");
                        }

                    }

                    // 以第一个ts文件大小估算总大小
                    SimpleDownloader<FileDownloadObject> mDownloader =
                            new SimpleDownloader<>(context);
                    // The total is estimated as the first segment's size times the segment count,
                    // e.g. 500,000 bytes times 20 segments gives 10,000,000.
                    long fileSize = mDownloader.getFileSize(tsUrls.get(0));
                    arg0.totalSize = fileSize * tsUrls.size();
                    // 开始下载ts流
                    for (int i = 0; i < runnableSize; i++) {
                        SegmentDownloadRunnable segmentTask =
                                new SegmentDownloadRunnable(sgementUrls.get(i), i, tsFilePath);
                        segmentTasks.add(segmentTask);
                        DownloadExecutor.execute(segmentTask);
                    }
                }
            }

            return true;
        }

        @Override
        public void onPause(FileDownloadObject arg0) {

        }

        /**
         * Downloads its group of URLs one after another into saveDir, keeping a running byte count
         * across all of them.
         */
        class SegmentDownloadRunnable implements Runnable {
            private List<String> urls;
            private String saveDir;
            private int index;
            private long downloadedBytes;
            private long contentLength;

            public SegmentDownloadRunnable(List<String> urls, int index, String saveDir) {
                this.urls = urls;
                this.saveDir = saveDir;
                this.index = index;
            }

            public long getDownloadedBytes() {
                return this.downloadedBytes;
            }

            public int getIndex() {
                return this.index;
            }

            @Override
            public void run() {
                Iterator<String> iterator = urls.iterator();
                while (iterator.hasNext()) {
                    String url = iterator.next();
                    AbstractDownloader<FileDownloadObject> mDownloader = new SimpleDownloader<>(context);
                    FileOutputStream fileOutputStream = null;
                    InputStream inputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    try {
                        // Each segment is saved under its URL's last path segment, so two URLs
                        // with the same final segment write to the same file.
                        String filePath = saveDir + File.separator + getFileNameFromUrl(url);
                        File file = new File(saveDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        File saveFile = new File(filePath);
                        fileOutputStream = new FileOutputStream(saveFile);

                        inputStream = mDownloader.openStream(url, -1, -1);
                        contentLength = mDownloader.getContentLength();

                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        int bufferSize = 1024;
                        byte buffer[] = new byte[bufferSize];
                        int readCount;
                        while ((readCount = inputStream.read(buffer, 0, bufferSize)) != -1) {
                            bufferedOutputStream.write(buffer, 0, readCount);
                            // The count keeps growing across every URL in this group;
                            // monitorProgress reads it from another thread to compute total
                            // progress.
                            downloadedBytes += readCount;
                        }
                        bufferedOutputStream.flush();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial file for the failing URL is deleted, and the shared flag
                        // tells monitorProgress to stop.
                        new File(saveDir + File.separator + getFileNameFromUrl(url)).delete();
                        segmentFailed = true;
                        // Only this runnable's remaining URLs are abandoned; other runnables keep
                        // downloading.
                        break;
                    } finally {
                        IoUtils.closeQuietly(inputStream);
                        IoUtils.closeQuietly(bufferedOutputStream);
                        IoUtils.closeQuietly(fileOutputStream);
                    }
                }
            }
        }

        /**
         * Unlike extractFileName, keeps the extension, e.g. "dir/seg1.ts" gives "seg1.ts"; it
         * returns an empty string for an empty URL or one with no slash.
         */
        private String getFileNameFromUrl(String url) {

            if (TextUtils.isEmpty(url)) {
                return "";
            }
            int i = url.lastIndexOf("/");
            if (i != -1) {
                return url.substring(i + 1);
            }
            return "";

        }

        /**
         * Filled by executeDownload and cleared by startTask before a restart.
         */
        List<SegmentDownloadRunnable> segmentTasks = new ArrayList<>();

        @Override
        public boolean monitorProgress(FileDownloadObject arg0) {
            DebugLog.log("M3U8DownloadTask", "onRepeatExecute");
            // 时间间隔
            long timeGap = 500;
            long lastTime = System.currentTimeMillis();
            // Starts from the object's stored complete size, so the first speed sample measures
            // growth from that value.
            long currentSize = arg0.getCompleteSize();

            // Each pass recomputes completeSize from scratch as the sum of every runnable's byte
            // count.
            while (isRunning()) {
                long completeSize = 0;
                Iterator<SegmentDownloadRunnable> it = segmentTasks.iterator();
                // 先更新进度，计算完成总进度
                while (it.hasNext()) {
                    SegmentDownloadRunnable segmentTask = it.next();

                    DebugLog.log("M3U8DownloadTask",
                            "runnable" + segmentTask.getIndex() + ">"
                                    + segmentTask.getDownloadedBytes());

                    completeSize += segmentTask.getDownloadedBytes();

                }
                arg0.completeSize = completeSize;
                // Breaking here leaves finished false, so onTaskComplete reports an error.
                if (segmentFailed) {
                    break;
                }
                long mCurrentTime = System.currentTimeMillis();
                long interval = mCurrentTime - lastTime;
                DebugLog.log("M3U8DownloadTask", "timeGap:" + interval);
                // The loop spins without sleeping until 500 ms have passed since the last report.
                if (interval < timeGap) {
                    continue;
                }
                // 更新进度，更新下载速度
                DebugLog.log("M3U8DownloadTask", "notify progress:" + mCurrentTime);
                // 计算增量
                long incrCount = arg0.completeSize - currentSize;
                long speed = 0L;
                // Integer division happens before the multiply, e.g. 1,500,000 bytes over 600 ms
                // gives 2500, so the speed is 2,500,000 bytes/s; a gain smaller than the interval
                // gives 0.
                if (interval != 0l) {
                    // byte/ms
                    speed = 1000 * (incrCount / interval);
                }
                arg0.setSpeed(speed);
                lastTime = mCurrentTime;
                currentSize = arg0.completeSize;
                downloadTask.notifyProgress(arg0.completeSize);// 更新进度

                // Because the total is an estimate, the loop may end early or keep running if real
                // segment sizes differ from the first one.
                if (arg0.completeSize >= arg0.totalSize) {
                    finished = true;
                    break;
                }

            }

            return true;
        }
    }

    private M3U8ParseTask parseTask;
    private Context context;
    /**
     * Four groups, plus one more whenever the segment count is not a multiple of four.
     */
    private int threadCount = 4;

    private RecomDbTaskRunner listener;

    public M3U8DownloadTask(Context context, FileDownloadObject dbBean, final RecomDbTaskRunner listener) {
        super(dbBean);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean shouldRetry(String arg0, boolean arg1) {
        // Always allows a retry, whatever message or flag is passed.
        return true;
    }

    @Override
    protected boolean startTask() {
        // The parse task is created once and reused on later starts; its segment runnables and
        // finished flag are reset on each start.
        if (parseTask == null) {
            parseTask = new M3U8ParseTask(this, getDownloadObject());
        } else {
            parseTask.segmentTasks.clear();
            parseTask.finished = false;
            parseTask.segmentFailed = false;
        }
        // The same parse task instance runs again on each start, with its playlist lists and
        // preExecuteSuccess kept from the previous run.
        DownloadExecutor.execute(parseTask);
        return true;
    }

    @Override
    protected boolean supportsCancel() {
        // Cancel, pause and resume are all reported as supported.
        return true;
    }

    @Override
    protected boolean supportsPause() {
        return true;
    }

    @Override
    protected boolean supportsResume() {
        return true;
    }


}
