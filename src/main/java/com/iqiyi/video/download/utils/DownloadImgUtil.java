/*
 * Fetches a download object's cover images in the background. Each job is posted to
 * JobManagerUtils and builds a fixed file name under the object's save directory. It queues a
 * FileDownloadAgent task only when no file exists at that path. Album and regular image
 * completions post message what 40 to the caller's Handler, with arg1 2 or 1 and the finished
 * FileDownloadObject. imgUrlState and low-spec devices gate the album and regular images, while
 * the h1_img picture from kvMap is queued without either check.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import app.download4.DownloadExternalHelper;
import filedownload.FileDownloadAgent;
import device.DeviceUtil2;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import download.listener.DownloadStateListener;

public class DownloadImgUtil {

    /**
     * When this returns true, both downloadAlbumImage and the regular-image part of downloadImages
     * return early.
     */
    private static boolean isLowSpecDevice() {
        Context context = QyContext.getAppContext();

        if(DeviceUtil2.isLowPerfDeviceOld(context)){
            DebugLog.d("DownloadImgUtil", "isLowSpecificationDevice" );
            return true;
        }
        
        return false;

    }

    /**
     * The album image URL is fDownloadRequestUrl. Nothing is queued when object is null,
     * imgUrlState is 2 or 3, or the device is low-spec. handler must be non-null, since onComplete
     * sends to it.
     */
    public static void downloadAlbumImage(final DownloadObject object, final Handler handler) {
        if (object == null) {
            return;
        }
    
        if (object.imgUrlState == 2 || object.imgUrlState == 3) {
            return;
        }
    
        if (isLowSpecDevice()) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("download-downloadAlbumImg");
                String fileName = getImgFileName(object, true);
                if (fileName == null) {
                    return;
                }
                // getSaveDir() is joined by plain concatenation, so the file lands inside that
                // directory only if it ends with a separator.
                String filePath = object.getSaveDir() + fileName;

                FileDownloadObject obj = new FileDownloadObject.Builder().url(object.fDownloadRequestUrl).fileName(fileName).filePath(filePath)
                        .allowedInMobile(DownloadExternalHelper.isMobileDownloadAllowed()).groupName("download_video_albumImg_" + object.DOWNLOAD_KEY).bizType(16).persistent(true).build();
                File file = new File(filePath);
                DebugLog.log("DownloadImgUtil", "albumFileName:", fileName);
                DebugLog.log("DownloadImgUtil", "albumFilePath:", filePath);
                //不存在 下载
                if (!file.exists()) {
                    FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), obj, new DownloadCallbackAdapter() {
                        @Override
                        public void onComplete(FileDownloadObject object) {
                            Message msg = new Message();
                            msg.what = 40;
                            msg.arg1 = 2;
                            msg.obj = object;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        }, "downloadAlbumImg");
    }

    /**
     * Queues up to two jobs: the h1_img job is posted for every non-null object, then the regular
     * image job only when imgUrlState is neither 1 nor 3 and the device is not low-spec.
     * imgUrlState 1 skips the regular image here but not the album image, and 2 does the reverse.
     */
    public static void downloadImages(final DownloadObject object, final Handler handler) {
        if (null == object) {
            return;
        }
        //处理photo h1_img下载
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The instanceof test also excludes a missing key, so getH1ImgFileName cannot
                // return null here. Completion is only logged; no Handler message is sent.
                if (object.kvMap != null && object.kvMap.get("h1_img") instanceof String) { //高清图
                    String fileName = getH1ImgFileName(object);
                    String filePath = object.getSaveDir() + fileName;
                    FileDownloadObject obj = new FileDownloadObject.Builder().url((String) object.kvMap.get("h1_img")).fileName(fileName).filePath(filePath)
                            .allowedInMobile(DownloadExternalHelper.isMobileDownloadAllowed()).groupName("download_video_h1_img_" + object.DOWNLOAD_KEY).bizType(16).persistent(true).build();
                    File file = new File(filePath);
                    DebugLog.log("DownloadImgUtil", "fileName:", fileName);
                    DebugLog.log("DownloadImgUtil", "filePath:", filePath);
                    if (!file.exists()) {
                        FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), obj, new DownloadCallbackAdapter() {
                            @Override
                            public void onComplete(FileDownloadObject object) {
                                DebugLog.log("DownloadImgUtil", "onComplete, filePath:", filePath);
                            }
                        });
                    }
                }
            }
        }, "downloadH1Img");

        // These checks run after the h1_img job is posted, so they never stop it.
        if (object.imgUrlState == 3 || object.imgUrlState == 1) {
            return;
        }

        if (isLowSpecDevice()) {
            return;
        }

        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("download-downloadImg");
                String fileName = getImgFileName(object, false);
                if (fileName == null) {
                    return;
                }
                String filePath = object.getSaveDir() + fileName;
                FileDownloadObject obj = new FileDownloadObject.Builder().url(object.imgUrl).fileName(fileName).filePath(filePath).allowedInMobile(DownloadExternalHelper.isMobileDownloadAllowed())
                        .groupName("download_video_img_" + object.DOWNLOAD_KEY).bizType(16).persistent(true).build();
                File file = new File(filePath);
                DebugLog.log("DownloadImgUtil", "fileName:", fileName);
                DebugLog.log("DownloadImgUtil", "filePath:", filePath);

                if (!file.exists()) {
                    FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), obj, new DownloadCallbackAdapter() {
                        @Override
                        public void onComplete(FileDownloadObject object) {
                            Message msg = new Message();
                            msg.what = 40;
                            msg.arg1 = 1;
                            msg.obj = object;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        }, "downloadImg");
    }

    /**
     * The name is "h1_img" plus the URL's text from its last dot, so ".../pic.webp" gives
     * "h1_img.webp", and a URL with no dot gives plain "h1_img". Returns null when kvMap or the
     * entry is missing; a non-String entry throws ClassCastException at the cast.
     */
    public static String getH1ImgFileName(DownloadObject object) {
        String url = object.kvMap == null ? null : (String) object.kvMap.get("h1_img");
        if (url == null) {
            return null;
        }
        int i = url.lastIndexOf(".");
        String ext = i != -1 ? url.substring(i) : "";
        return "h1_img" + ext;
    }
    
    /**
     * Same scheme with the prefix "albumImg" or "img", so ".../cover.jpg" gives "img.jpg". A null
     * URL gives null, which makes the calling job return without downloading.
     */
    private static String getImgFileName(DownloadObject object, boolean albumImg) {
        String url = getImgUrl(object, albumImg);
        if (url == null) {
            return null;
        }
        int i = url.lastIndexOf(".");
        String ext = i != -1 ? url.substring(i) : "";

        if (albumImg) {
            return "albumImg" + ext;
        } else {
            return "img" + ext;
        }
    }

    private static String getImgUrl(DownloadObject object, boolean albumImg) {
        String url;
        if (albumImg) {
            url = object.fDownloadRequestUrl;
        } else {
            url = object.imgUrl;
        }
        return url;
    }

    /**
     * No-op bodies for the other DownloadStateListener callbacks, so the anonymous listeners above
     * supply only onComplete.
     */
    private static abstract class DownloadCallbackAdapter implements DownloadStateListener {

        @Override
        public void onAbort(FileDownloadObject object) {
        }

        @Override
        public void onDownloading(FileDownloadObject object) {
        }

        @Override
        public void onError(FileDownloadObject object) {
        }

        @Override
        public void onStart(FileDownloadObject object) {
        }

    }
}
