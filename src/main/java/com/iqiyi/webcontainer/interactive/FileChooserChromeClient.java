/*
 * Lets a WebView page's file inputs open the camera, a video recorder, the gallery or a document
 * picker, and passes the chosen file back to the page; it also handles full-screen custom views,
 * web permission requests and page titles. onShowFileChooser or openFileChooser stores a callback
 * and an accept type, and startActivityForResult(int, String[]) picks a flow. Each flow launches
 * an intent or a permission request from the host activity with its own request code. The host
 * must forward onActivityResult and onRequestPermissionsResult here, where URIs are resolved,
 * sometimes copied into tempDir, and delivered to the stored callback. Captured files share
 * tempDir, tempPicturePath and tempVideoPath, and onDestroy empties tempDir on a background
 * thread.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebChromeClientBase;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;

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

import kl.PermissionUtils;
import fileio.IoUtils;
import k20.AppDirectory;
import fl.Logger2;
import ui.popup.PopupHelper;
import ui.customview.CustomViewListeners;
import app.resources.main.LayoutIds;
import app.resources.main.StringIds;
import app.resources.main.ViewIds;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.mixui.wrap.IMixWrappedActivity;
import ik.WebCoreHolder;
import com.iqiyi.webcontainer.dependent.QYWebDependent;
import qk.PopEvent;
import tp.MixUiUtils;
import org.velreren.basecore.widget.ToastUtils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Holds the state of one pending file request at a time: a new chooser call overwrites the stored
 * callbacks, accept type and request code, so results are matched by request code, not by caller.
 */
public class FileChooserChromeClient extends WebChromeClientBase {
    /**
     * 104857600 = 100 × 1024 × 1024 bytes, passed as the size-limit extra in createVideoIntent.
     */
    private static final Long MAX_VIDEO_SIZE = 104857600L;
    private static final String TAG = "c";
    /**
     * Each permission popup is kept in a field so the matching branch of
     * onRequestPermissionsResult can dismiss it once the system dialog returns.
     */
    private PopupWindow cameraPermissionPopup;
    private PopupWindow galleryPermissionPopup;
    private PopupWindow imageChooserPopup;
    /**
     * Saved by showCustomViewInternal and called by hideCustomViewInternal, so the WebView learns
     * the full-screen view was closed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Set once in the constructor; camera and video captures write here, renamed copies land here,
     * and onDestroy deletes its files.
     */
    private File tempDir = null;
    /**
     * Set whenever a camera intent is built; onActivityResult treats a file over 512 bytes at this
     * path as a fresh capture and deletes it after use, so a stale path reads as length 0 next
     * time.
     */
    private String tempPicturePath = null;
    /**
     * Single-URI callback from the older openFileChooser entry points; answered only for request
     * code 6425 and then cleared.
     */
    private ValueCallback<Uri> uploadCallback = null;
    private boolean supportCamera = true;
    private boolean supportUploadForKitKat = false;
    /**
     * Built in the constructor with a reference back to this client; its support flag decides
     * whether a chooser request goes on.
     */
    private JsUploadBridge uploadJsBridge = null;
    /**
     * When true, files picked from providers are copied into tempDir under a timestamp name before
     * being returned, so the page does not see the original file name.
     */
    private boolean ignoreFileName = true;
    private String acceptType = "*/*";
    /**
     * Multi-URI callback that onActivityResult answers for codes 6426, 200005, 200004 and 6428;
     * copied from filePathCallback in onShowFileChooserTemp.
     */
    private ValueCallback<Uri[]> uploadCallbacks = null;
    /**
     * Callback and params exactly as the WebView handed them in; onShowFileChooserFailed answers
     * and clears both.
     */
    private ValueCallback<Uri[]> filePathCallback = null;
    private WebChromeClient.FileChooserParams fileChooserParams = null;
    private QYWebviewCorePanel webCorePanel = null;
    /**
     * "1" makes createVideoIntent ask for camera facing 1, any other value asks for 0.
     */
    private String cameraFacing = "1";
    /**
     * Lets a popup's dismiss listener tell a tapped option (true) from a dismissal without a
     * choice (false), which reports failure.
     */
    private boolean pickerClicked = false;
    /**
     * The last request code asked for; permission-result branches reuse it to retry the same
     * action after a grant.
     */
    private int requestCode = 6426;
    /**
     * pickerClicked is set before toCamera or toGallery because both dismiss the popup first; the
     * dismiss listener would otherwise see false and answer the page with null.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.optionCamera) {
                FileChooserChromeClient.this.pickerClicked = true;
                FileChooserChromeClient.this.toCamera(FileChooserChromeClient.this.requestCode);
            } else if (v.getId() == ViewIds.optionGallery) {
                FileChooserChromeClient.this.pickerClicked = true;
                FileChooserChromeClient.this.toGallery(FileChooserChromeClient.this.requestCode);
            } else if (v.getId() == ViewIds.optionCancel) {
                FileChooserChromeClient.this.dismissChooseImagePopWindow();
            }
        }
    };
    /**
     * The gallery option here opens a video document picker, which always uses request code 6428
     * rather than the stored requestCode.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.optionCamera) {
                FileChooserChromeClient.this.pickerClicked = true;
                FileChooserChromeClient.this.toVideoCapture(true, FileChooserChromeClient.this.requestCode);
            } else if (v.getId() == ViewIds.optionGallery) {
                FileChooserChromeClient.this.pickerClicked = true;
                FileChooserChromeClient.this.toVideoFile(false);
            } else if (v.getId() == ViewIds.optionCancel) {
                FileChooserChromeClient.this.dismissChooseVideoPopWindow();
            }
        }
    };
    /**
     * Created lazily in showChooseVideoPopWindow and reused for later requests.
     */
    private PopupWindow videoChooserPopup;
    /**
     * Set by createVideoIntent; a file over 512 bytes here is read as a recorded video by
     * onActivityResult.
     */
    private String tempVideoPath;
    private PopupWindow recordAudioPermissionPopup;
    private PopupWindow storagePermissionPopup;

    /**
     * initTempRootFile dereferences webPanel.mHostActivity, so the panel must already have its
     * host activity when this runs.
     */
    public FileChooserChromeClient(QYWebviewCorePanel webPanel) {
        this.webCorePanel = webPanel;
        this.uploadJsBridge = new JsUploadBridge(this);
        initTempRootFile();
    }

