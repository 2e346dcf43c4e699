/*
 * Registers the named handlers that web pages call through the JS bridge and carries out each
 * request. registerCommonJsBridge runs registerReal on a new thread, which registers one
 * QYWebviewCoreBridgerAgent.Callback under each handler name; a handler reads its JSON params and
 * answers through a QYWebviewCoreCallback with a JSON envelope of data and result. Handlers that
 * start an activity or ask for a permission store the activity, callback, panel and temp file path
 * in shared fields. onActivityResult and onRequestPermissionsResult read those fields back to
 * finish the request, so the handler that stored them last gets the reply. destroy releases the
 * tracker, sensor, audio recording and recognizer and deletes temp images.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import download.listener.DownloadStateListener;
import filedownload.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.notification.DownloadFileNotification;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.model.DownLoadCacheModel;
import com.iqiyi.webcontainer.utils.ModuleFetcher;
import com.iqiyi.webcontainer.utils.PhoneSubscribeMarketing;
import com.iqiyi.webcontainer.utils.QYAudioRecordUtils;
import com.iqiyi.webcontainer.utils.SubscribeResultCallback;
import com.iqiyi.webcontainer.utils.WebAdCupidTrackingUtils;
import com.iqiyi.webcontainer.utils.WebImageUtils;
import com.iqiyi.webcontainer.utils.WebPassportUtils;
import com.iqiyi.webcontainer.utils.WebTrafficClientModuleHelper;
import com.iqiyi.webcontainer.view.WNotSupportMWJumpActivity;
import com.iqiyi.webcontainer.view.WScanHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent;
import com.iqiyi.webcontainer.webview.QYWebviewCoreCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.multiwindow.MultiWindowManager;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.security.AESAlgorithm;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.calc.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.webviewutils.OppoInstaller;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.basecore.widget.commonwebview.webviewutils.VivoInstaller;
import org.velreren.context.QyContext;
import org.velreren.context.property.QYProperties;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.DeviceId;
import org.velreren.video.module.api.search.IVoiceAsrCallback;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * One instance serves the whole process. The constructor is private and the instance comes from
 * SingletonHolder, so every handler registered by registerReal shares the same mutable fields
 * below.
 */
public class QYWebViewCoreBridgerAgentCallbackImp {
    public static final String SCAN_REQUEST_RESULT_ACTION = "com.velreren.video.scan.result.action";

    /**
     * Each JSBRIDGE_* or CSERVICE_* name used in registerReal is the key a page uses to reach one
     * handler. The value must match what the page sends, so renaming a string breaks the pages
     * that call it, while renaming the Java constant does not.
     */
    public static final String CSERVICE_GET_USER_LOG = "CSERVICE_GET_USER_LOG";
    public static final String JSBRIDGE_ADD_EVENT_CALENDAR = "JSBRIDGE_ADD_EVENT_CALENDAR";
    public static final String JSBRIDGE_CHARGE = "JSBRIDGE_CHARGE";
    public static final String JSBRIDGE_CLOSE_PAGE = "JSBRIDGE_CLOSE_PAGE";
    public static final String JSBRIDGE_DOWNLOAD_APP = "JSBRIDGE_DOWNLOAD_APP";
    public static final String JSBRIDGE_DOWNLOAD_PLUGIN = "JSBRIDGE_DOWNLOAD_PLUGIN";
    public static final String JSBRIDGE_GET_BAIDU_INFO_FROM_PASSPORT = "JSBRIDGE_GET_BAIDU_INFO_FROM_PASSPORT";
    public static final String JSBRIDGE_GET_DEVICEID = "JSBRIDGE_GET_DEVICEID";
    public static final String JSBRIDGE_GET_IQID = "JSBRIDGE_GET_IQID";
    public static final String JSBRIDGE_INIT_PAGE = "JSBRIDGE_INIT_PAGE";
    public static final String JSBRIDGE_INQUIRE_APK_ISEXISTS = "JSBRIDGE_INQUIRE_APK_ISEXISTS";
    public static final String JSBRIDGE_INSTALL_APP = "JSBRIDGE_INSTALL_APP";
    public static final String JSBRIDGE_INTERACT_WITH_HTML = "JSBRIDGE_INTERACT_WITH_HTML";
    public static final String JSBRIDGE_INTERCEPTE_CLICK = "JSBRIDGE_INTERCEPTE_CLICK";
    public static final String JSBRIDGE_LOAD_PAGE = "JSBRIDGE_LOAD_PAGE";
    /**
     * Unlike its lowercase neighbours, this value is a handler name in its own right; registerReal
     * registers the passport auth handler under it.
     */
    public static final String JSBRIDGE_LOAD_PAGE_AUTH = "JSBRIDGE_PASSPORT_AUTH";
    /**
     * These lowercase values are not handler names. They are the values of the "page" param that
     * the JSBRIDGE_LOAD_PAGE handler switches on to pick a destination.
     */
    public static final String JSBRIDGE_LOAD_PAGE_BINDING = "binding";
    public static final String JSBRIDGE_LOAD_PAGE_FEEDBACK = "feedback";
    public static final String JSBRIDGE_LOAD_PAGE_LOGIN = "login";
    public static final String JSBRIDGE_LOAD_PAGE_REGISTER = "register";
    public static final String JSBRIDGE_LOAD_PAGE_USRERINFO = "userinfo";
    public static final String JSBRIDGE_LOAD_PAGE_WEBVIEW = "webview";
    public static final String JSBRIDGE_LOGIN = "JSBRIDGE_LOGIN";
    public static final String JSBRIDGE_LONGPRESSED_EVENT = "JSBRIDGE_LONGPRESSED_EVENT";
    public static final String JSBRIDGE_OPEN_APP = "JSBRIDGE_OPEN_APP";
    public static final String JSBRIDGE_OPEN_GYROSCOPE = "JSBRIDGE_OPEN_GYROSCOPE";
    public static final String JSBRIDGE_OPEN_OPPO_APPSTORE = "JSBRIDGE_OPEN_OPPO_APPSTORE";
    public static final String JSBRIDGE_OPEN_PLAYER = "JSBRIDGE_OPEN_PLAYER";
    public static final String JSBRIDGE_OPEN_VIVO_APPSTORE = "JSBRIDGE_OPEN_VIVO_APPSTORE";
    public static final String JSBRIDGE_OPEN_VOICE_SEARCH = "JSBRIDGE_OPEN_VOICE_SEARCH";
    public static final String JSBRIDGE_ROUTER = "JSBRIDGE_ROUTER";
    public static final String JSBRIDGE_SCAN_QRCODE = "JSBRIDGE_SCAN_QRCODE";
    public static final String JSBRIDGE_SELECT_IMAGE = "JSBRIDGE_SELECT_IMAGE";
    public static final String JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK = "JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK";
    public static final String JSBRIDGE_SET_APP_NAME = "JSBRIDGE_SET_APP_NAME";
    public static final String JSBRIDGE_SET_GOBACK = "JSBRIDGE_SET_GOBACK";
    public static final String JSBRIDGE_SET_ONLY_INVOKE_VIDEO = "JSBRIDGE_SET_ONLY_INVOKE_VIDEO";
    public static final String JSBRIDGE_SHARE = "JSBRIDGE_SHARE";
    public static final String JSBRIDGE_SHARE_DATA = "JSBRIDGE_SHARE_DATA";
    public static final String JSBRIDGE_STATUS_APP = "JSBRIDGE_STATUS_APP";
    public static final String JSBRIDGE_STATUS_PLUGIN = "JSBRIDGE_STATUS_PLUGIN";
    public static final String JSBRIDGE_STOP_GYROSCOPE = "JSBRIDGE_STOP_GYROSCOPE";
    public static final String JSBRIDGE_STOP_RECORD_AUDIO = "JSBRIDGE_STOP_RECORD_AUDIO";
    public static final String JSBRIDGE_SYNC_DATA = "JSBRIDGE_SYNC_DATA";
    public static final String JSBRIDGE_SYNC_USER = "JSBRIDGE_SYNC_USER";
    public static final String JSBRIDGE_SYN_BAIDU_INFO = "JSBRIDGE_SYN_BAIDU_INFO";
    public static final String JSBRIDGE_UPLOAD_VIDEO = "JSBRIDGE_UPLOAD_VIDEO";
    public static final String JSBRIDGE_VOICE_DECIBEL_START = "JSBRIDGE_VOICE_DECIBEL_START";
    public static final String JSBRIDGE_VOICE_DECIBEL_STOP = "JSBRIDGE_VOICE_DECIBEL_STOP";

    protected final String TAG = "QYWebViewCoreBridgerAgentCallbackImp";

    /**
     * Last callback stored by a handler that must answer later, for example after an activity
     * result, a permission result, a back press or a gyroscope stop. Many handlers overwrite it,
     * so a later reply goes to the page request that set it most recently.
     */
    private QYWebviewCoreCallback mCallback;
    /**
     * Panel stored by the login and load-page handlers; the LOGIN_REQUEST branch of
     * onActivityResult reloads it or loads mNextUrl into it.
     */
    private QYWebviewCorePanel mWebView;
    /**
     * Filled lazily by the init-page handler on its first call and reused afterwards, together
     * with its encrypted form below.
     */
    private String mDeviceId;
    private String mEncryptDeviceId;
    /**
     * Created once by the load-page handler and released only in destroy, so the panel it reloads
     * is the one passed on the call that created it.
     */
    private UserTracker tracker;
    /**
     * Static flag set by registerCommonJsBridge and read through isInject(). It is set before the
     * registration thread runs, so true does not mean the handlers are already registered.
     */
    private static boolean isInject = false;
    /**
     * Directory for web-downloaded APK files, set by createWebApkFile; createDownloadPath builds
     * file paths under it.
     */
    private File webApkFile = null;

    /**
     * Status codes placed in the first key of the download and plugin replies. Together with the
     * codes below they form one numbering from 0 to 7, so a page can tell the cases apart whatever
     * key they arrive under.
     */
    private static final int URL_IS_NULL = 0;
    private static final int DOWNLOAD_IS_ABORTED = 6;
    private static final int PLUGIN_IS_INSTALLED = 7;

    /**
     * Status codes for package and APK checks. They share one range with the codes above: 1 means
     * an empty package, 2 and 3 whether the stored APK file exists, and 4 and 5 whether the app is
     * installed.
     */
    private static final int PACKAGE_IS_NULL = 1;
    private static final int APK_IS_ALREADY_EXIST = 2;
    private static final int APK_IS_NOT_EXIST = 3;
    private static final int APP_IS_ALREADY_INSTALLED = 4;
    private static final int APP_IS_NOT_INSTALLED = 5;
    /**
     * Name of the shared-preferences file that maps a package scheme to the path of its downloaded
     * APK. startDownload writes it on completion and getDownLoadPath reads it.
     */
    public static final String SP_NAME = "downloadqipaiapppath";

