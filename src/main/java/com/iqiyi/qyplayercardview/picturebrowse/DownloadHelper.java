/*
 * Saves a remote picture as a JPEG under the public Pictures directory and registers it with the
 * media store. The public downloadPicture builds a file name from the wall id, feed id and
 * position. The private overload checks that file, loads the image through ImageLoader and writes
 * it in a JobManagerUtils job. One static SmallLoadingDialog, shared by all calls, shows progress:
 * the loading state creates it, and the success and failure states update whichever dialog was
 * created last.
 */
package com.iqiyi.qyplayercardview.picturebrowse;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.tips.SmallLoadingDialog;

public class DownloadHelper {
    /**
     * These three values match the case labels in showLoadingUI.
     */
    private static final int LOAD_STATE_FAILURE = 3;
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_SUCCESS = 2;
    private static SmallLoadingDialog mLoadingDialog;

    public DownloadHelper() {
        super();
    }

    private static File getImageFolder() {
        // Resolves to the external Pictures directory plus iQIYI/feedpic, with a trailing
        // separator.
        String destPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath()).append(File.separator).append("iQIYI")
                .append(File.separator).append("feedpic").append(File.separator).toString();
        return new File(destPath);
    }

    private static boolean isInFolder(File file, File folder) {
        try {
            // The appended separator makes a sibling folder such as feedpic2 fail the prefix test.
            // Canonical paths resolve "..", so a name like "../x.jpg" lands outside the folder and
            // is rejected. An IOException also counts as outside.
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        }
        catch(IOException e) {
            return false;
        }
    }

    /**
     * Creates the folder if needed but not the file, so the returned File may or may not exist
     * yet.
     */
    public static File createNewImage(String fileName) {
                File fileDir = getImageFolder();
                if(!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                return new File(fileDir, fileName);
    }

    public static void downloadPicture(Context context, int currentViewPosition, String wallId, String feedId,
            String url) {
        // Example: wall "w1", feed "f9" and position 2 give the file name "_w1_f9_2.jpg".
        StringBuilder fileName = new StringBuilder();
        fileName.append('_');
        fileName.append(wallId);
        fileName.append('_');
        fileName.append(feedId);
        fileName.append('_');
        fileName.append(currentViewPosition);
        fileName.append(".jpg");
        downloadPicture(context, url, fileName.toString());
    }

    /**
     * The parameter named wallId carries the picture URL and the one named feedId carries the file
     * name. Three checks run in order, each showing a toast and returning before any dialog
     * appears: a path outside the folder, a file that already exists, and no network.
     */
    private static void downloadPicture(final Context context, String wallId, String feedId) {
        final File imageFile = DownloadHelper.createNewImage(feedId);
        if(!DownloadHelper.isInFolder(imageFile, DownloadHelper.getImageFolder())) {
            ToastUtils.defaultToast(context, context.getString(R.string.save_failure), 0);
            return;
        }

        if(imageFile.exists()) {
            ToastUtils.defaultToast(context, context.getResources().getString(R.string.download_already), 0);
            return;
        }

        if(NetWorkTypeUtils.getNetworkStatus(context) == NetworkStatus.OFF) {
            ToastUtils.defaultToast(context, context.getString(R.string.player_feed_network_off), 1);
            return;
        }

        // The loading state must come first, because the success and failure states call the
        // dialog without a null check.
        DownloadHelper.showLoadingUI(context, LOAD_STATE_LOADING);
        ImageLoader.loadImage(context, wallId, new AbstractImageLoader.ImageListener() {
            public void onErrorResponse(int errCode) {
                DownloadHelper.showLoadingUI(context, LOAD_STATE_FAILURE);
            }

            public void onSuccessResponse(final Bitmap bitmap, String url) {
                // A null bitmap returns without updating the dialog.
                if(bitmap == null) {
                    return;
                }

                JobManagerUtils.postRunnable(new Runnable() {
                    public void run() {
                        String path;
                        try {
                            // The stream is closed in finally even if compress throws. Any
                            // exception from writing, the media store insert or the broadcast ends
                            // in the catch below.
                            FileOutputStream stream = new FileOutputStream(imageFile.getPath());
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            }
                            finally {
                                stream.close();
                            }
                            // Register the saved picture with the media store and the gallery scanner
                            ContentValues values = new ContentValues(2);
                            values.put("mime_type", "image/jpeg");
                            values.put("_data", imageFile.getAbsolutePath());
                            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            path = "file://" + imageFile.getAbsolutePath();
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(path));
                            context.sendBroadcast(intent);
                            // Success is shown only after the insert and the broadcast. An
                            // exception skips it, and the loading dialog shows failure instead.
                            DownloadHelper.showLoadingUI(context, LOAD_STATE_SUCCESS);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                            DownloadHelper.showLoadingUI(context, LOAD_STATE_FAILURE);
                        }
                    }
                }, "DownloadPicture");
            }
        }, true);
    }

    /**
     * Case 1 dismisses any previous dialog before replacing it. Cases 2 and 3 act on the current
     * dialog, and any other value does nothing.
     */
    private static void showLoadingUI(Context context, int state) {
        switch(state) {
            case 1: {
                if(DownloadHelper.mLoadingDialog != null) {
                    DownloadHelper.mLoadingDialog.dismiss();
                }

                DownloadHelper.mLoadingDialog = new SmallLoadingDialog(context, context.getResources().getString(
                        R.string.save_ing));
                DownloadHelper.mLoadingDialog.show();
                return;
            }

            case 2: {
                DownloadHelper.mLoadingDialog.loadSuccess(R.string.save_success);
                return;
            }

            case 3: {
                DownloadHelper.mLoadingDialog.loadFail(R.string.save_failure);
                break;
            }
        }
    }
}
