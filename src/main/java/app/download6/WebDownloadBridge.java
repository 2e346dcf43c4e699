/*
 * Links a web page's download button to the ad app download module. init stores the app details
 * and builds the download bean. registerDownloadCallback subscribes to status updates, and
 * handleButtonAction turns a button status code into a start, resume, pause, install or open-app
 * call. Module updates pass through notifyJs, which builds a JSON object and sends it to the
 * page's JsCallback if one is set, or else to the JsCallbackHandler inside a data/result envelope.
 * destroy unregisters the listener and clears the activity and bean, after which
 * handleButtonAction and notifyJs return early.
 */
package app.download6;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webcontainer.webview.JsCallbackHandler;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JsCallback;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.util.Arrays;

import logging.Logger2;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;
import privacy2.PrivacyApi;

public class WebDownloadBridge {
    private Activity activity;
    private String pageUrl = "";
    private String downloadUrl;
    private String tunnelData;
    private String appName;
    private String appIconUrl;
    private String packageName;

    private AdAppDownloadExBean downloadBean;
    private Callback<AdAppDownloadBean> callback;
    private AdAppDownloadCallback.Stub stub;
    private String sourceUrl;
    private JsCallback webCallback = null;
    private JsCallbackHandler jsCallbackHandler;
    //下载状态
     private final int statusDefault = 0;
     /**
      * Together with statusDefault, these are the statuses for which notifyJs also reports
      * progress.
      */
     private final int statusActive = 1;