    /**
     * 启动图片相关
     */
    public static final int GALLERY = 1;
    /**
     * Request codes matched in onActivityResult. CAMERA, GALLERY and CALLERY_HIGH come back from
     * image pickers, and CROP_PIC from the crop step that follows camera and high-API gallery
     * picks.
     */
    public static final int CAMERA = 0;
    public static final int CALLERY_HIGH = 2;
    public static final int CROP_PIC = 3;
    /**
     * LOGIN_REQUEST and SCAN_REQUEST are also matched in onActivityResult. SCAN_REQUEST is the
     * only code that passes the missing-panel or missing-callback guard there.
     */
    public static final int LOGIN_REQUEST = 6428;
    public static final int SCAN_REQUEST = 6429;
    public static final int LOTTERY_AUTH_REQUEST = 20180816;

    /**
     * True on API 19 and above. It chooses between the two gallery intents in startOpenGallery and
     * decides whether cropImageUri sets a fixed output size.
     */
    private static final boolean ISKIKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Permission request code for the QR scan. Camera access for photo capture uses 103 instead,
     * so onRequestPermissionsResult can resume the right action.
     */
    private static final int PERMISSION_CAMERA_REQUEST = 128;
    /**
     * Name of the sub-directory that holds temporary images. createTempFilePath and destroy must
     * build the same directory for cleanup to find the files.
     */
    private static final String TEMP_FILE_PATH = "h5_temp_file_path";
    private Activity mActivity;
    /**
     * Path the current camera, gallery or crop output is written to. onActivityResult reads it
     * back, so each step that starts a new picker or crop must set it first.
     */
    private String mCurrentTempFilePath;
    /**
     * Return URL saved by loginWithReturnUrl when the user is not logged in; the LOGIN_REQUEST
     * branch loads it once login succeeds.
     */
    private String mNextUrl = null;
    /**
     * First-key prefixes for reply objects. createAfferentLengthKeyBySingleKey derives further
     * keys from them, such as "downloadappscheme" from "downloadapp".
     */
    private final String mAppInstallStatus_key = "appinstallstatus";
    private final String mDownloadApp_key = "downloadapp";
    private final String mOpenApp_key = "openapp";
    private final String mInstallApp_key = "installapp";
    private final String mPluginInstallStatus_key = "plugininstallstatus";
    private final String mDownloadPlugin_key = "downloadplugin";
    private static final String[] DATA_PATH_PROJECTION = {MediaStore.Images.Media.DATA,};

    private WScanHelper mScanHelper;

    /**
     * Observer kept while a plugin download is pending. PluginObserver.onPluginStateChanged sends
     * it to the plugin center once installation completes and then clears it.
     */
    private PluginObserver mPluginObserver = null;
    /**
     * Install receiver registered by registerAPKInstallReceiver; unregisterAPKInstallReceiver
     * releases it and clears the field.
     */
    private ChessCardBroadcast mChessCardBroadcast = null;

    private final int mResultFail = 0;
    private final int mResultSuccess = 1;
    private final int mResultCancel = 2;

    /**
     * Set by the gyroscope handler and read by closeGyroscope; both must be non-null for the
     * listener to be unregistered.
     */
    private SensorManager mSensorManager = null;
    private WebViewSensor mWebViewSensor = null;

    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private QYWebViewCoreBridgerAgentCallbackImp() {
    }

