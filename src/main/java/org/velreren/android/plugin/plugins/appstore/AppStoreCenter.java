/*
 * Static bridge to the "tv.pps.appstore" plugin, marked deprecated. Most methods build an IPCBean
 * addressed to that package, set what to an IPCDataEnum ordinal, fill a few fields and send it
 * with IpcPlugin.notifyIPC. notifyDownloadStatus works the other way: it turns an incoming bean
 * into a Message for the Handler registered through setDownloadHandler. Two static values are
 * shared across calls: the download Handler and the current Game.
 * AppFrameworkPluginAction.enterPluginProxy sets the Game.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.common.VariableCollection;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadAPK;

@Deprecated
public class AppStoreCenter {

    /**
     * Receives every recognized download status. notifyDownloadStatus uses it without a null
     * check, so setDownloadHandler must run before the first status arrives.
     */
    public static Handler mHandler;
    public static final String TAG = "AppStoreCenter";

	public static void setDownloadHandler(Handler handler) {
		mHandler = handler;
	}

    /**
     * Turns a status bean into a Handler message: what is the raw action_type and obj is the
     * bean's apk list, which may be null. Per-apk details are logged only when the list holds
     * exactly one apk.
     */
    public static void notifyDownloadStatus(Context context, IPCBean bean) {
        if (bean == null) {
            DebugLog.log(TAG, "AppStoreCenter->notifyDownloadStatus bean ==null");
            return;
        }

        // action_type is matched by position in ActionType. For example, 1 selects the constant
        // declared second, while a value outside the range returns before any message is sent.
        ActionType type = getActionType(bean.action_type);

        if (type == null) {
            DebugLog.log(TAG, "AppStoreCenter->notifyDownloadStatus type==null and action_type:", bean.action_type);
            return;
        }

        switch (type) {
            case ONDOWNLOADING:
                if (bean.mDownloadApks != null && bean.mDownloadApks.size() == 1) {
                    DownloadAPK apk = bean.mDownloadApks.get(0);
                    // Integer division by 1024 turns the speed value into the KB/s figure that is
                    // logged.
                    DebugLog.log(TAG, "apk speed: ", (apk.speed / 1024), "KB/s", " completeSize:", apk.completeSize, " totalSize:", apk.totalSize);
                }
                break;
            case ONCOMPLETE:
                if (bean.mDownloadApks != null && bean.mDownloadApks.size() == 1) {
                    DownloadAPK apk = bean.mDownloadApks.get(0);
                    DebugLog.log(TAG, "AppStoreCenter notifyDownloadStatus onComplete!!");
                }
                break;
            case ONERROR:
                if (bean.mDownloadApks != null && bean.mDownloadApks.size() == 1) {
                    DebugLog.log(TAG, "AppStoreCenter notifyDownloadStatus onError!!", bean.mDownloadApks.get(0).errorCode);
                }
                break;
            default:
                break;
        }

        // The message is sent for every recognized type, including ones that fall to default, so
        // the Handler sees more than the three logged cases.
        Message msg = new Message();
        msg.what = bean.action_type;
        msg.obj = bean.mDownloadApks;
        mHandler.sendMessage(msg);
    }

    /**
     * Linear scan of the declared constants. Negative or too-large values, such as -1, give null.
     */
    private static ActionType getActionType(int action_type) {
        for (ActionType type : ActionType.values()) {
            if (type.ordinal() == action_type)
                return type;
        }
        return null;
    }

    public static void deliver(String pkg) {
    }

    public static void startOrStopAll(boolean isStart) {
    }

    /**
     * 添加批量下载任务列表
     * @param mApks：DownloadAPK列表
     */
    public static void addDownloadTask(List<DownloadAPK> mApks) {
        DebugLog.log(TAG, "AppStoreCenter-->addDownloadTask2");
        // A null or empty list sends nothing to the plugin.
        if (mApks == null || mApks.size() == 0) {
            DebugLog.log(TAG, "AppStoreCenter adddDownloadTask mApks is  null or size==0");
            return;
        }
        IPCBean bean = new IPCBean();
        // Copies into a new ArrayList, so later changes to the caller's list do not alter the bean
        // being sent.
        ArrayList<DownloadAPK> beans = new ArrayList<DownloadAPK>(mApks);
        // Every outgoing bean in this class is addressed to this package, the same one
        // AppStorePluginAction uses.
        bean.pakName = "tv.pps.appstore";
        bean.mDownloadApks = beans;
        // The command travels as an enum ordinal, so sender and receiver must share the same
        // IPCDataEnum order.
        bean.what = IPCPlugNative.IPCDataEnum.ADDGAMEDOWNLOAD.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 添加单个下载任务
     *
     * @param apk
     *            资源实体
     */
    public static void addDownloadTask(DownloadAPK apk) {
        DebugLog.log(TAG, "AppStoreCenter-->addDownloadTask2");
        if (apk == null) {
            DebugLog.log(TAG, "AppStoreCenter adddDownloadTask mApk is null!");
            return;
        }
        IPCBean bean = new IPCBean();
        // Wraps the single apk in a one-element list and sends the same ADDGAMEDOWNLOAD code as
        // the list variant.
        ArrayList<DownloadAPK> beans = new ArrayList<DownloadAPK>();
        beans.add(apk);
        bean.pakName = "tv.pps.appstore";
        bean.mDownloadApks = beans;
        bean.what = IPCPlugNative.IPCDataEnum.ADDGAMEDOWNLOAD.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 暂停
     */
    public static void pause(DownloadAPK apk) {
        DebugLog.log(TAG, "AppStoreCenter-->pause");
        if (apk == null) {
            DebugLog.log(TAG, "AppStoreCenter startOrPause downloadApk is null!");
            return;
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "tv.pps.appstore";
        ArrayList<DownloadAPK> beans = new ArrayList<DownloadAPK>();
        beans.add(apk);
        bean.mDownloadApks = beans;
        // Built exactly like startOrStop; only the what code differs.
        bean.what = IPCPlugNative.IPCDataEnum.DOWNLOADPAUSE.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 开始或停止
     */
    public static void startOrStop(DownloadAPK apk) {
        DebugLog.log(TAG, "AppStoreCenter-->startOrPause");
        if (apk == null) {
            DebugLog.log(TAG, "AppStoreCenter startOrPause downloadApk is null!");
            return;
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "tv.pps.appstore";
        ArrayList<DownloadAPK> beans = new ArrayList<DownloadAPK>();
        beans.add(apk);
        bean.mDownloadApks = beans;
        bean.what = IPCPlugNative.IPCDataEnum.STARTORSTOP.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 删除
     */
    public static void delete(DownloadAPK apk) {
        DebugLog.log(TAG, "AppStoreCenter-->delete");
        // A null apk is ignored. Otherwise the apk is wrapped in a list and sent through
        // deleteList.
        if (apk != null) {
            ArrayList<DownloadAPK> beans = new ArrayList<DownloadAPK>();
            beans.add(apk);
            deleteList(beans);
        }
    }

    public static void deleteList(List<DownloadAPK> downloadApks) {
        DebugLog.log(TAG, "AppStoreCenter-->deleteList");
        if (downloadApks == null || downloadApks.size() == 0) {
            DebugLog.log(TAG, "AppStoreCenter deleteList -->downloadApks is null or size=0");
            return;
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "tv.pps.appstore";
        bean.what = IPCPlugNative.IPCDataEnum.DELETE.ordinal();
        // The caller's list is sent as-is, not copied as in addDownloadTask.
        bean.mDownloadApks = downloadApks;
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 更新
     */
    public static void update(DownloadAPK apk) {
        DebugLog.log(TAG, "AppStoreCenter-->update");
        // There is no null check here, so the one-element list is sent whatever apk holds.
        IPCBean bean = new IPCBean();
        bean.pakName = "tv.pps.appstore";
        ArrayList<DownloadAPK> beans = new ArrayList<DownloadAPK>();
        beans.add(apk);
        bean.mDownloadApks = beans;
        bean.what = IPCPlugNative.IPCDataEnum.UPDATEDOWNLOAD.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 搜索
     */
    public static void search(String searchSource) {
        IPCBean bean = new IPCBean();
        bean.pakName = "tv.pps.appstore";
        bean.searchSource = searchSource;
        bean.what = IPCPlugNative.IPCDataEnum.SEARCH.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 开始玩游戏
     *
     * @param aid
     *            游戏包名
     */
    public static void startPlay(String aid) {
        IPCBean bean = new IPCBean();
        bean.aid = aid;
        bean.pakName = "tv.pps.appstore";
        // Flags the play request as coming from the app store.
        bean.isFromAppstore = true;
        bean.what = IPCPlugNative.IPCDataEnum.PLAY.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 获取用户授权信息
     */
    public static String getUserInfo() {
        // Stays empty if anything in the try block throws, so callers get "" rather than partial
        // JSON.
        String userInfo = "";
        try {
            String uid = VariableCollection.getUid(); // 用户ID
            String cookieQencry = VariableCollection.getCookieQencry(); // 用户权限信息
            String phone = VariableCollection.getPhone();
            boolean isLogin = VariableCollection.isLogin();
            String name = VariableCollection.getUName();
            String icon = VariableCollection.getUIcon();
            boolean isVip = VariableCollection.isVip();

            JSONObject userObject = new JSONObject();
            // Logged-in users get code "2" plus their details. For example, with no phone set, the
            // JSON includes "phone":false, which marks only whether a phone exists and never the
            // number. Logged-out users get only {"code":"1"}.
            if (isLogin) {
                userObject.put("code", "2");
                userObject.put("uid", uid);
                userObject.put("authCookie", cookieQencry);
                userObject.put("name", name);
                userObject.put("icon", icon);
                userObject.put("isVip", isVip);
                if(TextUtils.isEmpty(phone)) {
                    userObject.put("phone", false);
                } else {
                    userObject.put("phone", true);
                }
            } else {
                userObject.put("code", "1");
            }
            userInfo = userObject.toString();

            DebugLog.log(TAG, "AppStoreCenter getUserInfo: ", userObject.toString());
        } catch (Exception e) {
        }
        return userInfo;
    }

    /**
     * 获得手机客户端版本信息
     */
    public static String getClientVersion() {
        // Uses the process-wide application context, so no caller context is needed.
        return QyContext.getClientVersion(QyContext.sAppContext);
    }

    /**
     * HCDN库路径
     */
    public static String getHCDNlibPath() {
        return VariableCollection.getHCDNlibPath();
    }

    /**
     * HCDN下载类型
     */
    public static int getDownloadType() {
        return VariableCollection.getHCDNDownloadType();
    }

    /**
     * 打开H5页面
     */
    public static void openHtml5(String url, String feedback, boolean needMobileCookie) {
        IPCBean bean = new IPCBean();
        bean.pakName = "tv.pps.appstore";
        bean.url = url;
        // Reuses generic bean fields: title carries the feedback text and isActive carries
        // needMobileCookie.
        bean.title = feedback;
        bean.isActive = needMobileCookie;
        bean.what = IPCPlugNative.IPCDataEnum.OPENHTML5.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * @param apkPath
     * @param apkName
     * @param pingback
     * @param isLand
     * 弹出游戏安装对话框
     *
     */
    @Deprecated
    public static void alertInstallDailog(String apkPath, String apkName, String pingback, boolean isLand) {
        IPCBean bean = new IPCBean();
        bean.pakName = "tv.pps.appstore";
        bean.apkPath = apkPath;
        bean.apkName = apkName;
        // qpid carries the pingback string and flag carries isLand.
        bean.qpid = pingback;
        bean.flag = isLand;
        bean.what = IPCPlugNative.IPCDataEnum.ALERTINSTALLDAILOG.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * @param url 作为标题传给插件
     * @param description 提示消息内容
     * 显示应用商店提示消息
     */
    public static void alertAppStoreMessage(String url, String description) {
        IPCBean bean = new IPCBean();
        bean.pakName = "tv.pps.appstore";
        // As the method doc says, the url is sent in the title field.
        bean.title = url;
        bean.appstore_msg = description;
        bean.what = IPCPlugNative.IPCDataEnum.APPSTORE_ALERT_MESSAGE.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 查询游戏本次启动最后一次完成玩的游戏
     */
    public static void notifyGetLastCompleteApp(Game game) {
    }

	/**
	 * Nothing in this class clears it, so the last game set through setGame stays until it is
	 * overwritten.
	 */
	private static Game game;
	
	public static void setGame(Game game) {
		AppStoreCenter.game = game;
	}
	
	public static Game getGame() {
		return game;
	}

	/**
	 * 通知局域网推送的游戏下载任务列表
	 *
	 * @param msg
	 *            推送的消息
	 */
	public static void notifyLANPushDownload(String msg) {
		IPCBean bean = new IPCBean();
		bean.pakName = "tv.pps.appstore";
		// appstore_msg carries the pushed download message unchanged.
		bean.appstore_msg = msg;
		bean.what = IPCPlugNative.IPCDataEnum.NOTIFYLANPUSHDOWNLOAD.ordinal();
		IpcPlugin.getInstances().notifyIPC(bean);
	}
}
