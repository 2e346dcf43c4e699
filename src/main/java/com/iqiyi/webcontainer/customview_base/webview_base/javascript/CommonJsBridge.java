package com.iqiyi.webcontainer.customview_base.webview_base.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.notification.DownloadFileNotification;
import com.iqiyi.webcontainer.model.WebViewMenuItem;
import com.iqiyi.webcontainer.utils.ModuleFetcher;
import com.iqiyi.webcontainer.utils.PhoneSubscribeMarketing;
import com.iqiyi.webcontainer.utils.SubscribeResultCallback;
import com.iqiyi.webcontainer.utils.WebAdCupidTrackingUtils;
import com.iqiyi.webcontainer.utils.WebPassportUtils;
import com.iqiyi.webcontainer.utils.WebTrafficClientModuleHelper;
import com.iqiyi.webcontainer.view.WNotSupportMWJumpActivity;
import com.iqiyi.webcontainer.view.WScanHelper;
import com.iqiyi.webview.bridge.JSModule;
import com.iqiyi.webview.bridge.Promise;
import com.velreren.baselib.multiwindow.MultiWindowManager;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.security.AESAlgorithm;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.calc.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.gps.GpsLocByBaiduSDK;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.webviewutils.OppoInstaller;
import org.velreren.basecore.widget.commonwebview.webviewutils.VivoInstaller;
import org.velreren.basecore.widget.ui.BaseActivity;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.search.IVoiceAsrCallback;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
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
 * Inherits mActivity, aOt and callJsMethod from AbsCommonJsBridge; mActivity is cast to Activity
 * or BaseActivity in several methods, so those calls need the bridge to be hosted by such an
 * activity.
 */
public class CommonJsBridge extends AbsCommonJsBridge
{
    /**
     * Reason codes placed in the first payload slot of app and plugin events; on success that slot
     * holds a boolean or a percentage instead. For example statusApp with an empty scheme builds
     * the keys "appinstallstatus" and "appinstallstatusscheme" for the values PACKAGE_IS_NULL and
     * the scheme.
     */
    private static final int URL_IS_NULL                 = 0;
    private static final int PACKAGE_IS_NULL             = 1;
    private static final int APK_IS_ALREADY_EXIST        = 2;
    private static final int APK_IS_NOT_EXIST            = 3;
    private static final int APP_IS_ALREADY_INSTALLED    = 4;
    private static final int APP_IS_NOT_INSTALLED        = 5;
    private static final int DOWNLOAD_IS_ABORTED         = 6;
    private static final int PLUGIN_IS_INSTALLED         = 7;
    /**
     * CAMERA_REQUEST is the request code of captureVideo's camera permission request, while
     * PERMISSION_CAMERA_REQUEST belongs to scanQRCode and is the one matched in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST              = 1338;
    private static final int PERMISSION_CAMERA_REQUEST   = 128;
    /**
     * Request codes compared in onActivityResult; SCAN_REQUEST is also handed to WScanHelper when
     * the scanner is launched.
     */
    public static final  int LOGIN_REQUEST               = 6428;
    public static final  int SCAN_REQUEST                = 6429;
    public static final  String SCAN_REQUEST_RESULT_ACTION = "com.velreren.video.scan.result.action";
    /**
     * Name of the SharedPreferences file whose keys are package names and whose values are
     * downloaded APK paths; startDownload writes it on completion, getWebApkPath and setWebApkPath
     * read it, and the install receiver reads it to delete the file.
     */
    public static final  String SP_NAME                     = "downloadqipaiapppath";
    private static final String[] CAMERA_PERMS              = {Manifest.permission.CAMERA};
    /**
     * Status values for callJsMethod; onActivityResult sends mResultCancel (2) when the scanner
     * returns without a usable result.
     */
    private final int mResultFail = 0;
    private final int mResultSuccess = 1;
    private final int mResultCancel = 2;
    /**
     * Filled lazily by initPage and reused there, so the device ID is read and encrypted at most
     * once per bridge instance for that method; getDeviceId does not use these caches.
     */
    private String mEncryptDeviceId;

    private String mDeviceId;
    /**
     * Created on the first loadPage call with a non-null argument and stopped and cleared in
     * destroy.
     */
    private UserTracker tracker;
    /**
     * Target URL saved by login when the user is not logged in; after a LOGIN_REQUEST result it is
     * loaded, or the page is reloaded when it is empty.
     */
    private String mNextUrl = null;
    /**
     * Created on the first scan outside multi-window mode and kept for later scans.
     */
    private WScanHelper  mScanHelper;

    /**
     * webApkFile is the download directory set by createWebApkFile; webApkPath holds only the path
     * chosen by the latest setWebApkPath call, which is why getWebApkPath checks its file name
     * before returning it.
     */
    private File   webApkFile    = null;
    private String webApkPath    = null;
    /**
     * Set from the "device" field by openCameraCaptureVideo; "0" is the default.
     */
    private String mCameraDirection = "0"; //0代表后置，1代表前置
    /**
     * 1024 × 1024 × 8 = 8,388,608 bytes, passed as MediaStore.EXTRA_SIZE_LIMIT, which is given in
     * bytes.
     */
    private static final Long VIDEO_SIZE_LIMIT = 1024 * 1024 * 8L;

    //截取网页并保存时用到的成员变量
    private String mCaptureWebViewPagePath;//保存当前WebView截图的到文件的路径

    public CommonJsBridge()
    {

    }


    /**
     * 开始登录操作
     * @param url 登录成功跳转
     */
    @Override
    protected void login(@Nullable String url)
    {
        // Login state is read by asking the passport module with PassportExBean code 100 and
        // casting the reply to Boolean. An already logged-in user gets JSBRIDGE_LOGIN with status
        // 0 and the message "have login" rather than a success, and no page is opened.
        final ICommunication communication = ModuleManager.getInstance().getPassportModule();

        boolean isLogin = (Boolean) communication.getDataFromModule(
                PassportExBean.obtain(100));

        if (!isLogin)
        {
            // Saved before routing so the result handler can send the user to this URL once login
            // completes.
            mNextUrl = url;
            QYIntent qyIntent = new QYIntent("iqiyi://router/passport");
            qyIntent.withParams("actionid", 1);
            qyIntent.withParams("rpage", aOt.getCurrentUrl());
            qyIntent.withParams("block", "");
            qyIntent.withParams("rseat", "wbv_dl");
            ActivityRouter.getInstance().start(mActivity, qyIntent);
        }else {
            callJsMethod("JSBRIDGE_LOGIN", 0, "have login", null);
        }
    }


    /**
     * Stores share data on aOt without sharing; the title-bar share buttons later read it back
     * through getWebViewShareItem. A null argument only logs, and unlike share() the page gets no
     * reply.
     */
    @Override
    protected void onShare(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            DebugLog.v("CommonJsBridge", "share data is null");
            return;
        }

        WebViewShareItem shareItem = new WebViewShareItem();

        shareItem.setLink(jsonObject.optString("link"));
        shareItem.setTitle(jsonObject.optString("title"));
        shareItem.setDesc(jsonObject.optString("desc"));
        shareItem.setImgUrl(jsonObject.optString("imgUrl"));
        // optInt falls back to 1 when "shareType" is missing or not numeric.
        shareItem.setShareType(jsonObject.optInt("shareType", 1));

