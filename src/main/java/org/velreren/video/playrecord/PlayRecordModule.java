/*
 * Concrete play-record module that answers requests and reacts to app events by delegating to
 * HistoryController, ViewHistoryRemoteSource, JumpHelper and PhoneViewHistoryUi. A
 * PlayRecordExBean request takes a V1 path that reads the bean's typed fields; any other
 * ModuleBean falls through to PlayRecordModule2. The V1 paths treat beans aimed at module 33554432
 * as actions and beans aimed at 12582912 as events, and release every bean in a finally block.
 * Login and logout, whether they arrive through @SubscribeEvent or through the legacy event
 * registration in the constructor, meet in handleEvent, which updates history and likes. After the
 * splash screen, a cloud fetch of play records is started.
 */
package org.velreren.video.playrecord;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.context.QyContext;
import org.velreren.video.like.model.LikesVideoModel;
import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreate;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.callback.IDownloadRCCallback;
import org.velreren.video.playrecord.callback.IGetVerticalStatusCallback;
import org.velreren.video.playrecord.model.bean.VerticalStatusInfo;
import org.velreren.video.playrecord.model.source.remote.ViewHistoryRemoteSource;
import org.velreren.video.playrecord.view.JumpHelper;
import org.velreren.video.playrecord.view.PhoneViewHistoryUi;

@org.velreren.annotation.module.Module(api = IPlayRecordApi.class, v2 = true, value = "playrecord")
public class PlayRecordModule extends PlayRecordModule2 {

    public final static String TAG = "PlayRecordModule # ";
    /**
     * Created lazily by getInstance; the synchronized method makes concurrent first calls share
     * one instance.
     */
    private static PlayRecordModule sPlayRecordModuleInstance = null;

    /**
     * The constructor is private, so this is the only way to obtain the module.
     */
    @SingletonMethod(registerSubscriber = true, value = false)
    public static synchronized PlayRecordModule getInstance() {
        if (sPlayRecordModuleInstance == null) {
            sPlayRecordModuleInstance = new PlayRecordModule();
        }
        return sPlayRecordModuleInstance;
    }