    /**
     * Picks a power-free sample factor so the decoded image fits roughly 480×800: the larger
     * rounded ratio wins. Example: 1920×1080 gives round(4.0)=4 and round(1.35)=1, so 4; an image
     * within 480×800 keeps 1.
     */
    private int calculateInSampleSize(int outWidth, int reqHeight) {
        int inSampleSize = 1;
        if (outWidth > 480 || reqHeight > 800) {
            int widthRatio = Math.round(outWidth / 480.0f);
            int heightRatio = Math.round(reqHeight / 800.0f);
            if (widthRatio > heightRatio) {
                inSampleSize = widthRatio;
            } else {
                inSampleSize = heightRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * Closes a stream or channel and only logs a failure, so cleanup in finally blocks never
     * throws.
     */
    private void closeObject(Closeable closeTarget) {
        if (closeTarget != null) {
            try {
                closeTarget.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies the whole file through channel transfer; failures are only logged, so callers judge
     * success by the destination's length.
     */
    private void copyFile(File srcFile, File dstFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel channelIn = null;
        FileChannel channelOut = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(dstFile);
            channelIn = fis.getChannel();
            channelOut = fos.getChannel();
            // transferTo may move fewer bytes than requested; getRenameFileUri catches a short
            // copy by comparing lengths.
            channelIn.transferTo(0L, channelIn.size(), channelOut);
        } catch (FileNotFoundException ex2) {
            ex2.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Streams and channels are closed separately, each through closeObject so one failure
            // does not skip the rest.
            closeObject(fis);
            closeObject(channelIn);
            closeObject(fos);
            closeObject(channelOut);
        }
    }

    /**
     * Uses the fixed name TEMP_.jpg, so each capture overwrites the last one; the path is recorded
     * for onActivityResult.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(this.tempDir, "TEMP_.jpg");
        cameraIntent.putExtra("output", IoUtils.getUriForPath(this.webCorePanel.mHostActivity.getApplicationContext(), file.getPath()));
        this.tempPicturePath = file.getPath();
        return cameraIntent;
    }

    /**
     * Generic openable-content picker filtered by the current accept type; toGallery wraps it in a
     * chooser.
     */
    private Intent createCaptureIntent() {
        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType(this.acceptType);
        return i;
    }

    /**
     * Same as createCameraIntent plus a camera-facing extra of 1, chosen when the configuration
     * sets useFrontCamera.
     */
    private Intent createPreCameraIntent() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(this.tempDir, "TEMP_.jpg");
        cameraIntent.putExtra("output", IoUtils.getUriForPath(this.webCorePanel.mHostActivity.getApplicationContext(), file.getPath()));
        this.tempPicturePath = file.getPath();
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        return cameraIntent;
    }

    private void dismissChooseImagePopWindow() {
        PopupWindow popupWindow = this.imageChooserPopup;
        if (popupWindow != null && popupWindow.isShowing()) {
            this.imageChooserPopup.dismiss();
        }
    }

    private void dismissChooseVideoPopWindow() {
        PopupWindow popupWindow = this.videoChooserPopup;
        if (popupWindow != null && popupWindow.isShowing()) {
            this.videoChooserPopup.dismiss();
        }
    }

    /**
     * Flips the requested orientation: portrait becomes landscape, anything else becomes portrait;
     * does nothing without a host activity.
     */
    private void toggleOrientation() {
        Context context = this.webCorePanel.mHostActivity;
        if (context == null) {
            return;
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.webCorePanel.mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.webCorePanel.mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressLint({"NewApi"})
    private Uri getFileUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                // A non-primary volume keeps the original document URI and falls through to the
                // file check below.
                if ("primary".equals(type)) {
                    File path = AppDirectory.getStorageDir(context, "");
                    if (path != null) {
                        String toPath = path.getAbsolutePath() + "/" + split[1];
                        uri = Uri.parse("file://" + toPath);
                    }
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                String id = DocumentsContract.getDocumentId(uri);
                if (id != null && id.startsWith("raw:")) {
                    return Uri.fromFile(new File(id.substring(4)));
                }
                // Non-numeric download ids are returned as they are, because only digits can be
                // appended as a content id.
                if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
                    return uri;
                }
                return ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), StringUtils2.parseLong(id, 0L));
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String docId2 = DocumentsContract.getDocumentId(uri);
                String[] split2 = docId2.split(":");
                String type2 = split2[0];
                Uri contentUri2;
                if ("image".equals(type2)) {
                    contentUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type2)) {
                    contentUri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type2)) {
                    contentUri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return ContentUris.withAppendedId(contentUri2, Long.parseLong(split2[1]));
            }
        }
        // A plain file URI to an image is mapped back to its MediaStore content URI by looking up
        // the row whose _data equals the decoded path.
        String uriPath = uri.getPath();
        String imgPath = Uri.decode(uriPath);
        if (!StringUtils2.isEmpty(uri.getScheme()) && uri.getScheme().equals("file") && isImage(imgPath)) {
            ContentResolver cr = context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            // the path is passed as a selection argument, not concatenated into the query
            buff.append("(").append("_data").append("=").append("?").append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, buff.toString(), new String[]{imgPath}, null);
            int index = 0;
            if (cur != null) {
                // With several matching rows the last row's _id wins; no match leaves index 0 and
                // the original URI is returned.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex("_id"));
                }
                cur.close();
            }
            if (index > 0) {
                Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                Logger2.info(TAG, "uri_temp is ", uri_temp);
                if (uri_temp != null) {
                    return uri_temp;
                }
            }
        }
        return uri;
    }

    /**
     * Permission dialogs and popups go to the container activity when the host is a wrapped mix-UI
     * activity, otherwise to the host itself.
     */
    private Activity getHostActivityForMixUI() {
        Activity activity = this.webCorePanel.mHostActivity;
        if (MixUiUtils.isEnabled() && (activity instanceof IMixWrappedActivity) && ((IMixWrappedActivity) activity).isWrapped()) {
            return ((IMixWrappedActivity) activity).getContainerActivity();
        }
        return activity;
    }

    /**
     * Maps EXIF orientation to a clockwise rotation: 3 gives 180, 6 gives 90, 8 gives 270, and
     * anything else, or an unreadable file, gives 0.
     */
    private int getPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return degree;
    }

    /**
     * For video, renames the capture in place by inserting a timestamp before ".mp4" (TEMP_.mp4
     * becomes TEMP_WEBVIEW_yyyyMMdd_HHmmss.mp4) and keeps the old file if renaming fails. For
     * pictures it only computes the new name; getRenamePicture writes the file.
     */
    private File getRenameFile(String path, boolean isPicture) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
        String dateString = dateFormat.format(new Date());
        if (!isPicture) {
            File videoFile = new File(path.replace(".mp4", dateString + ".mp4"));
            if (new File(path).renameTo(videoFile)) {
                Logger2.info(TAG, "rename video file success");
                return videoFile;
            }
            return new File(path);
        }
        return new File(path.replace(".jpg", dateString + ".jpg"));
    }

    /**
     * Resolves the URI to a path, copies it into tempDir as WEBVIEW_<timestamp> plus the original
     * extension, and returns a file URI to the copy. Returns null when no path is found or the
     * copy is shorter than the source; two calls in the same second target the same name.
     */
    private Uri getRenameFileUri(Context context, Uri uri, boolean isPicture) {
        String path;
        if (uri == null) {
            return null;
        }
        if (isPicture) {
            path = queryAbsolutePath(context, uri);
        } else {
            path = queryAbsoluteVideoPath(context, uri);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String extension = "";
        // 46 is '.', so the extension keeps its dot (".png"); a path without a dot gets no
        // extension.
        int pathIndex = path.lastIndexOf(46);
        if (pathIndex != -1) {
            extension = path.substring(pathIndex);
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
        String outFileName = format.format(date) + extension;
        File src = new File(path);
        File dest = new File(this.tempDir, outFileName);
        copyFile(src, dest);
        if (!dest.exists() || dest.length() < src.length()) {
            return null;
        }
        String path2 = dest.getAbsolutePath();
        Logger2.info(TAG, "path = ", path2);
        return Uri.parse("file://" + Uri.decode(path2));
    }

    /**
     * Decodes the capture at half size, rotates it upright from its EXIF angle, and writes it as
     * JPEG quality 80 under a timestamped name; the original stays for the caller to delete.
     */
    private File getRenamePicture() {
        BufferedOutputStream bos = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(this.tempPicturePath, opts);
        int degree = getPictureDegree(this.tempPicturePath);
        // Rotation reads EXIF from the original file, since the decoded bitmap carries no
        // orientation tag.
        if (degree != 0) {
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(degree);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            bitmap = rotateBitmap;
        }
        File file = getRenameFile(this.tempPicturePath, true);
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Prefers the app storage directory "app/download", falls back to the cache directory, and
     * uses a "webview" subfolder of it; if both are null tempDir stays null.
     */
    private void initTempRootFile() {
        File dir = AppDirectory.getAppStorageDir(this.webCorePanel.mHostActivity.getApplicationContext(), "app/download");
        if (dir == null) {
            dir = this.webCorePanel.mHostActivity.getApplicationContext().getCacheDir();
        }
        if (dir != null) {
            File webViewPath = new File(dir, "webview");
            if (!webViewPath.exists()) {
                webViewPath.mkdirs();
                Logger2.info(TAG, "webview path = ", webViewPath.getAbsolutePath());
            }
            this.tempDir = webViewPath;
            return;
        }
        Logger2.info(TAG, "webview path = null");
    }

    /**
     * Titles that start like an HTTP error code, a fixed error text or a URL, or that name a
     * script or HTML file, are treated as errors so onReceivedTitle blanks them.
     */
    private boolean isErrorTitle(String title) {
        if (title == null) {
            return false;
        }
        String title2 = title.trim();
        if (title2.startsWith("502") || title2.startsWith("404") || title2.startsWith("找不到网页") || title2.startsWith("http://") || title2.startsWith("https://") || title2.endsWith(".js") || title2.contains(".html")) {
            return true;
        }
        return false;
    }

    /**
     * Compares only the text after the last dot, case-insensitively; a path with no dot compares
     * the whole path and so is not an image.
     */
    private boolean isImage(String imgPath) {
        if (StringUtils2.isEmptyOrNull(imgPath)) {
            return false;
        }
        String sufix = imgPath.substring(imgPath.lastIndexOf(46) + 1);
        return sufix.equalsIgnoreCase("jpg") || sufix.equalsIgnoreCase("jpeg") || sufix.equalsIgnoreCase("png") || sufix.equalsIgnoreCase("gif") || sufix.equalsIgnoreCase("bmp");
    }

    /**
     * Calls the saved custom-view callback first, then restores the WebView in whichever
     * full-screen layout the host uses. If a container host has no custom-view container it
     * returns before super.onHideCustomView.
     */
    private void hideCustomViewInternal() {
        fullScreen();
        WebChromeClient.CustomViewCallback customViewCallback = this.customViewCallback;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        QYWebviewCorePanel qYWebviewCorePanel = this.webCorePanel;
        if (qYWebviewCorePanel != null && qYWebviewCorePanel.mHostActivity != null) {
            // Container hosts keep the full-screen view in their own container and hide
            // fullScreenHiddenView while it shows; other hosts use the panel's full-screen video
            // layout.
            if (this.webCorePanel.mHostActivity instanceof QYWebContainer) {
                if (((QYWebContainer) this.webCorePanel.mHostActivity).customViewContainer == null) {
                    return;
                }
                if (this.webCorePanel.getWebview() != null) {
                    this.webCorePanel.getWebview().setVisibility(View.VISIBLE);
                }
                ((QYWebContainer) this.webCorePanel.mHostActivity).customViewContainer.setKeepScreenOn(false);
                ((QYWebContainer) this.webCorePanel.mHostActivity).customViewContainer.removeAllViews();
                ((QYWebContainer) this.webCorePanel.mHostActivity).customViewContainer.setVisibility(View.GONE);
                if (((QYWebContainer) this.webCorePanel.mHostActivity).fullScreenHiddenView != null) {
                    ((QYWebContainer) this.webCorePanel.mHostActivity).fullScreenHiddenView.setVisibility(View.VISIBLE);
                }
            } else if (this.webCorePanel.getmFullScreenVideoLayout() != null) {
                if (this.webCorePanel.getWebview() != null) {
                    this.webCorePanel.getWebview().setVisibility(View.VISIBLE);
                }
                this.webCorePanel.getmFullScreenVideoLayout().setKeepScreenOn(false);
                this.webCorePanel.getmFullScreenVideoLayout().removeAllViews();
                this.webCorePanel.getmFullScreenVideoLayout().setVisibility(View.GONE);
            }
            super.onHideCustomView();
        }
    }

    /**
     * Mirror of hideCustomViewInternal: hides the WebView, shows the layout holding the view and
     * keeps the screen on; the callback is saved only when no early return happens.
     */
    private void showCustomViewInternal(View view, WebChromeClient.CustomViewCallback callback) {
        if (this.webCorePanel == null || this.webCorePanel.mHostActivity == null || this.webCorePanel.getWebview() == null) {
            return;
        }
        fullScreen();
        if (this.webCorePanel.mHostActivity instanceof QYWebContainer) {
            this.webCorePanel.getWebview().setVisibility(View.GONE);
            if (((QYWebContainer) this.webCorePanel.mHostActivity).customViewContainer == null) {
                return;
            }
            ((QYWebContainer) this.webCorePanel.mHostActivity).customViewContainer.setVisibility(View.VISIBLE);
            if (((QYWebContainer) this.webCorePanel.mHostActivity).fullScreenHiddenView != null) {
                ((QYWebContainer) this.webCorePanel.mHostActivity).fullScreenHiddenView.setVisibility(View.GONE);
            }
            ((QYWebContainer) this.webCorePanel.mHostActivity).customViewContainer.addView(view);
            ((QYWebContainer) this.webCorePanel.mHostActivity).customViewContainer.setKeepScreenOn(true);
        } else if (this.webCorePanel.getmFullScreenVideoLayout() != null) {
            this.webCorePanel.getWebview().setVisibility(View.GONE);
            this.webCorePanel.getmFullScreenVideoLayout().setVisibility(View.VISIBLE);
            this.webCorePanel.getmFullScreenVideoLayout().addView(view);
            this.webCorePanel.getmFullScreenVideoLayout().setKeepScreenOn(true);
        }
        this.customViewCallback = callback;
        super.onShowCustomView(view, callback);
    }

    /**
     * Answers the pending chooser with null, which the WebView requires before it can start
     * another chooser, and clears the stored params and callback.
     */
    private void onShowFileChooserFailed() {
        if (this.fileChooserParams != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.fileChooserParams = null;
        this.filePathCallback = null;
    }

    /**
     * Moves the WebView's callback into uploadCallbacks, takes the first accepted MIME type as
     * acceptType, and routes with request code 6426.
     */
    @SuppressLint({"NewApi"})
    private void onShowFileChooserTemp() {
        this.uploadCallbacks = this.filePathCallback;
        String[] mimeTypes = null;
        // getAcceptTypes is called inside a catch-all so a missing method on a platform build only
        // logs and routing falls back to the previous accept type.
        try {
            if (this.fileChooserParams != null) {
                mimeTypes = this.fileChooserParams.getAcceptTypes();
            }
        } catch (Throwable e) {
            Logger2.warn(TAG, "cant find getAcceptTypes method " + e.getMessage());
            ExceptionUtils.printStackTrace(e);
        }
        if (mimeTypes != null && mimeTypes.length > 0) {
            this.acceptType = mimeTypes[0];
        }
        startActivityForResult(6426, mimeTypes);
    }

    /**
     * Reads the _data column of a content URI; if no row or column is found it returns the path of
     * a file URI, and null for any other scheme.
     */
    private String queryAbsolutePath(Context context, Uri uri) {
        String path;
        if (uri == null) {
            return null;
        }
        String[] proj = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIdx = cursor.getColumnIndexOrThrow("_data");
                path = cursor.getString(dataIdx);
                return path;
            }
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!"file".equals(uri.getScheme())) {
            return null;
        }
        return uri.getPath();
    }

    /**
     * Same lookup as queryAbsolutePath, used for videos by getRenameFileUri.
     */
    private String queryAbsoluteVideoPath(Context context, Uri uri) {
        String path;
        if (uri == null) {
            return null;
        }
        String[] proj = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIdx = cursor.getColumnIndexOrThrow("_data");
                path = cursor.getString(dataIdx);
                return path;
            }
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!"file".equals(uri.getScheme())) {
            return null;
        }
        return uri.getPath();
    }

    /**
     * Shows the explanation popup on the UI thread and requests microphone access with code 10007,
     * which retries video capture on a grant.
     */
    private void requestAudioPermissionForRecordAudio() {
        if (this.webCorePanel == null || this.webCorePanel.mHostActivity == null) {
            return;
        }
        final Activity activity = getHostActivityForMixUI();
        final View decorView = activity.getWindow().getDecorView();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileChooserChromeClient.this.recordAudioPermissionPopup = PopupHelper.showPopup(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(activity, "android.permission.RECORD_AUDIO"), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(activity, "android.permission.RECORD_AUDIO"));
            }
        });
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 10007);
    }

    /**
     * The code decides what follows a grant: 5 goes straight to capture, 10008 goes on to ask for
     * the microphone.
     */
    private void requestCameraPermissionForRecordAudio(final int requestCode) {
        if (this.webCorePanel == null || this.webCorePanel.mHostActivity == null) {
            return;
        }
        final Activity activity = getHostActivityForMixUI();
        final View decorView = activity.getWindow().getDecorView();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileChooserChromeClient.this.cameraPermissionPopup = PopupHelper.showPopup(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(activity, "android.permission.CAMERA"), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(activity, "android.permission.CAMERA"));
            }
        });
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, requestCode);
    }

    /**
     * The popup is inflated once, full screen (-1 is MATCH_PARENT) and focusable, and reused;
     * gravity 17 centres it on the panel.
     */
    private void showChooseImagePopWindow(int requestCode) {
        if (this.webCorePanel == null) {
            return;
        }
        this.requestCode = requestCode;
        if (this.imageChooserPopup == null) {
            View view = LayoutInflater.from(this.webCorePanel.mHostActivity).inflate(LayoutIds.choosePicturePopup, null);
            this.imageChooserPopup = new PopupWindow(view, -1, -1, true);
            view.findViewById(ViewIds.optionCamera).setOnClickListener(this.imageClickListener);
            view.findViewById(ViewIds.optionGallery).setOnClickListener(this.imageClickListener);
            view.findViewById(ViewIds.optionCancel).setOnClickListener(this.imageClickListener);
            this.imageChooserPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // dismissed without picking an option: report an empty result
                    if (!FileChooserChromeClient.this.pickerClicked) {
                        FileChooserChromeClient.this.onShowFileChooserFailed();
                    }
                }
            });
        }
        // Reset before each show so the dismiss listener reports failure unless an option is
        // tapped this time.
        this.pickerClicked = false;
        this.imageChooserPopup.showAtLocation(this.webCorePanel, 17, 0, 0);
    }

    /**
     * Reuses the image popup layout with the camera option relabelled for recording; its listener
     * routes to video capture or the video picker.
     */
    private void showChooseVideoPopWindow(int requestCode) {
        if (this.webCorePanel == null) {
            return;
        }
        this.requestCode = requestCode;
        if (this.videoChooserPopup == null) {
            View view = LayoutInflater.from(this.webCorePanel.mHostActivity).inflate(LayoutIds.choosePicturePopup, null);
            this.videoChooserPopup = new PopupWindow(view, -1, -1, true);
            ((TextView) view.findViewById(ViewIds.optionCamera)).setText(StringIds.recordVideo);
            view.findViewById(ViewIds.optionCamera).setOnClickListener(this.videoClickListener);
            view.findViewById(ViewIds.optionGallery).setOnClickListener(this.videoClickListener);
            view.findViewById(ViewIds.optionCancel).setOnClickListener(this.videoClickListener);
            this.videoChooserPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!FileChooserChromeClient.this.pickerClicked) {
                        FileChooserChromeClient.this.onShowFileChooserFailed();
                    }
                }
            });
        }
        this.pickerClicked = false;
        this.videoChooserPopup.showAtLocation(this.webCorePanel, 17, 0, 0);
    }

    private void startActivityForResult(int requestCode) {
        startActivityForResult(requestCode, null);
    }

    /**
     * True only when the panel has a configuration with supportWBH5FaceVerify set; used by
     * onPermissionRequest.
     */
    private boolean supportWBH5FaceVerify() {
        return (this.webCorePanel == null || this.webCorePanel.getWebViewConfiguration() == null || !this.webCorePanel.getWebViewConfiguration().supportWBH5FaceVerify) ? false : true;
    }

    /**
     * Without camera permission it asks with code 101 and returns; that branch of
     * onRequestPermissionsResult calls back here with the saved request code. With permission it
     * starts the capture inside a system chooser.
     */
    private void toCamera(int requestCode) {
        dismissChooseImagePopWindow();
        this.requestCode = requestCode;
        int checkSelfPermission = ContextCompat.checkSelfPermission(this.webCorePanel.mHostActivity.getApplicationContext(), "android.permission.CAMERA");
        if (checkSelfPermission != 0) {
            final Activity activity = getHostActivityForMixUI();
            final View decorView = activity.getWindow().getDecorView();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileChooserChromeClient.this.cameraPermissionPopup = PopupHelper.showPopup(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(activity, "android.permission.CAMERA"), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(activity, "android.permission.CAMERA"));
                }
            });
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 101);
            return;
        }
        Intent chooser = new Intent("android.intent.action.CHOOSER");
        // The front camera is used only when the configuration exists and sets useFrontCamera.
        if (this.webCorePanel.getWebViewConfiguration() != null && this.webCorePanel.getWebViewConfiguration().useFrontCamera) {
            chooser.putExtra("android.intent.extra.INTENT", createPreCameraIntent());
        } else {
            chooser.putExtra("android.intent.extra.INTENT", createCameraIntent());
        }
        this.webCorePanel.mHostActivity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Skips the camera/gallery popup when camera support is off and goes straight to the gallery.
     */
    private void toChooseImage(int requestCode) {
        if (!this.supportCamera) {
            toGallery(requestCode);
        } else {
            showChooseImagePopWindow(requestCode);
        }
    }

    /**
     * Below Android 10 it first needs READ_EXTERNAL_STORAGE (asked with code 10010, retried with
     * false); the picker result comes back as 200005 and is parsed by the WebView helper.
     */
    private void toFileChooser(boolean needRequestPermission) {
        if (needRequestPermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this.webCorePanel.mHostActivity.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            final Activity activity = getHostActivityForMixUI();
            final View decorView = activity.getWindow().getDecorView();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileChooserChromeClient.this.storagePermissionPopup = PopupHelper.showPopup(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(activity, "android.permission.READ_EXTERNAL_STORAGE"), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(activity, "android.permission.READ_EXTERNAL_STORAGE"));
                }
            });
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 10010);
            return;
        }
        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType("*/*");
        this.webCorePanel.mHostActivity.startActivityForResult(Intent.createChooser(i, "文件选择"), 200005);
    }

    /**
     * Android 13 and later use the system photo picker, which needs no storage permission; older
     * versions ask with code 102 and retry from onRequestPermissionsResult.
     */
    private void toGallery(int requestCode) {
        dismissChooseImagePopWindow();
        this.requestCode = requestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            toStartGalleryForAndroid13();
            return;
        }
        int checkSelBealPermission = ContextCompat.checkSelfPermission(this.webCorePanel.mHostActivity.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");
        if (checkSelBealPermission != 0) {
            final Activity activity = getHostActivityForMixUI();
            final View decorView = activity.getWindow().getDecorView();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileChooserChromeClient.this.galleryPermissionPopup = PopupHelper.showPopup(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(activity, "android.permission.READ_EXTERNAL_STORAGE"), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(activity, "android.permission.READ_EXTERNAL_STORAGE"));
                }
            });
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 102);
            return;
        }
        Intent chooser = new Intent("android.intent.action.CHOOSER");
        chooser.putExtra("android.intent.extra.INTENT", createCaptureIntent());
        this.webCorePanel.mHostActivity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Photo-picker result arrives as 200004; if no activity can take the intent the failure is
     * only logged and the callback stays pending.
     */
    private void toStartGalleryForAndroid13() {
        Intent intent = new Intent("android.provider.action.PICK_IMAGES");
        intent.setType("image/*");
        try {
            this.webCorePanel.mHostActivity.startActivityForResult(intent, 200004);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Capture needs both camera and microphone. With only audio granted it asks for the camera
     * with code 5; with only the camera it asks for audio with 10007; with neither it asks for the
     * camera with 10008, whose grant then asks for audio. Each grant re-enters here with
     * needRequest false.
     */
    private void toVideoCapture(boolean needRequest, int requestCode) {
        dismissChooseVideoPopWindow();
        this.requestCode = requestCode;
        if (this.webCorePanel != null && this.webCorePanel.mHostActivity != null) {
            if (needRequest && !PermissionUtils.hasPermissions(this.webCorePanel.mHostActivity.getApplicationContext(), new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})) {
                if (PermissionUtils.hasPermissions(this.webCorePanel.mHostActivity.getApplicationContext(), new String[]{"android.permission.RECORD_AUDIO"})) {
                    requestCameraPermissionForRecordAudio(5);
                    return;
                } else if (PermissionUtils.hasPermissions(this.webCorePanel.mHostActivity.getApplicationContext(), new String[]{"android.permission.CAMERA"})) {
                    requestAudioPermissionForRecordAudio();
                    return;
                } else {
                    requestCameraPermissionForRecordAudio(10008);
                    return;
                }
            }
            Intent chooser = new Intent("android.intent.action.CHOOSER");
            chooser.putExtra("android.intent.extra.INTENT", createVideoIntent());
            this.webCorePanel.mHostActivity.startActivityForResult(chooser, requestCode);
        }
    }

    /**
     * Opens a document picker for videos, or for images and videos together when isImage is true;
     * the result arrives as 6428.
     */
    private void toVideoFile(boolean isImage) {
        dismissChooseVideoPopWindow();
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        if (isImage) {
            intent.setType("*/*");
            String[] mimetypes = {"image/*", "video/*"};
            intent.putExtra("android.intent.extra.MIME_TYPES", mimetypes);
        } else {
            intent.setType("video/*");
        }
        this.webCorePanel.mHostActivity.startActivityForResult(intent, 6428);
    }

    /**
     * Hands the data to the page by loading a javascript: URL that calls the page's upload
     * handler; the Base64 text has no quotes or line breaks, so it fits inside the single-quoted
     * literal.
     */
    private void updateBase64File(String data, String type) {
        String url = "javascript:IqiyiUploader.onupload({\"_content\":'" + data + "',\"_type\":\"" + type + "\"})";
        Logger2.info(TAG, url);
        if (this.webCorePanel != null) {
            this.webCorePanel.loadUrlWithOutFilter(url);
        }
    }

    /**
     * Files over 2097152 bytes (2 × 1024 × 1024) are refused with a toast; smaller ones are read
     * in 1 KB chunks, Base64-encoded with flag 2 (NO_WRAP) and sent with the given type.
     */
    private void uploadFile(String path, String type) {
        File file = new File(path);
        long size = file.length();
        float sizeMB = (((float) size) / 1024.0f) / 1024.0f;
        Logger2.info(TAG, "file size = ", String.valueOf(sizeMB));
        if (size > 2097152) {
            ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), this.webCorePanel.mHostActivity.getApplicationContext().getString(StringIds.fileTooLarge));
            return;
        }
        ByteArrayOutputStream bos = null;
        FileInputStream is = null;
        byte[] buff = new byte[1024];
        try {
            try {
                bos = new ByteArrayOutputStream();
                is = new FileInputStream(file);
                while (true) {
                    int len = is.read(buff);
                    if (len > 0) {
                        bos.write(buff, 0, len);
                    } else {
                        bos.flush();
                        bos.close();
                        byte[] fileByte = bos.toByteArray();
                        String fileFlow = Base64.encodeToString(fileByte, 2);
                        updateBase64File(fileFlow, type);
                        return;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } finally {
            closeObject(is);
            closeObject(bos);
        }
    }

    /**
     * Reads bounds first, decodes at the sample size from calculateInSampleSize, then re-encodes
     * as JPEG and sends it as type "jpg". A file that cannot be decoded sends nothing.
     */
    private void uploadNormalPicture(String path) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        try {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight);
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, opts);
                baos = new ByteArrayOutputStream();
                if (bitmap != null) {
                    // lower the JPEG quality until the result is at most 200 KB
                    int options = 100;
                    do {
                        baos.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        options -= 10;
                        // Integer division, so 200 means up to 205,823 bytes still passes.
                        int totalSize = baos.toByteArray().length / 1024;
                        if (totalSize <= 200) {
                            break;
                        }
                    } while (options > 0);
                    baos.flush();
                    baos.close();
                    byte[] fileByte = baos.toByteArray();
                    String fileFlow = Base64.encodeToString(fileByte, 2);
                    updateBase64File(fileFlow, "jpg");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Writes the recording to the fixed path TEMP_.mp4 in tempDir and records it; the size limit
     * caps the file at MAX_VIDEO_SIZE and quality 1 asks for high quality.
     */
    protected Intent createVideoIntent() {
        Intent intent = new Intent();
        intent.setAction("android.media.action.VIDEO_CAPTURE");
        if ("1".equals(this.cameraFacing)) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }
        intent.putExtra("android.intent.extra.sizeLimit", MAX_VIDEO_SIZE);
        intent.putExtra("android.intent.extra.videoQuality", 1);
        File file = new File(this.tempDir, "TEMP_.mp4");
        intent.putExtra("output", IoUtils.getUriForPath(this.webCorePanel.mHostActivity.getApplicationContext(), file.getPath()));
        this.tempVideoPath = file.getPath();
        return intent;
    }

    public File getTempFile() {
        return this.tempDir;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // An empty full-size frame is shown while a video loads, so no default spinner appears.
        FrameLayout videoLoadingProgressView = new FrameLayout(this.webCorePanel.mHostActivity.getApplicationContext());
        videoLoadingProgressView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return videoLoadingProgressView;
    }

    /**
     * The request-code checks are separate ifs, not a chain, so each code is matched once and the
     * last group catches 6428. resultCode -1 is RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 6425 answers the older single-URI callback: a camera capture over 512 bytes wins over
        // any picked data.
        if (requestCode == 6425 && this.uploadCallback != null) {
            if (resultCode == -1) {
                if (!StringUtils2.isEmpty(this.tempPicturePath) && new File(this.tempPicturePath).length() > 512) {
                    Uri uri = Uri.fromFile(getRenamePicture());
                    this.uploadCallback.onReceiveValue(uri);
                    boolean deleteRslt = new File(this.tempPicturePath).delete();
                    Logger2.info(TAG, "delete tempPicture: ", Boolean.valueOf(deleteRslt));
                } else if (data != null) {
                    Uri dataUri = data.getData();
                    Uri uri2 = getFileUri(this.webCorePanel.mHostActivity.getApplicationContext(), dataUri);
                    if (this.ignoreFileName) {
                        uri2 = getRenameFileUri(this.webCorePanel.mHostActivity.getApplicationContext(), uri2, true);
                    }
                    if (uri2 != null) {
                        Logger2.info(TAG, "path = ", uri2.toString());
                    }
                    this.uploadCallback.onReceiveValue(uri2);
                }
            } else {
                this.uploadCallback.onReceiveValue(null);
            }
            this.uploadCallback = null;
        }
        // 6426 answers the WebView chooser in this order: captured picture, recorded video (only
        // with a configuration), then a picked URI. The temp file is deleted after use so a later
        // result cannot mistake it for a new capture.
        if (requestCode == 6426 && this.uploadCallbacks != null) {
            if (resultCode == -1) {
                if (!StringUtils2.isEmpty(this.tempPicturePath) && new File(this.tempPicturePath).length() > 512) {
                    Uri uri3 = Uri.fromFile(getRenamePicture());
                    if (uri3 != null) {
                        this.uploadCallbacks.onReceiveValue(new Uri[]{uri3});
                    } else {
                        this.uploadCallbacks.onReceiveValue(null);
                    }
                    boolean deleteRslt2 = new File(this.tempPicturePath).delete();
                    Logger2.info(TAG, "delete tempPicture: ", Boolean.valueOf(deleteRslt2));
                } else if (!StringUtils2.isEmpty(this.tempVideoPath) && new File(this.tempVideoPath).length() > 512 && this.webCorePanel.getWebViewConfiguration() != null) {
                    Uri uri4 = Uri.fromFile(getRenameFile(this.tempVideoPath, false));
                    if (uri4 != null) {
                        this.uploadCallbacks.onReceiveValue(new Uri[]{uri4});
                    } else {
                        this.uploadCallbacks.onReceiveValue(null);
                    }
                    boolean deleteRslt3 = new File(this.tempVideoPath).delete();
                    Logger2.info(TAG, "delete tempPicture: ", Boolean.valueOf(deleteRslt3));
                } else if (data != null) {
                    Uri dataUri2 = data.getData();
                    Uri uri5 = getFileUri(this.webCorePanel.mHostActivity.getApplicationContext(), dataUri2);
                    // Picked files are refused when storage permission is missing, because the
                    // rename path reads the file directly.
                    if (ContextCompat.checkSelfPermission(this.webCorePanel.mHostActivity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), this.webCorePanel.mHostActivity.getApplicationContext().getString(StringIds.storagePermissionDenied));
                        onShowFileChooserFailed();
                    } else {
                        // With forceVideoCapture the pick is copied using the video path lookup;
                        // otherwise ignoreFileName decides whether it is copied using the image
                        // lookup.
                        if (this.webCorePanel.getWebViewConfiguration() != null && this.webCorePanel.getWebViewConfiguration().forceVideoCapture) {
                            uri5 = getRenameFileUri(this.webCorePanel.mHostActivity.getApplicationContext(), uri5, false);
                        } else if (this.ignoreFileName) {
                            uri5 = getRenameFileUri(this.webCorePanel.mHostActivity.getApplicationContext(), uri5, true);
                        }
                        if (uri5 != null) {
                            this.uploadCallbacks.onReceiveValue(new Uri[]{uri5});
                            Logger2.info(TAG, "path = ", uri5.toString());
                        } else {
                            this.uploadCallbacks.onReceiveValue(null);
                        }
                    }
                }
            } else {
                this.uploadCallbacks.onReceiveValue(null);
            }
            this.uploadCallbacks = null;
        }
        // 6427 serves openCustomFileChooser: no callback exists, so the file goes to the page as
        // Base64 through updateBase64File.
        if (requestCode == 6427 && resultCode == -1) {
            if (!StringUtils2.isEmpty(this.tempPicturePath) && new File(this.tempPicturePath).length() > 512) {
                uploadNormalPicture(getRenamePicture().getAbsolutePath());
                boolean deleteRslt4 = new File(this.tempPicturePath).delete();
                Logger2.info(TAG, "delete tempPicture: ", Boolean.valueOf(deleteRslt4));
            } else if (data != null && data.getData() != null) {
                Uri pathUri = getFileUri(this.webCorePanel.mHostActivity.getApplicationContext(), data.getData());
                String uriStr = queryAbsolutePath(this.webCorePanel.mHostActivity.getApplicationContext(), pathUri);
                // When the accept type mentions images, only image extensions pass; any other
                // accept type allows any path that resolves.
                if (!StringUtils2.isEmpty(uriStr) && (!this.acceptType.contains("image") || isImage(uriStr))) {
                    String type = uriStr.substring(uriStr.lastIndexOf(46) + 1);
                    // GIFs and non-images are sent raw with their extension as type, so animation
                    // is kept; other images are shrunk to JPEG.
                    if (!type.equalsIgnoreCase("gif") && isImage(uriStr)) {
                        uploadNormalPicture(uriStr);
                        return;
                    } else {
                        uploadFile(uriStr, type);
                        return;
                    }
                }
                ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), this.webCorePanel.mHostActivity.getApplicationContext().getString(StringIds.unsupportedFileType));
                Logger2.info(TAG, "not_support_type path = ", uriStr);
            }
        }
        // 200005 comes from toFileChooser; the WebView helper turns the result intent into the URI
        // array.
        if (requestCode == 200005) {
            if (this.uploadCallbacks == null) {
                return;
            }
            Uri uri6 = null;
            if (data != null && resultCode == -1) {
                uri6 = data.getData();
            }
            if (uri6 == null) {
                this.uploadCallbacks.onReceiveValue(null);
                this.uploadCallbacks = null;
                return;
            }
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            if (results != null) {
                this.uploadCallbacks.onReceiveValue(results);
            } else {
                this.uploadCallbacks.onReceiveValue(null);
            }
            this.uploadCallbacks = null;
        }
        // 200004 comes from the Android 13 photo picker; the single picked URI is resolved through
        // getFileUri.
        if (requestCode == 200004 && this.uploadCallbacks != null) {
            if (resultCode == -1) {
                if (data != null) {
                    Uri dataUri3 = data.getData();
                    Uri uri7 = getFileUri(this.webCorePanel.mHostActivity.getApplicationContext(), dataUri3);
                    if (uri7 != null) {
                        this.uploadCallbacks.onReceiveValue(new Uri[]{uri7});
                        Logger2.info(TAG, "path = ", uri7.toString());
                    } else {
                        this.uploadCallbacks.onReceiveValue(null);
                    }
                }
            } else {
                this.uploadCallbacks.onReceiveValue(null);
            }
        }
        // 6428 comes from toVideoFile; a cancelled pick gives a null array from parseResult.
        if (requestCode != 6428) {
            return;
        }
        Uri[] results2 = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        ValueCallback<Uri[]> valueCallback = this.uploadCallbacks;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(results2);
        }
    }

    /**
     * Runs on a new thread so deleting files never blocks the caller; only direct children of
     * tempDir are deleted.
     */
    public void onDestroy() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FileChooserChromeClient.this.tempDir.exists()) {
                    File[] files = FileChooserChromeClient.this.tempDir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            Logger2.info(FileChooserChromeClient.TAG, "delete file ", f.getName());
                            f.delete();
                        }
                    }
                }
            }
        }, "delteFile").start();
    }

    /**
     * After the base handling, the shared web core held by WebCoreHolder is released if one
     * exists.
     */
    @Override
    protected void onGeolocationPermissionRequested(boolean isSwallow) {
        super.onGeolocationPermissionRequested(isSwallow);
        if (WebCoreHolder.instance().core != null) {
            WebCoreHolder.instance().core.release();
        }
    }

    /**
     * Origins on the dependent's white list go to the base handling; otherwise PopEvent decides
     * from the request and the face-verify flag, and anything else is denied.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (QYWebDependent.shareIntance().isInWhiteList(request.getOrigin().toString())) {
            super.onPermissionRequest(request);
        } else if (PopEvent.shouldGrantPermission(supportWBH5FaceVerify(), request)) {
            super.onPermissionRequest(request);
        } else {
            request.deny();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Error-looking titles are replaced with an empty string before both the base class and the
     * panel see them.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (isErrorTitle(title)) {
            title = "";
        }
        super.onReceivedTitle(view, title);
        this.webCorePanel.onTitleChange(title);
    }

    /**
     * The host must forward permission results here. Each branch dismisses its popup on the main
     * thread and then retries the action or reports failure; for codes 10010, 5, 10007 and 10008
     * an empty grant array does neither and the request stays pending.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 comes from toGallery.
        if (requestCode == 102) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (FileChooserChromeClient.this.galleryPermissionPopup != null) {
                        FileChooserChromeClient.this.galleryPermissionPopup.dismiss();
                    }
                }
            });
            if (grantResults.length > 0 && grantResults[0] == 0) {
                toGallery(this.requestCode);
            } else {
                ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), this.webCorePanel.mHostActivity.getApplicationContext().getString(StringIds.storagePermissionDenied));
                onShowFileChooserFailed();
            }
        } else if (requestCode == 10010) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (FileChooserChromeClient.this.storagePermissionPopup != null) {
                        FileChooserChromeClient.this.storagePermissionPopup.dismiss();
                        FileChooserChromeClient.this.storagePermissionPopup = null;
                    }
                }
            });
            if (grantResults.length > 0) {
                if (grantResults[0] == 0) {
                    toFileChooser(false);
                } else {
                    ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), this.webCorePanel.mHostActivity.getApplicationContext().getString(StringIds.storagePermissionDenied));
                    onShowFileChooserFailed();
                }
            }
        } else if (requestCode == 101) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (FileChooserChromeClient.this.cameraPermissionPopup != null) {
                        FileChooserChromeClient.this.cameraPermissionPopup.dismiss();
                    }
                }
            });
            if (grantResults.length > 0 && grantResults[0] == 0) {
                toCamera(this.requestCode);
            } else {
                ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), this.webCorePanel.mHostActivity.getApplicationContext().getString(StringIds.cameraPermissionDenied));
                onShowFileChooserFailed();
            }
        } else if (requestCode == 5) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (FileChooserChromeClient.this.cameraPermissionPopup != null) {
                        FileChooserChromeClient.this.cameraPermissionPopup.dismiss();
                    }
                }
            });
            if (grantResults.length > 0) {
                if (grantResults[0] == 0) {
                    if (this.webCorePanel != null) {
                        toVideoCapture(false, this.requestCode);
                    }
                } else {
                    ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), "因相机权限未开启，该功能尚无法使用，去设置中开启。");
                    onShowFileChooserFailed();
                }
            }
        } else if (requestCode == 10007) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (FileChooserChromeClient.this.recordAudioPermissionPopup != null) {
                        FileChooserChromeClient.this.recordAudioPermissionPopup.dismiss();
                        FileChooserChromeClient.this.recordAudioPermissionPopup = null;
                    }
                }
            });
            if (grantResults.length > 0) {
                if (grantResults[0] != 0) {
                    ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), "因录音权限未开启，该功能尚无法使用，去设置中开启。");
                    onShowFileChooserFailed();
                } else if (this.webCorePanel != null) {
                    toVideoCapture(false, this.requestCode);
                }
            }
        } else if (requestCode == 10008) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (FileChooserChromeClient.this.cameraPermissionPopup != null) {
                        FileChooserChromeClient.this.cameraPermissionPopup.dismiss();
                        FileChooserChromeClient.this.cameraPermissionPopup = null;
                    }
                }
            });
            if (grantResults.length > 0) {
                if (grantResults[0] == 0) {
                    requestAudioPermissionForRecordAudio();
                } else {
                    ToastUtils.defaultToast(this.webCorePanel.mHostActivity.getApplicationContext(), "因相机权限未开启，该功能尚无法使用，去设置中开启。");
                    onShowFileChooserFailed();
                }
            }
        }
    }

    /**
     * Returning true tells the WebView this client handles the request; when the bridge reports no
     * support nothing is stored.
     */
    @Override
    @SuppressLint({"NewApi"})
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Logger2.info(TAG, "onShowFileChooser");
        this.uploadJsBridge.setIsSupportUpload(1);
        if (!this.uploadJsBridge.isSupport()) {
            return true;
        }
        this.fileChooserParams = fileChooserParams;
        this.filePathCallback = filePathCallback;
        onShowFileChooserTemp();
        return true;
    }

    /**
     * Page-driven upload with no callback: the accept type is stored and the 6427 flow sends the
     * result back through JavaScript.
     */
    public void openCustomFileChooser(String fileType, String cameraAttr) {
        this.acceptType = fileType;
        if (this.webCorePanel.mHostActivity.getApplicationContext() == null) {
            return;
        }
        startActivityForResult(6427);
    }

    /**
     * Older WebView entry point with accept type and capture attribute; only the accept type is
     * kept.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String fileType, String cameraAttr) {
        Logger2.info(TAG, "openFileChooser 4.1");
        this.acceptType = fileType;
        openFileChooser(uploadMsg);
    }

    /**
     * Releases starting with "4.4" set bridge support to 0 when KitKat upload support is on, all
     * others to 1; the request goes on only if the bridge then reports support, and it is answered
     * under code 6425.
     */
    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Logger2.info(TAG, "openFileChooser");
        String rel = Build.VERSION.RELEASE;
        if (rel.substring(0, 3).equals("4.4") && this.supportUploadForKitKat) {
            this.uploadJsBridge.setIsSupportUpload(0);
        } else {
            this.uploadJsBridge.setIsSupportUpload(1);
        }
        if (!this.uploadJsBridge.isSupport()) {
            return;
        }
        this.uploadCallback = uploadMsg;
        startActivityForResult(6425);
    }

    public void setIBaseWebChromeClient(ChromeClientListener chromeClientListener) {
    }

    public void setIsIgnoreFileName(boolean ignoreFileName) {
        this.ignoreFileName = ignoreFileName;
    }

    public void setIsNeedSupportCamera(boolean supportCamera) {
        this.supportCamera = supportCamera;
    }

    /**
     * The bridge is exposed to page scripts as CheckSupportUploadContainer only when the flag is
     * on and the WebView exists.
     */
    public void setIsNeedSupportUploadForKitKat(boolean supportUploadForKitKat) {
        this.supportUploadForKitKat = supportUploadForKitKat;
        if (!supportUploadForKitKat || this.webCorePanel == null || this.webCorePanel.getWebview() == null) {
            return;
        }
        this.webCorePanel.getWebview().addJavascriptInterface(this.uploadJsBridge, "CheckSupportUploadContainer");
    }

    // picks capture/picker flow from the accept type and the chooser params
    private void startActivityForResult(int requestCode, String[] acceptTypes) {
        boolean hasCameraAttribute;
        if (StringUtils2.isEmpty(this.acceptType)) {
            this.acceptType = "*/*";
        }
        // isCaptureEnabled is read inside a catch-all; any failure counts as no capture attribute.
        try {
            if (this.fileChooserParams != null) {
                hasCameraAttribute = this.fileChooserParams.isCaptureEnabled();
            } else {
                hasCameraAttribute = false;
            }
        } catch (Throwable th) {
            hasCameraAttribute = false;
        }
        if ((this.webCorePanel.getWebViewConfiguration() != null && this.webCorePanel.getWebViewConfiguration().forceVideoCapture) || (this.acceptType.contains("video") && hasCameraAttribute)) {
            toVideoCapture(true, requestCode);
        } else if (this.acceptType.contains("video") && acceptTypes != null && TextUtils.equals(acceptTypes[0], ".mp4")) {
            toVideoFile(false);
        } else if (acceptTypes != null && acceptTypes.length == 3 && acceptTypes[0].contains("image") && acceptTypes[1].contains("video") && acceptTypes[2].contains(".mp4")) {
            toVideoFile(true);
        } else if (this.acceptType.contains("video") && !hasCameraAttribute) {
            showChooseVideoPopWindow(requestCode);
        } else if (this.acceptType.contains("camera")) {
            toCamera(requestCode);
        } else if (this.acceptType.contains("image")) {
            toChooseImage(requestCode);
        } else if (this.acceptType.contains("file")) {
            toFileChooser(true);
        } else {
            toChooseImage(requestCode);
        }
    }

    /**
     * Oldest WebView entry point; same path as the three-argument version.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        Logger2.info(TAG, "openFileChooser 3.0");
        this.acceptType = acceptType;
        openFileChooser(uploadMsg);
    }

    /**
     * Both show and hide go through this before touching views.
     */
    private void fullScreen() {
        FullScreenDelegate.prepareFullScreen(this);
    }

    public static class ChromeClientListener {
    }

    /**
     * Enter and exit run the internal view change first and then notify CustomViewListeners, so
     * listeners see the views already swapped.
     */
    public static class FullScreenDelegate {
        static void prepareFullScreen(FileChooserChromeClient client) {
        }

        static void exitFullScreen(FileChooserChromeClient client) {
            client.hideCustomViewInternal();
            CustomViewListeners.notifyCustomViewHidden();
        }

        static void enterFullScreen(FileChooserChromeClient client, View view, WebChromeClient.CustomViewCallback callback) {
            client.showCustomViewInternal(view, callback);
            CustomViewListeners.notifyCustomViewShown(view, callback);
        }
    }

    /**
     * Leaves full screen through the delegate so the listeners are notified too.
     */
    @Override
    public void onHideCustomView() {
        FullScreenDelegate.exitFullScreen(this);
    }

    /**
     * Enters full screen through the delegate, which stores the callback and notifies listeners.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        FullScreenDelegate.enterFullScreen(this, view, callback);
    }
}
