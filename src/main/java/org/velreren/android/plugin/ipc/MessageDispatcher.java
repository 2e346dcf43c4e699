/*
 * Routes IPCBean messages to other app modules: handleMessage switches on the bean's IPC enum and
 * calls the matching invoke method, passing the application context QyContext.sAppContext where
 * one is needed. Most invoke methods wrap the request in a ClientExBean carrying a numeric action
 * code, sometimes with a Bundle holding the bean or a string under "data", and send it to the
 * client module. Player requests go to the player module as PlayerExBean, sharing goes to the
 * share module as ShareBean, and the video-transfer download cases turn bundle extras into
 * ParamBean or _SD objects for DownloadUtils. The class holds no instance state, so its methods
 * can be called in any order.
 */
package org.velreren.android.plugin.ipc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.plugin.mm.DownloadUtils;
import org.velreren.android.plugin.mm.PassportUtils;
import org.velreren.android.plugin.plugins.appstore.AppStoreUtilsHelper;
import org.velreren.android.plugin.plugins.videotransfer.VideoTransferDownloadObj;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class MessageDispatcher {
    private static final String TAG = "MessageDispatcher";

    /**
     * Builds a player request with action code 105 bound to the given context, fills in album id,
     * video id, fc and ctype with isCheckRC set, and sends it to the player module.
     */
    private void playVideo(Context pluginActivity, String albumId, String videoId, String fc, String ctype) {
        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean obtain = PlayerExBean.obtain(105, pluginActivity);
        obtain.fc = fc;
        obtain.aid = albumId;
        obtain.ctype = ctype;
        obtain.isCheckRC = true;
        obtain.tvid = videoId;
        playerModule.sendDataToModule(obtain);
    }

    /**
     * URL-decodes as UTF-8 and then strips every whitespace character, so "a%20b c" decodes to "a
     * b c" and comes back as "abc"; a null url or a bad escape throws inside the try, and null is
     * returned.
     */
    private String replaceUrlEmpty(String url) {
        String response = null;
        try {
            response = URLDecoder.decode(url, "UTF-8");
            response = response.replaceAll("\\s*", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private void shareWeixin(Context activity, String jsonStr) {
        // A null or empty JSON string is ignored, and any parse or module error is caught and
        // printed, so in those cases nothing is shared.
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String text = jsonObj.optString("text", null);
                String url = jsonObj.optString("url", null);
                String pic = jsonObj.optString("pic", null);
                String title = jsonObj.optString("title", null);
                String type = jsonObj.optString("type", null);
                ShareBean bean = new ShareBean();
                bean.setTitle(title);
                // The string concatenation always passes a non-null value, so a null decode result
                // is stored as the text "null".
                bean.setUrl("" + replaceUrlEmpty(url));
                bean.setBitmapUrl(pic);
                bean.setDes(text);
                bean.setShareType(1);
                // The channel is the trimmed "type" value when it is an integer, else 1; for
                // example " 0 " gives 0 and platform "wechat", while a missing type gives 1 and
                // "wechatpyq"; any other integer leaves the platform unset.
                bean.setChannelType(type != null && StringUtils.isInteger(type.trim()) ? Integer.parseInt(type.trim()) : 1);
                switch (bean.getChannelType()) {
                    case 0:
                        bean.setPlatform("wechat");
                        break;
                    case 1:
                        bean.setPlatform("wechatpyq");
                        break;
                }
                bean.context = activity;
                ModuleManager.getInstance().getShareModule().sendDataToModule(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null bean is ignored, enum values without a case do nothing, and PLAY only writes a debug
     * log.
     */
    public void handleMessage(IPCBean data) {
        if (data != null) {
            switch (data.getCurrentIPCEnum()) {
                case LOGIN:
                    invokeLogin(QyContext.sAppContext, data);
                    break;
                case PLAY:
                    DebugLog.log("plugin", "在主进程调起播放器");
                    break;
                case LOGOUT:
                    invokeLogout();
                    break;
                case VIDEO_TRANSFER_DELETE:
                    invokeDelDownloadTaskFromVideoTransfer(QyContext.sAppContext, data);
                    break;
                case VIDEO_TRANSFER_ADD:
                    invokeAddDownloadTaskFromVideoTransfer(QyContext.sAppContext, data);
                    break;
                case VIDEO_TRANSFER_UPDATE:
                    invokeUpdateDownloadTaskFromVideoTransfer(QyContext.sAppContext, data);
                    break;
                case VIDEO_TRANSFER_FEEDBACK:
                    invokeFeedbackFromVideoTransfer();
                    break;
                case VIDEO_TRANSFER_SETTINGS:
                    invokeSettingsFromVideoTransfer();
                    break;
                case VIDEO_TRANSFER_DOWNLOAD_UI:
                    invokeDownloadUIFromVideoTransfer();
                    break;
                case VIDEO_TRANSFER_LOCAL_VIDEO_UI:
                    invokeLocalVideoUIFromVideoTransfer();
                    break;
            }
        }
    }

    /**
     * Copies the parceled "downloadObj" into a ParamBean, renaming fields on the way (tid becomes
     * tvid, length becomes fileSize, vid becomes _v); a missing object does nothing.
     */
    public void invokeAddDownloadTaskFromVideoTransfer(Context dstContext, IPCBean data) {
        if (dstContext != null && data != null) {
            // data.extras is read without a null check, so the caller must supply a bundle.
            VideoTransferDownloadObj downloadObj = data.extras.getParcelable("downloadObj");
            if (downloadObj != null) {
                ParamBean sdb = new ParamBean();
                sdb.aid = downloadObj.aid;
                sdb.tvid = downloadObj.tid;
                sdb.fileDir = downloadObj.fileDir;
                sdb.fileName = downloadObj.fileName;
                sdb.imgUrl = downloadObj.imgUrl;
                sdb.title = downloadObj.title;
                sdb.subTitle = downloadObj.subTitle;
                sdb.fileSize = downloadObj.length;
                sdb.cid = downloadObj.cid;
                sdb.clm = downloadObj.clm;
                sdb._v = downloadObj.vid;
                // displayType is used as an ordinal index, so it must lie between 0 and
                // values().length - 1, or an ArrayIndexOutOfBoundsException is thrown.
                sdb.displayType = DownloadObject.DisplayType.values()[downloadObj.displayType];
                // While the download service is not initialised, the bean goes to
                // bindDownloadService, which requires dstContext to be an Activity because of the
                // cast; otherwise it is added directly as a transfer task.
                if (!DownloadUtils.isDownloadInited()) {
                    DownloadUtils.bindDownloadService((Activity) dstContext, sdb);
                } else {
                    DownloadUtils.addTransferTask(sdb);
                }
            }
        }
    }

    /**
     * data is dereferenced without a check, so it must be non-null.
     */
    public void invokeAlertAppStoreMessage(Context pluginActivity, IPCBean data) {
        AppStoreUtilsHelper.getAppDownloadStatus(pluginActivity, data.title, data.appstore_msg);
    }

    @Deprecated
    public void invokeAlertInstallDailog(Context context, IPCBean data) {
        AppStoreUtilsHelper.popInstallGame(context, data.apkPath, data.apkName, data.qpid, data.flag);
    }

    /**
     * Each key in "downloadKeys" becomes an _SD whose aid holds that key; if the list is null or
     * empty, no delete call is made.
     */
    public void invokeDelDownloadTaskFromVideoTransfer(Context dstContext, IPCBean data) {
        if (dstContext != null && data != null) {
            List<String> idsList = data.extras.getStringArrayList("downloadKeys");
            List<_SD> downloadsByIds = new ArrayList<>();
            if (!StringUtils.isEmptyList(idsList)) {
                for (String dataAid : idsList) {
                    _SD sd = new _SD();
                    sd.aid = dataAid;
                    downloadsByIds.add(sd);
                }
                DownloadUtils.delDownloadTaskFromVideoTransfer(downloadsByIds);
            }
        }
    }

    /**
     * Sends a ClientExBean that carries only its action code, with no context or bundle; the other
     * no-argument video-transfer methods follow the same pattern with their own codes.
     */
    public void invokeDownloadUIFromVideoTransfer() {
        ModuleManager.getInstance().getClientModule().sendDataToModule(new ClientExBean(134));
    }

    public void invokeFeedbackFromVideoTransfer() {
        ModuleManager.getInstance().getClientModule().sendDataToModule(new ClientExBean(137));
    }

    public void invokeLocalVideoUIFromVideoTransfer() {
        ModuleManager.getInstance().getClientModule().sendDataToModule(new ClientExBean(136));
    }

    /**
     * Sends the whole bean, parceled under "data", with action code 139; a null context means
     * nothing is sent. invokeRegister below does the same with code 138.
     */
    public void invokeLogin(Context mContext, IPCBean data) {
        if (mContext != null) {
            ICommunication module = ModuleManager.getInstance().getClientModule();
            ClientExBean exbean = new ClientExBean(139);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", data);
            exbean.mContext = mContext;
            exbean.mBundle = bundle;
            module.sendDataToModule(exbean);
        }
    }

    public void invokeLogout() {
        PassportUtils.logout();
    }

    @Deprecated
    public void invokeNotifyLANPushDownload(Context context, IPCBean data) {
        AppStoreUtilsHelper.notifyAll(data.appstore_msg);
    }

    /**
     * A null context is skipped, but data is read unchecked, as it is in invokeOpenHtml5.
     */
    public void invokeOpenAppHomePage(Context pluginActivity, IPCBean data) {
        if (pluginActivity != null) {
            AppStoreUtilsHelper.invokeOpenAppHomePage(pluginActivity, data.isQiyi);
        }
    }

    public void invokeOpenHtml5(Context pluginActivity, IPCBean data) {
        if (pluginActivity != null) {
            // isActive chooses between the active page, which also takes the title, and the forum
            // page, which takes only the url.
            if (data.isActive) {
                AppStoreUtilsHelper.openActivePage(pluginActivity, data.url, data.title);
            } else {
                AppStoreUtilsHelper.openForumPage(pluginActivity, data.url);
            }
        }
    }

    public void invokeRegister(Context mContext, IPCBean data) {
        if (mContext != null) {
            ICommunication module = ModuleManager.getInstance().getClientModule();
            ClientExBean exbean = new ClientExBean(138);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", data);
            exbean.mContext = mContext;
            exbean.mBundle = bundle;
            module.sendDataToModule(exbean);
        }
    }

    /**
     * Unlike the login and register paths, neither search overload checks the context; this one
     * sends the raw query string under "data" with code 140, and the IPCBean overload sends the
     * parceled bean with code 135.
     */
    public void invokeSearch(Context mContext, String queryKey) {
        ICommunication module = ModuleManager.getInstance().getClientModule();
        ClientExBean exbean = new ClientExBean(140);
        Bundle bundle = new Bundle();
        bundle.putString("data", queryKey);
        exbean.mContext = mContext;
        exbean.mBundle = bundle;
        module.sendDataToModule(exbean);
    }

    public void invokeSearch(Context mContext, IPCBean data) {
        ICommunication module = ModuleManager.getInstance().getClientModule();
        ClientExBean exbean = new ClientExBean(135);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        exbean.mContext = mContext;
        exbean.mBundle = bundle;
        module.sendDataToModule(exbean);
    }

    public void invokeSettingsFromVideoTransfer() {
        ModuleManager.getInstance().getClientModule().sendDataToModule(new ClientExBean(133));
    }

    public void invokeStartPlayer(Context pluginActivity, IPCBean data) {
    }

    /**
     * optString returns "" for missing keys, so playback starts only when "aObj_id" is present and
     * non-empty. The 214 request that sets isFromPluginActivity is sent before the play request.
     * Malformed JSON is caught and printed.
     */
    public void invokeStartPlayerForPlugin(Context pluginActivity, String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String aid = jsonObj.optString("aObj_id");
            String tvid = jsonObj.optString("tObj_id");
            String fc = jsonObj.optString("fc");
            String ctype = jsonObj.optString("aObj_ctype");
            if (!TextUtils.isEmpty(aid)) {
                PlayerExBean obtain = PlayerExBean.obtain(214);
                obtain.isFromPluginActivity = true;
                ModuleManager.getInstance().getPlayerModule().sendDataToModule(obtain);
                playVideo(pluginActivity, aid, tvid, fc, ctype);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void invokeUpdateDownloadTaskFromVideoTransfer(Context dstContext, IPCBean data) {
        if (dstContext != null && data != null) {
            // Every key is updated with the same count and type from the extras; count is sent as
            // a string, and a missing int defaults to 0.
            List<String> idsList = data.extras.getStringArrayList("downloadKeys");
            if (!StringUtils.isEmptyList(idsList)) {
                for (String dataAid : idsList) {
                    Bundle b = data.extras;
                    int count = b.getInt("count");
                    int type = b.getInt("type");
                    DownloadUtils.updateDownloadTaskFromVideoTransfer(dataAid, String.valueOf(count), type);
                }
            }
        }
    }
}