    private PlayRecordModule() {
        // Registers event ids 1 to 3 only when the event bus is not used for business events.
        // processEvent checks the same flag, so legacy event beans are ignored whenever the bus is
        // on.
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            registerEvent(1, "playrecord", PlayRecordExBean.class);
            registerEvent(2, "playrecord", PlayRecordExBean.class);
            registerEvent(3, "playrecord", PlayRecordExBean.class);
        }
    }

    @SubscribeEvent
    public void onCreateEvent(Lifecycle_PostSplash_OnCreate event) {
        DebugLog.d("VIEW_HISTORY", TAG, "onCreateEvent");
        initRC();
    }

    @SubscribeEvent
    public void onPassportEvent(PassportEvent event) {
        DebugLog.d("VIEW_HISTORY", TAG, "onPassportEvent");
        // Uses the same handleEvent as the legacy path in processEvent, so both delivery routes
        // behave alike.
        handleEvent(event.getEvent());
    }

    private void handleEvent(int eventId) {
        DebugLog.d("VIEW_HISTORY", TAG, "handleEvent");
        // Event 1 is login and event 2 is logout; each updates play history first, then likes. Any
        // other id is ignored.
        switch (eventId) {
            case 1: // login
                DebugLog.d("VIEW_HISTORY", TAG, "EVENT_LOGIN");
                notifyLoginIn();
                LikesVideoModel.notifyLikeVideoLoginIn();
                break;
            case 2: // logout
                DebugLog.d("VIEW_HISTORY", TAG, "EVENT_LOGIN_OUT");
                notifyLoginOut();
                LikesVideoModel.notifyLikeVideoLoginOut();
                break;
            default:
                break;
        }
    }

    private void notifyLoginIn() {
        DebugLog.d("VIEW_HISTORY", TAG, " notifyLoginIn");
        // The passport module's reply to request 101 is cast to UserInfo and dereferenced through
        // getLoginResponse without a null check, so this relies on a logged-in user being present.
        PassportExBean userBean = PassportExBean.obtain(101);
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(userBean);
        // The cookie is set and the user info cached before syncAfterLogin runs, so the sync
        // happens with the new login in place.
        String cookies = userInfo.getLoginResponse().cookie_qencry;
        //设置cookies
        HistoryController.setUserAuthCookie(cookies);
        //缓存UserInfo信息
        HistoryController.cacheUserInfo(QyContext.sAppContext);
        //登录后同步数据
        HistoryController.syncAfterLogin();
    }


    private void notifyLoginOut() {
        DebugLog.d("VIEW_HISTORY", TAG, " notifyLoginOut");
        // Logout needs only the application context; no user data is read first.
        HistoryController.syncAfterLogout(QyContext.sAppContext);
    }

    private void initRC() {
        DebugLog.d("VIEW_HISTORY", TAG, " initRC");
        // true sits where action 200 passes module.syncDelete. Both callbacks only log, so the
        // downloaded list is not handed on from here.
        ViewHistoryRemoteSource.getCloudRC(QyContext.sAppContext, true, new IDownloadRCCallback<ViewHistory>() {
            @Override
            public void onSuccess(List<ViewHistory> list) {
                DebugLog.d(TAG, "initRC : getCloudRC success!");
            }

            @Override
            public void onError(String errorCode) {
                DebugLog.d(TAG, "initRC : getCloudRC error! error code = ", errorCode);
            }
        });
    }

    @Override
    public void sendDataToModule(ModuleBean module) {
        // Only PlayRecordExBean carries the fields the V1 switch reads; other beans use the
        // parent's argument-based dispatch.
        if (module instanceof PlayRecordExBean) {
            sendDataToModuleV1((PlayRecordExBean) module);
        } else {
            super.sendDataToModule(module);
        }
    }

    private void sendDataToModuleV1(PlayRecordExBean module) {
        // There is no catch here: exceptions propagate to the caller after the release, unlike the
        // catch-and-log path in BaseplayrecordModule.
        try {
            //先判断Action
            if (checkActionModule(module)) {
                // Codes match those in BaseplayrecordModule.doAction, but arguments come from bean
                // fields (mContext, mRc, params, type) instead of named args.
                switch (module.getAction()) {
                    case 210: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_INIT_CACHE");
                        HistoryController.initCache();
                        break;
                    }
                    case 209: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_INIT_DATABASE");
                        HistoryController.initDatabase(module.mContext);
                        break;
                    }
                    case 207: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_ADD_PlAYRECORD");
                        HistoryController.savePlayRecordFromPlayer(module.mRc);
                        break;
                    }
                    case 205: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_INIT_CONTROLLER");
                        HistoryController.getInstance().init(module.mContext);
                        break;
                    }
                    case 206: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_RELEASE");
                        HistoryController.getInstance().release();
                        break;
                    }
                    case 208: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_JUMPTO_SOMEWHERE");
                        // A context that is not an Activity, such as the application context,
                        // reaches JumpHelper as null instead of failing a cast.
                        Activity activity = null;
                        if (module.mContext instanceof Activity) {
                            activity = (Activity) module.mContext;
                        }
                        JumpHelper.onBottomViewHistoryTipsClicked(activity, module.mRc, module.params, module.type);
                        break;
                    }
                    default:
                        break;
                }
            } else if (checkEvent(module)) {
                //如果是事件消息
                processEvent(module);
            }
        } finally {
            //进行释放
            PlayRecordExBean.release(module);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean module) {
        if (module instanceof PlayRecordExBean) {
            return getDataFromModuleV1((PlayRecordExBean) module);
        } else {
            return super.<V>getDataFromModule(module);
        }
    }

    /**
     * Returns null when the bean fails the module check or the code is unmatched. Event beans get
     * no handling on this query path.
     */
    public <V> V getDataFromModuleV1(PlayRecordExBean module) {
        try {
            //先判断Action
            if (checkActionModule(module)) {
                V value = null;
                switch (module.getAction()) {
                    case 102: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_GET_LOCAL_RC");
                        value = (V) HistoryController.getAllRCInLocal();
                        break;
                    }
                    case 103: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_GET_LOCAL_RC_BY_KEY");
                        value = (V) HistoryController.getPlayRecordByKey(module.key);
                        break;
                    }
                    case 101: {
                        // Kept as a boxed Boolean so it can be logged before the unchecked cast to
                        // V.
                        Boolean result = HistoryController.hasNextVideo(module.mRc);
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_GET_IS_HAS_NEXT_VIDEO", "hasNextVideo = ", result);
                        value = (V) result;
                        break;
                    }
                    case 105: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_GET_LOCAL_VIEWHISTORY");
                        value = (V) HistoryController.getViewHistoryList(module.mContext);
                        break;
                    }
                    case 104: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_GET_LOCAL_VIEWHISTORY_BY_KEY");
                        value = (V) HistoryController.getViewHistoryByKey(module.key);
                        break;
                    }
                    case 100: {
                        DebugLog.d("VIEW_HISTORY", TAG, "ACTION_PLAYRECORD_GET_LOCAL_FILTER_RC");
                        value = (V) HistoryController.getPlayRecordInLocalFilterShortVideo(module.mRCList, module.mContext);
                        break;
                    }
                    case 211: // view history fragment
                        // Always passes true, whereas BaseplayrecordModule forwards the caller's
                        // arg0.
                        value = (V) PhoneViewHistoryUi.newFragment(true);
                        break;
                    default:
                        break;
                }
                // Returned inside try, so release in finally still runs before the caller gets the
                // value.
                return value;
            }
        } finally {
            PlayRecordExBean.release(module);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean module, Callback<V> callback) {
        if (module instanceof PlayRecordExBean) {
            sendDataToModuleV1((PlayRecordExBean) module, callback);
        } else {
            super.sendDataToModule(module, callback);
        }
    }

    /**
     * The remote calls take callbacks, and the bean is released in finally when this method
     * returns. For that reason, 200 reads mContext and syncDelete at call time, and 212 keeps
     * params in a final local for its callback.
     */
    public <V> void sendDataToModuleV1(PlayRecordExBean module, final Callback<V> callback) {
        try {
            //先判断Action
            if (checkActionModule(module)) {
                switch (module.getAction()) {
                    case 200: {
                        DebugLog.d("VIEW_HISTORY", TAG, " ACTION_PLAYRECORD_GET_CLOUD_RC");
                        ViewHistoryRemoteSource.getCloudRC(module.mContext, module.syncDelete, new IDownloadRCCallback<ViewHistory>() {
                            @Override
                            public void onSuccess(List<ViewHistory> list) {
                                // Unchecked cast: the caller's V must accept a List of
                                // ViewHistory.
                                callback.onSuccess((V) list);
                            }

                            @Override
                            public void onError(String errorCode) {
                                callback.onFail(errorCode);
                            }
                        });
                        break;
                    }
                    case 212:
                        DebugLog.d("VIEW_HISTORY", TAG, " ACTION_GET_VERTICAL_STATUS");
                        final Bundle args = module.params;
                        // Without params, nothing is requested and the callback is never called;
                        // the return still runs the finally release.
                        if (args == null) {
                            return;
                        }
                        ViewHistoryRemoteSource.getVerticalStatus(args.getString("id_type"),
                                new IGetVerticalStatusCallback() {
                                    @Override
                                    public void getStatusSuccess(List<VerticalStatusInfo> list) {
                                        // When StringUtils.isEmpty reports the list empty, neither
                                        // onSuccess nor onFail fires. Otherwise only the first
                                        // status entry is used, together with "ext" and "tvId"
                                        // from the params.
                                        if (!StringUtils.isEmpty(list)) {
                                            callback.onSuccess((V) HistoryController.showVerticalTips(args.getString("ext"),
                                                    args.getString("tvId"), list.get(0)));
                                        }
                                    }

                                    @Override
                                    public void getStatusFailed() {
                                        // Failure reports the int 0, while action 200 forwards the
                                        // remote string error code.
                                        callback.onFail(0);
                                    }
                                }, false);
                        // This switch has no default, so other codes do nothing on this path.
                        break;
                }
            } else if (checkEvent(module)) {
                //如果是事件消息
                processEvent(module);
            }
        } finally {
            //进行释放
            PlayRecordExBean.release(module);
        }
    }

    @Override
    public String getModuleName() {
        return "playrecord";
    }

    private boolean checkActionModule(PlayRecordExBean module) {
        // Same module-id test as BaseplayrecordModule.checkActionModule; null beans fail it.
        return module != null && module.getModule() == 33554432;
    }

    private boolean checkEvent(PlayRecordExBean module) {
        if (module != null) {
            int checkModule = module.getModule();
            DebugLog.i(TAG, "checkActionModule:", checkModule, "");
            // 12582912 marks event messages. It is tested only after the action check fails, so a
            // bean is handled as one or the other, never both.
            return checkModule == 12582912;
        }

        return false;
    }

    private void processEvent(PlayRecordExBean event) {
        DebugLog.d("VIEW_HISTORY", TAG, "processEvent");
        if (event != null && !ModuleManager.getInstance().isUseEventMetroForBiz()) {
            // For event beans the action field carries the event id, so 1 and 2 reach the login
            // and logout branches.
            handleEvent(event.getAction());
        }
    }
}
