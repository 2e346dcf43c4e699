/*
 * Uploads a local APK file to a UPnP device as a multipart HTTP POST and reports the outcome to an
 * IQimoResultListener. uploadApk records the task state, checks the device, the path and the
 * device's two manufacturer fields, then calls postFile on the caller's thread and wraps its
 * ActionResult in a QimoActionStringResult. While postFile streams the file it updates
 * mUploadPercent and polls mIsCanceled, which getUploadApkPercent and cancelUploadApk expose. The
 * recorded task state stays set until onTaskComplete clears it.
 */
package com.velreren.plugin.qimo;

import android.text.TextUtils;

import dmrmodel.ActionResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.cybergarage.upnp.Device;
import org.teldetix.video.qimo.callbackresult.QimoActionStringResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;

public class YunosUploader {
    public static final String TAG = "YunosUploader";
    public static final String YUNOS_TAG = "www.yunos.com";

    /**
     * Codes sit just above 20000, the same offset postFile adds to HTTP statuses (404 becomes
     * 20404), so statuses from 100 to 599 map to 20100 to 20599 and never clash with these 20001
     * to 20014 values.
     */
    public static final int ERRORCODE_APK_FILE_NOT_FOUND = 20000 + 1;
    public static final int ERRORCODE_TARGET_DEVICE_NOT_FOUND = 20000 + 2;
    public static final int ERRORCODE_TARGET_DEVICE_NOT_YUNOS = 20000 + 3;
    public static final int ERRORCODE_URL_EXCEPTION = 20000 + 4;
    public static final int ERRORCODE_CONNECT_EXCEPTION = 20000 + 5;
    public static final int ERRORCODE_APK_TO_STREAM_EXCEPTION = 20000 + 6;
    public static final int ERRORCODE_SEND_DATA_EXCEPTION = 20000 + 7;
    public static final int ERRORCODE_READ_RESPONSE_EXCEPTION = 20000 + 8;
    public static final int ERRORCODE_POST_RESULT_NULL = 20000 + 9;
    public static final int ERRORCODE_HANDLER_IS_NULL = 20000 + 10;
    public static final int ERRORCODE_IS_UPLOADING = 20000 + 11;
    public static final int ERRORCODE_USER_CANCELED = 20000 + 12;
    public static final int ERRORCODE_TASK_DONE_CANCEL = 20000 + 13;
    public static final int ERRORCODE_TASK_CHANGED_CANCEL = 20000 + 14;

    /**
     * Each read from the APK copies up to 102,400 bytes into the request body.
     */
    private static final int BUFFER_SIZE = 1024 * 100;

    /**
     * Ranges from 0 to 100. It is recomputed after every chunk and reset by uploadApk and
     * onTaskComplete.
     */
    private float mUploadPercent = 0;
    /**
     * Set by cancelUploadApk and checked once per chunk in postFile. It is cleared when that check
     * acts on it or by onTaskComplete, so a stale cancel does not abort the next upload.
     */
    private boolean mIsCanceled = false;
    private boolean mIsTaskRunning = false;
    private Device mCurrentDevice;
    private String mApkPath;


    /**
     * Releases whatever postFile opened so far, skipping null arguments. It disconnects first,
     * then closes each stream in its own try so that one failing close still lets the rest run.
     */
    private void tryCloseStreams(InputStream inputStream, HttpURLConnection conn, InputStream fis,
            DataOutputStream out) {
        if (conn != null) {
            conn.disconnect();
        }
        if (out != null) {
            try {
                out.close();
            } catch (Throwable e1) {
                DebugLog.e(TAG, "postFile # ", e1.getMessage());
            }
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (Throwable e2) {
                DebugLog.e(TAG, "postFile # ", e2.getMessage());
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable e3) {
                DebugLog.e(TAG, "postFile # ", e3.getMessage());
            }
        }
    }