        aOt.setWebViewShareItem(shareItem);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // The base class sees every permission result first; the cases below handle only this
        // class's request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // Code 4 is the RECORD_AUDIO request code used by the voice recognition method further
            // down. An empty result array, which Android delivers when the request is interrupted,
            // returns silently; a grant re-enters that method with aOt's WebView, which checks the
            // permission again and then starts recognition.
            case 4:
            {
                if (grantResults.length <= 0)
                {
                    return;
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (aOt != null && mActivity != null && mActivity instanceof Activity)
                    {
                        openBaiduVoice(aOt.getWebView(), (Activity) mActivity);
                    }

                } else
                {
                    // On denial the user sees a long toast and the page receives no reply.
                    ToastUtils.defaultToast(mActivity, "因录音权限未开启，该功能尚无法使用，去设置中开启。",
                            Toast.LENGTH_LONG);
                    return;
                }
            }
            break;
            // Result of scanQRCode's camera request; a grant launches the scanner directly.
            case PERMISSION_CAMERA_REQUEST:
                if (grantResults == null || grantResults.length <= 0)
                {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startScanActivity();
                } else
                {
                    // The toast shows only when the system would not show a rationale, which after
                    // a denial usually means the user chose not to be asked again; a plain denial
                    // shows nothing.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            (Activity) mActivity, Manifest.permission.CAMERA))
                    {
                        ToastUtils.defaultToast(mActivity, "因录音权限未开启,该功能尚无法使用,去设置中开启.",
                                Toast.LENGTH_LONG);
                    }
                }
                break;

        }
    }

    /**
     * Empty body, so calls to it through the base class have no effect here.
     */
    @Override
    protected void buildRequestUrl(String packageName)
    {

    }


    @Override
    protected void loadPage(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            // Created only on the first loadPage call with a non-null argument; later calls reuse
            // the same tracker whatever page they request.
            if (tracker == null)
            {
                tracker = new UserTracker()
                {
                    @Override
                    protected void onCurrentUserChanged(UserInfo oldUser, UserInfo currentUser)
                    {
                        if (currentUser.getLoginResponse() == null
                                || oldUser.getLoginResponse() == null)
                        {
                            return;
                        }
                        if (aOt == null)
                        {
                            return;
                        }
                        // Reloads when phone, birthday or gender goes from non-empty to empty; the
                        // else-if chain gives at most one reload per change, so losing both phone
                        // and gender still reloads once. Either side lacking a login response
                        // leaves the page alone.
                        if (!TextUtils.isEmpty(oldUser.getLoginResponse().phone)
                                && TextUtils.isEmpty(currentUser.getLoginResponse().phone))
                        {
                            aOt.reload();
                        } else if (!TextUtils.isEmpty(oldUser.getLoginResponse().birthday)
                                && TextUtils.isEmpty(currentUser.getLoginResponse().birthday))
                        {
                            aOt.reload();
                        } else if (!TextUtils.isEmpty(oldUser.getLoginResponse().gender)
                                && TextUtils.isEmpty(currentUser.getLoginResponse().gender))
                        {
                            aOt.reload();
                        }
                    }
                };
            }
            // optString yields "" for missing keys, so an absent "page" skips the switch and an
            // absent "returnUrl" reaches login as an empty string, which makes onActivityResult
            // reload instead of navigating.
            String page = jsonObject.optString("page");
            String returnUrl = jsonObject.optString("returnUrl");

            if (!StringUtils.isEmpty(page))
            {
                QYIntent qyIntent = null;
                // register, userinfo and binding open the passport route with actionid 4, 2 and 3;
                // feedback opens the feedback route; login and webview act directly and leave
                // qyIntent null, as do unknown names, so nothing is routed for them.
                switch (page)
                {
                    case "register":
                    {
                        qyIntent = new QYIntent("iqiyi://router/passport");
                        qyIntent.withParams("actionid", 4);
                        break;
                    }

                    case "login":
                    {
                        login(returnUrl);
                        break;
                    }

                    case "userinfo":
                    {
                        qyIntent = new QYIntent("iqiyi://router/passport");
                        qyIntent.withParams("actionid", 2);
                        break;
                    }

                    case "binding":
                    {
                        qyIntent = new QYIntent("iqiyi://router/passport");
                        qyIntent.withParams("actionid", 3);
                        break;
                    }

                    case "feedback":
                    {
                        qyIntent = new QYIntent("iqiyi://router/feedback");
                        qyIntent.withParams("help_type", -1);
                        break;
                    }
                    case "webview":
                    {
                        JSONObject paramObject = jsonObject.optJSONObject("param");
                        // Only pages with "isAd" equal to "1" open; the configuration turns off
                        // automatic URL parameters, adds JS, finishes into the main activity, and
                        // uses immersion mode when "displayStyle" is "1". Other webview requests
                        // do nothing.
                        if ("1".equals(paramObject.optString("isAd")))
                        {
                            WebViewConfiguration configuration = new WebViewConfiguration
                                    .Builder()
                                       .setLoadUrl(paramObject.optString("url"))
                                       .setDisableAutoAddParams(true)
                                       .setImmersionMode("1".equals(paramObject.optString("displayStyle")))
                                       .setAddJs(true)
                                       .setFinishToMainActivity(true)
                                    .build();
                            // setPackage limits the implicit action to components inside this app.
                            Intent intent = new Intent("org.velreren.video.CommonWebViewNew");
                            intent.setPackage(mActivity.getPackageName());
                            intent.putExtra("CONFIGURATION",configuration);
                            mActivity.startActivity(intent);
                        }
                        break;
                    }
                }

                if (qyIntent != null)
                {
                    ActivityRouter.getInstance().start(mActivity, qyIntent);
                }
            }
        }
    }

    /**
     * Receiver for one install: when PACKAGE_ADDED names the stored package, it tells the page the
     * install succeeded, deletes the saved APK and unregisters itself. It is registered by
     * invokeSystemInstallerAsync through registerAPKInstallReceiver.
     */
    private class ChessCardBroadcast extends BroadcastReceiver
    {
        String mPackageName = null;

        public ChessCardBroadcast(String packageName)
        {
            this.mPackageName = packageName;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction() != null)
            {
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
                {
                    // The broadcast data is a "package:" URI, so its scheme-specific part is the
                    // installed package name; installs of other packages are ignored and the
                    // receiver stays registered.
                    if (mPackageName != null && mPackageName.equals(
                            intent.getData().getSchemeSpecificPart()))
                    {
                        callJsMethod("JSBRIDGE_INSTALL_APP", 1, "",
                                createAfferentValueJsonWithDefaultKey(mInstallApp_key, true,
                                        mPackageName));
                        // The APK path is looked up in SP_NAME under the package name, the same
                        // entry startDownload writes on completion.
                        deleteFileByPath(SharedPreferencesFactory.get(context, mPackageName, "",
                                SP_NAME));
                        // Unregistering here means each receiver reports at most one install.
                        unregisterAPKInstallReceiver(context);
                    }
                }
            }

        }

        /**
         * Deletion runs on its own thread so onReceive returns without waiting on file I/O; a
         * failed delete is silent apart from the missing log line.
         */
        private void deleteFileByPath(final String targetFilePath)
        {
            if (targetFilePath != null)
            {
                final File file = new File(targetFilePath);
                if (file.exists())
                {
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (file.delete())
                            {
                                DebugLog.v("CommonJsBridge", "delete apk");
                            }
                        }
                    }, "deleteFileByPath").start();
                }
            }
        }
    }

    /**
     * Holds the receiver from the most recent registerAPKInstallReceiver call;
     * unregisterAPKInstallReceiver clears it after a successful unregister.
     */
    private ChessCardBroadcast mChessCardBroadcast = null;

    /**
     * Base keys for payloads built by createAfferentValueJsonWithDefaultKey; a second value goes
     * under the key plus "scheme", e.g. "downloadapp" and "downloadappscheme".
     */
    private final String mAppInstallStatus_key = "appinstallstatus";
    private final String mDownloadApp_key      = "downloadapp";
    private final String mOpenApp_key          = "openapp";
    private final String mInstallApp_key       = "installapp";

    private final String mPluginInstallStatus_key = "plugininstallstatus";
    private final String mDownloadPlugin_key      = "downloadplugin";
    /**
     * Observer of the most recent downloadPlugin call; the observer clears it after reporting an
     * installed plugin.
     */
    private       PluginObserver mPluginObserver  = null;

    @Override
    protected void initPage()
    {
        // Without an activity the method returns before replying, so no JSBRIDGE_INIT_PAGE event
        // is sent in that case.
        if (mActivity == null)
        {
            return;
        }
        JSONObject outJsonObj = new JSONObject();
        try
        {
            JSONObject userInfo = new JSONObject();

            // The device ID and its AES-encrypted form are computed on first use and cached in the
            // fields for later initPage calls.
            if (mDeviceId == null)
            {
                mDeviceId = QyContext.getQiyiIdV2(mActivity);
            }

            if (mEncryptDeviceId == null)
            {
                mEncryptDeviceId = AESAlgorithm.encrypt(mDeviceId);
            }
            ICommunication communication = ModuleManager.getInstance().getPassportModule();
            boolean isLogin = (Boolean) communication.getDataFromModule(
                    PassportExBean.obtain(100));

            // User fields and the P00001 to P00003 entries are added only when logged in and a
            // login response exists; otherwise the payload carries just the device and environment
            // fields below.
            if (isLogin)
            {
                UserInfo userInfoI = WebPassportUtils.getUserInfo();
                UserInfo.LoginResponse response = userInfoI.getLoginResponse();
                if (response != null)
                {
                    userInfo.put("uid", response.getUserId());
                    userInfo.put("user_name", response.uname);
                    userInfo.put("email", response.email);
                    userInfo.put("nickname", response.uname);
                    userInfo.put("pru", response.getUserId());
                    userInfo.put("type", response.accountType);
                    userInfo.put("pnickname", response.uname);
                    // env is aOt's debug flag, or an empty string when aOt is null.
                    userInfo.put("env", aOt != null ? aOt.isDebugModel() : "");
                    userInfo.put("icon", response.icon);
                    userInfo.put("gender", response.gender);
                    userInfo.put("isvip", WebPassportUtils.isVipValid());
                    // viplevel is omitted when the response has no vip data.
                    if (response.vip != null)
                    {
                        userInfo.put("viplevel", response.vip.level);
                    }

                    outJsonObj.put("P00001", response.cookie_qencry);
                    outJsonObj.put("P00002", userInfo);
                    outJsonObj.put("P00003", response.getUserId());
                }
            }

            outJsonObj.put("type", ApkInfoUtil.isPpsPackage(mActivity) ? "pps": "iqiyi");
            outJsonObj.put("deviceId", mDeviceId);
            outJsonObj.put("qyID", QyContext.getQiyiId(mActivity));
            outJsonObj.put("encryptDeviceId", mEncryptDeviceId);
            outJsonObj.put("dfp", getFingerPrint());
            outJsonObj.put("version", ApkUtil.getVersionName(mActivity));

            outJsonObj.put("key", AppConstants.param_mkey_phone);
            outJsonObj.put("deviceType", "GPhone");
            outJsonObj.put("provider", getOperator());
            outJsonObj.put("networkStatus", getNetWorkStatus());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Always status 1, whether or not the user is logged in.
        callJsMethod("JSBRIDGE_INIT_PAGE", 1, null, outJsonObj);
    }

    /**
     * 切换登录用户
     */
    @Override
    protected void updateUserAuthCookie(JSONObject jsonObject)
    {
        // A logged-out user gets no reply at all. An empty or missing "authcookie" yields status
        // 0; otherwise the cookie goes to the passport module in a code 304 bean,
        // setVipSuspendNormal runs, and status 1 follows without waiting for any result from the
        // module.
        DebugLog.v("CommonJsBridge", "updateUserAuthCookie");
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        boolean isLogin = (Boolean) communication.getDataFromModule(
                PassportExBean.obtain(100));
        if (!isLogin)
        {
            return;
        }

        String authCookie = null;
        if (jsonObject != null)
        {
            authCookie = jsonObject.optString("authcookie");
        }

        if (StringUtils.isEmpty(authCookie))
        {
            callJsMethod("JSBRIDGE_SYNC_USER", 0, "authcookie is null",
                    null);
        } else
        {
            PassportExBean data = PassportExBean.obtain(304);
            data.authcookie = authCookie;

            communication.sendDataToModule(data);

            WebPassportUtils.setVipSuspendNormal();
            callJsMethod("JSBRIDGE_SYNC_USER", 1, null, null);
        }
    }

    @Override
    protected void share(JSONObject jsonObject)
    {
        // Unlike onShare, this shares at once and tells the page when the data is null.
        if (jsonObject == null)
        {
            DebugLog.v("CommonJsBridge", "share data is null");

            callJsMethod("JSBRIDGE_SHARE", 0, "share data is null", null);
            return;
        }

        WebViewShareItem shareItem = new WebViewShareItem();

        shareItem.setLink(jsonObject.optString("link"));
        shareItem.setTitle(jsonObject.optString("title"));
        shareItem.setDesc(jsonObject.optString("desc"));
        // With "isLocalImg" equal to 1 the image is a fresh screenshot of the current WebView
        // saved to a temp file; the path is null when aOt or its chrome client is missing.
        shareItem.setImgUrl(jsonObject.optInt("isLocalImg", 0) == 1
                ? createCaptureWebViewPagePath() : jsonObject.optString("imgUrl"));
        shareItem.setShareType(jsonObject.optInt("shareType", 1));
        // Platforms named in "shareArray" are removed from the default list before sharing.
        shareItem.setLastSharePlatforms(createLastPlatforms(jsonObject.optJSONArray("shareArray")));

        aOt.shareToThirdParty(shareItem, "undefinition_block");
    }

    /**
     * Asks the share module with ShareBean code 108 for the default platform list and removes
     * every entry equal to a name in jsonArray, using the iterator so removal during the walk is
     * allowed. For defaults [a, b, c] and ["b"] the result is [a, c]. With a null or empty array
     * the list is returned unchanged, and a null list from the module is returned as null.
     */
    public ArrayList createLastPlatforms(JSONArray jsonArray)
    {
        final ICommunication communication = ModuleManager.getInstance().getShareModule();
        ShareBean data = new ShareBean(108);
        ArrayList<String> defaultPlatforms = (ArrayList<String>) communication
                .getDataFromModule(data);
        if (defaultPlatforms != null && jsonArray != null && jsonArray.length() > 0)
        {
            Iterator<String> platforms = defaultPlatforms.iterator();
            while (platforms.hasNext())
            {
                String platform = platforms.next();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    if (TextUtils.equals(platform, jsonArray.optString(i)))
                    {
                        platforms.remove();
                    }
                }
            }
        }
        return defaultPlatforms;
    }


    /**
     * Page "wallet" opens the wallet activity by explicit component in this package; any other
     * page sends a PayExBean with code 100 carrying fr and fc to the pay module. The "" defaults
     * keep page.equals valid when jsonObject is null.
     */
    @Override
    protected void charge(JSONObject jsonObject)
    {
        String fr = "";
        String fc = "";
        String page = "";

        if (jsonObject != null)
        {
            fr = jsonObject.optString("fr", "");
            fc = jsonObject.optString("fc", "");
            page = jsonObject.optString("page", "");

            // The "fv" value is stored for ad tracking only when arguments are present.
            WebAdCupidTrackingUtils.setLocalAdFv(jsonObject.optString("fv", ""));
        }

        if (page.equals("wallet"))
        {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(mActivity.getPackageName(),
                    "com.velreren.wallet.MyWalletActivity");
            intent.setComponent(componentName);
            mActivity.startActivity(intent);
        } else
        {
            final ICommunication communication = ModuleManager.getInstance().getPayModule();

            PayExBean bean = PayExBean.obtain(100);
            bean.albumId = "";
            bean.isFromMyTab = false;
            bean.fr = fr;
            bean.fc = fc;

            communication.sendDataToModule(bean);
        }
    }


    @Override
    protected void scanQRCode()
    {
        // Without camera permission the request goes out with PERMISSION_CAMERA_REQUEST and
        // onRequestPermissionsResult starts the scanner on a grant; with permission the scanner
        // starts at once. The scan result reaches the page through onActivityResult.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            //申请相机权限
            String[] storagePermissions = new String[]{Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions((Activity) mActivity, storagePermissions,
                    PERMISSION_CAMERA_REQUEST);
        } else
        {
            startScanActivity();
        }
    }

    @Override
    protected void closePage(JSONObject jsonObject)
    {
        // "RESULT_OK" hands "token" back to the caller as the activity result; "OPEN_MAIN" cancels
        // the splash countdown and opens the main page unless a hot-launch ad is showing. The
        // activity finishes in every case while mActivity is set, even for a null argument.
        if(jsonObject != null){
            if("RESULT_OK".equals(jsonObject.optString("result"))){
                String token = jsonObject.optString("token");
                Intent intent = new Intent();
                intent.putExtra("token",token);
                ((Activity)mActivity).setResult(Activity.RESULT_OK, intent);
            }
            if("OPEN_MAIN".equals(jsonObject.optString("result"))){
                ModuleFetcher.getSplashScreenModule().removeCountdownMessage();
                if (!ModuleFetcher.getSplashScreenModule().isAdFromHotLaunchShowing()) {
                    QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                    ActivityRouter.getInstance().start(mActivity, qyIntent);
                }
            }
        }
        if(mActivity != null){
            ((Activity)mActivity).finish();
        }
    }

    @Override
    protected void setTitle(String title)
    {
        aOt.setNavigateTitle(title);
    }

    @Override
    protected void statusApp(JSONObject jsonObject)
    {
        // An empty scheme replies status 0 with PACKAGE_IS_NULL; otherwise status 1 with the
        // installed flag and the scheme as values for "appinstallstatus" and
        // "appinstallstatusscheme".
        String scheme = jsonObject.optString("scheme");
        if (TextUtils.isEmpty(scheme))
        {
            callJsMethod("JSBRIDGE_STATUS_APP", 0, "package is null",
                    createAfferentValueJsonWithDefaultKey(mAppInstallStatus_key, PACKAGE_IS_NULL, scheme));
        } else
        {
            boolean isExist = ApkUtil.isAppInstalled(mActivity, scheme);
            callJsMethod("JSBRIDGE_STATUS_APP", 1, null,
                    createAfferentValueJsonWithDefaultKey(mAppInstallStatus_key, isExist, scheme));
        }

    }


    /**
     * Checks run in a fixed order, each ending the call: empty scheme, missing directory (no
     * reply), a target file outside the directory, an APK already present, then an empty url. Only
     * after all pass is a ClientExBean with code 1016 sent to the client module.
     */
    @Override
    protected void downloadApp(final JSONObject jsonObject)
    {
        final String url = jsonObject.optString("url");
        final String scheme = jsonObject.optString("scheme");
        if (TextUtils.isEmpty(scheme))
        {
            callJsMethod("JSBRIDGE_DOWNLOAD_APP", 0, "package is null",
                    createAfferentValueJsonWithDefaultKey(mDownloadApp_key, URL_IS_NULL,
                            scheme));
            return;
        }
        // The directory must be set before the containment check and setWebApkPath below, which
        // both read webApkFile.
        createWebApkFile();
        if (!getWebApkFile().exists())
        {
            return;
        }
        // Canonical paths resolve ".." segments, so a scheme such as "../x" lands outside webApp
        // and is refused with PACKAGE_IS_NULL, while "com.a" maps to webApp/com.a.apk and passes.
        if (!isInsideWebApkFile(new File(getWebApkFile(), scheme + ".apk")))
        {
            callJsMethod("JSBRIDGE_DOWNLOAD_APP", 0, "package is null",
                    createAfferentValueJsonWithDefaultKey(mDownloadApp_key, PACKAGE_IS_NULL,
                            scheme));
            return;
        }
        // A path already stored in SP_NAME for this package takes precedence over the new one.
        setWebApkPath(getWebApkFile() + "/" + scheme + ".apk", scheme);
        // An existing file ends the call, so a finished download is not fetched again.
        if (isWebApkPath(getWebApkPath(scheme)))
        {
            callJsMethod("JSBRIDGE_DOWNLOAD_APP", 0,
                    "apk is already exist",
                    createAfferentValueJsonWithDefaultKey(mDownloadApp_key, APK_IS_ALREADY_EXIST,
                            scheme));
            return;
        }
        if (TextUtils.isEmpty(url))
        {
            callJsMethod("JSBRIDGE_DOWNLOAD_APP", 0, "url is null",
                    createAfferentValueJsonWithDefaultKey(mDownloadApp_key, URL_IS_NULL,
                            scheme));
            return;
        }
        ClientExBean clientExBean = new ClientExBean(1016);
        ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
    }


    /**
     * An empty scheme and an already installed plugin are reported with status 0 and a
     * single-value payload; otherwise a fresh PluginObserver replaces mPluginObserver and the
     * download starts, with the result arriving later through the observer.
     */
    @Override
    protected void downloadPlugin(JSONObject jsonObject)
    {
        final String scheme = jsonObject.optString("scheme");
        if (TextUtils.isEmpty(scheme))
        {
            callJsMethod("JSBRIDGE_DOWNLOAD_PLUGIN", 0, "package is null",
                    createAfferentValueJsonWithDefaultKey(mDownloadPlugin_key, PACKAGE_IS_NULL));
            return;
        }
        if (isPluginInstalled(scheme))
        {
            callJsMethod("JSBRIDGE_DOWNLOAD_PLUGIN", 0,
                    "plugin is installed",
                    createAfferentValueJsonWithDefaultKey(mDownloadPlugin_key, PLUGIN_IS_INSTALLED));
            return;
        }
        mPluginObserver = new PluginObserver(scheme);
        downloadPluginWithObserver(scheme, mPluginObserver);
    }


    @Override
    protected void statusPlugin(JSONObject jsonObject)
    {
        // Always replies status 1 with the installed flag; an empty scheme is passed to the plugin
        // center as it is.
        String packageName = jsonObject.optString("scheme");
        boolean isExist = isPluginInstalled(packageName);
        callJsMethod("JSBRIDGE_STATUS_PLUGIN", 1, "",
                createAfferentValueJsonWithDefaultKey(mPluginInstallStatus_key, isExist));
    }

    @Override
    protected void openApp(JSONObject jsonObject)
    {
        // An installed package with a launch intent is started and reported with status 1; an
        // installed package without one gets no reply. A missing package name or an absent app
        // yields status 0 with PACKAGE_IS_NULL or APP_IS_NOT_INSTALLED.
        String packageName = jsonObject.optString("scheme");
        if (TextUtils.isEmpty(packageName))
        {
            callJsMethod("JSBRIDGE_OPEN_APP", 0, "package is null",
                    createAfferentValueJsonWithDefaultKey(mOpenApp_key, PACKAGE_IS_NULL,
                            packageName));
        } else
        {
            boolean isExist = ApkUtil.isAppInstalled(mActivity, packageName);
            if (isExist)
            {
                if (mActivity != null && !TextUtils.isEmpty(packageName))
                {
                    PackageManager manager = mActivity.getPackageManager();
                    Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
                    if (launchIntent != null)
                    {
                        mActivity.startActivity(launchIntent);
                        callJsMethod("JSBRIDGE_OPEN_APP", 1, null,
                                createAfferentValueJsonWithDefaultKey(mOpenApp_key, true,
                                        packageName));
                    }
                }
            } else
            {
                callJsMethod("JSBRIDGE_OPEN_APP", 0,
                        "app is not installed",
                        createAfferentValueJsonWithDefaultKey(mOpenApp_key, APP_IS_NOT_INSTALLED,
                                packageName));
            }
        }
    }


    @Override
    protected void installApp(JSONObject jsonObject)
    {
        // optString returns "" rather than null for a missing key, so scheme is not null here and
        // empty schemes are caught by the isEmpty check, which runs after the installed check. An
        // existing saved APK starts the system installer, and the outcome comes later from the
        // install receiver.
        String scheme = jsonObject.optString("scheme");
        if (scheme != null)
        {
            if (ApkUtil.isAppInstalled(mActivity, scheme))
            {
                callJsMethod("JSBRIDGE_INSTALL_APP", 0,
                        "app is already installed",
                        createAfferentValueJsonWithDefaultKey(mInstallApp_key,
                                APP_IS_ALREADY_INSTALLED, scheme));
                return;
            }
            if (TextUtils.isEmpty(scheme))
            {
                callJsMethod("JSBRIDGE_INSTALL_APP", 0, "package is null",
                        createAfferentValueJsonWithDefaultKey(mInstallApp_key, PACKAGE_IS_NULL,
                                scheme));
                return;
            }
            if (!isWebApkPath(getWebApkPath(scheme)))
            {
                callJsMethod("JSBRIDGE_INSTALL_APP", 0,
                        "apk is not exist",
                        createAfferentValueJsonWithDefaultKey(mInstallApp_key, APK_IS_NOT_EXIST,
                                scheme));
            } else
            {
                invokeSystemInstallerAsync(mActivity, scheme);
            }

        } else
        {
            callJsMethod("JSBRIDGE_INSTALL_APP", 0, "package is null",
                    createAfferentValueJsonWithDefaultKey(mInstallApp_key, PACKAGE_IS_NULL));
        }

    }

    /**
     * 判断App是否已下载
     */
    @Override
    public void isAPKExists(JSONObject jsonObject)
    {
        // Both outcomes reply status 1, with APK_IS_ALREADY_EXIST or APK_IS_NOT_EXIST in the first
        // slot; only an empty scheme gives status 0. The path comes from SP_NAME first, then from
        // webApkPath if it names this package.
        String packageName = jsonObject.optString("scheme");
        if (TextUtils.isEmpty(packageName))
        {
            callJsMethod("JSBRIDGE_INQUIRE_APK_ISEXISTS", 0,
                    "package is null",
                    createAfferentValueJsonWithDefaultKey(mDownloadApp_key, PACKAGE_IS_NULL,
                            packageName));
        } else
        {
            String webApkPath = getWebApkPath(packageName);
            String returnDesc;
            JSONObject returnData;
            if (isWebApkPath(webApkPath))
            {
                returnDesc = "apk is already exist";
                returnData = createAfferentValueJsonWithDefaultKey(mDownloadApp_key,
                        APK_IS_ALREADY_EXIST, packageName);
            } else
            {
                returnDesc = "apk is not exist";
                returnData = createAfferentValueJsonWithDefaultKey(mDownloadApp_key, APK_IS_NOT_EXIST, packageName);
            }
            callJsMethod("JSBRIDGE_INQUIRE_APK_ISEXISTS", 1, returnDesc, returnData);
        }
    }

    @Override
    protected void hideMenu(JSONObject jsonObject)
    {
        // Hides the right menu only when forced or when it has not been used; a null aOt does
        // nothing.
        if (aOt == null)
        {
            return;
        }

        boolean force = false;

        if (jsonObject != null)
        {
            force = jsonObject.optBoolean("force", false);
        }

        if (force || !aOt.isRightMenuHaveBeenUsed())
        {
            aOt.hideRightMenu();
        }
    }

    @Override
    protected void showMenu(JSONObject jsonObject)
    {
        // Returns early when the right menu has already been used, so a later call cannot replace
        // a menu that is in use.
        if (aOt == null || aOt.isRightMenuHaveBeenUsed())
        {
            return;
        }

        aOt.showRightMenu();

        if (jsonObject == null)
        {
            return;
        }

        // "share" defaults to true; false hides the share button and leaves out the share entry.
        boolean showShare = jsonObject.optBoolean("share", true);

        if (!showShare)
        {
            aOt.setShowShareButton(false);
        }

        List<WebViewMenuItem> menuItems = new ArrayList<>();
        JSONArray menus = null;
        try
        {
            // getJSONArray throws when "menus" is missing, before the share entry is added, so the
            // list stays empty and nothing is added to the menu that was just shown.
            menus = jsonObject.getJSONArray("menus");

            if (showShare)
            {
                WebViewMenuItem shareItem = new WebViewMenuItem();
                shareItem.action = "ACTION_SHARE";
                shareItem.text = "分享";

                menuItems.add(shareItem);
            }

            for (int i = 0; i < menus.length(); i++)
            {
                JSONObject obj = menus.optJSONObject(i);

                WebViewMenuItem wmItem = new WebViewMenuItem();
                wmItem.action = "ACTION_LINK";
                wmItem.icon = obj.optString("icon");
                wmItem.text = obj.optString("text");
                wmItem.link = obj.optString("link");

                menuItems.add(wmItem);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // One item becomes a single title-bar button; two or more go into the popup as inflated
        // rows, e.g. share plus one link gives two rows.
        if (menuItems.size() > 0)
        {
            if (menuItems.size() == 1)
            {
                aOt.addRightMenuItem(new View[]{createMenuButtonView(menuItems.get(0))});
            } else
            {
                aOt.addRightMenuItem(createMenuItemView(menuItems));
            }
        }
    }

    /**
     * Share items become an icon that shares aOt's stored share item; other items become a text
     * button that loads the link without URL filtering. Text longer than four characters is cut,
     * e.g. "Contact us" shows "Cont"; empty text returns null.
     */
    private View createMenuButtonView(final WebViewMenuItem wmItem)
    {
        if ("ACTION_SHARE".equals(wmItem.action))
        {
            ImageView shareBtn = new ImageView(mActivity);
            shareBtn.setPadding(0, 0, 20, 0);
            shareBtn.setImageResource(R.drawable.webview_share);

            shareBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    aOt.shareToThirdParty(aOt.getWebViewShareItem(), "titlebar");
                }
            });

            return shareBtn;
        } else
        {
            final String text = wmItem.text;
            if (StringUtils.isEmpty(text))
            {
                return null;
            }

            String title = text;

            if (title.length() > 4)
            {
                title = title.substring(0, 4);
            }

            TextView titleButton = new TextView(mActivity);
            titleButton.setText(title);
            titleButton.setTextColor(Color.parseColor("#c8c8c8"));
            titleButton.setTextSize(14);
            titleButton.setPadding(0, 0, 20, 0);

            titleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    aOt.loadUrlWithOutFilter(wmItem.link);
                }
            });

            return titleButton;
        }
    }

    private View[] createMenuItemView(List<WebViewMenuItem> menuItems)
    {
        // One inflated row per item, in list order, so views[i] matches menuItems.get(i); every
        // click also closes the popup.
        View[] views = new View[menuItems.size()];

        int i = 0;
        for (final WebViewMenuItem item : menuItems)
        {
            View menuItem = LayoutInflater.from(mActivity).inflate(R.layout
                    .webview_menu_item_dynamic, null);

            RelativeLayout vg = (RelativeLayout) menuItem.findViewById(R.id.menu_item);
            QiyiDraweeView icon = (QiyiDraweeView) menuItem.findViewById(R.id.menu_item_icon);
            TextView text = (TextView) menuItem.findViewById(R.id.menu_item_text);
            text.setText(item.text);

            View.OnClickListener listener = null;

            if ("ACTION_SHARE".equals(item.action))
            {
                icon.setImageResource(R.drawable.webview_menu_item_share);
                listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        aOt.shareToThirdParty(aOt.getWebViewShareItem(), "titlebar");
                        aOt.dismissMorePopUpWindow();
                    }
                };
            } else
            {
                final String url = item.link;
                // A built-in icon is chosen from the label first; a non-empty "icon" URL set
                // afterwards replaces it.
                int iconRes = getIconResource(item.text);

                if (iconRes != -1)
                {
                    icon.setImageResource(iconRes);
                }

                if (!StringUtils.isEmpty(item.icon))
                {
                    icon.setImageURI(Uri.parse(item.icon));
                }

                listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        aOt.loadUrlWithOutFilter(url);
                        aOt.dismissMorePopUpWindow();
                    }
                };
            }

            vg.setOnClickListener(listener);
            views[i++] = menuItem;
        }

        return views;
    }

    private int getIconResource(String text)
    {
        // Three fixed labels map to bundled drawables; any other text gives -1, which the caller
        // treats as no built-in icon.
        int resId = -1;

        if ("获奖记录".equals(text))
        {
            resId = R.drawable.phone_activity_webview_more_menu_record;
        } else if ("修改信息".equals(text))
        {
            resId = R.drawable.phone_activity_webview_more_menu_modify_info;
        } else if ("联系客服".equals(text))
        {
            resId = R.drawable.phone_activity_webview_more_menu_contact_service;
        }

        return resId;
    }

    // #############################################################################
    // ################## Internal Tool Methods ##################
    // #############################################################################

    private String getFingerPrint()
    {
        // Queries the fingerprint module with code 101 and the application context; the reply is
        // cast to String.
        FingerPrintExBean bean = new FingerPrintExBean(101);
        bean.context = QyContext.sAppContext;
        return (String) ModuleManager.getInstance().getFingerPrintModule()
                .getDataFromModule(bean);
    }

    private String getOperator()
    {
        // TelephonyManager.getSimOperator returns the SIM's MCC+MNC digits, or an empty string
        // when none is available; without an activity the result is "".
        if (mActivity == null)
        {
            return "";
        }
        final android.content.Context context = mActivity;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSimOperator();

        return IMSI;
    }

    private String getNetWorkStatus()
    {
        // Gives "disconnect" with no usable network, "WIFI" on Wi-Fi, and otherwise the numeric
        // TelephonyManager network type as text, e.g. NETWORK_TYPE_LTE becomes "13".
        NetworkInfo netWorkinfo = NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity);
        if (netWorkinfo == null)
        {
            return "disconnect";
        } else
        {
            if (ConnectivityManager.TYPE_WIFI == netWorkinfo.getType())
            {
                return "WIFI";
            } else
            {
                TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context
                        .TELEPHONY_SERVICE);
                int type = telephonyManager.getNetworkType();
                return type + "";
            }
        }
    }

    private void registerAPKInstallReceiver(android.content.Context context, String appPackageName)
    {
        // A new receiver replaces the field each time, so the field always refers to the latest
        // registration.
        mChessCardBroadcast = new ChessCardBroadcast(appPackageName);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // PACKAGE_ADDED broadcasts carry a "package:" data URI, and a filter with no data scheme
        // would not match them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(mChessCardBroadcast, intentFilter);
    }

    private void unregisterAPKInstallReceiver(android.content.Context context)
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered on that
        // context; it is logged and the field is kept.
        if (mChessCardBroadcast != null)
        {
            try
            {
                context.unregisterReceiver(mChessCardBroadcast);
                mChessCardBroadcast = null;
            } catch (IllegalArgumentException e)
            {
                DebugLog.v("CommonJsBridge", "e=", e.toString());
            }

        }
    }

    private Object convertBundleToJSON(Bundle bundle)
    {
        // Each Bundle entry is converted by wrap; a value that wrap turns into null drops its key,
        // since JSONObject.put with null removes the mapping, and keys that throw are skipped.
        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet())
        {
            try
            {
                jsonObject.put(key, wrap(bundle.get(key)));
            } catch (JSONException ignored)
            {
            }
        }
        return jsonObject;
    }

    /**
     * 生成 key、keyscheme、key2、key3... 形式的 key 列表
     */
    private List<String> createAfferentLengthKeyBySingleKey(String key, int length)
    {
        // For "downloadapp" and length 3 this yields "downloadapp", "downloadappscheme",
        // "downloadapp2"; length 0 gives an empty list.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < length; i++)
        {
            if (i == 0)
            {
                keys.add(key);
            } else if (i == 1)
            {
                keys.add(key + "scheme");
            } else
            {
                keys.add(key + i);
            }
        }
        return keys;
    }

    @SafeVarargs
    private final <T> JSONObject createAfferentValueJsonWithDefaultKey(String key, T... values)
    {
        // The number of values fixes the number of keys, so each payload has exactly as many keys
        // as values passed.
        List<Object> valueList = new ArrayList<>(values.length);
        Collections.addAll(valueList, values);
        return JsonUtil.createJsonWithAfferentValue(createAfferentLengthKeyBySingleKey(key, values.length), valueList);
    }

    @SafeVarargs
    private final <T> void setAfferentValue2JSONWithDefaultKey(JSONObject jsonObject, String key, T... values)
    {
        // Writes into an existing object, which lets the download callbacks reuse one payload and
        // overwrite the same keys on each event.
        List<Object> valueList = new ArrayList<>(values.length);
        Collections.addAll(valueList, values);
        JsonUtil.setAfferentValue2JSON(jsonObject, createAfferentLengthKeyBySingleKey(key, values.length), valueList);
    }

    private FileDownloadObject createFileDownloadObject(String url, String appPackageName)
    {
        // The target path comes from getWebApkPath, so setWebApkPath must have run for this
        // package first or the path is null. The config disables verification, sets type 15,
        // allows mobile data, lets the task jump the queue, uses priority 10 and turns off the
        // start callback.
        FileDownloadObject fileObject = new FileDownloadObject(url, appPackageName, getWebApkPath(appPackageName));
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.needVerify = false;
        config.type = 15;
        config.allowedInMobile = true;
        config.supportJumpQueue = true;
        config.priority = 10;
        config.setNeedStartCallback(false);
        fileObject.mDownloadConfig = config;
        return fileObject;
    }

    private void createWebApkFile()
    {
        // Uses the internal cache's "app/download" folder, falling back to the activity cache dir,
        // with a "webApp" subfolder. The field is set even when mkdirs fails, which is why
        // downloadApp checks exists() afterwards; if no cache dir is found, webApkFile keeps its
        // earlier value.
        File cacheDir = StorageCheckor.getInternalStorageCacheDir(mActivity, "app/download");
        if (cacheDir == null)
        {
            cacheDir = mActivity.getCacheDir();
        }
        if (cacheDir != null)
        {
            File webAppDir = new File(cacheDir, "webApp");
            if (!webAppDir.exists() && webAppDir.mkdirs())
            {
                DebugLog.v("CommonJsBridge", "webApp path = ", webAppDir.getAbsolutePath());
            }
            setWebApkFile(webAppDir);
        } else
        {
            DebugLog.v("CommonJsBridge", "webApp path = null");
        }
    }

    private void startScanActivity()
    {
        Intent intent = new Intent();
        // Outside multi-window mode the scanner starts for SCAN_REQUEST; in multi-window mode a
        // notice page opens in a new, cleared task instead and no scan result follows.
        if (!MultiWindowManager.getInstance().isSupportMultiWindow())
        {
            if (mScanHelper == null)
            {
                mScanHelper = new WScanHelper((Activity) mActivity);
            }
            mScanHelper.startScanActivityForResult(SCAN_REQUEST);
        } else
        {
            // 多窗口模式下跳转到不支持提示页
            intent.setClass(mActivity, WNotSupportMWJumpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("PAGE_ID", 1);
            intent.putExtra("START_FOR_RESULT", true);
            mActivity.startActivity(intent);
        }
    }

    @Override
    protected void syncData(JSONObject jsonObject)
    {
        // "set" passes options to the traffic helper and always replies success; "get" replies
        // only when options exist and the helper's output parses as JSON. Any other method gets no
        // reply.
        String method = jsonObject.optString("method");
        if ("set".equals(method))
        {
            JSONObject options = jsonObject.optJSONObject("options");
            if (options != null)
            {
                WebTrafficClientModuleHelper.parseTrafficOrderPageResultJson(options.toString());
            }
            callJsMethod("JSBRIDGE_SYNC_DATA", 1, "", null);
        } else if ("get".equals(method))
        {
            try
            {
                JSONObject options = jsonObject.optJSONObject("options");
                if (options != null)
                {
                    String result = WebTrafficClientModuleHelper.generateTrafficOrderPageJson(
                            options.toString());
                    callJsMethod("JSBRIDGE_SYNC_DATA", 1, "", new JSONObject(result));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Without aOt neither login nor scan results reach the page.
        if (aOt == null)
        {
            DebugLog.v("CommonJsBridge", "onActivityResult will not execute");
            return;
        }
        if (requestCode == LOGIN_REQUEST)
        {
            final ICommunication communication = ModuleManager.getInstance().getPassportModule();

            // Login success is judged by asking the passport module again, not by resultCode.
            boolean isLogin = (Boolean) communication.getDataFromModule(
                    PassportExBean.obtain(100));

            if (isLogin)
            {
                if (StringUtils.isEmpty(mNextUrl))
                {
                    aOt.reload();
                } else
                {
                    aOt.loadUrlWithOutFilter(mNextUrl);
                }

                callJsMethod("JSBRIDGE_LOGIN", 1, null, null);
            } else
            {
                callJsMethod("JSBRIDGE_LOGIN", 0, null, null);
            }

        } else if (requestCode == SCAN_REQUEST)
        {
            // A scan with RESULT_OK and data replies 1 for a non-empty "RESULT" and 0 otherwise;
            // put with a null result drops the "url" key, giving {}. Any other outcome, such as a
            // cancelled scan, replies 2.
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                String qrCodeResult = data.getStringExtra("RESULT");
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("url", qrCodeResult);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(qrCodeResult))
                {
                    callJsMethod("JSBRIDGE_SCAN_QRCODE", 1, null, jsonObject);
                } else
                {
                    callJsMethod("JSBRIDGE_SCAN_QRCODE", 0, null, jsonObject);
                }

            } else
            {
                callJsMethod("JSBRIDGE_SCAN_QRCODE", mResultCancel, null, null);
            }

        }

    }

    @Override
    public void destroy()
    {
        // Stops the user tracker, unregisters the gyroscope listener (which also sends
        // JSBRIDGE_STOP_GYROSCOPE when one is active) and releases the voice recognizer.
        super.destroy();
        if (tracker != null)
        {
            tracker.stopTracking();
            tracker = null;
        }
        closeGyroscope();
        ModuleFetcher.getSearchModule().releaseRecognizer();
    }

    @Override
    protected void uploadVideo(JSONObject jsonObject)
    {
        // Without input the id and title stay null and put drops them, so the module gets "{}".
        // The JSON travels as sValue2 in a PaoPaoExBean with code 106 and sValue1 "cameraJson";
        // the page gets no reply.
        String id = null;
        String title = null;
        String returnUrl = null;
        if (jsonObject != null)
        {

            id = jsonObject.optString("id");
            title = jsonObject.optString("title");
            returnUrl = jsonObject.optString("returnUrl");

        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("key_activity_id", id);
            json.put("key_activity_title", title);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        DebugLog.v("CommonJsBridge", "json = ", json.toString());

        PaoPaoExBean bean = new PaoPaoExBean(106);
        bean.mContext = mActivity;
        bean.sValue1 = "cameraJson";
        bean.sValue2 = json.toString();

        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean);
    }

    /**
     * 获取用户的 authcookie
     */
    @Override
    public String getTauthCookie()
    {
        // Fetched with code 102 through getDataFromHostProcessModule and cast to String.
        String authCookie = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromHostProcessModule(PassportExBean.obtain(102));
        return authCookie;
    }

    /**
     * 获取APM灰度开关标志
     */
    @Override
    public String getTauthcookieSwitch(Context context)
    {
        // Reads key "webViewTauthCookie" from the "apm_policy" preferences, "" when unset.
        String result = SharedPreferencesFactory.get(context, "webViewTauthCookie", "", "apm_policy");

        return result;
    }

    /**
     * 获取 deviceId
     */
    @Override
    public void getDeviceId()
    {
        // Unlike initPage, this reads the device ID twice and encrypts it on every call without
        // using the cached fields.
        callJsMethod("JSBRIDGE_GET_DEVICEID", 1, null,
                JsonUtil.createJsonWithAfferentValue(Arrays.asList("deviceId", "encryptDeviceId"),
                        Arrays.asList(QyContext.getQiyiIdV2(mActivity), AESAlgorithm.encrypt(QyContext.getQiyiIdV2(mActivity)))));
    }

    /**
     * 开启陀螺仪数据的监听
     */
    @Override
    public void openGyroscope(JSONObject jsonObject)
    {
        // Listens to the gyroscope and streams x, y, z to the page; a null argument replies status
        // 0 with code 101 instead.
        if (jsonObject != null)
        {
            //获取用户设置的 时间间隔
            Double gyroUpdateInterval = jsonObject.optDouble("gyroUpdateInterval");
            // optDouble returns NaN for a missing key, and NaN or non-positive intervals fall back
            // to 0.1. The value is compared with differences of System.currentTimeMillis, so it
            // counts milliseconds: 100 gives at most one sample every 100 ms, while 0.1 lets
            // nearly every sensor event through.
            if (gyroUpdateInterval.isNaN() || gyroUpdateInterval <= 0.0)
            {
                gyroUpdateInterval = 0.1;
            }
            mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
            // Each call builds a new listener whose clock starts now and stores it in
            // mWebViewSensor, the one closeGyroscope unregisters.
            mWebViewSensor =
                    new WebViewSensor((double) System.currentTimeMillis(), gyroUpdateInterval);
            // SENSOR_DELAY_NORMAL sets how often the system delivers events; the interval above
            // can only thin them out further.
            mSensorManager.registerListener(mWebViewSensor,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else
        {
            callJsMethod("JSBRIDGE_OPEN_GYROSCOPE", 0, "",
                    JsonUtil.createJsonWithAfferentValue(Collections.singletonList("code"), Collections.singletonList(101)));
        }
    }

    /**
     * 关闭陀螺仪数据的监听
     */
    @Override
    public void stopGyroscope()
    {
        closeGyroscope();
    }

    private WebViewSensor mWebViewSensor = null;
    private SensorManager mSensorManager = null;

    /**
     * 陀螺仪数据改变的监听
     */
    private class WebViewSensor implements SensorEventListener
    {
        /**
         * Both fields are millisecond values from System.currentTimeMillis held as doubles.
         */
        final double minIntervalMs;

        double lastSampleTime;

        private WebViewSensor(Double time, Double minIntervalMs)
        {
            this.lastSampleTime = time;
            this.minIntervalMs = minIntervalMs;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
            {
                // An event with no values replies status 1 with code 102 instead of x, y and z.
                if (event.values.length == 0)
                {
                    callJsMethod("JSBRIDGE_OPEN_GYROSCOPE", 1, "",
                            JsonUtil.createJsonWithAfferentValue(Collections.singletonList("code"), Collections.singletonList(102)));
                } else
                {
                    Double now = (double) System.currentTimeMillis();
                    // For lastSampleTime 1000 and interval 100, an event at 1050 is dropped and
                    // one at 1100 is sent and becomes the new lastSampleTime. The values are
                    // angular speeds around the device's x, y and z axes in rad/s, as Android
                    // reports for TYPE_GYROSCOPE.
                    if (now - lastSampleTime >= minIntervalMs)
                    {
                        lastSampleTime = now;
                        callJsMethod("JSBRIDGE_OPEN_GYROSCOPE", 1, "",
                                JsonUtil.createJsonWithAfferentValue(Arrays.asList("x", "y", "z"),
                                        Arrays.asList(event.values[0], event.values[1], event.values[2])));
                    }
                }

            }
        }

    }

    /**
     * 关闭陀螺仪数据的监听
     */
    private void closeGyroscope()
    {
        // Acts only after openGyroscope has set both fields; they are not cleared, so each later
        // call unregisters again and sends another stop event.
        if (mSensorManager != null && mWebViewSensor != null)
        {
            mSensorManager.unregisterListener(mWebViewSensor);
            callJsMethod("JSBRIDGE_STOP_GYROSCOPE", 1, "", null);
        }
    }

    /**
     * 获取用户所在位置
     */
    @Override
    public void getCoordinates()
    {
        // The location helper's string is split on commas and must give exactly two parts, read as
        // longitude then latitude; anything else replies status 0. Both values are sent as
        // strings.
        GpsLocByBaiduSDK locByBaiduSDK = GpsLocByBaiduSDK.getInstance(mActivity);
        String bgps = locByBaiduSDK.getGPSLocationStr("CommonJsBridge");
        String[] bgpsS = StringUtils.split(",", bgps);
        if (bgpsS != null && bgpsS.length == 2)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("longitude", bgpsS[0]);
                jsonObject.put("latitude", bgpsS[1]);
                callJsMethod("JSBRIDGE_GET_COORDINATES", 1, "", jsonObject);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        } else
        {
            callJsMethod("JSBRIDGE_GET_COORDINATES", 0, "", null);
        }

    }

    /**
     * 打开语音识别，未授权时先申请录音权限
     */
    @Override
    public void openBaiduVoice(WebView webView, Activity activity)
    {
        // Returns silently without mActivity. Missing RECORD_AUDIO permission is requested with
        // code 4 on the given activity, and onRequestPermissionsResult calls back here on a grant.
        if (mActivity == null)
        {
            return;
        }
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
        {
            openBaiduVoiceInternal(webView);
        } else
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 4);
        }
    }

    private void openBaiduVoiceInternal(final WebView webView)
    {
        // Forwards every recognizer callback to the page under JSBRIDGE_OPEN_VOICE_SEARCH with the
        // callback name as the message; only onError uses status 0. Replies go through
        // JSModule.invoke on the given WebView rather than callJsMethod.
        ModuleFetcher.getSearchModule().voiceRecognition(mActivity, new IVoiceAsrCallback()
        {
            @Override
            public void onBeginningOfSpeech()
            {
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 1, "onBeginningOfSpeech", null);
            }

            @Override
            public void onBufferReceived(byte[] buffer)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("value", buffer);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 1, "onBufferReceived", jsonObject);
            }

            @Override
            public void onEndOfSpeech()
            {
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 1, "onEndOfSpeech", null);
            }

            @Override
            public void onError(int error)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("error", error);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 0, "onError", jsonObject);
            }

            @Override
            public void onEvent(int eventType, Bundle params)
            {
                // The event type is added to the received Bundle as "eventKey", and the result is
                // sent under the label "onPartialResults".
                params.putInt("eventKey", eventType);
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 1, "onPartialResults",
                        convertBundleToJSON(params));
            }

            @Override
            public void onPartialResults(Bundle partialResults)
            {
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 1, "onPartialResults",
                        convertBundleToJSON(partialResults));
            }

            @Override
            public void onReadyForSpeech(Bundle params)
            {
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 1, "onReadyForSpeech",
                        convertBundleToJSON(params));
            }

            @Override
            public void onResults(Bundle results)
            {
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 1, "onResults",
                        convertBundleToJSON(results));
            }

            @Override
            public void onRmsChanged(float rmsdB)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("value", rmsdB);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                JSModule.invoke(webView, "JSBRIDGE_OPEN_VOICE_SEARCH", 1, "onRmsChanged", jsonObject);
            }
        }, true);
    }

    @Override
    public void stopBaiduVoice()
    {
        // Stops listening only; the recognizer itself is released in destroy.
        ModuleFetcher.getSearchModule().stopListening();
    }

    /**
     * 录制视频
     */
    protected void startVideoCapture(Activity hostActivity, String cameraDire)
    {
        // Launches the system video capture activity with startActivity, so no result comes back
        // to the bridge. "1" asks for the front camera through the facing extra and any other
        // value for the back one; size is capped at VIDEO_SIZE_LIMIT and quality 1 asks for high
        // quality. Any exception, such as no app handling the action, shows a retry toast.
        try
        {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            if ("1".equals(cameraDire))
            {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            } else
            {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            }
            // 限制视频的大小
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, VIDEO_SIZE_LIMIT);
            // 视频质量，1 为高质量
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The file name is the current time in milliseconds, so each recording gets its own
            // name under a fixed folder of external storage.
            Uri videoUri = Uri.parse(Environment.getExternalStorageDirectory() + File.separator +
                    "iqiyi" + File.separator + System.currentTimeMillis() + ".mp4");

            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            hostActivity.startActivity(intent);
        } catch (Exception e)
        {
            ToastUtils.defaultToast(hostActivity, "please retry again");
        }
    }

    /**
     * 打开系统录制功能
     */
    @JavascriptInterface
    public void captureVideo(Activity hostActivity, String cameraDire)
    {
        // Without camera permission the request is made only on API 23 and later, where runtime
        // permissions exist; it uses CAMERA_REQUEST, and recording does not start in this call.
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                ActivityCompat.requestPermissions(hostActivity, CAMERA_PERMS, CAMERA_REQUEST);
            }
        } else
        {
            startVideoCapture(hostActivity, cameraDire);
        }
    }

    /**
     * 打开相机拍摄功能
     */
    @Override
    public void openCameraCaptureVideo(JSONObject data)
    {
        if (data != null)
        {
            // Replies status 1 as soon as captureVideo returns, whether recording started or a
            // permission request went out; a null argument gets no reply.
            mCameraDirection = data.optString("device", "0");
            captureVideo((Activity) mActivity, data.optString("device", "0"));
            callJsMethod("JSBRIDGE_OPEN_CAMERA_CAPTURE_VIDEO", 1, "", null);
        }
    }

    private void startDownload(final Activity activity, final FileDownloadObject fileObject, final String appPackageName,
                              final DownloadFileNotification downloadNotification, boolean isImmediateInstall)
    {
        // One outJsonObj is shared by all callbacks, so each event overwrites the same
        // "downloadapp" and "downloadappscheme" values before sending. Notification updates use
        // the download object's hashCode as their ID.
        final JSONObject outJsonObj = new JSONObject();

        // The application context is used after completion for preferences and the installer,
        // which is why the installer intent adds FLAG_ACTIVITY_NEW_TASK.
        Context myContext = mActivity.getApplicationContext();
        FileDownloadAgent.addFileDownloadTask(activity, fileObject, new FileDownloadCallback()
        {
            @Override
            public void onStart(FileDownloadObject paramAnonymousFileDownLoadObject)
            {
                DebugLog.v("CommonJsBridge", paramAnonymousFileDownLoadObject.getFileName() + ">>进度:"
                        + paramAnonymousFileDownLoadObject.getDownloadPercent() + "%" + "  速度："
                        + StringUtils.byte2XB(paramAnonymousFileDownLoadObject.speed) + "/s");
            }

            @Override
            public void onAbort(FileDownloadObject paramAnonymousFileDownLoadObject)
            {
                if (downloadNotification != null)
                {
                    downloadNotification.onPaused(paramAnonymousFileDownLoadObject.hashCode(), paramAnonymousFileDownLoadObject);
                }
                // An abort reports DOWNLOAD_IS_ABORTED (6) with status 0.
                setAfferentValue2JSONWithDefaultKey(outJsonObj, mDownloadApp_key, DOWNLOAD_IS_ABORTED, appPackageName);
                callJsMethod("JSBRIDGE_DOWNLOAD_APP", 0, null, outJsonObj);
            }

            @Override
            public void onError(FileDownloadObject paramAnonymousFileDownLoadObject)
            {
                if (downloadNotification != null)
                {
                    downloadNotification.onFailed(paramAnonymousFileDownLoadObject.hashCode(), paramAnonymousFileDownLoadObject);
                }
                // Errors report the downloader's own errorCode in the same slot, with status 0.
                setAfferentValue2JSONWithDefaultKey(outJsonObj, mDownloadApp_key, paramAnonymousFileDownLoadObject.errorCode, appPackageName);
                callJsMethod("JSBRIDGE_DOWNLOAD_APP", 0, null, outJsonObj);
            }

            @Override
            public void onComplete(FileDownloadObject paramAnonymousFileDownLoadObject)
            {
                if (downloadNotification != null)
                {
                    downloadNotification.onCompleted(paramAnonymousFileDownLoadObject.hashCode(), paramAnonymousFileDownLoadObject);
                }
                setAfferentValue2JSONWithDefaultKey(outJsonObj, mDownloadApp_key, paramAnonymousFileDownLoadObject.getDownloadPercent(), appPackageName);
                callJsMethod("JSBRIDGE_DOWNLOAD_APP", 1, null, outJsonObj);
                // Storing the final path under the package name lets getWebApkPath, installApp and
                // isAPKExists find the file later.
                SharedPreferencesFactory.set(myContext, appPackageName, paramAnonymousFileDownLoadObject.getDownloadPath(), SP_NAME);
                DebugLog.v("CommonJsBridge", paramAnonymousFileDownLoadObject.getFileName() + ">>进度:"
                        + paramAnonymousFileDownLoadObject.getDownloadPercent() + "%" + "  速度："
                        + StringUtils.byte2XB(paramAnonymousFileDownLoadObject.speed) + "/s");

                // The installer starts only after the path is stored, since
                // invokeSystemInstallerAsync reads it back through getWebApkPath.
                if (isImmediateInstall)
                {
                    invokeSystemInstallerAsync(myContext, appPackageName);
                }
            }

            @Override
            public void onDownloading(FileDownloadObject paramAnonymousFileDownLoadObject)
            {
                if (downloadNotification != null)
                {
                    downloadNotification.onDownloadProgress(paramAnonymousFileDownLoadObject.hashCode(), paramAnonymousFileDownLoadObject);
                }
                // Progress events report the percentage with status 1, the same status as
                // completion, so the page tells them apart by the value.
                setAfferentValue2JSONWithDefaultKey(outJsonObj, mDownloadApp_key, paramAnonymousFileDownLoadObject.getDownloadPercent(), appPackageName);
                callJsMethod("JSBRIDGE_DOWNLOAD_APP", 1, null, outJsonObj);
                DebugLog.v("CommonJsBridge", paramAnonymousFileDownLoadObject.getFileName() + ">>进度:"
                        + paramAnonymousFileDownLoadObject.getDownloadPercent() + "%" + "  速度："
                        + StringUtils.byte2XB(paramAnonymousFileDownLoadObject.speed) + "/s");
            }
        });
    }

    private String SaveCaptureWebViewPage(String path)
    {
        // Returns the path it was given whatever BitmapUtils.saveBitmap does.
        Bitmap bitmap = captureWebViewPage(aOt.getWebView());
        BitmapUtils.saveBitmap(path, bitmap);
        return path;
    }

    private String createCaptureWebViewPagePath()
    {
        String path = null;
        if (aOt != null && aOt.getWebChromeClient() != null)
        {
            File tempFile = aOt.getWebChromeClient().getTempFile();
            // Fixed file name, so each capture overwrites the previous one in the chrome client's
            // temp directory.
            tempFile = new File(tempFile, "captureTemp.jpg");
            path = SaveCaptureWebViewPage(tempFile.getAbsolutePath());
        }
        return path;
    }

    /**
     * 对WebView中当前页面进行截图
     *
     * @return 当前WebView页面的截图
     */
    private  Bitmap captureWebViewPage(WebView webView)
    {
        // The bitmap has the WebView's on-screen size at ARGB_8888, four bytes per pixel, so 1080
        // × 1920 takes 8,294,400 bytes; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config
                .ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void setWebApkFile(File webApk)
    {
        webApkFile = webApk;
    }

    private File getWebApkFile()
    {
        return webApkFile;
    }

    private boolean isInsideWebApkFile(File file)
    {
        try
        {
            // Appending the separator keeps a sibling such as "webApp2/x.apk" from matching the
            // "webApp" prefix; an IOException counts as outside.
            String base = getWebApkFile().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e)
        {
            return false;
        }
    }

    private String getWebApkPath(String appPackageName)
    {
        // SP_NAME wins when it has the package. Otherwise, for webApkPath ".../webApp/com.a.apk",
        // "com.a" returns it and "com.b" returns null.
        if (SharedPreferencesFactory.hasKey(mActivity, appPackageName, SP_NAME))
        {
            return SharedPreferencesFactory.get(mActivity, appPackageName, "", SP_NAME);
        }
        if (webApkPath != null && webApkPath.endsWith("/" + appPackageName + ".apk"))
        {
            return webApkPath;
        }
        return null;
    }

    private void setWebApkPath(String pamerPath, String appPackageName)
    {
        // A stored path for the package wins, so a later request keeps the original location
        // instead of pamerPath.
        if (SharedPreferencesFactory.hasKey(mActivity, appPackageName, SP_NAME))
        {
            webApkPath = SharedPreferencesFactory.get(mActivity, appPackageName, "", SP_NAME);
        } else
        {
            webApkPath = pamerPath;
        }

    }

    private boolean isWebApkPath(String path)
    {
        boolean isExists = false;
        // Null or empty paths count as missing.
        if (!TextUtils.isEmpty(path))
        {
            isExists = new File(path).exists();
        }
        return isExists;
    }

    private void invokeSystemInstallerAsync(Context context, String appPackageName)
    {
        // The receiver is registered before the installer starts, so a PACKAGE_ADDED broadcast
        // sent right after installation is not missed; the call returns at once and the result
        // reaches the page only through that receiver.
        registerAPKInstallReceiver(context, appPackageName);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The APK path is turned into a FileProvider content URI, and the read grant below lets
        // the installer open it.
        Uri fileUri = FileUtils.getFileProviderUriFormPathName(context, getWebApkPath(appPackageName));
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an activity, as with the
        // application context passed from startDownload.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void dismissLoading()
    {
        aOt.dismissLoadingView();
    }

    @Override
    public void addEventCalendar(JSONObject jsonObject)
    {
        // With a BaseActivity and data, PhoneSubscribeMarketing gets the event fields, and its
        // callback maps type 11 to "2", 10 to "1" and 12 to "0", all with status 1; other types
        // send nothing.
        if (jsonObject != null && mActivity != null && mActivity instanceof BaseActivity)
        {
            new PhoneSubscribeMarketing((BaseActivity) mActivity, new SubscribeResultCallback()
            {
                @Override
                public void onResult(int type, String result)
                {
                    if (type == 11)
                    {
                        callJsMethod("JSBRIDGE_ADD_EVENT_CALENDAR", 1, "",
                                JsonUtil.createJsonWithAfferentValue(Collections.singletonList("result"), Collections.singletonList("2")));

                    } else if (type == 10)
                    {
                        callJsMethod("JSBRIDGE_ADD_EVENT_CALENDAR", 1, "",
                                JsonUtil.createJsonWithAfferentValue(Collections.singletonList("result"), Collections.singletonList("1")));

                    } else if (type == 12)
                    {
                        callJsMethod("JSBRIDGE_ADD_EVENT_CALENDAR", 1, "",
                                JsonUtil.createJsonWithAfferentValue(Collections.singletonList("result"), Collections.singletonList("0")));

                    }
                }
            }).subscribeMarketing(jsonObject.optString("code"),
                    jsonObject.optString("allday"),
                    jsonObject.optString("startdate"),
                    jsonObject.optString("enddate"),
                    jsonObject.optString("alertdate"),
                    jsonObject.optString("title"),
                    jsonObject.optString("description"));
        } else if (mActivity == null || !(mActivity instanceof BaseActivity))
        {
            // Without a usable activity the call only logs and the page gets no reply; status 0 is
            // sent only when the activity is fine but the data is null.
            DebugLog.v("CommonJsBridge", "mActivity is null or is not BaseActivity type");
        } else
        {
            callJsMethod("JSBRIDGE_ADD_EVENT_CALENDAR", 0,
                    "request is null", null);
        }

    }

    @Override
    public void openPlayer(JSONObject jsonObject)
    {
        // tvID fills both vid and aid, e.g. "123" gives "vid=123&aid=123"; the JSON is routed with
        // the application context. A JSONException ends the call without routing, and no reply is
        // sent either way.
        String tvID = jsonObject.optString("tvID");
        JSONObject main = new JSONObject();
        JSONObject params = new JSONObject();
        try
        {
            main.put("biz_id", "102");
            main.put("biz_plugin", "qiyinative");
            params.put("biz_sub_id", "101");
            params.put("biz_params", "vid=" + tvID + "&aid=" + tvID);
            main.put("biz_params", params);
        } catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }

        ActivityRouter.getInstance().start(QyContext.sAppContext, main.toString());
    }

    @Override
    public void openOPPOAppStore(JSONObject jsonObject)
    {
        // Passes "uri", "packageName" and "type" (0 when missing) to the installer helper; any
        // exception is printed and the page gets no reply.
        if (jsonObject == null)
        {
            return;
        }

        try
        {
            OppoInstaller.startDownload(mActivity, jsonObject.optString("uri"), jsonObject.optString("packageName"), jsonObject.optInt("type"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void openVIVOAppStore(JSONObject jsonObject)
    {
        int result = 0;
        // Installs only when "config", "packageJson" and "downloadJson" are all non-empty,
        // replying 1; otherwise it replies 0.
        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("config")) && !TextUtils.isEmpty(jsonObject.optString("packageJson")) && !TextUtils.isEmpty(jsonObject.optString("downloadJson")))
        {
            new VivoInstaller(mActivity).install(jsonObject.optString("config"), jsonObject.optString("packageJson"), jsonObject.optString("downloadJson"));
            result = 1;
        }
         callJsMethod("JSBRIDGE_OPEN_VIVO_APPSTORE", result, null, null);
    }


    // #################################################################
    // ###################Plugin Manager Methods ######################
    // #################################################################

    private boolean isPluginInstalled(String packageName)
    {
        // Asks the plugin center with code 100; any non-Boolean reply, including null, counts as
        // not installed.
        PluginCenterExBean data = PluginCenterExBean.obtain(100);
        data.packageName = packageName;
        Object returnObj = ModuleManager.getInstance().getPluginCenterModule()
                .getDataFromModule(data);
        if (returnObj instanceof Boolean)
        {
            return (Boolean) returnObj;
        }
        return false;
    }

    private void downloadPluginWithObserver(String packageName, IPluginObserver observer)
    {
        ICommunication module = ModuleManager.getInstance().getPluginCenterModule();
        // The observer is registered (code 117) before the download starts (code 104) so no state
        // change from the start is missed.
        PluginCenterExBean bean = PluginCenterExBean.obtain(117);
        bean.observer = observer;
        module.sendDataToModule(bean);
        PluginCenterExBean startBean = PluginCenterExBean.obtain(104);
        startBean.packageName = packageName;
        startBean.sValue1 = "manually download";
        module.sendDataToModule(startBean);
    }

    /**
     * Reacts only to its own package through careAbout; on an InstalledState it reports success
     * and unregisters mPluginObserver with code 118. The list callbacks have empty bodies.
     */
    private class PluginObserver implements IPluginObserver
    {
        private final String mPackageName;

        private PluginObserver(String packageName)
        {
            this.mPackageName = packageName;
        }

        @Override
        public void onPluginStateChanged(OnLineInstance online)
        {
            if (online != null && online.mPluginState instanceof InstalledState)
            {
                callJsMethod("JSBRIDGE_DOWNLOAD_PLUGIN", 1, "",
                        createAfferentValueJsonWithDefaultKey(mDownloadPlugin_key, true));
                if (mPluginObserver != null)
                {
                    ICommunication module = ModuleManager.getInstance().getPluginCenterModule();
                    PluginCenterExBean bean = PluginCenterExBean.obtain(118);
                    bean.observer = mPluginObserver;
                    module.sendDataToModule(bean);
                    mPluginObserver = null;
                }
            }
        }

        @Override
        public void onPluginListFetched(boolean isSucceed,
                                        Map<String, CertainPlugin> plugins)
        {

        }

        @Override
        public void onPluginListChanged(Map<String, CertainPlugin> plugins)
        {

        }

        @Override
        public boolean careAbout(OnLineInstance onLineInstance)
        {
            // Empty package names never match.
            return onLineInstance != null
                    && !TextUtils.isEmpty(onLineInstance.packageName)
                    && TextUtils.equals(onLineInstance.packageName, mPackageName);
        }
    }

    /**
     * Converts a value to something JSONObject accepts: null to JSONObject.NULL, collections and
     * arrays to JSONArray, maps to JSONObject, boxed primitives and strings as they are, other
     * java.* objects to their toString. Anything else, and any exception, yields null, which
     * convertBundleToJSON's put then drops. For example int[]{1, 2} becomes [1,2], while an
     * android.os.Bundle value becomes null.
     */
    private static Object wrap(Object object)
    {
        if (object == null)
        {
            return JSONObject.NULL;
        }
        if (object instanceof JSONArray || object instanceof JSONObject)
        {
            return object;
        }
        if (object.equals(JSONObject.NULL))
        {
            return object;
        }
        try
        {
            if (object instanceof Collection)
            {
                return new JSONArray((Collection) object);
            } else if (object.getClass().isArray())
            {
                return toJSONArray(object);
            }
            if (object instanceof Map)
            {
                return new JSONObject((Map) object);
            }
            if (object instanceof Boolean ||
                    object instanceof Byte ||
                    object instanceof Character ||
                    object instanceof Double ||
                    object instanceof Float ||
                    object instanceof Integer ||
                    object instanceof Long ||
                    object instanceof Short ||
                    object instanceof String)
            {
                return object;
            }
            // getPackage can return null for some classes; the resulting exception is caught and
            // the value becomes null.
            if (object.getClass().getPackage().getName().startsWith("java."))
            {
                return object.toString();
            }
        } catch (Exception ignored)
        {
        }
        return null;
    }

    /**
     * Array.get boxes primitive elements, and each goes back through wrap, so nested arrays become
     * nested JSONArrays.
     */
    private static JSONArray toJSONArray(Object array) throws JSONException
    {
        JSONArray result = new JSONArray();
        if (!array.getClass().isArray())
        {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }
        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i)
        {
            result.put(wrap(Array.get(array, i)));
        }
        return result;
    }

    @Override
    public void openUrl(Context context, String url, final Promise promise)
    {
        // A null context returns without settling the promise. The router's afterOpen resolves it;
        // error and notFound reject it with "openError" and "pageNotFound".
        if (context == null)
        {
            return;
        }
        ActivityRouter.getInstance().start(context, url, new IRouteCallBack()
        {
            @Override
            public void beforeOpen(Context context, String url)
            {
            }

            @Override
            public void afterOpen(Context context, String url)
            {
                promise.resolve("open activity successfully!");
            }

            @Override
            public void error(Context context, String url, Throwable e)
            {
                if (promise != null)
                {
                    promise.reject("openError", "open new page failure, please check your url!");
                }
            }

            @Override
            public void notFound(Context context, String url)
            {
                if (promise != null)
                {
                    promise.reject("pageNotFound", "activity is not found!");
                }
            }
        });
    }

    @Override
    public void clickSendPingback()
    {
        ModuleFetcher.getSplashScreenModule().performAdClick();
    }

    @Override
    public void closeTimer(){
        // Cancels the splash countdown, the same call closePage makes for "OPEN_MAIN".
        ModuleFetcher.getSplashScreenModule().removeCountdownMessage();
    }

}
