/*
 * Downloads a library zip on a background job queue: downloadLibFile wraps the arguments in a
 * DownloadJob and hands it to JobManagerUtils, and the job's run calls downloadLib. downloadLib
 * checks its inputs, free internal storage and the network policy. It then repeats downloadStart,
 * which starts or resumes the HTTP transfer into the save path, and runs the verifier on each
 * complete file. The outcome is reported only through IDLDownloadCallback, as success or a failure
 * code. A partly written file is kept between attempts so the next one resumes, while a file that
 * fails verification is deleted.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;
import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.impl.DownloadPridaviaLibRequest;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

public class DefaultDLDownloadImpl implements IDLDownloader {
    private static final String TAG = "LibsVerManager";
    private static final int RESPONSE_NULL                      = -8000;
    private static final int RESPONSE_INPUTSTREAM_NULL          = -8001;
    private static final int RESPONSE_NOT_AVAILABLE_NETWORK     = -8002;
    private static final int CONNECTION_TIMEOUT                 = 10 * 1000;
    private static final int SOCKET_TIMEOUT                     = 30 * 1000;

    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes of free internal storage must be present before a
     * download starts.
     */
    private static final int AVAILABLE_STORAGE_MIN_SIZE         = 25 * 1024 * 1024;

    private final static int BUFFER_SIZE = 1024 * 32; // 32K


    @Override
    public void downloadLibFile(Context context, String fileSavePath, LibraryItem libObj, boolean onlyWifi,
                                       IDLFileVerifier zipVerifier, DLDownloadManager.IDownloadConfig config, DLDownloadManager.IDLDownloadCallback downloadCallback) {
        // Returns as soon as the job is queued, and the outcome arrives only through
        // downloadCallback.
        DownloadJob downloadFileJob = new DownloadJob(context, fileSavePath, libObj, onlyWifi,
                zipVerifier, config, downloadCallback);
        JobManagerUtils.addJob(downloadFileJob);
    }
    private static class DownloadJob extends AsyncJob {

	    private LibraryItem mLibObj;
	    private String mFileSavePath;
	    private boolean mIsOnlyWifi;
	    private IDLFileVerifier mZipVerifier;

        private int mErrorCode;
        private Context mContext;

	    /**
	     * mConfig must be non-null, because downloadLib and downloadStart call getRetryCount on it
	     * without a check. downloadStart also reports progress to the callback without a null
	     * check.
	     */
	    private transient DLDownloadManager.IDownloadConfig mConfig;
	    private transient DLDownloadManager.IDLDownloadCallback mDownloadCallback;


        DownloadJob(Context context, String fileSavePath, LibraryItem libObj, boolean onlyWifi,
                IDLFileVerifier zipVerifier,DLDownloadManager.IDownloadConfig config, DLDownloadManager.IDLDownloadCallback downloadCallback){
            super(Object.class);
            int level = 501;
		    this.priority(level);
            this.mContext = context;
            this.mLibObj = libObj;
            this.mFileSavePath = fileSavePath;
            this.mIsOnlyWifi = onlyWifi;
            this.mZipVerifier = zipVerifier;
            this.mDownloadCallback = downloadCallback;
		    this.mConfig = config;
        }
	    private static boolean checkInternalAvailableStorageSize() {
            long szInternalAvalSize = StorageCheckor.getAvailableInternalMemorySize();

		    return (szInternalAvalSize >= AVAILABLE_STORAGE_MIN_SIZE);
        }
        /**
         * Returns true when the file at filePath reaches libObj.fileSize bytes. An existing file
         * is resumed: its length becomes the Range start and new bytes are appended. A file
         * already at or past the size returns true without a request. Any exception is caught and
         * yields false, leaving whatever was written on disk for the next attempt.
         */
        private boolean downloadStart(Context context, String filePath, final LibraryItem libObj, String url, final DLDownloadManager.IDLDownloadCallback downloadCallback) {
            long start = 0;
            File file = new File(filePath);
            if (file.exists()) {
                start = file.length();
                if (start >= libObj.fileSize) {
                    // 如果已经下载好
                    return true;
                }
            }
            DownloadPridaviaLibRequest request = new DownloadPridaviaLibRequest();
            // A null or empty url falls back to the item's own download URL, and downloadLib
            // always passes null.
            String requestUrl = url;
            if (StringUtils.isEmpty(requestUrl)) {
                requestUrl = libObj.downloadUrl;
            }
            request.setRequestUrl(requestUrl);
            request.setGenericType(InputStream.class);
            request.addHeader("Connection", "Keep-Alive");
            // Asks for the bytes from the current file length onward, e.g. "bytes=10000-" when
            // 10000 bytes are already on disk; the file is opened in append mode to match.
            request.addHeader("Range", "bytes=" + start + "-");
            request.addHeader("QiyiAppTag", "Gphone-" + StringUtils.toStr(QyContext.getClientVersion(context), "") + "-" + StringUtils.encoding(QyContext.getIMEI(context)) + "-dlibs");
            request.setConnectionTimeout(CONNECTION_TIMEOUT);
            // The request also gets the configured retry count, on top of the outer loop in
            // downloadLib.
            request.setMaxRetries(mConfig.getRetryCount());
            DebugLog.v(TAG, "[downloadStart] request = " + request);

            try {
                InputStream is = (InputStream) PlayerRequestManager.execute(context, request);
                // A null stream sets the code that downloadLib reports if all attempts fail. Other
                // failures leave mErrorCode unchanged, which is 0 if it was never set.
                if (is == null) {
                    mErrorCode = RESPONSE_INPUTSTREAM_NULL;
                    return false;
                }

                byte[] buffer = new byte[BUFFER_SIZE];
                BufferedInputStream bis = null;
                FileOutputStream out = null;
                try {
                    bis = new BufferedInputStream(is);
                    out = new FileOutputStream(file, true);
                    int j = 0;
                    int pos = 0;
                    long totalReadSize = 0;
                    while (true) {
                        // Each read lands at offset pos, so short reads accumulate in the
                        // 32768-byte buffer, which is written only once full. For example, reads
                        // of 20000 and then 12768 bytes trigger one write.
                        j = is.read(buffer, pos, buffer.length - pos);
                        if (j == -1) {
                            break;
                        } else {
                            totalReadSize += j;
                            // Progress counts only the bytes read in this call, not the resumed
                            // offset: resuming at 10000 and reading 500 reports 500.
                            downloadCallback.onDownloadSizeChange(libObj.downloadUrl, totalReadSize);
                            pos = pos + j;
                            if (pos >= buffer.length) {
                                out.write(buffer, 0, buffer.length);
                                pos = 0;
                            }
                        }
                    }
                    // Writes the tail of a partly filled buffer left over when the stream ends.
                    if (pos > 0) {
                        out.write(buffer, 0, pos);
                    }
                    long curSie = file.length();
                    long downloadSize = libObj.fileSize;
                    // Success is judged by the file's length against the expected size. A stream
                    // that ends early therefore returns false, and the next attempt resumes from
                    // the new length.
                    if (curSie >= downloadSize) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * For a file path, creates its parent directories when the parent is missing; for a
         * directory, creates the directory itself.
         */
        private static void ensureFileExist(@NonNull File file){
            if(file==null)
                return;
            if(!file.isDirectory()){
                file = file.getParentFile();
                if(file.exists())
                    return;
            }
            file.mkdirs();
        }

        /**
         * Runs the full download for the job and returns true only after a verified file has been
         * reported as success. The failure codes passed to the callback are "-1" for a missing
         * item, URL or save path, "-2" for low storage, and mErrorCode otherwise.
         */
        boolean downloadLib() {
            if (mLibObj == null
                    || StringUtils.isEmpty(mLibObj.downloadUrl)
                    || StringUtils.isEmpty(mFileSavePath))
            {
                // Without an item there is no URL to report, so no callback is made.
                if (mDownloadCallback != null && mLibObj != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-1");
                }
                return false;
            }

            // 判断下载储存空间是否足够
            boolean memoryLack = checkInternalAvailableStorageSize();
            // memoryLack is true when there is enough space, so the failure branch below runs when
            // it is false.
            DebugLog.v(TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，内存储空间是否大于等于25MB:" + memoryLack);
            if (!memoryLack) {
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-2");
                }
                return false;
            }

            // Starts as an error, so having no available network fails. Wi-Fi always passes, and
            // any other network passes only when Wi-Fi is not required.
            boolean isNetworkError = true;
            if (NetWorkTypeUtils.getAvailableNetWorkInfo(mContext) != null) {
                NetworkStatus netWorkType = NetWorkTypeUtils.getNetworkStatus(mContext);
                if (NetworkStatus.WIFI == netWorkType) {
                    isNetworkError = false;
                } else if (mIsOnlyWifi && NetworkStatus.WIFI != netWorkType) {
                    //only wifi mode 2G/3G
                    isNetworkError = true;
                } else{
                    isNetworkError = false;
                }
            }

            DebugLog.v(TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，存在网络并是WIFI:" + !isNetworkError + "; isOnlyWifiAllow = " + mIsOnlyWifi);

            if (isNetworkError) {
                mErrorCode = RESPONSE_NOT_AVAILABLE_NETWORK;
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
                }
                return false;
            }

            boolean downLoadResult = false;
            final File downloadFile = new File(mFileSavePath);
            ensureFileExist(downloadFile);
            // Runs retryCount + 1 attempts and then reports failure; for example, retryCount 2
            // gives attempts 0, 1 and 2.
            for (int i = 0; i <= mConfig.getRetryCount(); i++) {
                downLoadResult = downloadStart(mContext, mFileSavePath, mLibObj, null, mDownloadCallback);
                DebugLog.v(TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，下载结果:" + downLoadResult + ", retry_count: " + i);
                if(!downLoadResult) {
                    /* sleep more later */
	                int waitTime  = (i + 1) * 1000 + 5000;
                    /* wait for the shortly time if failed */
                    try {
                        Thread.sleep(Math.min(waitTime, 1000 * 10));
                    }catch (InterruptedException ex){
                        ex.printStackTrace();
                    }
                    // start again
                    continue;
                }
                // A failed check deletes the zip, so the next downloadStart begins at offset 0
                // instead of treating the bad file as complete. This path retries without waiting.
                if(mZipVerifier!=null && !mZipVerifier.verify(mFileSavePath,mLibObj,true)){
                    // delete the downloaded and retry
                    if(downloadFile.exists()){
                        downloadFile.delete();
                    }
                    // start again
                    continue;
                }
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadSuccess(mLibObj.downloadUrl, mFileSavePath);
                }
                return true;
            }
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
            }
            return false;
        }

        @Override
        public void onAdded() {
            super.onAdded();
        }

        @Override
        protected void onCancel() {

            super.onCancel();
        }

        @Override
        public void onPostExecutor(Object result) {
            super.onPostExecutor(result);
        }

        @Override
        public Object onRun(Object[] pObjects) {
            downloadLib();
            return null;
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable pThrowable) {
            return super.shouldReRunOnThrowable(pThrowable);
        }
    }
}