    /**
     * Builds and sends the multipart body, then reads the reply. Each failing stage returns its
     * own ERRORCODE_* value with the exception message after releasing what it opened. On success
     * the result holds 0, or the HTTP status plus 20000 when the status is not 200, with the
     * response text.
     */
    private ActionResult postFile(String actionUrl, File file) {
        if (TextUtils.isEmpty(actionUrl)) {
            DebugLog.e(TAG, "postFile # ", ERRORCODE_URL_EXCEPTION + "actionUrl is empty!");
            return new ActionResult(ERRORCODE_URL_EXCEPTION, "actionUrl is empty!");
        }
        if (file == null || !file.exists() || !file.isFile()) {
            DebugLog.e(TAG, "postFile # ", ERRORCODE_APK_FILE_NOT_FOUND + "apkFile invalid!");
            return new ActionResult(ERRORCODE_APK_FILE_NOT_FOUND, "apkFile invalid!");
        }
        // The random UUID acts as the boundary that separates parts and, with trailing dashes,
        // ends the body.
        String BOUNDARY = java.util.UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        String CHARSET = "UTF-8";

        java.net.URL url = null;
        try {
            url = new java.net.URL(actionUrl);
        } catch (Throwable e) {
            DebugLog.e(TAG, "postFile # ", ERRORCODE_URL_EXCEPTION + e.getMessage());
            tryCloseStreams(null, null, null, null);
            return new ActionResult(ERRORCODE_URL_EXCEPTION, e.getMessage());
        }
        java.net.HttpURLConnection conn = null;
        try {
            conn = (java.net.HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
        } catch (Throwable e) {
            DebugLog.e(TAG, "postFile # ", ERRORCODE_CONNECT_EXCEPTION + e.getMessage());
            tryCloseStreams(null, conn, null, null);
            return new ActionResult(ERRORCODE_CONNECT_EXCEPTION, e.getMessage());
        }

        // For each entry this builds a text form part ahead of the file part. Its bytes are
        // counted in contentLength and written first.
        HashMap<String, String> textParams = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();

        for (java.util.Map.Entry<String, String> entry : textParams.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\""
                    + entry.getKey() + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END);
            sb.append(entry.getValue());
            sb.append(LINE_END);
        }

        DataOutputStream outStream = null;
        FileInputStream fis = null;
        long totalBytes = file.length();
        try {
            fis = new FileInputStream(file);
        } catch (Throwable e) {
            DebugLog.e(TAG, "postFile # ", ERRORCODE_APK_TO_STREAM_EXCEPTION + e.getMessage());
            tryCloseStreams(null, conn, null, null);
            return new ActionResult(ERRORCODE_APK_TO_STREAM_EXCEPTION, e.getMessage());
        }
        try {
            StringBuilder sb1 = new StringBuilder();
            sb1.append(PREFIX);
            sb1.append(BOUNDARY);
            sb1.append(LINE_END);
            sb1.append("Content-Disposition: form-data; name=\"file1\"; filename=\""
                    + "qiyiguo.apk" + "\"" + LINE_END);
            sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
            sb1.append(LINE_END);
            // This must equal every byte written below. For a 1000-byte file it is the text parts,
            // plus the file part header, plus 1000, plus 2 for CRLF, plus 42 for the closing "--",
            // 36-character UUID, "--" and CRLF.
            long contentLength = sb.toString().getBytes().length
                    + sb1.toString().getBytes().length + totalBytes
                    + LINE_END.getBytes().length
                    + (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes().length;
            // This must be set before getOutputStream. HttpURLConnection raises an IOException if
            // the body written differs from this length, and that lands in the catch below.
            conn.setFixedLengthStreamingMode((int) contentLength);
            outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(sb.toString().getBytes());
            outStream.write(sb1.toString().getBytes());
            int bytes = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            long passedBytes = 0;
            // A zero-length file makes the first read return -1, so the percentage division by
            // totalBytes never runs.
            while ((bytes = fis.read(buffer)) != -1) {
                // Cancellation takes effect between chunks, so at most one buffer has been sent
                // after cancelUploadApk.
                if (mIsCanceled) {
                    mIsCanceled = false;
                    tryCloseStreams(null, conn, fis, outStream);
                    return new ActionResult(ERRORCODE_USER_CANCELED, "");
                }
                outStream.write(buffer, 0, bytes);
                passedBytes += bytes;
                // For example, 51,200 of 204,800 bytes gives 5,120,000 / 204,800 = 25.0.
                mUploadPercent = (float) (passedBytes * 100L) / totalBytes;
                DebugLog.e(TAG, "passedBytes: " + passedBytes + " totalBytes: " + totalBytes
                        + " Percent:" + mUploadPercent);
            }
            // The CRLF ends the file part and the boundary with trailing dashes ends the multipart
            // body, matching the last two terms of contentLength.
            outStream.write(LINE_END.getBytes());
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            outStream.write(end_data);
            outStream.flush();
        } catch (Throwable e) {
            DebugLog.e(TAG, "postFile # ", ERRORCODE_SEND_DATA_EXCEPTION + e.getMessage());
            tryCloseStreams(null, conn, fis, outStream);
            return new ActionResult(ERRORCODE_SEND_DATA_EXCEPTION, e.getMessage());
        }
        String result = "";
        java.io.InputStream is = null;
        int res = 0;
        try {
            // Error statuses such as 404 make getInputStream throw, so those replies end in the
            // catch below with ERRORCODE_READ_RESPONSE_EXCEPTION, not with the status mapping.
            res = conn.getResponseCode();
            is = conn.getInputStream();
            java.io.InputStreamReader isr = new java.io.InputStreamReader(is);
            java.io.BufferedReader br = new java.io.BufferedReader(isr);
            String str;
            while ((str = br.readLine()) != null) {
                result += str;
            }
        } catch (Throwable e) {
            DebugLog.e(TAG, "postFile # ", ERRORCODE_READ_RESPONSE_EXCEPTION + e.getMessage());
            tryCloseStreams(is, conn, fis, outStream);
            return new ActionResult(ERRORCODE_READ_RESPONSE_EXCEPTION, e.getMessage());
        }
        int errorCode = 0;
        // A 200 reply yields error code 0, and any other status that got this far is offset, so
        // 201 becomes 20201.
        if (res != 200) {
            errorCode = res + 20000;
        }
        tryCloseStreams(is, conn, fis, outStream);
        return new ActionResult(errorCode, result);
    }

    /**
     * This only raises the flag. The running postFile notices it before writing its next chunk and
     * returns ERRORCODE_USER_CANCELED.
     */
    public void cancelUploadApk() {
        mIsCanceled = true;
    }

    /**
     * Resets every piece of task state that uploadApk set, including mIsTaskRunning, which nothing
     * else in this class sets back to false.
     */
    public void onTaskComplete() {
        mIsTaskRunning = false;
        mIsCanceled = false;
        mCurrentDevice = null;
        mApkPath = null;
        mUploadPercent = 0;
    }

    public boolean isTaskRunning() {
        return mIsTaskRunning;
    }

    public float getUploadApkPercent() {
        return mUploadPercent;
    }

    public String getCurrentUuid() {
        if (mCurrentDevice != null) {
            return mCurrentDevice.getUUID();
        }
        return "";
    }

    public String getApkPath() {
        return mApkPath;
    }

    /**
     * Runs the whole upload synchronously, so the listener has been called once before this
     * returns, unless the listener is null. On that path it returns silently after recording the
     * task state.
     */
    public void uploadApk(Device targetDevice, String apkPath, IQimoResultListener listener) {

        // State is recorded before validation, so isTaskRunning, getCurrentUuid and getApkPath
        // reflect this call even when it fails early.
        mIsTaskRunning = true;
        mUploadPercent = 0;
        mCurrentDevice = targetDevice;
        mApkPath = apkPath;
        if (listener == null) {
            DebugLog.e(TAG, "uploadApk # ", "listener is null!");
            return;
        }
        if (targetDevice == null) {
            DebugLog.e(TAG, "uploadApk # ", "targetDevice is null!");
            listener.onQimoResult(
                    new QimoActionStringResult(ERRORCODE_TARGET_DEVICE_NOT_FOUND,
                    "targetDevice is null!"));
            return;
        }
        if (TextUtils.isEmpty(apkPath)) {
            DebugLog.e(TAG, "uploadApk # ", "apkPath is null!");
            listener.onQimoResult(new QimoActionStringResult(ERRORCODE_APK_FILE_NOT_FOUND,
                    "apkPath is null!"));
            return;
        }
        String name = targetDevice.getFriendlyName();
        String manufacture = targetDevice.getManufacture();
        String manufactureURL = targetDevice.getManufactureURL();
        String ipAddress = targetDevice.getIpAddress();
        // Both the manufacturer and the manufacturer URL must equal YUNOS_TAG exactly. Any other
        // device gets ERRORCODE_TARGET_DEVICE_NOT_YUNOS with no network traffic.
        if (YUNOS_TAG.equals(manufacture) && YUNOS_TAG.equals(manufactureURL)) {

            DebugLog.d(TAG, "Yunos upload apk! name: " + name + " manufacture: " + manufacture
                    + " manufactureURL: " + manufactureURL + " ipAddress: " + ipAddress);
            // The target URL is built from the device's IP address and the fixed port 7890.
            String postURL = "http://" + ipAddress + ":7890/";
            File apkFile = new File(apkPath);
            DebugLog.d(TAG, "STARTPOST: " + postURL);
            ActionResult resultValue = postFile(postURL, apkFile);
            if (resultValue == null) {
                DebugLog.e(TAG, "uploadApk # ", "postResult is null!");
                listener.onQimoResult(
                        new QimoActionStringResult(ERRORCODE_POST_RESULT_NULL,
                        "postResult is null!"));
                return;
            }
            DebugLog.d(TAG, "ENDPOST: " + resultValue.getResultString());
            QimoActionStringResult stringResult =
                    new QimoActionStringResult(resultValue.getErrorCode(),
                    resultValue.getResultString());
            listener.onQimoResult(stringResult);
        } else {
            DebugLog.e(TAG, "uploadApk # ", "targetDevice is not YunOS!");
            listener.onQimoResult(new QimoActionStringResult(ERRORCODE_TARGET_DEVICE_NOT_YUNOS,
                    "targetDevice is not YunOS!"));
        }

    }
}
