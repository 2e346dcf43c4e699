package download.message;

import cable.DownloadSettingsImpl;
import com.iqiyi.video.download.utils.DownloadManager;
import com.iqiyi.video.download.utils.DownloadModules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Every method is static and resolves its collaborators (MessageProcesser, DownloadModules' API,
 * DownloadSettingsImpl) on each call, so nothing is cached between calls.
 */
public class CallbackActionUtils {

    /**
     * Sends message code 211 carrying the given videos; a null list is not assigned, so the bean
     * keeps whatever mVideoList its constructor set.
     */
    public static void notifyPrepareWithVideos(List<DownloadObject> mVideoList) {
        // notifyPrepare logs this same text with code 209, so the log alone does not tell the two
        // calls apart.
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
        DownloadExBean bean = new DownloadExBean(211);
        if (mVideoList != null) {
            bean.mVideoList = mVideoList;
        }
        MessageProcesser.getInstance().sendMessage(bean);
    }

    /**
     * Sends code 201 with one video object and an int value; both are passed through as given,
     * with no null check on the object.
     */
    public static void notifyDataStatusChanged(DownloadObject mVideoObj, int iValue) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_DATA_STATUS_CHANGE");
        DownloadExBean bean = new DownloadExBean(201);
        bean.iValue = iValue;
        bean.mVideoObj = mVideoObj;
        MessageProcesser.getInstance().sendMessage(bean);
    }

    /**
     *  通知文件下载状态发生变化
     *
     *  @param mFileObjectList 可能为 null
     */
    public static void notifyFileDownloadStatusChanged(List<DownloadFileObjForCube> mFileObjectList,
                                                       int callbackStatus) {
        // The size is read only when the list is non-null, so logging a null list prints "null"
        // instead of throwing.
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:notifyFileDownloadStatusChanges: file count: ",
                mFileObjectList == null ? "null" : String.valueOf(mFileObjectList.size()),
                ", callbackStatus: ", callbackStatus);
        DownloadExBean msg = new DownloadExBean(116);
        // A null list is forwarded as is, so receivers of code 116 must handle a null
        // mFileObjectList.
        msg.mFileObjectList = mFileObjectList;
        msg.iValue = callbackStatus;
        MessageProcesser.getInstance().sendMessage(msg);
    }

    /**
     * Sends a bare code 214 bean with no payload and, unlike its neighbours, writes no log line.
     */
    public static void notifyEvent214() {
        MessageProcesser.getInstance().sendMessage(new DownloadExBean(214));
    }

    public static void notifyBundleEvent() {
        DownloadExBean bean = new DownloadExBean(213);
        // The bundle is taken from DownloadManager.getTaskCounts() at send time, so it is a
        // snapshot of the counts when this method runs.
        bean.bundle = DownloadManager.getTaskCounts();
        MessageProcesser.getInstance().sendMessage(bean);
    }

    /**
     * The three network methods send payload-free beans that differ only in code: 202 here, 204
     * and 203 below.
     */
    public static void notifyNetworkOff() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_NETWORK_OFF");
        MessageProcesser.getInstance().sendMessage(new DownloadExBean(202));
    }

    public static void notifyNetworkWifi() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_NETWORK_WIFI");
        MessageProcesser.getInstance().sendMessage(new DownloadExBean(204));
    }

    public static void notifyNotNetworkWifi() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_NOT_NETWORK_WIFI");
        MessageProcesser.getInstance().sendMessage(new DownloadExBean(203));
    }

    public static void notifySdcardFull() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_SDCARD_FULL");
        MessageProcesser.getInstance().sendMessage(new DownloadExBean(208));
    }

    /**
     * Sends code 112 with the given key list; the list reference goes into the bean as is, with no
     * null check or copy here.
     */
    public static void removeLocalCache(List<String> mDownloadKeyList) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:ACTION_DOWNLOAD_REMOVE_LOCAL_CACHE");
        DownloadExBean bean = new DownloadExBean(112);
        bean.mDownloadKeyList = mDownloadKeyList;
        MessageProcesser.getInstance().sendMessage(bean);
    }

    /**
     * Unlike the notify methods, this and sendDataToFwPlugin call the download API directly and
     * send no message.
     */
    public static void requestCmccFlowPercent() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:requestCMCCFlowPercent");

        DownloadModules.getDownloadApi().requestCMCCFlowPercent();
    }

    public static void sendDataToFwPlugin(boolean isDownloadModule) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:sendDataToFWPlugin");

        DownloadModules.getDownloadApi().sendDataToFWPlugin(isDownloadModule);
    }

    /**
     * The setters that follow log first and then write through DownloadSettingsImpl, so a failing
     * write still leaves the log line.
     */
    public static void setEnterDownloadToast2(boolean status) {
        DebugLog.log("CallbackActionUtils", "enableCable:setEnterDownloadToast:", String.valueOf(status));

        DownloadSettingsImpl.getInstance().setEnterDownloadToast(status);
    }

    public static void setMyMainReddotSp2(boolean red) {
        DebugLog.log("CallbackActionUtils", "enableCable:setMyMainReddotSp");

        DownloadSettingsImpl.getInstance().setMyMainReddotSp(red);
    }

    public static void setMyTabReddotList2(boolean red) {
        DebugLog.log("CallbackActionUtils", "enableCable:setMyTabReddotList");

        DownloadSettingsImpl.getInstance().setMyTabReddotList(red);
    }

    public static void setVipTipTime2(long tipTime) {
        DebugLog.log("CallbackActionUtils", "enableCable:setVipTipTime");

        DownloadSettingsImpl.getInstance().setVipTipTime(tipTime);
    }

    public static void notifyShowContinueDialog() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_SHOW_CONTINUE_DIALOG");
        DownloadExBean bean = new DownloadExBean(134);
        MessageProcesser.getInstance().sendMessage(bean);
    }

    /**
     * The dialog type travels in iValue of a code 207 bean; this method does not check its range.
     */
    public static void notifyShowOfflineDialog(int dialogType) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_SHOW_OFFLINE_DIALOG");
        DownloadExBean bean = new DownloadExBean(207);
        bean.iValue = dialogType;
        MessageProcesser.getInstance().sendMessage(bean);
    }

    public static void notifyShowTrafficContinueDialog() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_CONTINUE_DIALOG");
        DownloadExBean bean = new DownloadExBean(137);
        MessageProcesser.getInstance().sendMessage(bean);
    }

    public static void notifyShowTrafficDialog() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_DIALOG");
        DownloadExBean bean = new DownloadExBean(400);
        MessageProcesser.getInstance().sendMessage(bean);
    }

    /**
     * Sends code 101 with the given video list, assigned even when it is null, unlike
     * notifyPrepareWithVideos.
     */
    public static void updateLocalCache(List<DownloadObject> mVideoList) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:ACTION_DOWNLOAD_UPDATE_LOCAL_CACHE");
        DownloadExBean bean = new DownloadExBean(101);
        bean.mVideoList = mVideoList;
        MessageProcesser.getInstance().sendMessage(bean);
    }

    public static void updateReddotSp2(boolean reddot) {
        DebugLog.log("CallbackActionUtils", "enableCable:updateReddotSp");
        DownloadSettingsImpl.getInstance().updateReddotSp(reddot);
    }

    /**
     * Returns whatever checkStoragePermission gives for the key; the boxed Boolean is passed back
     * without unboxing, so no unboxing happens here.
     */
    public static Boolean isKeyEnabled(String key) {
        return DownloadSettingsImpl.getInstance().checkStoragePermission(key);
    }

    /**
     * String.valueOf on a Boolean object prints "null" when the settings call returns null, so
     * logging cannot throw before the value is returned.
     */
    public static Boolean isDownloadInMobileAllowed() {
        Boolean r = DownloadSettingsImpl.getInstance().allowDownloadInMobile();
        DebugLog.log("CallbackActionUtils", "enableCable:allowDownloadInMobile:", String.valueOf(r));
        return r;
    }

    /**
     * Builds the code 206 bean: iValue is 0 when isAll and 1 otherwise, and for isAll the list
     * argument is ignored and replaced by the immutable Collections.emptyList(), so receivers
     * cannot add to it.
     */
    private static DownloadExBean buildDeleteExBean(boolean isAll, List<DownloadObject> mVideoList) {
        DownloadExBean bean = new DownloadExBean(206);
        bean.iValue = isAll ? 0 : 1;
        if (!isAll) {
            bean.mVideoList = mVideoList;
        } else {
            bean.mVideoList = Collections.emptyList();
        }
        return bean;
    }

    /**
     * deliverType 16 gives a partial delete: iValue 1 with the caller's list; any other value, for
     * example 0, gives iValue 0 and an empty list, dropping mVideoList.
     */
    public static void notifyDeleteSuccess(int deliverType, List<DownloadObject> mVideoList) {
        DownloadExBean bean;
        if (deliverType == 16) {
            bean = buildDeleteExBean(false, mVideoList);
        } else {
            bean = buildDeleteExBean(true, mVideoList);
        }

        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_DELETE_SUCCESS");
        MessageProcesser.getInstance().sendMessage(bean);
    }

    public static DownloadExBean getDeliverFlowType2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getDeliverFlowType");

        return DownloadModules.getDownloadApi().getDeliverFlowType();
    }

    public static DownloadExBean getDownloadToastOnWifiToCellular() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getDownoadToastOnWifiToCelluar");

        return DownloadModules.getDownloadApi().getDownoadToastOnWifiToCelluar();
    }

    public static DownloadExBean getFingerPrint2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getDeliverFlowType");

        return DownloadModules.getDownloadApi().getFingerPrint();
    }

    public static DownloadExBean getLoginResponse2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getLoginResponse");

        return DownloadModules.getDownloadApi().getLoginResponse();
    }

    /**
     * Reads the value first so the log can include it; String.valueOf prints "null" if the stored
     * value is missing.
     */
    public static String getNewUserType() {
        String newUserType = DownloadSettingsImpl.getInstance().getNewUserTypeFromSP();
        DebugLog.log("CallbackActionUtils", "enableCable:getNewUserTypeFromSP:", String.valueOf(newUserType));
        return newUserType;
    }

    /**
     * Wraps the IP string in a fresh bean built with the no-argument constructor, setting only
     * sValue1, so callers read the IP from that field.
     */
    public static DownloadExBean getPpsNetIp() {
        DebugLog.log("CallbackActionUtils", "enableCable:getPPSNetIP");

        String ip = DownloadSettingsImpl.getInstance().getPPSNetIP();
        DownloadExBean exBean = new DownloadExBean();
        exBean.sValue1 = ip;
        return exBean;
    }

    public static DownloadExBean getPlayerCore2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getPlayerCore");

        return DownloadModules.getDownloadApi().getPlayerCore();
    }

    public static DownloadExBean getPlayerRc2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getPlayerRc");

        return DownloadModules.getDownloadApi().getPlayerRc();
    }

    public static DownloadExBean getQiyiId2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getQiyiId");
        return DownloadModules.getDownloadApi().getQiyiId();
    }

    /**
     * The path argument goes straight to the settings call and the returned path is logged before
     * it is handed back.
     */
    public static String getVideoDownloadPath2(String path) {
        String r = DownloadSettingsImpl.getInstance().getVideoDownloadPath(path);
        DebugLog.log("CallbackActionUtils", "enableCable:getVideoDownloadPath:", String.valueOf(r));
        return r;
    }

    public static DownloadExBean isContinueDownloadOnNoTraffic2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isContinueDownloadOnNoTraffic");

        return DownloadModules.getDownloadApi().isContinueDownloadOnNoTraffic();
    }

    /**
     * Returns a primitive boolean from the API for the given danmaku type, unlike the neighbouring
     * checks that return a DownloadExBean.
     */
    public static boolean isDanmakuOpen2(int danmakuType) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isDanmakuOpen");

        return DownloadModules.getDownloadApi().isDanmakuOpen(danmakuType);
    }

    public static DownloadExBean isZalmeLioValid2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isZalmeLioValid");

        return DownloadModules.getDownloadApi().isZalmeLioValid();
    }

    public static DownloadExBean isZalmeLioValidActually2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isZalmeLioValidActually");

        return DownloadModules.getDownloadApi().isZalmeLioValidActually();
    }

    public static DownloadExBean isFunVip2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isFunVip");

        return DownloadModules.getDownloadApi().isFunVip();
    }

    public static DownloadExBean isLogin2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isLogin");

        return DownloadModules.getDownloadApi().isLogin();
    }

    public static DownloadExBean isSportVip2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isSportVip");

        return DownloadModules.getDownloadApi().isSportVip();
    }

    public static DownloadExBean isTennisUser2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isTennisUser");

        return DownloadModules.getDownloadApi().isTennisUser();
    }

    /**
     * Takes an ArrayList rather than a List and sends it in a code 212 bean without copying it
     * here.
     */
    public static void notifyParallelListChange(ArrayList<DownloadObject> mVideoList) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_PARALLEL_LIST_CHANGE");
        DownloadExBean exBean = new DownloadExBean(212);
        exBean.mVideoList = mVideoList;
        MessageProcesser.getInstance().sendMessage(exBean);
    }

    /**
     * Sends a payload-free code 200 bean; receivers get no detail of what changed.
     */
    public static void notifyDatasetChange() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_DATASET_CHANGE");
        MessageProcesser.getInstance().sendMessage(new DownloadExBean(200));
    }

    public static void notifyPauseAll() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_PAUSE_ALL");
        DownloadExBean exBean = new DownloadExBean(210);
        MessageProcesser.getInstance().sendMessage(exBean);
    }

    /**
     * Sends code 209 with no video list; notifyPrepareWithVideos is the variant that carries one,
     * under code 211.
     */
    public static void notifyPrepare() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
        DownloadExBean exBean = new DownloadExBean(209);
        MessageProcesser.getInstance().sendMessage(exBean);
    }
}
