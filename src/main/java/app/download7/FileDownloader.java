/*
 * Downloads a task's url into its directory, reusing a finished file when one exists and otherwise
 * resuming from a partial file. download maps the outcome to 1 or 0, downloadWithRetry validates
 * the task, names the file and repeats attempts, and downloadOnce performs one ranged HTTP GET
 * through HttpClient.openConnection2, writing into a ".cdf" file. After a successful attempt that
 * file is renamed to the final name and stored on the task along with the written length.
 */
package app.download7;

import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

public class FileDownloader {

    /**
     * Any status other than 200 or 206, including -1 for an invalid task or a failed attempt,
     * becomes 0.
     */
    public static int download(DownloadTask task) {
        int status = downloadWithRetry(task);
        if (status == 200 || status == 206) {
            return 1;
        }
        return 0;
    }

    private static int downloadWithRetry(DownloadTask task) {

        // An empty url or missing directory ends the call with -1 before any file or network
        // access.
        if (TextUtils.isEmpty(task.getUrl()) || task.getDir() == null) {
            CupidLog.debugArgs("file_download", "task error");
            return -1;
        }

        if (!task.getDir().exists()) {
            boolean mkErr = task.getDir().mkdir();
            if (!mkErr) {
                CupidLog.debugArgs("file_download", "task error not exits");
                return -1;
            }
        }

        String url = task.getUrl();
        String hex = AdsUtils.md5Hex(url);
        // Without a given name the file is named by the MD5 of the url plus its extension, so the
        // same url maps to the same finished file and the same partial file.
        if (task.getFileName() == null) {
            String ext = AdsUtils.getFileExtension(url);
            task.setFileName(hex + ext);
        }
        File cacheFile = new File(task.getDir(), task.getFileName());
        CupidLog.debugArgs("file_download", "downloadFile: path:", task.getDir(), ", file name: " + task.getFileName());
        // A file with the final name counts as complete: its length is recorded and 200 is
        // returned with no request made.
        if (cacheFile.exists()) {
            task.setFileLength(cacheFile.length());
            task.setFile(cacheFile);
            CupidLog.debugArgs("file_download", "exists: ");
            return 200;
        } else {
            int i = 0;
            int code = -1;

            // At most retryCount attempts run, returning on the first 200 or 206; with a retry
            // count of 0 no attempt runs and -1 comes back, otherwise the last attempt's code.
            while (i++ < task.getRetryCount()) {
                try {
                    code = downloadOnce(task);
                    if (code == 200 || code == 206) {
                        File file = new File(task.getDir(), task.getFileName() + ".cdf");
                        if (file.exists()) {
                            boolean b = file.renameTo(cacheFile);
                            CupidLog.debugArgs("file_download", "downloadFile: old:", file.toString(), " , new:", cacheFile, ", success: ", b);
                            task.setFile(cacheFile);
                        }
                        return code;
                    }
                } catch (Exception e) {
                    if (i >= task.getRetryCount()) {
                        return -1;
                    }
                }
            }
            return code;
        }
    }

    private static int downloadOnce(DownloadTask task) {
        int code = -1;
        long totalLength = -1;
        try {

            // partial data is kept in a ".cdf" file so the download can resume from its size
            String name = task.getFileName() + ".cdf";
            File cache = new File(task.getDir(), name);
            long fileLength = 0;
            if (cache.exists()) {
                CupidLog.debugArgs("file_download", "run: exists: ", cache.toString());
                if (cache.length() >= 0) {
                    fileLength = cache.length();
                }
            }
            CupidLog.debugArgs("file_download", "run: ", task.getUrl(), ", tmp size: ", fileLength);
            Map<String, String> header = new HashMap<>(1);
            // Asks for bytes from the partial file's size onward; with no partial file this is
            // bytes=0-, the whole resource.
            header.put("Range", "bytes=" + fileLength + "-");
            HttpURLConnection connection = HttpClient.openConnection2(task.getUrl(), "GET", header);
            int responseCode = connection.getResponseCode();
            CupidLog.debugArgs("file_download", ": responseCode = ", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                try (RandomAccessFile out = new RandomAccessFile(cache, "rwd");
                     InputStream in = connection.getInputStream()) {
                    // On 206 the server sent the remainder, so writing continues at the old end: a
                    // 4096-byte partial file plus 1000 new bytes gives a length of 5096. On 200
                    // the whole body is written from offset 0.
                    if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                        totalLength = fileLength;
                        out.seek(totalLength);
                    } else {
                        totalLength = 0;
                        out.seek(totalLength);
                    }

                    byte[] buffer = new byte[1024];
                    int read;

                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        totalLength += read;
                    }
                }
            }
            code = responseCode;
        } catch (Exception e) {
            CupidLog.errorWithTag("file_download", "run:", e);
        }
        // The length is stored even on failure: -1 when no body was read, or the bytes counted
        // before an exception.
        task.setFileLength(totalLength);

        return code;
    }
}
