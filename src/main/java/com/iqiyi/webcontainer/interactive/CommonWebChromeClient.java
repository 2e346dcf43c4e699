/*
 * Handles a WebView's chrome events: file picking with camera or video capture, full-screen video,
 * page titles, console output, geolocation and runtime permissions. An upload starts in
 * openFileChooser, onShowFileChooser or openCustomFileChooser, which record acceptType and a
 * pending callback and then call startActivityForResult to launch a chooser. onActivityResult
 * turns the picked or captured file into a Uri for the WebView callback, or, on the custom path,
 * base64-encodes it and pushes it into the page through a javascript: URL. Permission prompts
 * pause this flow, and onRequestPermissionsResult resumes it from the stored callback, params and
 * request code. Captured and copied files go in one private cache folder, which onDestroy empties.
 */
package com.iqiyi.webcontainer.interactive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCoreChromeClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.webview.R;

public class CommonWebChromeClient extends QYWebviewCoreChromeClient {
    private static final String TAG = CommonWebChromeClient.class.getSimpleName();
    /**
     * Request code for the storage/camera prompt raised by onShowFileChooser;
     * onRequestPermissionsResult uses it to resume or fail the pending chooser.
     */
    public static final int REQUEST_PERMISSION = 101;
    /**
     * Request code for the location prompt raised by onGeolocationPermissionsShowPrompt; its
     * result re-enters that method once the permissions are granted.
     */
    public static final int REQUEST_LOCATION = 102;
    public static final int REQUEST_CAMERA = 103;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 104;
    /**
     * When false, the chooser never offers the camera and onShowFileChooser does not ask for the
     * CAMERA permission.
     */
    private boolean isNeedSupportCamera = true;
    private boolean isNeedSupportUploadForKitKat = false;
    /**
     * When true, a picked file is copied into tempFile under a time-stamped name, so the page gets
     * the copy's Uri and not the file's own name.
     */
    private boolean ignoreFileName = true;
    /**
     * Both flags are reset to true at the start of onShowFileChooser, set false for each
     * permission still missing, set back to true by grants in onRequestPermissionsResult, and read
     * by startActivityForResult to choose between camera, file picker or both.
     */
    private boolean haveCameraPermission = true;
    private boolean haveStoragePermission = true;
    /**
     * Stays true until a location request is fully granted; after that,
     * onGeolocationPermissionsShowPrompt answers the page directly without checking permissions
     * again.
     */
    private boolean isFirstRequestGeolocation = true;

    private QYWebviewCorePanel commonWebView;

    /**
     * Request codes for the three upload routes: the single-Uri callback, the Uri-array callback,
     * and the custom route that injects base64 content into the page.
     */
    public static final int PICK_FILE_RESULT      = 6425;
    public static final int PICK_FILE_RESULT_5 = 6426;
    public static final int PICK_FILE_CUSTOM_RESULT = 6427;
    /**
     * MIME filter for the picker. Each entry point overwrites it, and startActivityForResult and
     * onActivityResult look for the substrings "image", "video" and "camera" in it to choose a
     * branch.
     */
    private String acceptType = "*/*";
    /**
     * Holds the callback and params from onShowFileChooser while a permission prompt is open, so
     * onShowFileChooserTemp or onShowFileChooserFailed can finish the request later.
     */
    private ValueCallback<Uri[]> filePathCallbackTemp = null;
    private FileChooserParams fileChooserParamsTemp = null;
    /**
     * Request code of the launch that was stopped by the audio-permission prompt (request code 5);
     * the permission result starts that launch again, or cancels its callback.
     */
    private int audioPermissionRequestCode = PICK_FILE_RESULT_5;

    /**
     * Paths where the camera apps were told to write. onActivityResult treats a file at one of
     * these paths larger than 512 bytes as a fresh capture.
     */
    private String tempVideoPath;
    private String tempPicturePath;
    /**
     * "1" puts 1 in the camera-facing extra of the video intent, and any other value puts 0.
     */
    private String mVideoDirection = "1";

    /**
     * 20 * 1024 * 1024 = 20971520 bytes, passed as the video capture size limit.
     */
    private static final Long VIDEO_SIZE_LIMIT = 20 * 1024 * 1024L;
    /**
     * A directory, not a single file: it holds the temporary captures and the renamed copies, and
     * initTempRootFile sets it.
     */
    private File tempFile;
    /**
     * Pending callbacks for the older single-Uri API and the newer Uri-array API. Each is answered
     * exactly once in onActivityResult or on a permission denial, then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    /**
     * Kept from onShowCustomView so onHideCustomView can tell the WebView that the full-screen
     * view has gone.
     */
    private CustomViewCallback mCustomViewCallback;

    private IBaseWebChromeClient mIBaseWebChromeClient;

    /**
     * Registered as a JavaScript interface by setIsNeedSupportUploadForKitKat, and asked by both
     * chooser entry points whether an upload may go ahead.
     */
    private CheckSupportUploadContainer checkSupportUploadContainerNew;


