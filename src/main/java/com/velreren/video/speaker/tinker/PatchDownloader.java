/*
 * Downloads a hot-fix patch on a new background thread. It opens an HTTP connection to the request
 * URL, streams the body into saveDir/fileName in 4 KB chunks, and then checks the saved file
 * against the request's signature with RSATools. callback.onSuccess receives the absolute path
 * only when that check passes. A non-200 status or any thrown exception goes to onFailure. The
 * streams and the connection are released in the finally block on every path.
 */
package com.velreren.video.speaker.tinker;

import android.content.Context;

import com.iqiyi.hotfix.patchdownloader.BasePatchDownloader;
import com.iqiyi.hotfix.patchdownloader.DownloadCallback;
import com.iqiyi.hotfix.patchdownloader.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.android.corejar.debug.DebugLog;

public class PatchDownloader extends BasePatchDownloader {
    private static final String TAG = "PatchDownloader";

    public PatchDownloader(Context context) {
        super(context);
    }

    @Override
    protected void startDownload(final DownloadRequest request, final DownloadCallback callback,
                                 Object... arguments) {
        DebugLog.i(TAG, "startDownload ", request.getUrl());
        // startDownload returns at once, and the callbacks run on this worker thread, not on the
        // caller's thread.
        new Thread(() ->  {
            HttpURLConnection c = null;
            InputStream is = null;
            OutputStream output = null;
            try {
                URL url = new URL(request.getUrl());
                c = (HttpURLConnection) url.openConnection();
                c.connect();
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.onFailure(new IOException("Server returned HTTP "
                            + c.getResponseCode() + " " + c.getResponseMessage()));
                    // Returning here still runs the finally block, so the connection is
                    // disconnected.
                    return;
                }

                is = c.getInputStream();
                // This path is joined with File.separator so that it names the same file that
                // File(saveDir, fileName) builds below.
                output = new FileOutputStream(request.getSaveDir()
                        + File.separator + request.getFileName());
                byte[] buffer = new byte[4096];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                // only hand over a patch whose signature verifies, otherwise discard it
                File file = new File(request.getSaveDir(), request.getFileName());
                if (RSATools.isPatchUnmodified(file.getAbsolutePath(), request.getSignature())) {
                    callback.onSuccess(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            } catch (Exception e) {
                // Any exception reaches onFailure here, for example a malformed URL, a connect
                // error or a failed write.
                callback.onFailure(e);
                e.printStackTrace();
            } finally {
                // Errors from close are swallowed so that disconnect below still runs.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
                if (c != null) {
                    c.disconnect();
                }
            }

        }).start();
    }

}