    /**
     * Draws the panel's WebView into a bitmap, saves it at path and returns path unchanged,
     * whether or not the save succeeded.
     */
    private String SaveCaptureWebViewPage(QYWebviewCorePanel _qyWebviewCorePanel, String path) {
        BitmapUtils.saveBitmap(path, captureWebViewPage(_qyWebviewCorePanel.getWebview()));
        return path;
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because Bitmap.createBitmap rejects a zero width or height with an
     * IllegalArgumentException.
     */
    private Bitmap captureWebViewPage(WebView webView) {
        if (webView == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(),
                webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the share platforms that are both offered by the share module and listed by the
     * page, in the module's order. For a module list [a, b, c] and a page array ["c", "a"] the
     * result is [a, c]; a name repeated in the page array is added once for each occurrence. A
     * null or empty list on either side gives an empty list.
     */
    public ArrayList createLastPlatforms(JSONArray jsonArray) {
        ArrayList lastPlatforms = new ArrayList();
        ShareBean shareBean = new ShareBean(108);
        ArrayList biz_plugins = (ArrayList) ModuleManager.getInstance().getShareModule().getDataFromModule(shareBean);
        if (biz_plugins != null && !biz_plugins.isEmpty() && jsonArray != null && jsonArray.length() > 0) {
            Iterator it = biz_plugins.iterator();
            while (it.hasNext()) {
                String plugin_name = (String) it.next();
                for (int count = 0; count < jsonArray.length(); count++) {
                    if (TextUtils.equals(plugin_name, jsonArray.optString(count))) {
                        lastPlatforms.add(plugin_name);
                    }
                }
            }
        }
        return lastPlatforms;
    }


    /**
     * A file counts as present only when it exists and has a non-zero size, so an empty file left
     * by a failed write is treated as absent.
     */
    private boolean checkFileExist(Uri uri) {

        return new File(uri.getPath()).exists() && FileUtils.getFileSize(uri.getPath()) != 0;
    }

    /**
     * Stops sensor updates and answers result 1 to mCallback, which holds whatever callback a
     * handler stored last, not necessarily the one passed to the gyroscope handler. Nothing
     * happens when no sensor was started.
     */
    private void closeGyroscope() {
        if (mSensorManager != null && mWebViewSensor != null) {
            mSensorManager.unregisterListener(mWebViewSensor);
            if (mCallback != null) {
                mCallback.invoke(createJsNeedJsonObject(null, 1), true);
            }
        }
    }


    /**
     * Copies every Bundle entry through wrap. When wrap returns null, JSONObject.put removes the
     * key rather than storing it, so unsupported value types simply drop out of the result.
     */
    private JSONObject convertBundleToJSON(Bundle bundle) {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                json.put(key, wrap(bundle.get(key)));
            } catch (JSONException e) {
            }
        }
        return json;
    }

    /**
     * Builds the key names for a reply: the first is the key itself, the second gets the suffix
     * "scheme", and later ones get their index. For "k" and a length of 4 the keys are k, kscheme,
     * k2 and k3.
     */
    private List<String> createAfferentLengthKeyBySingleKey(String singleKey, int valueLength) {
        List<String> keyList = new ArrayList<>();
        for (int i = 0; i < valueLength; i++) {
            if (i == 0) {
                keyList.add(singleKey);
            } else if (i == 1) {
                keyList.add(singleKey + "scheme");
            } else {
                keyList.add(singleKey + i);
            }
        }
        return keyList;
    }

    /**
     * @param key    第一个入参
     * @param values 其他参数
     * @param <T>    添加任意类型的参数
     * @return 返回组装后的json对象
     */
    @SafeVarargs
    private final <T> JSONObject createAfferentValueJsonWithDefaultKey(String key, final T... values) {
        List list = new ArrayList<>(values.length);
        Collections.addAll(list, values);
        return JsonUtil.createJsonWithAfferentValue(createAfferentLengthKeyBySingleKey(key, values.length), list);
    }

    /**
     * 生成默认key存入value的json对象
     *
     * @param json   需要操作的json对象
     * @param key    第一个入参
     * @param values 其他参数
     * @param <T>    添加任意类型的参数
     */
    @SafeVarargs
    private final <T> void setAfferentValue2JSONWithDefaultKey(JSONObject json, String key, final T... values) {
        List list = new ArrayList<>(values.length);
        Collections.addAll(list, values);
        JsonUtil.setAfferentValue2JSON(json, createAfferentLengthKeyBySingleKey(key, values.length), list);
    }

    /**
     * Saves a screenshot of the page as captureTemp.jpg in the chrome client's temp directory and
     * returns its absolute path, or null when the panel or its chrome client is missing.
     */
    private String createCaptureWebViewPagePath(QYWebviewCorePanel qyWebviewCorePanel) {
        if (qyWebviewCorePanel != null && qyWebviewCorePanel.getWebChromeClient() != null) {
            return SaveCaptureWebViewPage(qyWebviewCorePanel, new File(qyWebviewCorePanel.getWebChromeClient().getTempFile(), "captureTemp.jpg").getAbsolutePath());
        } else {
            return null;
        }
    }

    /**
     * Places the APK under webApkFile, named after the last path segment of scheme. Scheme
     * "com.example.app" gives webApp/com.example.app.apk, and "a/b" gives webApp/b.apk.
     */
    private String createDownloadPath(String scheme) {
        return getWebApkFile() + "/" + new File(scheme).getName() + ".apk";
    }

    /**
     * The downloadPath argument receives the page's scheme, as the download handler passes it. It
     * is used both as the second constructor argument and as the basis of the target file path.
     */
    private FileDownloadObject createFileDownloadObject(Activity activity, String url, String downloadPath) {
        FileDownloadObject fileDownloadObject = new FileDownloadObject(url, downloadPath,
                createDownloadPath(downloadPath));
        // Configures the download to run on mobile data, skip verification and not send a start
        // callback. The type and priority values are passed through as given.
        FileDownloadObject.DownloadConfig downloadConfig = new FileDownloadObject.DownloadConfig();
        downloadConfig.needVerify = false;
        downloadConfig.type = 15;
        downloadConfig.allowedInMobile = true;
        downloadConfig.supportJumpQueue = true;
        downloadConfig.priority = 10;
        downloadConfig.setNeedStartCallback(false);
        fileDownloadObject.mDownloadConfig = downloadConfig;
        return fileDownloadObject;
    }

    /**
     * Standard reply envelope with "data" and "result". In this class result 1 reports success, 0
     * failure, and the scan branch of onActivityResult uses 2 for a cancelled scan.
     */
    private JSONObject createJsNeedJsonObject(JSONObject data, int result) {
        return JsonUtil.createJsonWithAfferentValue(
                Arrays.asList("data", "result"),
                Arrays.asList(data, result)
        );
    }

    /**
     * Same envelope with a "msg" entry, used to name the recognizer event that produced each voice
     * reply.
     */
    private JSONObject createJsNeedJsonObjectWithMsg(JSONObject data, String msg, int result) {
        return JsonUtil.createJsonWithAfferentValue(
                Arrays.asList("data", "msg", "result"),
                Arrays.asList(data, msg, result)
        );
    }

    /**
     * Mini-program details are added only when shareType is 5 (the default is 1); otherwise the
     * returned Bundle is empty.
     */
    private Bundle createMPBundle(JSONObject webBridgeShareListJsonObject){
        Bundle bundle = new Bundle();
        if(webBridgeShareListJsonObject.optInt("shareType", 1) == 5){
            bundle.putString("miniPath", webBridgeShareListJsonObject.optString("mp_path"));
            bundle.putString("mini_app_image", webBridgeShareListJsonObject.optString("mp_imageUrl"));
        }
        return bundle;
    }

    /**
     * Prefers the internal storage cache subfolder "app/download" and falls back to the app cache
     * dir. webApkFile is set to the webApp folder even if mkdirs fails, so callers check exists()
     * before using it.
     */
    private void createWebApkFile(Activity activity){
        File cacheDir = StorageCheckor.getInternalStorageCacheDir(activity.getApplicationContext(), "app/download");
        if (cacheDir == null) {
            cacheDir = activity.getApplicationContext().getCacheDir();
        }
        if (cacheDir != null) {
            File target = new File(cacheDir, "webApp");
            if((!target.exists()) && target.mkdirs()){
                DebugLog.v(TAG, "webApp path = ", target.getAbsolutePath());
            }
            webApkFile = target;
        } else {
            DebugLog.v(TAG, "webApp path = null");
        }
    }

    /**
     * Starts a square crop of uri that writes to a new temp file. mCurrentTempFilePath is replaced
     * first, so the CROP_PIC result reads the cropped output rather than the source image.
     */
    private void cropImageUri(Uri uri) {
        if (mActivity == null) {
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // The 200 by 200 output size is requested only on API 19 and above; on older systems the
        // crop keeps the aspect ratio without a fixed size.
        if (ISKIKAT) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }

        intent.putExtra("scale", true);
        mCurrentTempFilePath = createTempFilePath(mActivity);
        Uri newUri = FileUtils.getFileProviderUriFormPathName(mActivity, mCurrentTempFilePath);
        // No file-provider URI means there is nowhere to write the crop, so the user sees a toast
        // and no crop activity starts.
        if (newUri == null) {
            QYWebViewUtils.defaultLongTimeToast(mActivity, "请插入内存卡后重试");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mActivity.startActivityForResult(intent, CROP_PIC);
        } catch (Exception e) {
        }
        // Grants URI permissions after the crop activity has been asked to start; a failure to
        // start is swallowed above, so this step still runs.
        FileUtils.applyUriPermission(mActivity, intent, newUri);
    }

    /**
     * Sends two requests to the plugin center in this order: first request 117 with a new
     * PluginObserver built from apkName and webViewCallback, then request 104 naming the package.
     * Sending the observer first means the state change that follows the download can reach it.
     */
    private void downloadPluginWithObserver(String apkName, IPluginObserver observer, QYWebviewCoreCallback webViewCallback) {
        ICommunication pluginCommunication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean pluginExbean = PluginCenterExBean.obtain(117);
        pluginExbean.observer = new PluginObserver(apkName, webViewCallback);
        pluginCommunication.sendDataToModule(pluginExbean);
        PluginCenterExBean bean = PluginCenterExBean.obtain(104);
        bean.packageName = apkName;
        bean.sValue1 = "manually download";
        pluginCommunication.sendDataToModule(bean);
    }

    /**
     * Sends passport request 271 and, on success, answers the page with the module's result under
     * "value" and result 1. Only onSuccess is implemented, so the page gets no reply if the
     * request does not succeed.
     */
    private void getBaiduInfoFromPassport(final QYWebviewCoreCallback jsCallback) {
        PassportExBean exBean = PassportExBean.obtain(271);
        ICommunication<PassportExBean> passportModule = ModuleManager.getInstance().getPassportModule();
        passportModule.sendDataToModule(exBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                JSONObject valueObject = JsonUtil.createJsonWithAfferentValue(
                        Collections.singletonList("value"),
                        Collections.singletonList(result)
                );
                jsCallback.invoke(createJsNeedJsonObject(valueObject, 1), true);
            }
        });
    }

    /**
     * Asks the fingerprint module for its value using the application context; the init-page reply
     * carries it under "dfp".
     */
    private String getFingerPrint() {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        fingerPrintExBean.context = QyContext.sAppContext;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
    }

    /**
     * Class loading of SingletonHolder creates the instance the first time this is called.
     */
    public static QYWebViewCoreBridgerAgentCallbackImp getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns "disconnect" with no usable network and "WIFI" on Wi-Fi. Otherwise it returns the
     * TelephonyManager network type as a decimal string, or "0" when that service is unavailable.
     */
    private String getNetWorkStatus(Activity activity) {
        NetworkInfo mWifi = NetWorkTypeUtils.getAvailableNetWorkInfo(activity);
        if (mWifi == null) {
            return "disconnect";
        }
        if (ConnectivityManager.TYPE_WIFI == mWifi.getType()) {
            return "WIFI";
        }
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        int netType;
        if (telephony != null) {
            netType = telephony.getNetworkType();
        } else {
            netType = 0;
        }
        return netType + "";
    }

    /**
     * Returns the SIM operator code from TelephonyManager, or an empty string when there is no
     * activity.
     */
    private String getOperator(Activity activity) {
        if (activity == null) {
            return "";
        }
        TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getSimOperator();
    }

    private File getWebApkFile() {
        return webApkFile;
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED; this chooses which directory temp
     * images go to.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * When a callback is given, it registers an install receiver first so the page hears about the
     * PACKAGE_ADDED broadcast. It then opens the package installer on a new thread for the APK
     * path stored under scheme. With a null callback, as after auto-install, no receiver is
     * registered.
     */
    @SuppressLint("NewThreadDirectly")
    private void invokeSystemInstallerAsync(final Activity activity, final String scheme, QYWebviewCoreCallback callback) {
        if (callback != null) {
            registerAPKInstallReceiver(activity, scheme, callback);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileUtils.getFileProviderUriFormPathName(activity, getDownLoadPath(activity, scheme)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
        }, "invokeSystemInstallerAsync").start();
    }

    /**
     * Reports only that registration was requested; see the isInject field.
     */
    public static boolean isInject() {
        return isInject;
    }

    /**
     * Asks the plugin center (request 100) whether the package is installed. Any non-Boolean
     * reply, including null, counts as not installed.
     */
    private boolean isPluginInstalled(String packageName) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(100);
        bean.packageName = packageName;
        Object isInstalled = ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(bean);
        if (isInstalled instanceof Boolean && (Boolean) isInstalled) {
            return true;
        }
        return false;
    }

    /**
     * A path counts only when it is non-empty and exists. getDownLoadPath returns "" for an
     * unknown package, so such a package reads as having no APK.
     */
    private boolean isWebApkPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    /**
     * Starts voice recognition and forwards every recognizer event to the page as a msg-tagged
     * envelope. Errors are the only events reported with result 0. Generic events and partial
     * results share the msg "onPartialResults"; an event also carries its type under "eventKey".
     * Nothing starts when jsCallback is null.
     */
    private void openBaiduVoiceInternal(final QYWebviewCoreCallback jsCallback) {
        if (jsCallback != null) {
            ModuleFetcher.getSearchModule().voiceRecognition(mActivity, new IVoiceAsrCallback() {
                @Override
                public void onBeginningOfSpeech() {
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(null, "onBeginningOfSpeech", 1), true);
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                    JSONObject valueObject = JsonUtil.createJsonWithAfferentValue(
                            Collections.singletonList("value"),
                            Collections.singletonList(buffer)
                    );
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(valueObject, "onBufferReceived", 1), true);
                }

                @Override
                public void onEndOfSpeech() {
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(null, "onEndOfSpeech", 1), true);
                }

                @Override
                public void onError(int error) {
                    JSONObject valueObject = JsonUtil.createJsonWithAfferentValue(
                            Collections.singletonList("error"),
                            Collections.singletonList(error)
                    );
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(valueObject, "onError", 0), true);
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                    params.putInt("eventKey", eventType);
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(convertBundleToJSON(params), "onPartialResults", 1), true);
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(convertBundleToJSON(partialResults), "onPartialResults", 1), true);
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(convertBundleToJSON(params), "onReadyForSpeech", 1), true);
                }

                @Override
                public void onResults(Bundle results) {
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(convertBundleToJSON(results), "onResults", 1), true);
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                    JSONObject valueObject = JsonUtil.createJsonWithAfferentValue(
                            Collections.singletonList("value"),
                            Collections.singletonList(rmsdB)
                    );
                    jsCallback.invoke(createJsNeedJsonObjectWithMsg(valueObject, "onRmsChanged", 1), true);
                }
            }, true);

        }
    }

    /**
     * Replaces any previous receiver reference and mActivity. The receiver listens for
     * PACKAGE_ADDED with the "package" data scheme, since that broadcast's data is a package: URI.
     */
    private void registerAPKInstallReceiver(Activity activity, String packageName, QYWebviewCoreCallback callback) {
        mActivity = activity;
        mChessCardBroadcast = new ChessCardBroadcast(packageName, callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        activity.getApplicationContext().registerReceiver(mChessCardBroadcast, filter);
    }

    /**
     * Registers every handler with the shared agent. registerCommonJsBridge calls this off the
     * main thread, so handlers become available only after this method finishes.
     */
    private void registerReal() {
        //注册js初始化接口
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_INIT_PAGE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel mWebView, JSONObject params, QYWebviewCoreCallback callback) {
                if (activity == null) {
                    return;
                }
                JSONObject jsonObj = new JSONObject();
                JSONObject user = new JSONObject();

                // The IDs are computed once and cached in fields, so later calls reuse them even
                // if another activity makes the request.
                if(mDeviceId == null){
                    mDeviceId = QyContext.getQiyiIdV2(activity);
                }
                if(mEncryptDeviceId == null){
                    mEncryptDeviceId = AESAlgorithm.encrypt(mDeviceId);
                }

                try {
                    ICommunication<PassportExBean> passportInstance = ModuleManager.getInstance().getPassportModule();
                    if (passportInstance != null) {
                        // Passport request 100 is read as a Boolean login flag here and in the
                        // other handlers, so the module must return a Boolean for this cast to
                        // succeed.
                        boolean isLogin = (Boolean) passportInstance.getDataFromModule(PassportExBean.obtain(100));
                        if (isLogin) {
                            UserInfo.LoginResponse loginResponse = WebPassportUtils.getUserInfo().getLoginResponse();
                            if (loginResponse != null) {
                                user.put("uid", loginResponse.getUserId());
                                user.put("user_name", loginResponse.uname);
                                user.put("email", loginResponse.email);
                                user.put("nickname", loginResponse.uname);
                                user.put("pru", loginResponse.getUserId());
                                user.put("type", loginResponse.accountType);
                                user.put("pnickname", loginResponse.uname);
                                user.put("env", "false");
                                user.put("icon", loginResponse.icon);
                                user.put("gender", loginResponse.gender);
                                user.put("isvip", WebPassportUtils.isVipValid());
                                if (null != loginResponse.vip) {
                                    user.put("viplevel", loginResponse.vip.level);
                                }
                                // Login fields go in only when a login response exists. A
                                // logged-out user gets a reply without P00001 to P00003.
                                jsonObj.put("P00001", loginResponse.cookie_qencry);
                                jsonObj.put("P00002", user);
                                jsonObj.put("P00003", loginResponse.getUserId());
                            }
                        }
                    }
                    jsonObj.put("type", ApkInfoUtil.isPpsPackage(activity) ? "pps" : "iqiyi");
                    jsonObj.put("deviceId", mDeviceId);
                    jsonObj.put("qyID", QyContext.getQiyiId(activity));
                    jsonObj.put("encryptDeviceId", mEncryptDeviceId);
                    jsonObj.put("dfp", getFingerPrint());
                    jsonObj.put("version", ApkUtil.getVersionName(activity));
                    jsonObj.put("key", QYProperties.getExportKey());
                    jsonObj.put("deviceType", "GPhone");
                    jsonObj.put("provider", getOperator(activity));
                    jsonObj.put("networkStatus", getNetWorkStatus(activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is sent even after a JSONException, carrying whatever keys were put
                // before the failure.
                callback.invoke(createJsNeedJsonObject(jsonObj, 1), true);
            }
        });

        //登录相关
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_LOGIN, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel mWebView, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    QYWebViewCoreBridgerAgentCallbackImp.this.mWebView = mWebView;
                    QYWebViewCoreBridgerAgentCallbackImp.this.mCallback = callback;
                    QYWebViewCoreBridgerAgentCallbackImp.this.mActivity = activity;
                    String returnUrl = params.optString("returnUrl");
                    loginWithReturnUrl(activity, mWebView.getWebview(), returnUrl, callback);
                }
            }
        });

        //分享相关
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SHARE_DATA, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, final QYWebviewCorePanel mWebView, final JSONObject params, final QYWebviewCoreCallback jsCallback) {
                if (params == null) {
                    DebugLog.v(TAG, "share data is null");
                    return;
                }
                WebViewShareItem shareItem = new WebViewShareItem();
                shareItem.setLink(params.optString("link"));
                shareItem.setTitle(params.optString("title"));
                shareItem.setDesc(params.optString("desc"));
                shareItem.setImgUrl(params.optString("imgUrl"));

                shareItem.setShareType(params.optInt("shareType", 1));
                shareItem.setLastSharePlatforms(createLastPlatforms(params.optJSONArray("shareArray")));
                shareItem.setMPBundle(createMPBundle(params));
                shareItem.setIonShareResultListener(new ShareBean.IonShareResultListener() {
                    @Override
                    public void onShareResult(int result, String platform, String errorMsg) {
                        // Maps the share module's result to the page code: 1 becomes 1, 3 becomes
                        // 2, and any other value becomes 0. The platform name goes back under
                        // "type".
                        int code = 0;
                        switch (result) {
                            case 1:
                                code = 1;
                                break;
                            case 3:
                                code = 2;
                                break;
                            default:
                        }
                        JSONObject jsonObject = JsonUtil.createJsonWithAfferentValue(
                                Collections.singletonList("type"),
                                Collections.singletonList(platform)
                        );

                        jsCallback.invoke(createJsNeedJsonObject(jsonObject, code), true);
                    }
                });
                mWebView.setWebViewShareItem(shareItem);
            }
        });

        //分享相关
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SHARE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, final QYWebviewCorePanel mWebView, final JSONObject params, final QYWebviewCoreCallback jsCallback) {
                if (params == null) {
                    DebugLog.v(TAG, "share data is null");
                    jsCallback.invoke(createJsNeedJsonObject(null, 0), true);
                    return;
                }
                WebViewShareItem shareItem = new WebViewShareItem();
                shareItem.setLink(params.optString("link"));
                shareItem.setTitle(params.optString("title"));
                shareItem.setDesc(params.optString("desc"));
                // With isLocalImg set to 1 the image is a screenshot of the current page saved to
                // a temp file; otherwise it is the page's imgUrl.
                shareItem.setImgUrl((params.optInt("isLocalImg", 0) == 1) ? createCaptureWebViewPagePath(mWebView) : params.optString("imgUrl"));
                shareItem.setShareType(params.optInt("shareType", 1));
                shareItem.setMPBundle(createMPBundle(params));
                shareItem.setLastSharePlatforms(createLastPlatforms(params.optJSONArray("shareArray")));
                shareItem.setIonShareResultListener(new ShareBean.IonShareResultListener() {

                    @Override
                    public void onShareResult(int result, String platform, String errorMsg) {
                        int code = 0;
                        switch (result) {
                            case 1:
                                code = 1;
                                break;
                            case 3:
                                code = 2;
                                break;
                            default:
                        }
                        JSONObject jsonObject = JsonUtil.createJsonWithAfferentValue(
                                Collections.singletonList("type"),
                                Collections.singletonList(platform)
                        );

                        jsCallback.invoke(createJsNeedJsonObject(jsonObject, code), true);
                    }
                });
                mWebView.setWebViewShareItem(shareItem);
                mWebView.shareToThirdParty("undefinition_block");
            }
        });

        //Charge
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_CHARGE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel mWebView, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    WebAdCupidTrackingUtils.setLocalAdFv(params.optString("fv", ""));
                    String page = params.optString("page", "");
                    if (page.equals("wallet")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(activity.getPackageName(), "com.velreren.wallet.MyWalletActivity"));
                        activity.startActivity(intent);
                        return;
                    }
                    ICommunication mPay = ModuleManager.getInstance().getPayModule();
                    PayExBean bean = PayExBean.obtain(100);
                    bean.albumId = "";
                    bean.isFromMyTab = false;
                    bean.fr = params.optString("fr", "");
                    bean.fc = params.optString("fc", "");
                    mPay.sendDataToModule(bean);
                }
            }
        });

        //UploadVideo
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_UPLOAD_VIDEO, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel mWebView, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("key_activity_id", params.optString("id"));
                        json.put("key_activity_title", params.optString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DebugLog.v(TAG, "json = ", json.toString());
                    PaoPaoExBean bean = new PaoPaoExBean(106);
                    bean.mContext = activity.getApplicationContext();
                    bean.sValue1 = "cameraJson";
                    bean.sValue2 = json.toString();
                    ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean);
                }
            }
        });

        //updateUserAuthCookie
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SYNC_USER, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel mWebView, JSONObject params, QYWebviewCoreCallback callback) {
                DebugLog.v(TAG, "updateUserAuthCookie");
                ICommunication<PassportExBean> passport = ModuleManager.getInstance().getPassportModule();
                boolean isLogin = (Boolean) passport.getDataFromModule(PassportExBean.obtain(100));
                if (!isLogin) {
                    return;
                }
                if (params != null) {
                    String authcookie = params.optString("authcookie");
                    if (StringUtils.isEmpty(authcookie)) {
                        callback.invoke(createJsNeedJsonObject(null, 0), true);
                        return;
                    }
                    PassportExBean bean = PassportExBean.obtain(304);
                    bean.authcookie = params.optString("authcookie");
                    passport.sendDataToModule(bean);
                    WebPassportUtils.setVipSuspendNormal();
                    callback.invoke(createJsNeedJsonObject(null, 1), true);
                }
            }
        });

        //passport相关
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_LOAD_PAGE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(final Activity activity, final QYWebviewCorePanel webPanel, JSONObject params, QYWebviewCoreCallback callback) {
                if (webPanel == null || callback == null || params == null) {
                    return;
                }
                mActivity = activity;
                mWebView = webPanel;
                mCallback = callback;
                // The tracker is created only once and captures the webPanel of that first call.
                // Later calls reuse it, so its reloads always go to the original panel until
                // destroy clears it.
                if (tracker == null) {
                    tracker = new UserTracker() {
                        @Override
                        protected void onCurrentUserChanged(UserInfo mPreviousInfo, UserInfo mCurrentInfo) {
                            if (mCurrentInfo.getLoginResponse() == null) {
                                return;
                            }
                            if (mPreviousInfo.getLoginResponse() == null) {
                                return;
                            }
                            if (webPanel == null) {
                                return;
                            }
                            // Reloads the page only when the phone, birthday or gender in the
                            // login response changes from non-empty to empty. Changes in the other
                            // direction are ignored, and so is any change while either login
                            // response is null.
                            if ((!TextUtils.isEmpty(mPreviousInfo.getLoginResponse().phone) && TextUtils.isEmpty(mCurrentInfo.getLoginResponse().phone))
                                    || (!TextUtils.isEmpty(mPreviousInfo.getLoginResponse().birthday) && TextUtils.isEmpty(mCurrentInfo.getLoginResponse().birthday))
                                    || (!TextUtils.isEmpty(mPreviousInfo.getLoginResponse().gender) && TextUtils.isEmpty(mCurrentInfo.getLoginResponse().gender))) {
                                webPanel.reload();
                            }
                        }
                    };
                }
                if (StringUtils.isEmpty(params.optString("page"))) {
                    return;
                }
                // An empty or missing "page" returns above. Values not listed here fall to default
                // and do nothing, and none of these branches answer the page.
                switch (params.optString("page")) {
                    case JSBRIDGE_LOAD_PAGE_LOGIN:
                        loginWithReturnUrl(activity, webPanel.getWebview(), params.optString("returnUrl"), callback);
                        break;
                    case JSBRIDGE_LOAD_PAGE_REGISTER:
                        QYIntent qyItentRegister = new QYIntent("iqiyi://router/passport");
                        qyItentRegister.withParams("actionid", 4);
                        ActivityRouter.getInstance().start(activity, qyItentRegister);
                        break;
                    case JSBRIDGE_LOAD_PAGE_BINDING:
                        QYIntent qyItentBinding = new QYIntent("iqiyi://router/passport");
                        qyItentBinding.withParams("actionid", 3);
                        ActivityRouter.getInstance().start(activity, qyItentBinding);
                        break;
                    case JSBRIDGE_LOAD_PAGE_USRERINFO:
                        QYIntent qyItentUserinfo = new QYIntent("iqiyi://router/passport");
                        qyItentUserinfo.withParams("actionid", 2);
                        ActivityRouter.getInstance().start(activity, qyItentUserinfo);
                        break;
                    case JSBRIDGE_LOAD_PAGE_FEEDBACK: {
                        QYIntent qyItent = new QYIntent("iqiyi://router/feedback");
                        ActivityRouter.getInstance().start(activity, qyItent);
                        break;
                    }
                    case JSBRIDGE_LOAD_PAGE_WEBVIEW: {
                        // Opens a new common web view only for ad links (param.isAd equal to "1"),
                        // with automatic URL params disabled and finishing back to the main
                        // activity. Other webview requests do nothing.
                        JSONObject paramObj = params.optJSONObject("param");
                        if (paramObj != null && "1".equals(paramObj.optString("isAd"))) {
                            CommonWebViewConfiguration configuration = new CommonWebViewConfiguration.Builder()
                                    .setLoadUrl(paramObj.optString("url"))
                                    .setDisableAutoAddParams(true)
                                    .setFinishToMainActivity(true).build();
                            Intent intent = new Intent("org.velreren.video.CommonWebView");
                            intent.setPackage(activity.getPackageName());
                            intent.putExtra("_$$_navigation", configuration);
                            activity.startActivity(intent);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        //passport auth相关
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_LOAD_PAGE_AUTH, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(final Activity activity, final QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params == null) {
                    return;
                }
                mCallback = callback;
                mActivity = activity;
                final String title = params.optString("auth_name");
                final String iconUrl = params.optString("auth_icon");
                ICommunication<PassportExBean> passport = ModuleManager.getInstance().getPassportModule();
                boolean isLogin = (Boolean) passport.getDataFromModule(PassportExBean.obtain(100));

                if (isLogin) {
                    startAuthActivityForToken(activity, title, iconUrl);
                } else {
                    // 客户端非登录状态时，先注册回调，再打开登录页，回调成功后发起授权
                    passport.sendDataToModule(PassportExBean.obtain(220), new Callback<String>() {
                        @Override
                        public void onSuccess(String cloudId) {
                            startAuthActivityForToken(activity, title, iconUrl);
                        }
                    });
                    QYIntent qyItent = new QYIntent("iqiyi://router/passport");
                    qyItent.withParams("actionid", 17);
                    ActivityRouter.getInstance().start(activity, qyItent);
                }
            }
        });

        //关闭webview相关
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_CLOSE_PAGE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    if ("RESULT_OK".equals(params.optString("result"))) {
                        String token = params.optString("token");
                        Intent intent = new Intent();
                        intent.putExtra("token", token);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                    if ("OPEN_MAIN".equals(params.optString("result"))) {
                        ModuleFetcher.getSplashScreenModule().removeCountdownMessage();
                        if(!ModuleFetcher.getSplashScreenModule().isAdFromHotLaunchShowing()) {
                            QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                            ActivityRouter.getInstance().start(activity, qyIntent);
                        }
                    }
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        });


        //syncCookieWithHybrid
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SYNC_DATA, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                String method = params.optString("method");
                try {
                    if ("set".equals(method)) {
                        JSONObject paramsObject = params.optJSONObject("options");
                        if (paramsObject != null) {
                            WebTrafficClientModuleHelper.parseTrafficOrderPageResultJson(paramsObject.toString());
                        }
                        callback.invoke(createJsNeedJsonObject(null, 1), true);
                    } else if ("get".equals(method)) {
                        if (params.optJSONObject("options") != null) {
                            JSONObject paramsObject = params.optJSONObject("options");
                            String info = WebTrafficClientModuleHelper.generateTrafficOrderPageJson(paramsObject.toString());
                            callback.invoke(createJsNeedJsonObject(new JSONObject(info), 1), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //二维码扫描
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SCAN_QRCODE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                mActivity = activity;
                mCallback = callback;
                if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST);
                    return;
                }
                startScanActivity(activity);
            }
        });


        //getAppStatus
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_STATUS_APP, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                JSONObject json;
                // optString returns an empty string for a missing key, so the empty check below
                // covers both a missing and a blank scheme.
                String packageName = params.optString("scheme");
                if (TextUtils.isEmpty(packageName)) {
                    json = createJsNeedJsonObject(
                            createAfferentValueJsonWithDefaultKey(mAppInstallStatus_key, PACKAGE_IS_NULL, packageName),
                            0);
                } else {
                    // Reply keys: appinstallstatus holds true or false, appinstallstatusscheme the
                    // package; an empty package gives PACKAGE_IS_NULL with result 0 instead.
                    boolean isExist = ApkUtil.isAppInstalled(activity.getApplicationContext(), packageName);
                    json = createJsNeedJsonObject(
                            createAfferentValueJsonWithDefaultKey(mAppInstallStatus_key, isExist, packageName),
                            1);
                }
                callback.invoke(json, true);
            }
        });

        //downloadApp
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_DOWNLOAD_APP, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                String url = params.optString("url");
                String scheme = params.optString("scheme");
                if (TextUtils.isEmpty(scheme)) {
                    callback.invoke(createJsNeedJsonObject(
                            createAfferentValueJsonWithDefaultKey(mDownloadApp_key, URL_IS_NULL, scheme),
                            0), true);
                    return;
                }
                createWebApkFile(activity);
                // If the webApp directory still does not exist, the handler returns without
                // answering the page.
                if (!getWebApkFile().exists()) {
                    return;
                }
                String downLoadPath = getDownLoadPath(activity, scheme);
                if (!isWebApkPath(downLoadPath)) {
                    if (!TextUtils.isEmpty(url)) {
                        startDownload(activity, createFileDownloadObject(activity, url, scheme),
                                scheme, null, params.optBoolean("autoinstall", true), callback);
                    } else {
                        callback.invoke(createJsNeedJsonObject(
                                createAfferentValueJsonWithDefaultKey(mDownloadApp_key, URL_IS_NULL, scheme),
                                0), true);
                    }
                } else {
                    callback.invoke(createJsNeedJsonObject(
                            createAfferentValueJsonWithDefaultKey(mDownloadApp_key, APK_IS_ALREADY_EXIST, scheme),
                            0), true);
                }


            }
        });

        //openApp
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_OPEN_APP, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                String packageName = params.optString("scheme");
                if (TextUtils.isEmpty(packageName)) {
                    callback.invoke(createJsNeedJsonObject(
                            createAfferentValueJsonWithDefaultKey(mOpenApp_key, PACKAGE_IS_NULL, packageName),
                            0), true);
                    return;
                }
                boolean isAppInstalled = ApkUtil.isAppInstalled(activity, packageName);
                if (isAppInstalled) {
                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                        callback.invoke(createJsNeedJsonObject(
                                createAfferentValueJsonWithDefaultKey(mOpenApp_key, true, packageName),
                                1), true);
                    }
                } else {
                    callback.invoke(createJsNeedJsonObject(
                            createAfferentValueJsonWithDefaultKey(mOpenApp_key, APP_IS_NOT_INSTALLED, packageName),
                            0), true);
                }

            }
        });

        //installApp
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_INSTALL_APP, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                JSONObject json;
                String packageName = params.optString("scheme");
                if (packageName != null) {
                    if (ApkUtil.isAppInstalled(activity, packageName)) {
                        callback.invoke(createJsNeedJsonObject(
                                createAfferentValueJsonWithDefaultKey(mInstallApp_key, APP_IS_ALREADY_INSTALLED, packageName),
                                0), true);
                        return;
                    }
                    if (TextUtils.isEmpty(packageName)) {
                        callback.invoke(createJsNeedJsonObject(
                                createAfferentValueJsonWithDefaultKey(mInstallApp_key, PACKAGE_IS_NULL, packageName),
                                0), true);
                    }
                    if (isWebApkPath(getDownLoadPath(activity, packageName))) {
                        invokeSystemInstallerAsync(activity, packageName, callback);
                        return;
                    } else {
                        json = createAfferentValueJsonWithDefaultKey(mInstallApp_key, APK_IS_NOT_EXIST, packageName);
                    }
                } else {
                    json = createAfferentValueJsonWithDefaultKey(mInstallApp_key, PACKAGE_IS_NULL);
                }
                callback.invoke(createJsNeedJsonObject(json, 0), true);
            }
        });

        //get_plugin_status
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_STATUS_PLUGIN, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                callback.invoke(
                        createJsNeedJsonObject(
                                createAfferentValueJsonWithDefaultKey(mPluginInstallStatus_key, isPluginInstalled(params.optString("scheme"))),
                                1
                        ),
                        true);
            }
        });

        //download_plugin
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_DOWNLOAD_PLUGIN, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                String packageName = params.optString("scheme");
                if (TextUtils.isEmpty(packageName)) {
                    callback.invoke(
                            createJsNeedJsonObject(
                                    createAfferentValueJsonWithDefaultKey(mDownloadPlugin_key, PACKAGE_IS_NULL),
                                    0),
                            true);
                    return;
                }
                if (isPluginInstalled(packageName)) {
                    callback.invoke(createJsNeedJsonObject(
                            createAfferentValueJsonWithDefaultKey(mDownloadPlugin_key, PLUGIN_IS_INSTALLED),
                            0), true);
                    return;
                }
                mPluginObserver = new PluginObserver(packageName, callback);
                downloadPluginWithObserver(packageName, mPluginObserver, callback);
            }
        });

        //getPortrait_url
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SELECT_IMAGE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                mActivity = activity;
                mCallback = callback;
                int mode = params.optInt("mode");
                if (mode == 0) {
                    pickImageFromGallery(activity, callback);
                } else {
                    requestCameraAndOpen(activity);
                }
            }
        });

        //通过路由打开url
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_ROUTER, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    openUrl(activity, params.optString("url"), callback);
                }
            }
        });

        //openVoiceSearch
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_OPEN_VOICE_SEARCH, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                mActivity = activity;
                mCallback = callback;
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 4);
                    return;
                }
                openBaiduVoiceInternal(callback);
            }
        });

        //stopSpeechRecognition
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_STOP_RECORD_AUDIO, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                ModuleFetcher.getSearchModule().stopListening();
            }
        });
        //isExitValidClient
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_INQUIRE_APK_ISEXISTS, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                JSONObject json;
                String packageName = params.optString("scheme");
                if (TextUtils.isEmpty(packageName)) {
                    json = createJsNeedJsonObject(
                            createAfferentValueJsonWithDefaultKey(mDownloadApp_key, PACKAGE_IS_NULL, packageName),
                            0);
                } else {
                    if (isWebApkPath(getDownLoadPath(activity, packageName))) {
                        json = createJsNeedJsonObject(
                                createAfferentValueJsonWithDefaultKey(mDownloadApp_key, APK_IS_ALREADY_EXIST, packageName),
                                1);
                    } else {
                        json = createJsNeedJsonObject(
                                createAfferentValueJsonWithDefaultKey(mDownloadApp_key, APK_IS_NOT_EXIST, packageName),
                                1);
                    }
                }

                callback.invoke(json, true);
            }
        });
        //openOPPOApparket
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_OPEN_OPPO_APPSTORE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    try {
                        OppoInstaller.startDownload(activity, params.optString("uri"), params.optString("packageName"), params.optInt("type"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        //openVIVOApparket
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_OPEN_VIVO_APPSTORE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                JSONObject data;
                if (params == null || TextUtils.isEmpty(params.optString("config")) ||
                        TextUtils.isEmpty(params.optString("packageJson")) ||
                        TextUtils.isEmpty(params.optString("downloadJson"))) {
                    data = createJsNeedJsonObject(null, 0);
                } else {
                    VivoInstaller installer = new VivoInstaller(activity);
                    installer.install(params.optString("config"),
                            params.optString("packageJson"), params.optString("downloadJson"));
                    data = createJsNeedJsonObject(null, 1);
                }
                callback.invoke(data, true);
            }
        });
        //interactWithHtml
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_INTERACT_WITH_HTML, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                ModuleFetcher.getSplashScreenModule().removeCountdownMessage();
            }
        });
        //sendH5ADClickPingback
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                ModuleFetcher.getSplashScreenModule().performAdClick();
            }
        });
        //openGyroscope
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_OPEN_GYROSCOPE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    Double interval = params.optDouble("gyroUpdateInterval");
                    int mode = params.optInt("orientation");
                    // A zero or negative interval becomes 0.1 before it reaches WebViewSensor.
                    if (interval <= 0) {
                        interval = 0.1;
                    }
                    mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                    // The registration time becomes the throttle's starting point, so the first
                    // reading is sent only once minInterval has passed since registration.
                    mWebViewSensor = new WebViewSensor((double) System.currentTimeMillis(), interval, callback);
                    if (mode == 1) {
                        mSensorManager.registerListener(mWebViewSensor,
                                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                                SensorManager.SENSOR_DELAY_NORMAL);
                    } else {
                        mSensorManager.registerListener(mWebViewSensor,
                                mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                } else {
                    callback.invoke(createJsNeedJsonObject(JsonUtil.createJsonWithAfferentValue(Collections.singletonList("code"), Collections.singletonList(101)), 0), true);
                }
            }
        });
        //stopGyroscope
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_STOP_GYROSCOPE, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                closeGyroscope();
            }
        });
        //openPlayer
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_OPEN_PLAYER, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                String tvID = params.optString("tvID");
                JSONObject json = new JSONObject();
                JSONObject bizParms = new JSONObject();
                try {
                    json.put("biz_id", "102");
                    json.put("biz_plugin", "qiyinative");
                    bizParms.put("biz_sub_id", "101");
                    bizParms.put("biz_params", "vid=" + tvID + "&aid=" + tvID);
                    json.put("biz_params", bizParms);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                ActivityRouter.getInstance().start(QyContext.sAppContext, json.toString());
            }
        });
        //addSubscribe
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_ADD_EVENT_CALENDAR, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, final QYWebviewCoreCallback jsCallback) {
                if (params == null || activity == null || !(activity instanceof QYWebContainer)) {
                    if (activity != null && activity instanceof QYWebContainer) {
                        jsCallback.invoke(createJsNeedJsonObject(null, 0), true);
                    } else {
                        DebugLog.v(TAG, "activity is null or is not QYWebContainer type");
                    }
                    return;
                }
                SubscribeResultCallback subscribeResultCallback = new SubscribeResultCallback() {
                    @Override
                    public void onResult(final int type, final String code) {
                        // Subscription outcomes are mapped to the page's result string: type 11
                        // becomes "2", 10 becomes "1" and 12 becomes "0", each with the module's
                        // code and envelope result 1. Other types produce no reply.
                        if (type == 11) {
                            JSONObject jsonObject1 = JsonUtil.createJsonWithAfferentValue(
                                    Arrays.asList("result", "resultCode"),
                                    Arrays.asList("2", code)
                            );

                            jsCallback.invoke(
                                    createJsNeedJsonObject(jsonObject1, 1),
                                    true
                            );
                        } else if (type == 10) {
                            JSONObject jsonObject1 = JsonUtil.createJsonWithAfferentValue(
                                    Arrays.asList("result", "resultCode"),
                                    Arrays.asList("1", code)
                            );

                            jsCallback.invoke(
                                    createJsNeedJsonObject(jsonObject1, 1),
                                    true
                            );
                        } else if (type == 12) {
                            JSONObject jsonObject1 = JsonUtil.createJsonWithAfferentValue(
                                    Arrays.asList("result", "resultCode"),
                                    Arrays.asList("0", code)
                            );
                            jsCallback.invoke(
                                    createJsNeedJsonObject(jsonObject1, 1),
                                    true
                            );
                        }
                    }
                };

                PhoneSubscribeMarketing subscribeMarketing = new PhoneSubscribeMarketing(
                        (CommonWebView) activity, subscribeResultCallback);

                subscribeMarketing.subscribeMarketing(
                        params.optString("code"),
                        params.optString("allday"),
                        params.optString("startdate"),
                        params.optString("enddate"),
                        params.optString("alertdate"),
                        params.optString("title"),
                        params.optString("description")
                );
            }
        });
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SET_GOBACK, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    ((CommonWebView) activity).setHookBackPressedEvent(params.optInt("mode") == 0 ? false : true);
                    mCallback = callback;
                }
            }
        });

        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_GET_DEVICEID, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                JSONObject jsonObject = JsonUtil.createJsonWithAfferentValue(
                        Arrays.asList("deviceId", "encryptDeviceId"),
                        Arrays.asList(
                                QyContext.getQiyiIdV2(activity),
                                AESAlgorithm.encrypt(QyContext.getQiyiIdV2(activity))
                        )
                );

                callback.invoke(
                        createJsNeedJsonObject(jsonObject, 1),
                        true
                );
            }
        });

        //get iqid
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_GET_IQID, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                String iqid = DeviceId.getIQID(activity);
                JSONObject json = new JSONObject();
                try {
                    json.put("iqid", iqid);
                    callback.invoke(createJsNeedJsonObject(json, 1), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        //保存长按事件
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_LONGPRESSED_EVENT, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    panel.setLongPressedEventArguments(params);
                    mCallback = callback;
                }
            }
        });