    /**
     * Unregisters before clearing fields because each unregister call needs both the bean and the
     * listener; only the listener built for the current process is non-null.
     */
    public void destroy() {
        if (callback != null && downloadBean != null) {
            Logger2.log("QYWebDownloadBussinessUtil", "destroy: callback : " + callback.hashCode() + ": url: " + downloadBean.getDownloadUrl());
            AdAppDownloadHelper.unregisterCallback(downloadBean, callback);
        }
        if (stub != null && downloadBean != null) {
            Logger2.log("QYWebDownloadBussinessUtil", "destroy: callback : " + stub.hashCode() + ": url: " + downloadBean.getDownloadUrl());
            AdAppDownloadHelper.unregisterCallbackNew(downloadBean, stub);
        }
        if (callback != null) {
            callback = null;
        }
        if (stub != null) {
            stub = null;
        }
        if (downloadBean != null) {
            downloadBean = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    /**
     * btnStatus 100 only refreshes the page with the module's current record. Every other code
     * acts only outside mini mode, and unknown codes do nothing. Needs init first and does nothing
     * after destroy, since both the bean and the activity are checked.
     */
    public void handleButtonAction(int btnStatus, BuildUtils buildUtils) {
        if (downloadBean == null || activity == null) {
            return;
        }

        if (btnStatus == 100) {//仅仅Flush
            notifyJs(AdAppDownloadHelper.queryDownloadBean(downloadBean));
        } else {//处理业务
            //如果是非极速模式，才执行下载任务
            if (!PrivacyApi.isMiniMode(QyContext.getAppContext())) {
                Logger2.debug("QYWebDownloadBussinessUtil", "try flush botton，flush current status");
                switch (btnStatus) {
                    // Starts a new task from sourceUrl with a Game built from the stored details;
                    // the bean's own download URL is not used here.
                    case -2://init
                        //开始下载
                        AdAppDownloadHelper.startDownload(sourceUrl, buildGame(), "webview", activity);
                        Logger2.debug("QYWebDownloadBussinessUtil", "init，start download。。。。");
                        break;
                    // All three codes resume the task tied to the bean, in whichever module
                    // matches the current process.
                    case -1:
                    case 0:
                    case 3:
                        //继续下载
                        AdAppDownloadHelper.resumeDownload(downloadBean, "webview", activity);
                        break;
                    case 1:
                        //暂停下载
                        Logger2.debug("QYWebDownloadBussinessUtil", "stop download。。。。");
                        AdAppDownloadHelper.pauseDownload(downloadBean);
                        break;
                    case 2:
                        //开始安装
                        AdAppDownloadHelper.installApp2(downloadBean);
                        break;
                    case 6:
                        //开始打开app
                        if (activity != null) {
                            PackageManager packageManager = activity.getPackageManager();
                            // Prefers the package name given to init and falls back to the
                            // module's stored record for the bean.
                            String pkg = StringUtils2.isEmpty(packageName) ? AdAppDownloadHelper.queryDownloadBean(downloadBean).getPackageName() : packageName;

                            // A configured deep link wins: it opens an ACTION_VIEW intent limited
                            // to pkg in a new task, and the method returns even if starting it
                            // throws, so the launcher intent below is not tried.
                            if (buildUtils != null && buildUtils.getDownloadConfig() != null
                                    && buildUtils.getDownloadConfig().getAppConfig() != null
                                    && !TextUtils.isEmpty(pkg)
                                    && !TextUtils.isEmpty(buildUtils.getDownloadConfig().getAppConfig().getDeepLink())) {

                                try {
                                    Uri uri = Uri.parse(buildUtils.getDownloadConfig().getAppConfig().getDeepLink());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setPackage(pkg);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    Logger2.log("QYWebDownloadBussinessUtil", e.toString());
                                }
                                return;
                            }
                            // Without a deep link, the app's launcher intent is used; if pkg is
                            // empty or has no launch activity, nothing opens.
                            Intent appIntent = StringUtils2.isEmpty(pkg) ? null : packageManager.getLaunchIntentForPackage(pkg);
                            if (appIntent != null) {
                                activity.startActivity(appIntent);
                            }
                        } else {
                            Logger2.debug("QYWebDownloadBussinessUtil", "status = STATUS_INSTALL_COMPLETE and mContext == null");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Must run before registerDownloadCallback and handleButtonAction, because it builds the bean
     * they use, keyed by downloadUrl and packageName. sourceUrl is kept apart for starting
     * downloads, and pageUrl is only logged.
     */
    public void init(Activity activity, String pageUrl, String sourceUrl, String downloadUrl, String tunnelData, String appIconUrl, String appName, String packageName, JsCallbackHandler jsCallbackHandler) {
        this.sourceUrl = sourceUrl;
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.downloadUrl = downloadUrl;
        this.tunnelData = tunnelData;
        this.appName = appName;
        this.appIconUrl = appIconUrl;
        this.packageName = packageName;
        this.jsCallbackHandler = jsCallbackHandler;
        this.downloadBean = new AdAppDownloadExBean();
        this.downloadBean.setDownloadUrl(downloadUrl);
        this.downloadBean.setPackageName(packageName);

    }

    /**
     * When set, this callback takes priority over the JsCallbackHandler for every reply, success
     * or failure.
     */
    public void setWebCallback(JsCallback webCallback) {
        this.webCallback = webCallback;
    }

    /**
     * Picks the listener form by process: a Callback in the main process and an
     * AdAppDownloadCallback.Stub elsewhere, matching what destroy unregisters. Both forward
     * updates to notifyJs, and mStatus is only logged. Calling this again replaces the field, so
     * destroy unregisters only the last listener.
     */
    public void registerDownloadCallback(int mStatus) {
        if (AdAppDownloadHelper.isMainProcess()) {
            callback = new Callback<AdAppDownloadBean>() {
                @Override
                public void onSuccess(AdAppDownloadBean newData) {
                    notifyJs(newData);
                }

                @Override
                public void onFail(Object fail) {
                    // On failure the JsCallback receives an empty object with false, while the
                    // handler receives an empty data object with result 0.
                    JSONObject jsonObject = new JSONObject();
                    if (webCallback != null) {
                        webCallback.invoke(new JSObject(), false);
                    } else if (jsCallbackHandler != null) {
                        jsCallbackHandler.invoke(wrapResult(jsonObject, 0), true);
                    }
                    super.onFail(fail);
                }
            };
            Logger2.log("QYWebDownloadBussinessUtil", "registerCallback: callback: " + callback.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl()
                    + ",: url: " + pageUrl + ", ：status" + mStatus);
            AdAppDownloadHelper.registerCallback2(downloadBean, callback);
        } else {
            stub = new AdAppDownloadCallback.Stub() {
                @Override
                public void onDownloadStatusChanged(AdAppDownloadBean newData) {
                    notifyJs(newData);
                }
            };
            Logger2.log("QYWebDownloadBussinessUtil", "registerCallback: callback: " + stub.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl()
                    + ",: url: " + pageUrl + ", ：status" + mStatus);
            AdAppDownloadHelper.registerCallbackNew2(downloadBean, stub);
        }
    }

    /**
     * 设置状态
     */
    private void notifyJs(AdAppDownloadBean newData) {
        //activity对象释放了
        if (newData == null || activity == null)
            return;
        // Example: status 1 with progress 40 becomes status 1, mPackageName, mAppDownloadUrl and
        // progress 40. Missing names and URLs become empty strings, so both keys are still sent.
        JSONObject jsonObject = new JSONObject();
        Logger2.debug("QYWebDownloadBussinessUtilHYL", newData.getStatus() + "progress:" + newData.getProgress());
        int status = newData.getStatus();
        Logger2.debug("QYWebDownloadBussinessUtil", "current status" + newData.getStatus()
                + " ,current progress:" + newData.getProgress() + " ,current downloadurl: "
                + (StringUtils2.isEmpty(newData.getDownloadUrl()) ? "" : newData.getDownloadUrl()));
        try {
            jsonObject.put("status", newData.getStatus());
            jsonObject.put("mPackageName", StringUtils2.isEmpty(newData.getPackageName()) ? "" : newData.getPackageName());
            jsonObject.put("mAppDownloadUrl", StringUtils2.isEmpty(newData.getDownloadUrl()) ? "" : newData.getDownloadUrl());

        } catch (JSONException e) {
            Logger2.error("QYWebDownloadBussinessUtil", e);
        }
        // Progress is added only for statuses 0 and 1; other statuses omit the key.
        if (status == statusActive || status == statusDefault) {
            try {
                jsonObject.put("progress", newData.getProgress());
            } catch (JSONException e) {
                Logger2.error("QYWebDownloadBussinessUtil", e);
            }
        }

        // An installed package overrides the module's status with 6, the code handleButtonAction
        // treats as opening the app. The check uses the packageName given to init, so an empty one
        // never overrides.
        if (AppInstallChecker.isPackageInstalled(activity, packageName)) {
            try {
                jsonObject.put("status", 6);
            } catch (JSONException e) {
                Logger2.error("QYWebDownloadBussinessUtil", e);
            }
        }
        // The JsCallback gets the bare object, while the handler gets it wrapped with result 1.
        if (webCallback != null) {
            webCallback.invoke(JSObject.fromJSONObject(jsonObject), true);
        } else if (jsCallbackHandler != null) {
            jsCallbackHandler.invoke(wrapResult(jsonObject, 1), true);
        }
    }

    private Game buildGame() {

        // Copies the details stored by init into the Game the start call needs; downloadUrl goes
        // here, while the start URL itself is sourceUrl.
        Game game = new Game();
        game.appDownloadUrl = this.downloadUrl;
        game.tunnelData = this.tunnelData;
        game.appName = this.appName;
        game.appImgaeUrl = this.appIconUrl;
        game.appPackageName = packageName;

        Logger2.debug("QYWebDownloadBussinessUtil", "new download tast，"
                + "url = " + game.appDownloadUrl
                + "tunnelData = " + game.tunnelData
                + ",icon" + game.appImgaeUrl
        );
        return game;
    }


    /**
     * 包裹返回的json数据
     */
    private JSONObject wrapResult(JSONObject jsonObject, int result) {
        // Builds the reply envelope from keys data and result, listed in the same order as their
        // values; result is 1 from notifyJs and 0 from the failure path.
        return MapUtils.toJSONObject(Arrays.asList("data", "result"), Arrays.asList(jsonObject, result));
    }
}