    /**
     * super needs the panel's WebView, and initTempRootFile reads commonWebView.mHostActivity, so
     * the panel and its host activity must already exist when this runs.
     */
    public CommonWebChromeClient(@NonNull QYWebviewCorePanel commonWebView) {
        super(commonWebView.getWebview());
        this.commonWebView = commonWebView;
        checkSupportUploadContainerNew = new CheckSupportUploadContainer(this);
        initTempRootFile();
    }

    /**
     * Origin and callback of the last geolocation prompt, kept so the prompt can be answered again
     * after the location permission result arrives.
     */
    private String mOrigin;
    private GeolocationPermissions.Callback mCallback;

    /**
     * Optional listener that gets every title change; while it is null, titles only go to the
     * panel.
     */
    public void setIBaseWebChromeClient(IBaseWebChromeClient ibase) {
        mIBaseWebChromeClient = ibase;
    }

    /**
     * Gives a power-agnostic sample size that brings the image near 480x800. For 1920x1080, the
     * width ratio is round(4.0) = 4 and the height ratio is round(1.35) = 1, so the larger ratio,
     * 4, is used. An image inside both limits keeps 1.
     */
    private int calculateInSampleSize(int width, int height) {
        int inSampleSize = 1;
        int reqWidth = 480;
        int reqHeight = 800;

        if (width > reqWidth || height > reqHeight) {
            //计算图片宽高和我们需要显示图片宽高的比
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);

            //以宽高中较大的比为准
            inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * Builds a javascript: URL that calls the page's onupload handler with the base64 data as a
     * single-quoted string and the type as a double-quoted string. Base64 without line wrapping
     * contains no quotes or newlines, so the literal stays intact. It loads through the panel's
     * unfiltered loader.
     */
    private void updateBase64File(String content, String filename) {
        String para = "javascript:IqiyiUploader.onupload({" + "\"_content\":" + "'" + content
                + "'" + "," + "\"_type\":" + "\"" + filename + "\"" + "})";

        DebugLog.v(TAG, para);
        if (commonWebView != null) {
            commonWebView.loadUrlWithOutFilter(para);
        }
    }


    /**
     * Closes quietly and ignores null, so the cleanup in a finally block can run on streams that
     * were never opened.
     */
    private void closeObject(Closeable object) {
        if (object != null) {
            try {
                object.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the whole source with one channel transferTo call. On any IO failure it deletes the
     * partial target, and getRenameFileUri then uses the target's absence to detect the failure.
     */
    private void copyFile(File sourceLocation, File targetLocation) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceLocation);
            inChannel = inputStream.getChannel();
            outputStream = new FileOutputStream(targetLocation);
            outChannel = outputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            targetLocation.delete();
        } catch (IOException e) {
            e.printStackTrace();
            targetLocation.delete();
        } finally {
            closeObject(inputStream);
            closeObject(inChannel);
            closeObject(outputStream);
            closeObject(outChannel);
        }
    }

    /**
     * Inserts a literal "WEBVIEW_" plus a date-time stamp before the extension, so ".../TEMP_.jpg"
     * becomes ".../TEMP_WEBVIEW_<stamp>.jpg"; replace changes every match of the extension in the
     * path. For images it only builds the new File, which getRenamePicture then writes. Videos are
     * renamed on disk, and the original path comes back if the rename fails.
     */
    private File getRenameFile(String path, boolean isImage) {
        String dateStr = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File file;
        if (isImage) {
            file = new File(path.replace(".jpg", dateStr + ".jpg"));
        }else {
            file = new File(path.replace(".mp4", dateStr +".mp4"));
 
            if (!new File(path).renameTo(file)) {
                return new File(path);
            }
            DebugLog.v(TAG, "rename video file success");
        }
        return file;
    }

    private Uri getRenameFileUri(Context context, Uri uri, boolean isImage) {
        if (uri == null) {
            return null;
        }
        String path;
        if (isImage) {
            path = queryAbsolutePath(context, uri);
        }else {
            path = queryAbsolutePath(context, uri);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A path with no dot gets no extension, so the copy is named only by the stamp.
        int extensionDot = path.lastIndexOf('.');
        String extension = "";
        if (extensionDot != -1) {
            extension = path.substring(extensionDot);
        }
        Date date = new Date(System.currentTimeMillis());
        String filename = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA).format(date) + extension;
        File sourceLocation = new File(path);
        File targetLocation = new File(tempFile, filename);
        copyFile(sourceLocation, targetLocation);
        if (!targetLocation.exists()) {
            return null;
        }
        path = targetLocation.getAbsolutePath();
        DebugLog.v(TAG, "path = ", path);
        return Uri.parse("file://" + Uri.decode(path));
    }

    /**
     * Maps EXIF orientation to a clockwise angle of 0, 90, 180 or 270. Mirrored or missing tags,
     * or an unreadable file, give 0, and getRenamePicture then skips the rotation.
     */
    private int getPictureDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /*压缩图片*/
    private void uploadNormalPicture(String path) {
        // Decodes the file twice: the first pass only reads its size, and the second decodes it
        // down-sampled by calculateInSampleSize. The JPEG is then re-encoded at falling quality
        // until it is at most 200 KB. Quality goes 100, 90, ... 10, so there are at most ten
        // attempts, and the 10-quality result is kept even if it is still larger. Nothing is sent
        // when decoding fails.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;

            /* 逐步降低质量，直到不超过200KB */
            if (bitmap != null) {
                do {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                } while (baos.toByteArray().length / 1024 > 200 && quality > 0);

                baos.flush();
                baos.close();

                updateBase64File(Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP), "jpg");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally frees the pixel memory whether or not the upload was sent.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /*上传File*/
    private void uploadFile(String path, String type) {
        // Files over 2 * 1024 * 1024 = 2097152 bytes are refused with a toast. Smaller ones are
        // read whole into memory and sent to the page as base64 under the given type.
        File file = new File(path);
        float size = file.length() / 1024.0F / 1024.0F;
        DebugLog.v(TAG, "file size = ", String.valueOf(size));
        if (file.length() > 2 * 1024 * 1024) {
            QYWebViewUtils.defaultLongTimeToast(commonWebView.mHostActivity.getApplicationContext(), commonWebView.mHostActivity.getApplicationContext().getString(R.string.file_too_large));
            return;
        }
        ByteArrayOutputStream src = null;
        FileInputStream src1 = null;
        byte[] buf = new byte[1024];
        int len;
        try {
            src = new ByteArrayOutputStream();
            src1 = new FileInputStream(file);
            while ((len = src1.read(buf)) > 0) {
                src.write(buf, 0, len);
            }
            src.flush();
            src.close();

            updateBase64File(Base64.encodeToString(src.toByteArray(), Base64.NO_WRAP), type);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeObject(src1);
            closeObject(src);
        }
    }

    /**
     * Decides by the text after the last dot only, ignoring case. A path with no dot is checked as
     * a whole and gives false.
     */
    private boolean isImage(String filePath) {
        if (StringUtils.isEmptyStr(filePath)) {
            return false;
        }
        String fileEnd = filePath.substring(filePath.lastIndexOf('.') + 1);
        if (fileEnd.equalsIgnoreCase("jpg")
                || fileEnd.equalsIgnoreCase("jpeg")
                || fileEnd.equalsIgnoreCase("png")
                || fileEnd.equalsIgnoreCase("gif")
                || fileEnd.equalsIgnoreCase("bmp")) {
            return true;
        }
        return false;
    }

    public void setIsNeedSupportCamera(boolean b) {
        isNeedSupportCamera = b;
    }

    public void setIsIgnoreFileName(boolean b) {
        ignoreFileName = b;
    }

    /**
     * Only a true value registers the interface, under the JavaScript name
     * CheckSupportUploadContainer; passing false later does not remove it.
     */
    public void setIsNeedSupportUploadForKitKat(boolean b) {
        isNeedSupportUploadForKitKat = b;
        if (isNeedSupportUploadForKitKat){
            if (commonWebView != null && commonWebView.getWebview() != null)
                commonWebView.getWebview().addJavascriptInterface(checkSupportUploadContainerNew,
                    "CheckSupportUploadContainer");
        }
    }

    // video
    @Override
    public View getVideoLoadingProgressView() {
        // An empty full-size frame, so the WebView shows a blank area while video loads.
        FrameLayout frameLayout = new FrameLayout(commonWebView.mHostActivity.getApplicationContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    /**
     * Flips the orientation, hides the WebView and puts the video view in the host's full-screen
     * layout. If the host has no such layout, the WebView is still hidden and the callback is not
     * kept.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (commonWebView == null || commonWebView.mHostActivity == null
                || commonWebView.getWebview() == null)
            return;
        fullScreen();
        commonWebView.getWebview().setVisibility(View.GONE);
        if (!(commonWebView.mHostActivity instanceof QYWebContainer)) {
            return;
        }
        if (((QYWebContainer) commonWebView.mHostActivity).mFullScreenVideoLayout == null) {
            return;
        }
        ((QYWebContainer) commonWebView.mHostActivity).mFullScreenVideoLayout.setVisibility(View.VISIBLE);
        ((QYWebContainer) commonWebView.mHostActivity).mFullScreenVideoLayout.addView(view);
        mCustomViewCallback = callback;
        super.onShowCustomView(view, callback);
    }

    /**
     * Flips the orientation back and tells the WebView the view is gone before the null checks, so
     * the WebView is notified even if the host can't restore its layout.
     */
    @Override
    public void onHideCustomView() {
        fullScreen();
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
        }
        if (commonWebView == null || commonWebView.mHostActivity == null)
            return;

        if (!(commonWebView.mHostActivity instanceof QYWebContainer)) {
            return;
        }
        if (((QYWebContainer) commonWebView.mHostActivity).mFullScreenVideoLayout == null) {
            return;
        }
        commonWebView.getWebview().setVisibility(View.VISIBLE);
        ((QYWebContainer) commonWebView.mHostActivity).mFullScreenVideoLayout.removeAllViews();
        ((QYWebContainer) commonWebView.mHostActivity).mFullScreenVideoLayout.setVisibility(View.GONE);
        super.onHideCustomView();
    }

    /**
     * Toggles between landscape and portrait from the current configuration, not to a fixed side.
     * Calling it once on show and once on hide swaps the orientation there and back.
     */
    private void fullScreen() {
        if (commonWebView.mHostActivity == null)
            return;
        if (commonWebView.mHostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            commonWebView.mHostActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            commonWebView.mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * At 100% progress on a panel that reports an empty layout, the page body is cleared with
     * injected script; the try/catch inside the script keeps page errors from surfacing. Every
     * progress tick also offers the current title.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100 && commonWebView.isEmptyLayout()) {
            // webview空页面，注入js
            DebugLog.d(TAG, "newProgress == 100 && commonWebView is empty");
            commonWebView.loadUrl("javascript:try{document.body.innerHTML=\"\";}catch(e){}");
        }

        setTitleFromH5(false, newProgress, view.getTitle());

    }

    /**
     * Titles from this callback are always applied, while titles from progress ticks are filtered
     * in setTitleFromH5.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        setTitleFromH5(true, -1, title);
    }

    /**
     * Both paths show an empty title in place of an error-looking one. The progress path only acts
     * at 60% or more, for a non-null title, when the host is a QYWebContainer whose current title
     * differs, so repeated ticks don't reapply the same text.
     */
    private void setTitleFromH5(boolean isFromReceivedTitle, int newProgress, String title) {
        if (isFromReceivedTitle) {
            // 增加错误页面判定，错误页面则更新成空
            if (isErrorTitle(title)) {
                commonWebView.onTitleChange("");
                if (mIBaseWebChromeClient != null) {
                    mIBaseWebChromeClient.setCustomTitleBarTitle(null, "");
                }
            } else {
                commonWebView.onTitleChange(title);
                if (mIBaseWebChromeClient != null) {
                    mIBaseWebChromeClient.setCustomTitleBarTitle(null, title);
                }
            }
            DebugLog.v(TAG, "onReceivedTitle = ", title);
        } else {
            if (newProgress >= 60
                    && title != null && commonWebView.mHostActivity != null) {
                if (commonWebView.mHostActivity instanceof QYWebContainer
                        && !title.equals(((QYWebContainer) commonWebView.mHostActivity).getCurrentTitle())) {
                    if (isErrorTitle(title)) {
                        commonWebView.onTitleChange("");
                        if (mIBaseWebChromeClient != null) {
                            mIBaseWebChromeClient.setCustomTitleBarTitle(null, "");
                        }
                    } else {
                        commonWebView.onTitleChange(title);
                        if (mIBaseWebChromeClient != null) {
                            mIBaseWebChromeClient.setCustomTitleBarTitle(null, title);
                        }
                    }
                    DebugLog.v(TAG, "onProgressTitle = ", title);
                }
            }
        }
    }

    /**
     * Trims the title first. It counts as an error when it starts with "502", "404" or a fixed
     * not-found text, or ends with ".js" or ".html", which is what a bare file name looks like.
     * For example, " index.html " is treated as an error and shown as empty.
     */
    private boolean isErrorTitle(String title) {
        boolean isErrorTitle = false;
        if (title != null) {
            title = title.trim();
            if (title.startsWith("502") ||
                    title.startsWith("404") ||
                    title.startsWith("找不到网页".trim()) ||
                    title.endsWith(".js") ||
                    title.endsWith(".html")) {
                isErrorTitle = true;
            }
        }
        return isErrorTitle;
    }

    /**
     * Logs the message with its line and source, and returns true, which marks the message as
     * handled for the WebView.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        super.onConsoleMessage(message);
        if (message != null) {
            DebugLog.v("qiso", message.message(), " -- From line ", Integer.valueOf(message.lineNumber()), " of ",
                    message.sourceId());
        }
        return true;
    }

    /**
     * Default no-op hook; a subclass overrides it to receive titles. The calls here always pass a
     * null view.
     */
    public static class IBaseWebChromeClient {
        public void setCustomTitleBarTitle(WebView view, String title) {
        }
    }

    /**
     * 进度更新回调接口
     */
    public interface IProgressChanged {
        void onProgressChanged(WebView view, int i);
    }

    /**
     * The camera-facing extra is 1 or 0 depending on mVideoDirection. Quality 1 asks for high
     * quality, and the output is a file-provider Uri for TEMP_.mp4 in tempFile. The path is kept
     * in tempVideoPath so onActivityResult can find the recording.
     */
    protected Intent createVideoIntent() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        if ("1".equals(mVideoDirection)) { // 前置摄像头
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, VIDEO_SIZE_LIMIT); // 设置视频大小限制
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        File tempVideo = new File(tempFile, "TEMP_.mp4");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileProviderUriFormPathName(commonWebView.mHostActivity.getApplicationContext(),tempVideo.getPath()));
        tempVideoPath = tempVideo.getPath();

        return intent;
    }

    /**
     * 删除临时文件
     */
    @Override
    public void onDestroy() {
        // Deletes only the direct entries of the temp folder and keeps the folder itself for later
        // captures.
        if (tempFile.exists()) {
            File[] files = tempFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    DebugLog.v(TAG, "delete file ", file.getName());
                    file.delete();
                }
            }
        }
    }

    /** The file path behind a picked picture's or video's uri; null when the provider gives none. */
    private String queryAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (IllegalArgumentException e) {
            DebugLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** The folder where pictures and videos taken for the page are kept. */
    public File getTempFile() {
        return tempFile;
    }

    private File getRenamePicture() {
        // Decodes at half size (sample size 2) to keep memory down, rotates by the EXIF angle, and
        // writes JPEG at quality 80 to a time-stamped name beside the capture. The temp capture
        // itself is deleted by the caller.
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inPurgeable = true;
        // 为防止原始图片过大导致内存溢出，这里先缩小原图
        factoryOptions.inSampleSize = 2;

        Bitmap mBitmap = BitmapFactory.decodeFile(tempPicturePath, factoryOptions);
        int degree = getPictureDegree(tempPicturePath);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(degree); // 旋转angle度
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);// 从新生成图片
        }
        File resultFile = getRenameFile(tempPicturePath, true);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(resultFile));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultFile;
    }

    /**
     * Each request code answers its pending callback once, and a cancel or missing data gives
     * null. On PICK_FILE_RESULT_5 a fresh photo comes first, then a fresh video (only when the
     * panel has a configuration), then the picked data. The custom route sends nothing back
     * through a callback; it injects base64 content into the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PICK_FILE_RESULT) {
            if (mUploadMessage != null && resultCode == Activity.RESULT_OK) {
                // A capture file larger than 512 bytes counts as a real photo; an empty or missing
                // file falls through to the picked intent data.
                if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                    Uri uri = Uri.fromFile(getRenamePicture());
                    mUploadMessage.onReceiveValue(uri);
                    boolean r = new File(tempPicturePath).delete();
                    DebugLog.v(TAG, "delete tempPicture: ", r);
                } else if (intent != null) {
                    // The picked document is first resolved to a file or media Uri, then
                    // optionally copied under a stamped name when ignoreFileName is set.
                    Context context = commonWebView.mHostActivity.getApplicationContext();
                    Uri uri = getFileUri(context, intent.getData());
                    if (ignoreFileName) {
                        uri = getRenameFileUri(context, uri, true);
                    }
                    if (uri != null) {
                        DebugLog.v(TAG, "path = ", uri.toString());
                    }
                    mUploadMessage.onReceiveValue(uri);
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }

            // Cleared on every result for this code, so a second result can't reach an
            // already-answered callback.
            mUploadMessage = null;
        }

        if (requestCode == PICK_FILE_RESULT_5) {
            if (mUploadMessages != null && resultCode == Activity.RESULT_OK) {
                if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                    Uri uri = Uri.fromFile(getRenamePicture());
                    if(uri != null){
                        mUploadMessages.onReceiveValue(new Uri[]{uri});
                    }else{
                        mUploadMessages.onReceiveValue(null);
                    }

                    boolean r = new File(tempPicturePath).delete();
                    DebugLog.v(TAG, "delete tempPicture: ", r);
                }else if(!StringUtils.isEmpty(tempVideoPath) && new File(tempVideoPath).length() > 512 && commonWebView.getWebViewConfiguration() != null){
                    Uri uri = Uri.fromFile(getRenameFile(tempVideoPath,false));
                    if(uri != null){
                        mUploadMessages.onReceiveValue(new Uri[]{uri});
                    }else{
                        mUploadMessages.onReceiveValue(null);
                    }

                    boolean r = new File(tempVideoPath).delete();
                    DebugLog.v(TAG, "delete tempPicture: ", r);
                } else if (intent != null) {
                    Context context = commonWebView.mHostActivity.getApplicationContext();
                    Uri uri = getFileUri(context, intent.getData());
                    // In video-only mode the pick is always copied; otherwise it is copied only
                    // when ignoreFileName is set.
                    if (commonWebView.getWebViewConfiguration() != null && commonWebView.getWebViewConfiguration()
                            .mIsOnlyInvokeVideo) {
                        uri = getRenameFileUri(context, uri, false);
                    } else {
                        if (ignoreFileName) {
                            uri = getRenameFileUri(context, uri, true);
                        }
                    }

                    if (uri == null) {
                        mUploadMessages.onReceiveValue(null);
                    } else {
                        mUploadMessages.onReceiveValue(new Uri[] { uri });
                        DebugLog.v(TAG, "path = ", uri.toString());
                    }
                }
            } else {
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                }
            }

            mUploadMessages = null;
        }

        if (requestCode == PICK_FILE_CUSTOM_RESULT) {
            // A cancelled custom pick just returns; this route has no callback waiting.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                /*上传普通图片*/
                uploadNormalPicture(getRenamePicture().getAbsolutePath());

                boolean r = new File(tempPicturePath).delete();
                DebugLog.v(TAG, "delete tempPicture: ", r);
            }
            else if (intent != null && intent.getData() != null) {
                Context context = commonWebView.mHostActivity.getApplicationContext();
                Uri uri = getFileUri(context, intent.getData());
                String path = queryAbsolutePath(context, uri);

                // A path that can't be resolved, or a non-image picked while acceptType asks for
                // images, shows a not-supported toast and sends nothing.
                if (StringUtils.isEmpty(path) || (acceptType.contains("image") && !isImage(path))) {
                    QYWebViewUtils.defaultLongTimeToast(commonWebView.mHostActivity.getApplicationContext(), commonWebView.mHostActivity.getApplicationContext().getString(R.string.not_support_type));
                    DebugLog.v(TAG, "not_support_type path = ", path);
                    return;
                }

                // GIFs and non-images are sent raw under their extension, subject to the 2 MB
                // limit; other images are down-sampled and re-compressed.
                String fileEnd = path.substring(path.lastIndexOf('.') + 1);
                if (fileEnd.equalsIgnoreCase("gif") || !isImage(path)) {
                    /*上传gif或者文件*/
                    uploadFile(path, fileEnd);
                    return;
                }

                uploadNormalPicture(path);
            }
        }
    }

    @SuppressLint("NewApi")
    private Uri getFileUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {

            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                // 根据type 分别返回文件位置
                if ("primary".equals(type)) {
                    File externalPathDir = Environment.getExternalStorageDirectory();
                    if (externalPathDir != null) {
                        String path = externalPathDir.getAbsolutePath() + "/" + split[1];
                        uri = Uri.parse("file://" + path);
                    }
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // 返回下载文件目录
                String docId = DocumentsContract.getDocumentId(uri);
                if (docId != null && docId.startsWith("raw:")) {
                    uri = Uri.fromFile(new File(docId.substring(4)));
                } else if (!TextUtils.isEmpty(docId) && TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = Uri.parse("content://downloads/public_downloads");
                    long id = StringUtils.toLong(docId, 0);
                    uri = ContentUris.withAppendedId(contentUri, id);
                }

            } else if ("com.android.providers.media.documents".equals(authority)) {
                // 返回媒体文件目录
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                } else if ("video".equals(type)) {
                    // 视频
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                } else if ("audio".equals(type)) {
                    // 音频
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                } else {
                    return null;
                }

                long id = Long.parseLong(split[1]);
                uri = ContentUris.withAppendedId(contentUri, id);

            }

        }

        String uriTemp;

        uriTemp = Uri.decode(uri.getPath());

        if (uri.getScheme().equals("file") && isImage(uriTemp)) {

            ContentResolver cr = context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?")
                    .append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.ImageColumns._ID }, buff.toString(), new String[] { uriTemp }, null);
            int index = 0;

            if (cur != null) {

                // The loop keeps the id of the last matching row; zero means no row matched, and
                // the file Uri is kept.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
            }
            if (index > 0) {
                uriTemp = "content://media/external/images/media/" + index;
                Uri uri_temp = Uri.parse(uriTemp);
                DebugLog.v(TAG, "uri_temp is ", uri_temp);
                if (uri_temp != null) {
                    uri = uri_temp;
                }
            }
        }

        return uri;
    }

    /**
     * Same as createCameraIntent, but it also asks for camera facing 1.
     */
    private Intent createPreCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempPicture = new File(tempFile, "TEMP_.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileProviderUriFormPathName(commonWebView.mHostActivity.getApplicationContext(),tempPicture.getPath()));
        tempPicturePath = tempPicture.getPath();
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        return intent;
    }

    /**
     * Points the capture at TEMP_.jpg in tempFile and records its path, so onActivityResult can
     * spot the photo by its size.
     */
    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempPicture = new File(tempFile, "TEMP_.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileProviderUriFormPathName(commonWebView.mHostActivity.getApplicationContext(),tempPicture.getPath()));
        tempPicturePath = tempPicture.getPath();
        return intent;
    }

    /**
     * Builds the chooser from the first rule that fits: pre-camera config, then video-only config,
     * then a video accept type, then a "camera" accept type with camera permission, then the
     * default picker. The video routes first ask for RECORD_AUDIO under request code 5 and
     * remember filePickerResult, so the permission result can call this again. The default picker
     * offers the camera, the file picker or both, from the permission flags, and launches nothing
     * when neither is usable.
     */
    private void startActivityForResult(int filePickerResult) {
        // An empty accept type is widened to every MIME type so the GET_CONTENT intent stays
        // valid.
        if (StringUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType(acceptType);
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        if (commonWebView.getWebViewConfiguration() != null && commonWebView.getWebViewConfiguration().mPreCamera) {
            if (!commonWebView.getWebViewConfiguration().mIsOnlyInvokeVideo) {
                intent.putExtra(Intent.EXTRA_INTENT, fileIntent);
                intent.putExtra(Intent.EXTRA_INTENT, createPreCameraIntent());
            } else {//预约只调用视频
                intent.putExtra(Intent.EXTRA_INTENT, createVideoIntent());
            }
        } else if (commonWebView.getWebViewConfiguration() != null
                && commonWebView.getWebViewConfiguration().mIsOnlyInvokeVideo) {
            audioPermissionRequestCode = filePickerResult;
            if (ActivityCompat.checkSelfPermission(commonWebView.mHostActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // 录音权限请求码 5
                ActivityCompat.requestPermissions(commonWebView.mHostActivity,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        5);
                return;
            }
            intent.putExtra(Intent.EXTRA_INTENT, createVideoIntent());
        } else if (commonWebView.getWebViewConfiguration() != null && acceptType.contains("video")) {
            audioPermissionRequestCode = filePickerResult;
            if (ActivityCompat.checkSelfPermission(commonWebView.mHostActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(commonWebView.mHostActivity,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        5);
                return;
            }
            intent.putExtra(Intent.EXTRA_INTENT, createVideoIntent());
        }  else if (commonWebView.getWebViewConfiguration() != null 
                && acceptType.contains("camera")&& haveCameraPermission) {
            intent.putExtra(Intent.EXTRA_INTENT, createVideoIntent());
        } else {
            if (!haveStoragePermission && haveCameraPermission && isNeedSupportCamera) {
                intent.putExtra(Intent.EXTRA_INTENT, createCameraIntent());
            } else if (haveStoragePermission && haveCameraPermission && isNeedSupportCamera) {
                intent.putExtra(Intent.EXTRA_INTENT, fileIntent);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { createCameraIntent() });
            } else if (haveStoragePermission) {
                intent.putExtra(Intent.EXTRA_INTENT, fileIntent);
            } else {
                return;
            }
            // Only the default picker gets a title; the capture routes launch without one.
            intent.putExtra(Intent.EXTRA_TITLE, commonWebView.mHostActivity.getApplicationContext().getString(R.string.pick_file));
        }

        commonWebView.mHostActivity.startActivityForResult(intent, filePickerResult);
    }

    /**
     * Uses the app's internal "app/download" cache folder, or the plain cache folder when that is
     * not available, with a "webview" subfolder inside it. If neither exists, tempFile stays null.
     */
    private void initTempRootFile() {
        Context context = commonWebView.mHostActivity.getApplicationContext();
        File dir = StorageCheckor.getInternalStorageCacheDir(context, "app/download");
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir != null) {
            File file = new File(dir, "webview");
            if (!file.exists()) {
                file.mkdirs();
                DebugLog.v(TAG, "webview path = ", file.getAbsolutePath());
            }
            tempFile = file;
        } else {
            DebugLog.v(TAG, "webview path = null");
        }
    }

    /**
     * The capture argument is not used; the result arrives as PICK_FILE_CUSTOM_RESULT and is
     * injected into the page, not returned through a callback.
     */
    public void openCustomFileChooser(String acceptType, String capture) {
        this.acceptType = acceptType;
        if (commonWebView.mHostActivity.getApplicationContext() == null)
            return;

        startActivityForResult(PICK_FILE_CUSTOM_RESULT);
    }

    /**
     * On a 4.4 release with the KitKat flag set, the container is marked unsupported. If the
     * container then reports no support, the method returns before storing the callback, so
     * nothing is launched.
     */
    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        DebugLog.v(TAG, "openFileChooser");

        if (Build.VERSION.RELEASE.startsWith("4.4") && isNeedSupportUploadForKitKat) {
            checkSupportUploadContainerNew.setIsSupportUpload(0);
        } else {
            checkSupportUploadContainerNew.setIsSupportUpload(1);
        }

        if (!checkSupportUploadContainerNew.isSupport()) {
            return;
        }

        mUploadMessage = uploadMsg;

        startActivityForResult(PICK_FILE_RESULT);
    }

    // For Android 3.0+
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Both older entry points only record the accept type and share the private path above.
        DebugLog.v(TAG, "openFileChooser 3.0");
        this.acceptType = acceptType;
        openFileChooser(uploadMsg);
    }

    // For Android 4.1
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        DebugLog.v(TAG, "openFileChooser 4.1");
        this.acceptType = acceptType;
        openFileChooser(uploadMsg);
    }

    // For Android 5.0+
    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client will answer filePathCallback, either
        // after the picker or after a permission denial. The callback and params are stored first,
        // because a permission prompt means the flow continues in onRequestPermissionsResult.
        DebugLog.v(TAG, "onShowFileChooser");

        checkSupportUploadContainerNew.setIsSupportUpload(1);

        if (!checkSupportUploadContainerNew.isSupport()) {
            return true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        fileChooserParamsTemp = fileChooserParams;
        filePathCallbackTemp = filePathCallback;
        int hasStoragePermission = ActivityCompat.checkSelfPermission(commonWebView.mHostActivity.getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasCameraPermission = ActivityCompat.checkSelfPermission(commonWebView.mHostActivity.getApplicationContext(),
                Manifest.permission.CAMERA);
        String[] permissionArr = null;
        haveStoragePermission = true;
        haveCameraPermission = true;

        // Camera permission is only asked for when the camera is supported. A missing camera grant
        // with the camera turned off leaves both flags true and goes straight to the chooser.
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED && hasCameraPermission != PackageManager.PERMISSION_GRANTED && isNeedSupportCamera) {
            permissionArr = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
            haveStoragePermission = false;
            haveCameraPermission = false;
        } else if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissionArr = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
            haveStoragePermission = false;
        } else if (hasCameraPermission != PackageManager.PERMISSION_GRANTED && isNeedSupportCamera) {
            permissionArr = new String[] { Manifest.permission.CAMERA };
            haveCameraPermission = false;
        }

        if (permissionArr != null) {
            ActivityCompat.requestPermissions(commonWebView.mHostActivity, permissionArr, REQUEST_PERMISSION);
        } else {
            onShowFileChooserTemp();
        }

        return true;
    }

    /**
     * Moves the stored callback into mUploadMessages and uses the first accept type the page gave,
     * keeping the previous acceptType when the list is empty. getAcceptTypes is wrapped in a
     * Throwable catch so a failing call still opens the chooser.
     */
    @SuppressLint("NewApi")
    private void onShowFileChooserTemp() {
        mUploadMessages = filePathCallbackTemp;

        String[] params = null;

        try {
            params = fileChooserParamsTemp.getAcceptTypes();
        } catch (Throwable e) {
            DebugLog.e("CustomWebChromeClient", "cant find getAcceptTypes method " + e.getMessage());
        }
        if (params != null && params.length > 0) {
            acceptType = params[0];
        }

        startActivityForResult(PICK_FILE_RESULT_5);
    }

    /**
     * Shows the storage-permission toast, answers the page with null so it is not left waiting,
     * and drops the stored request.
     */
    private void onShowFileChooserFailed() {
        QYWebViewUtils.defaultLongTimeToast(commonWebView.mHostActivity.getApplicationContext(), commonWebView.mHostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
        filePathCallbackTemp.onReceiveValue(null);
        fileChooserParamsTemp = null;
        filePathCallbackTemp = null;
    }

    /**
     * Asks for both location permissions when either is missing, but only until one request has
     * been fully granted. Otherwise it allows the origin without asking the WebView to remember
     * the grant.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        mOrigin = origin;
        mCallback = callback;

        int coarseLocationPermission = ActivityCompat.checkSelfPermission(commonWebView.mHostActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ActivityCompat.checkSelfPermission(commonWebView.mHostActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if ((coarseLocationPermission != PackageManager.PERMISSION_GRANTED
                || fineLocationPermission != PackageManager.PERMISSION_GRANTED)
                && isFirstRequestGeolocation) {
            String[] permissionArr = null;
            permissionArr = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION };
            ActivityCompat.requestPermissions(commonWebView.mHostActivity, permissionArr, REQUEST_LOCATION);
        } else {
            callback.invoke(origin, true, false);// 允许访问地理位置，不保留授权
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Any grant in a REQUEST_PERMISSION result sets its flag. If either flag is then true the
     * chooser opens with what is allowed, and otherwise the request is failed. For example, with
     * storage already granted and the camera denied, the storage flag is still true and the file
     * picker opens without the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_PERMISSION:
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        haveCameraPermission = true;
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        haveStoragePermission = true;
                    }
                }
            }
            if (haveStoragePermission || haveCameraPermission) {
                onShowFileChooserTemp();
            } else {
                onShowFileChooserFailed();
            }
            break;
        case REQUEST_LOCATION:
            boolean locationPermission = true;
            // Location goes ahead only when every returned result is granted; the prompt is then
            // re-entered, and it now answers the page directly.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    locationPermission = false;
                    break;
                }
            }
            if (locationPermission && mCallback != null && !TextUtils.isEmpty(mOrigin)) {
                isFirstRequestGeolocation = false;
                onGeolocationPermissionsShowPrompt(mOrigin, mCallback);
            }
            break;
        // Result of the RECORD_AUDIO prompt from startActivityForResult. A grant restarts the
        // stopped launch with its saved request code. A denial answers that launch's pending
        // callback with null and shows a fixed toast.
        case 5:
            // 录音权限申请结果
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (commonWebView != null) {
                        startActivityForResult(audioPermissionRequestCode);
                    }
                } else {
                    if (audioPermissionRequestCode == PICK_FILE_RESULT_5 && mUploadMessages != null) {
                        mUploadMessages.onReceiveValue(null);
                        mUploadMessages = null;
                    } else if (audioPermissionRequestCode == PICK_FILE_RESULT && mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    QYWebViewUtils.defaultLongTimeToast(commonWebView.mHostActivity.getApplicationContext(), "因录屏权限未开启，该功能尚无法使用，去设置中开启。");
                }
            }
            break;
        default:
            break;
        }
    }

}