//声音分贝功能设置设置
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_VOICE_DECIBEL_START, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                mActivity = activity;
                mCallback = callback;
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission
                        .RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                            .RECORD_AUDIO}, 55);
                } else {
                    QYAudioRecordUtils.getInstance(callback).getNoiseLevel();
                }
            }
        });

        //停止录制声音
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_VOICE_DECIBEL_STOP, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                mCallback = callback;
                QYAudioRecordUtils.getInstance(callback).stopAudioRecord();
                callback.invoke(
                        createJsNeedJsonObject(null, 0),
                        true
                );
            }
        });
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SET_ONLY_INVOKE_VIDEO, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null && panel.getWebViewConfiguration() != null) {
                    if (params.optInt("IsOnlyInvokeVideo") == 1) {
                        panel.getWebViewConfiguration().mIsOnlyInvokeVideo = true;
                    } else {
                        panel.getWebViewConfiguration().mIsOnlyInvokeVideo = false;
                    }
                    if (params.optInt("defaultCamera") == 1) {
                        panel.getWebViewConfiguration().mPreCamera = true;
                    } else {
                        panel.getWebViewConfiguration().mPreCamera = false;
                    }
                }
            }
        });

        //同步百度账号信息
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SYN_BAIDU_INFO, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                syncBaiduInfo();
            }
        });

        //获取百度账号信息
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_GET_BAIDU_INFO_FROM_PASSPORT, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                getBaiduInfoFromPassport(callback);
            }
        });

        //获取日志文件
        QYWebviewCoreBridgerAgent.shareIntance().register(CSERVICE_GET_USER_LOG, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                String logType = params.optString("logType");
                String result = ModuleFetcher.getFeedbackModule().getLogForTypes(logType);
                JSONObject response = new JSONObject();

                try {
                    if (TextUtils.isEmpty(result)) {
                        response.put("success", false);
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("code", "10001");
                        errorInfo.put("message", "日志类型不存在");
                        response.put("errorInfo", errorInfo);
                    } else {
                        response.put("success", true);
                        response.put("data", result);
                    }
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }

                // Uses invokeJs with the bare response rather than the data/result envelope built
                // by createJsNeedJsonObject, so the page receives success, data and errorInfo at
                // the top level.
                callback.invokeJs(response, true);
            }
        });

       //记录下载地址对应的应用名称
        QYWebviewCoreBridgerAgent.shareIntance().register(JSBRIDGE_SET_APP_NAME, new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject params, QYWebviewCoreCallback callback) {
                if (params != null) {
                    String appName = params.optString("appName");
                    String downLoadUrl = params.optString("url");
                    if (StringUtils.isEmpty(appName) || StringUtils.isEmpty(downLoadUrl)) {
                        return;
                    }
                    DownLoadCacheModel.nameMap.put(downLoadUrl, appName);
                }
            }
        });
    }

    /**
     * 未登录时记录mNextUrl并打开登录页，用以登录之后跳转
     *
     * @param activity
     * @param url
     * @param callback
     */
    protected void loginWithReturnUrl(final Activity activity, final WebView webView, @Nullable String url, final QYWebviewCoreCallback callback) {
        // Only a logged-out user is sent to the login page; a logged-in user gets result 0 at once
        // and mNextUrl is left unchanged. The returned page's URL and seat are added inside
        // runOnUiThread because WebView.getUrl must be called on the UI thread.
        final ICommunication<PassportExBean> mPassport = ModuleManager.getInstance().getPassportModule();
        boolean isLogin = (boolean) mPassport.getDataFromModule(PassportExBean.obtain(100));
        if (!isLogin) {
            this.mNextUrl = url;
            // 启动登录页面
            final QYIntent qyItentLogin = new QYIntent("iqiyi://router/passport");
            qyItentLogin.withParams("actionid", 1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        qyItentLogin.withParams("rpage", webView.getUrl());
                        qyItentLogin.withParams("block", "");
                        qyItentLogin.withParams("rseat", "wbv_dl");
                    }
                }
            });
            ActivityRouter.getInstance().start(activity.getApplicationContext(), qyItentLogin);
        } else {
            callback.invoke(createJsNeedJsonObject(null, 0), true);
        }
    }

    /**
     * On API 23 and above, a missing storage read permission is requested with code 104 and the
     * method returns; onRequestPermissionsResult repeats the temp path and gallery steps once it
     * is granted. A null activity does nothing.
     */
    protected void pickImageFromGallery(final Activity activity, final QYWebviewCoreCallback callback) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissArray = new String[1];
            boolean needRequest = false;
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
                permissArray[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            if (needRequest) {
                ActivityCompat.requestPermissions(activity, permissArray, 104);
                return;
            }
        }
        mCurrentTempFilePath = createTempFilePath(activity);
        startOpenGallery(activity, callback, mCurrentTempFilePath);
    }

    /**
     * Same pattern for the camera with request code 103. On grant, onRequestPermissionsResult
     * calls this method again, which then passes the check and opens the camera.
     */
    protected void requestCameraAndOpen(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissArray = new String[1];
            boolean needRequest = false;
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
                permissArray[0] = Manifest.permission.CAMERA;
            }
            if (needRequest) {
                ActivityCompat.requestPermissions(activity, permissArray, 103);
                return;
            }
        }
        mCurrentTempFilePath = createTempFilePath(activity);
        startOpenCamera(activity, mCurrentTempFilePath);
    }

    /**
     * The file name is the literal "IMG", an underscore, eight date digits, an underscore, six
     * time digits and ".jpg". Pictures go under the app's files Pictures folder when external
     * storage is mounted, otherwise under the cache dir; the cache dir root is used if the
     * sub-folder cannot be created. Only a path is returned; no file is created.
     */
    protected String createTempFilePath(Activity activity) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = df.format(date) + ".jpg";
        File dir = hasSdcard() ? new File(StorageCheckor.getInternalStorageFilesDir(activity, Environment.DIRECTORY_PICTURES), TEMP_FILE_PATH) : new File(activity.getCacheDir(), TEMP_FILE_PATH);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir = activity.getCacheDir();
            }
        }
        File tempFile = new File(dir, fileName);
        return tempFile.getPath();
    }

    /**
     * Deletes a non-empty file left at the target, then starts image capture that writes to the
     * file-provider URI. The CAMERA result path then checks and crops that file.
     */
    private void startOpenCamera(Activity activity, String filePath) {
        Uri outUri = FileUtils.getFileProviderUriFormPathName(activity, filePath);
        if (outUri != null && checkFileExist(outUri)) {
            File photoFile = new File(outUri.getPath());
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtils.applyUriPermission(activity, intent, outUri);
    }

    /**
     * Below API 19 it starts a content picker with crop extras under GALLERY, and the result is
     * read from filePath. From API 19 on it starts a plain openable-image picker under
     * CALLERY_HIGH, whose result gives a URI to copy and crop. If the picker cannot start, the
     * callback, when present, gets result 0.
     */
    private void startOpenGallery(final Activity activity, final QYWebviewCoreCallback callback, String filePath) {
        if (!ISKIKAT) {
            Intent kitkatImage = new Intent(Intent.ACTION_GET_CONTENT, null);
            kitkatImage.putExtra(MediaStore.EXTRA_OUTPUT, filePath);
            kitkatImage.setType("image/*");
            kitkatImage.putExtra("crop", "true");
            kitkatImage.putExtra("aspectX", 1);
            kitkatImage.putExtra("aspectY", 1);
            kitkatImage.putExtra("outputX", 300);
            kitkatImage.putExtra("outputY", 300);
            kitkatImage.putExtra("scale", false);
            kitkatImage.putExtra("return-data", false);
            kitkatImage.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            kitkatImage.putExtra("noFaceDetection", false); // no face detection
            kitkatImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            kitkatImage.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                activity.startActivityForResult(kitkatImage, GALLERY);
            } catch (Exception ex) {
                if (callback == null) {
                    return;
                }
                callback.invoke(createJsNeedJsonObject(null, 0), true);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(intent, CALLERY_HIGH);
            } catch (Exception e) {
                if (callback == null) {
                    return;
                }
                callback.invoke(createJsNeedJsonObject(null, 0), true);
            }
        }
    }

    /**
     * When multi-window is supported, it opens the jump activity in a cleared new task with
     * PAGE_ID 1 and START_FOR_RESULT. Otherwise it starts the scanner through a WScanHelper with
     * SCAN_REQUEST. The helper is created once and keeps the activity it was first built with.
     */
    private void startScanActivity(Activity activity) {
        Intent intent = new Intent();
        if (!MultiWindowManager.getInstance().isSupportMultiWindow()) {
            if (mScanHelper == null) {
                mScanHelper = new WScanHelper(activity);
            }
            mScanHelper.startScanActivityForResult(SCAN_REQUEST);
        } else {
            intent.setClass(activity, WNotSupportMWJumpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("PAGE_ID", 1);
            intent.putExtra("START_FOR_RESULT", true);
            activity.startActivity(intent);
        }
    }

    /**
     * Passes the title, icon URL and action 4 to passport request 2180 together with the activity
     * as context.
     */
    private void startAuthActivityForToken(Activity activity, String title, String iconUrl) {

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("iconUrl", iconUrl);
        bundle.putInt("action", 4);

        ICommunication<PassportExBean> mPassport = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportBean = PassportExBean.obtain(2180);
        passportBean.bundle = bundle;
        passportBean.context = activity;
        mPassport.sendDataToModule(passportBean);
    }

    /**
     * Feeds download progress back to the page through one JSON object shared by every listener
     * method. Abort and error answer result 0 with DOWNLOAD_IS_ABORTED or the error code; progress
     * and completion answer result 1 with the percent. An optional notification mirrors each
     * state, keyed by the object's hashCode.
     */
    private void startDownload(final Activity activity, FileDownloadObject downloadObject, final String scheme, final DownloadFileNotification notification, final boolean autoInstall,
                               final QYWebviewCoreCallback jsCallback) {
        final JSONObject jsonObject = new JSONObject();
        FileDownloadAgent.addFileDownloadTask(activity, downloadObject, new DownloadStateListener() {
            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                if (notification != null) {
                    notification.onPaused(fileDownloadObject.hashCode(), fileDownloadObject);
                }
                setAfferentValue2JSONWithDefaultKey(jsonObject, mDownloadApp_key, DOWNLOAD_IS_ABORTED, scheme);
                jsCallback.invoke(createJsNeedJsonObject(jsonObject, 0), true);
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                if (notification != null) {
                    notification.onCompleted(fileDownloadObject.hashCode(), fileDownloadObject);
                }
                setAfferentValue2JSONWithDefaultKey(jsonObject, mDownloadApp_key, fileDownloadObject.getDownloadPercent(), scheme);
                jsCallback.invoke(createJsNeedJsonObject(jsonObject, 1), true);
                // The path must be saved before the installer starts, because
                // invokeSystemInstallerAsync reads it back through getDownLoadPath for this
                // scheme.
                SharedPreferencesFactory.set(activity, scheme, fileDownloadObject.getDownloadPath(), SP_NAME);
                DebugLog.log(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.byte2XB(fileDownloadObject.speed), "/s");
                if (autoInstall) {
                    invokeSystemInstallerAsync(activity, scheme, null);
                }
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                if (notification != null) {
                    notification.onDownloadProgress(fileDownloadObject.hashCode(), fileDownloadObject);
                }
                setAfferentValue2JSONWithDefaultKey(jsonObject, mDownloadApp_key, fileDownloadObject.getDownloadPercent(), scheme);
                jsCallback.invoke(createJsNeedJsonObject(jsonObject, 1), true);
                DebugLog.log(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.byte2XB(fileDownloadObject.speed), "/s");
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                if (notification != null) {
                    notification.onFailed(fileDownloadObject.hashCode(), fileDownloadObject);
                }
                setAfferentValue2JSONWithDefaultKey(jsonObject, mDownloadApp_key, fileDownloadObject.errorCode, scheme);
                jsCallback.invoke(createJsNeedJsonObject(jsonObject, 0), true);
            }

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                DebugLog.log(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.byte2XB(fileDownloadObject.speed), "/s");
            }
        });
    }

    private void syncBaiduInfo() {
        PassportExBean exBean = PassportExBean.obtain(270);
        ICommunication<PassportExBean> passportModule = ModuleManager.getInstance().getPassportModule();
        passportModule.sendDataToModule(exBean);
    }

    /**
     * Converts an array of any component type, primitive or object, by reading each element
     * through reflection and passing it through wrap. A non-array argument throws JSONException,
     * which wrap catches and turns into null.
     */
    private static JSONArray toJSONArray(final Object object) throws JSONException {
        final JSONArray result = new JSONArray();
        if (!object.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + object.getClass());
        }
        final int length = Array.getLength(object);
        for (int i = 0; i < length; ++i) {
            result.put(wrap(Array.get(object, i)));
        }
        return result;
    }

    /**
     * Uses the application context, as registration does; an IllegalArgumentException from a
     * receiver that is no longer registered is only logged and the field is left set.
     */
    private void unregisterAPKInstallReceiver() {
        if (mChessCardBroadcast != null && mActivity != null) {
            try {
                // 与注册时一致，使用application context注销
                mActivity.getApplicationContext().unregisterReceiver(mChessCardBroadcast);
                mChessCardBroadcast = null;
            } catch (IllegalArgumentException e) {
                DebugLog.v(TAG, "e=", e.toString());
            }
        }
    }

    /**
     * Converts a value into something JSONObject can hold, checking in this order: null becomes
     * JSONObject.NULL, and JSON types are returned as they are. Collections become a JSONArray,
     * arrays go through toJSONArray, and maps become a JSONObject. Boxed primitives and String are
     * kept. Any other java.* type becomes its toString, for example a BigDecimal becomes its
     * decimal string. Every other type, or a conversion that throws, yields null.
     */
    private static Object wrap(final Object o) {
        if (o == null) {
            return JSONObject.NULL;
        }
        if (o instanceof JSONArray || o instanceof JSONObject) {
            return o;
        }
        if (o.equals(JSONObject.NULL)) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                return new JSONArray((Collection) o);
            }
            if (o.getClass().isArray()) {
                return toJSONArray(o);
            }
            if (o instanceof Map) {
                return new JSONObject((Map) o);
            }
            if (o instanceof Boolean || o instanceof Byte
                    || o instanceof Character || o instanceof Double
                    || o instanceof Float || o instanceof Integer
                    || o instanceof Long || o instanceof Short
                    || o instanceof String) {
                return o;
            }
            Package objectPackage = o.getClass().getPackage();
            String objectPackageName = objectPackage != null ? objectPackage.getName() : "";
            if (objectPackageName.startsWith("java.")) {
                return o.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Looks the package up in the SP_NAME preferences file and returns "" when nothing was stored.
     */
    public String getDownLoadPath(Context context, String packageName) {
        return SharedPreferencesFactory.get(context.getApplicationContext(), packageName, "", SP_NAME);
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    /**
     * Answers result 1 to the last stored callback, which the back-hook handler sets but other
     * handlers may have replaced since.
     */
    public void hookBackPressedEvent() {
        if (mCallback != null) {
            mCallback.invoke(createJsNeedJsonObject(null, 1), true);
        }
    }

    /**
     * Nothing runs before a handler has stored mActivity. The lottery auth result is handled first
     * and returns at once. Image results are then processed for RESULT_OK, and finally login and
     * scan results are answered through mCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivity == null) {
            return;
        }
        // Answers the stored callback with the returned token under passport_token. The method
        // returns here even when data is null, so no other branch sees this request code.
        if (resultCode == Activity.RESULT_OK && requestCode == LOTTERY_AUTH_REQUEST) {
            if (data != null) {
                String token = data.getStringExtra("token");
                Map param = new HashMap<String, String>();
                param.put("passport_token", token);
                mCallback.invoke(createJsNeedJsonObject(new JSONObject(param), 1), true);
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The URI is built from the temp path set when the picker or crop started; for
            // CALLERY_HIGH it is not used, because that case copies the picked file to a new path.
            final Uri newUri = FileUtils.getFileProviderUriFormPathName(mActivity, mCurrentTempFilePath);
            switch (requestCode) {
                case CAMERA:
                    // The photo is checked and then cropped. cropImageUri replaces
                    // mCurrentTempFilePath, and the final image arrives later as CROP_PIC.
                    WebImageUtils.checkPicture(mCurrentTempFilePath);
                    cropImageUri(newUri);
                    break;
                case GALLERY:
                    if (newUri != null) {
                        // Decoding and Base64 encoding run on the serial executor to keep them off
                        // the main thread. The bitmap is recycled once it has been encoded, and
                        // all errors are swallowed.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mActivity == null) {
                                        return;
                                    }
                                    Bitmap bitmap = WebImageUtils.getImage(mActivity, mCurrentTempFilePath);
                                    if (bitmap != null) {
                                        if (mCallback != null) {
                                            JSONObject jsonObject = JsonUtil.createJsonWithAfferentValue(
                                                    Collections.singletonList("image"),
                                                    Collections.singletonList(AbsCommonJsBridge.bitmapToBase64(BitmapUtils.compressImage(bitmap)))
                                            );

                                            mCallback.invoke(createJsNeedJsonObject(jsonObject, 1), true);
                                        }
                                        bitmap.recycle();
                                    }
                                } catch (Throwable th) {
                                }
                            }
                        });
                    }
                    break;
                case CROP_PIC:
                    if (newUri != null) {
                        // Reads the cropped file at mCurrentTempFilePath, compresses it and sends
                        // it to the page as Base64 under "image" with result 1. Failures are
                        // ignored and give no reply.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mActivity == null || mCallback == null) {
                                        return;
                                    }
                                    Bitmap bitmap = WebImageUtils.getImage(mActivity, mCurrentTempFilePath);
                                    if (bitmap != null) {
                                        JSONObject jsonObject = JsonUtil.createJsonWithAfferentValue(
                                                Collections.singletonList("image"),
                                                Collections.singletonList(AbsCommonJsBridge.bitmapToBase64(BitmapUtils.compressImage(bitmap)))
                                        );

                                        mCallback.invoke(createJsNeedJsonObject(jsonObject, 1), true);

                                        bitmap.recycle();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    break;
                case CALLERY_HIGH:
                    // Resolves the picked URI to a file path, first as a document URI and then as
                    // a plain one, copies the file into a new temp file and crops that copy. Any
                    // step that fails returns without a reply.
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    String path = WebImageUtils.getPathByDocUri(mActivity.getContentResolver(), uri);
                    if (StringUtils.isEmpty(path)) {
                        path = WebImageUtils.getPathByNormal(mActivity.getContentResolver(), uri);
                    }
                    if (StringUtils.isEmpty(path)) {
                        return;
                    }
                    File sourceFile = new File(path);
                    if (!sourceFile.exists()) {
                        return;
                    }
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(sourceFile);
                        String tempPath = createTempFilePath(mActivity);
                        WebImageUtils.writeFile(tempPath, fileInputStream);
                        cropImageUri(FileUtils.getFileProviderUriFormPathName(mActivity, tempPath));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Without a stored panel or callback only scan results continue, so login results need
        // both fields set by the login or load-page handlers.
        if (mWebView == null || mCallback == null) {
            if (requestCode != SCAN_REQUEST) {
                DebugLog.v(TAG, "onActivityResult will not execute");
                return;
            }
        }
        if (requestCode == LOGIN_REQUEST) {
            // The page is told result 1 whether or not the user logged in. Only a successful login
            // reloads the panel, or loads mNextUrl when one was saved.
            boolean isLogin = (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
            if (isLogin) {
                if (StringUtils.isEmpty(mNextUrl)) {
                    mWebView.reload();
                } else {
                    mWebView.loadUrlWithOutFilter(mNextUrl);
                }
            }
            mCallback.invoke(createJsNeedJsonObject(null, 1), true);
        } else if (requestCode == SCAN_REQUEST) {
            // A non-empty RESULT string is sent as "url" with result 1, and an empty one with
            // result 0; anything other than RESULT_OK with data answers 2.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String msg = data.getStringExtra("RESULT");
                if (!StringUtils.isEmpty(msg)) {
                    JSONObject jsonObject = JsonUtil.createJsonWithAfferentValue(
                            Collections.singletonList("url"),
                            Collections.singletonList(msg)
                    );

                    mCallback.invoke(createJsNeedJsonObject(jsonObject, 1), true);
                } else {
                    JSONObject jsonObject = JsonUtil.createJsonWithAfferentValue(
                            Collections.singletonList("url"),
                            Collections.singletonList(msg)
                    );

                    mCallback.invoke(createJsNeedJsonObject(jsonObject, 0), true);
                }
            } else {
                mCallback.invoke(createJsNeedJsonObject(null, 2), true);
            }
        }
    }

    /**
     * Resumes the action that asked for the permission, using the activity and callback stored by
     * its handler. Camera and storage denials show a settings toast only when the system will no
     * longer show a rationale. Audio denials, codes 4 and 55, always show the toast, and unknown
     * codes do nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && mActivity != null) {
            String errMsg = "";
            switch (requestCode) {
                case PERMISSION_CAMERA_REQUEST:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startScanActivity(mActivity);
                        return;
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                        errMsg = "因相机权限未开启，该功能尚无法使用，去设置中开启。";
                        break;
                    } else {
                        return;
                    }
                case 4:
                    if (grantResults.length <= 0) {
                        return;
                    }
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openBaiduVoiceInternal(mCallback);
                        return;
                    } else {
                        errMsg = "因录音权限未开启，该功能尚无法使用，去设置中开启。";
                        break;
                    }
                case 55:
                    if (grantResults.length <= 0) {
                        return;
                    }
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        QYAudioRecordUtils.getInstance(mCallback).getNoiseLevel();
                        return;
                    } else {
                        errMsg = "因录音权限未开启，该功能尚无法使用，去设置中开启。";
                        break;
                    }
                case 103:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestCameraAndOpen(mActivity);
                        return;
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                        errMsg = "因相机权限未开启，该功能尚无法使用，去设置中开启。";
                        break;
                    } else {
                        return;
                    }
                case 104:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mCurrentTempFilePath = createTempFilePath(mActivity);
                        startOpenGallery(mActivity, mCallback, mCurrentTempFilePath);
                        return;
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        errMsg = "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。";
                        break;
                    } else {
                        return;
                    }
                default:
                    return;
            }
            ToastUtils.defaultToast(mActivity, errMsg, 1);
        }
    }

    /**
     * Replies result 1 after the router opens the url and 0 on an error. A url that is not found
     * gets no reply, and nothing happens when context is null.
     */
    public void openUrl(final Context context, final String url, final QYWebviewCoreCallback jsCallback) {
        if (context != null) {
            ActivityRouter.getInstance().start(context, url, new IRouteCallBack() {
                public void beforeOpen(Context context, String s) {

                }

                public void afterOpen(Context context, String s) {
                    jsCallback.invoke(createJsNeedJsonObject(null, 1), true);
                }

                public void error(Context context, String s, Throwable throwable) {
                    jsCallback.invoke(createJsNeedJsonObject(null, 0), true);
                }

                public void notFound(Context context, String s) {

                }
            });
        }
    }

    /**
     * Sets the injection flag at once, then registers all handlers on a new background thread;
     * registerReal must finish before pages can reach any handler.
     */
    public void registerCommonJsBridge() {
        isInject = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerReal();
            }
        }).start();
    }

    /**
     * Waits for one package to be installed and then reports success, deletes the downloaded APK
     * and unregisters itself.
     */
    private class ChessCardBroadcast extends BroadcastReceiver {

        String mPackageName = null;
        final QYWebviewCoreCallback mCallback;


        public ChessCardBroadcast(String packageName, QYWebviewCoreCallback callback) {
            mPackageName = packageName;
            mCallback = callback;
        }

        /**
         * The file is deleted on a separate thread so the broadcast callback returns quickly; a
         * null path or a missing file does nothing.
         */
        private void deleteFileByPath(String filePath) {
            if (filePath == null) {
                return;
            }
            File file = new File(filePath);
            if (file.exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (file.delete()) {
                            DebugLog.v(TAG, "delete apk");
                        }
                    }
                }, "deleteFileByPath").start();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // PACKAGE_ADDED data is a package: URI, so its scheme-specific part is the bare
                // package name; installs of other packages are ignored.
                if (mPackageName != null && mPackageName.equals(intent.getData().getSchemeSpecificPart())) {
                    if (mCallback != null) {
                        mCallback.invoke(createJsNeedJsonObject(createAfferentValueJsonWithDefaultKey(mInstallApp_key, true, mPackageName), 1), true);
                    }
                    deleteFileByPath(getDownLoadPath(context, mPackageName));
                    unregisterAPKInstallReceiver();
                }
            }
        }
    }

    /**
     * Watches the plugin center for one package and answers the page when that plugin is
     * installed.
     */
    private class PluginObserver implements IPluginObserver {
        private final QYWebviewCoreCallback mCallback;
        private final String mPackageName;

        private PluginObserver(String packageName, QYWebviewCoreCallback callback) {
            mPackageName = packageName;
            mCallback = callback;
        }

        /**
         * Only instances with a non-empty package name equal to the watched one are of interest.
         */
        public boolean careAbout(OnLineInstance onLineInstance) {
            if (onLineInstance == null) {
                return false;
            }
            String packageName = onLineInstance.packageName;
            return (TextUtils.isEmpty(packageName) || !TextUtils.equals(packageName, mPackageName)) ? false : true;
        }

        public void onPluginListChanged(Map<String, CertainPlugin> changedPlugins) {
        }

        public void onPluginListFetched(boolean fetchStatus, Map<String, CertainPlugin> remotePluginList) {
        }

        /**
         * Only a change into InstalledState counts. The page then gets downloadplugin true with
         * result 1, and the pending mPluginObserver field is sent to the plugin center with
         * request 118 and cleared.
         */
        public void onPluginStateChanged(OnLineInstance onLineInstance) {
            if (onLineInstance == null
                    || !(onLineInstance.mPluginState instanceof InstalledState)) {
                return;
            }
            if (mCallback != null) {
                mCallback.invoke(createJsNeedJsonObject(createAfferentValueJsonWithDefaultKey(mDownloadPlugin_key, true), 1), true);
            }

            if (mPluginObserver != null) {
                ICommunication pluginModule = ModuleManager.getInstance().getPluginCenterModule();
                PluginCenterExBean bean = PluginCenterExBean.obtain(118);
                bean.observer = mPluginObserver;
                pluginModule.sendDataToModule(bean);
                mPluginObserver = null;
            }
        }
    }

    /**
     * Forwards sensor readings to the page no more often than minInterval; lastSensorTime holds
     * the time of the last reading sent, starting at registration.
     */
    private class WebViewSensor implements SensorEventListener {
        double lastSensorTime;
        final double minInterval;
        final QYWebviewCoreCallback mCallback;
        private WebViewSensor(Double time, Double interval, QYWebviewCoreCallback callback) {
            lastSensorTime = time;
            minInterval = interval;
            mCallback = callback;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Case 3 is Sensor.TYPE_ORIENTATION and is reported as yaw, pitch and roll; case 4 is
         * Sensor.TYPE_GYROSCOPE and is reported as x, y and z. An event with no values answers
         * code 102, and any other sensor type is ignored.
         */
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case 3:
                    if (mCallback == null) {
                        return;
                    }
                    if (event.values.length == 0) {
                        mCallback.invoke(createJsNeedJsonObject(
                                JsonUtil.createJsonWithAfferentValue(
                                        Collections.singletonList("code"),
                                        Collections.singletonList(102)),
                                1),
                                true);
                        return;
                    }
                    double time = (double) System.currentTimeMillis();
                    // Elapsed time is in milliseconds and is compared directly with minInterval.
                    // With minInterval 100, a reading 60 ms after the last one sent is dropped,
                    // and one 120 ms after is sent and becomes the new reference.
                    if (time - lastSensorTime >= minInterval) {
                        lastSensorTime = time;
                        mCallback.invoke(
                                createJsNeedJsonObject(
                                        JsonUtil.createJsonWithAfferentValue(
                                                Arrays.asList("yaw", "pitch", "roll"),
                                                Arrays.asList(event.values[0], event.values[1], event.values[2])),
                                        1),
                                true);
                        return;
                    }
                    return;
                case 4:
                    if (mCallback == null) {
                        return;
                    }
                    if (event.values.length == 0) {
                        mCallback.invoke(
                                createJsNeedJsonObject(
                                        JsonUtil.createJsonWithAfferentValue(
                                                Collections.singletonList("code"),
                                                Collections.singletonList(102)),
                                        1),
                                true);
                        return;
                    }
                    time = (double) System.currentTimeMillis();
                    if (time - lastSensorTime >= minInterval) {
                        lastSensorTime = time;
                        mCallback.invoke(
                                createJsNeedJsonObject(
                                        JsonUtil.createJsonWithAfferentValue(
                                                Arrays.asList("x", "y", "z"),
                                                Arrays.asList(event.values[0], event.values[1], event.values[2])),
                                        1),
                                true);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Temp image files are deleted on the serial executor in the same directory createTempFilePath
     * uses when its sub-folder exists. The tracker, sensor listener, audio recording and
     * recognizer are then released on the calling thread. A missing mActivity skips only the file
     * cleanup.
     */
    public void destroy() {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mActivity == null) {
                        return;
                    }
                    // 清理临时图片目录
                    File dir = hasSdcard() ? new File(StorageCheckor.getInternalStorageFilesDir(mActivity, Environment.DIRECTORY_PICTURES), TEMP_FILE_PATH) : new File(mActivity.getCacheDir(), TEMP_FILE_PATH);
                    File[] files = dir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            f.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        if (tracker != null) {
            tracker.stopTracking();
            tracker = null;
        }
        closeGyroscope();
        QYAudioRecordUtils.getInstance(mCallback).stopAudioRecord();
        ModuleFetcher.getSearchModule().releaseRecognizer();
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE on first access to this class,
     * once and thread-safely, without explicit locking.
     */
    private static class SingletonHolder {
        private static final QYWebViewCoreBridgerAgentCallbackImp INSTANCE = new QYWebViewCoreBridgerAgentCallbackImp();
    }
}
