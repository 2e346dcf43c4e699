/*
 * Routes play-record requests that arrive as PlayRecordExBean messages to the HistoryController
 * singleton, and reacts to login, logout and app start-up. The public entry points send these
 * beans down one of three paths: handleActionBean for actions with no reply,
 * handleBeanWithCallback for the asynchronous cloud fetch, and queryModuleData for synchronous
 * local lookups. Beans of any other type go to the parent class. Each path compares the bean's
 * module id to choose play-record or account handling, and releases the bean in a finally block
 * once dispatch returns. Login and logout arrive as account beans or as passport events, and both
 * end in onAccountEvent.
 */
package app.playrecord;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.context.QyContext;
import org.velreren.context.monitor.AppStatusMonitor;
import org.velreren.video.module.api.qynavigation.INavigationApi;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;

import app.callback2.ListLoadListener;
import app.history.PlayRecord;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreate;
import app.log.Logger2;

public class PlayRecordModule extends PlayRecordModule2 {


    /**
     * Created lazily by the synchronized getInstance, so the constructor's event registration
     * happens once per process.
     */
    private static PlayRecordModule instance;

    private PlayRecordModule() {
        // Event ids 1 to 3 are registered under the module name only when the ModuleManager is not
        // using its event-metro path; in that mode this constructor registers nothing.
        if(!ModuleManager.getInstance().isUseEventMetroForBiz()){
            registerEvent(1,"playrecord",PlayRecordExBean.class);
            registerEvent(2,"playrecord",PlayRecordExBean.class);
            registerEvent(3,"playrecord",PlayRecordExBean.class);
        }
    }

    private boolean isPlayRecordModule(PlayRecordExBean exBean){
        // A null bean fails both this check and isAccountModule, so every dispatch path then does
        // nothing except the release in its finally block.
        return exBean!=null && exBean.getModule()==33554432;
    }

    private boolean isAccountModule(PlayRecordExBean exBean){
        return exBean!=null && exBean.getModule()==12582912;
    }

    /**
     * Only action 200 starts a request, for the page number carried by the bean. The list is cast
     * to V without a check, so a caller expecting another type gets a ClassCastException where it
     * uses the value.
     */
    private <V> void fetchCloudRc(PlayRecordExBean exBean, final Callback<V> callback){
        switch (exBean.getAction()){
            case 200:
                Logger2.log("PLAY_RECORD","PlayRecordModule"," ACTION_PLAYRECORD_GET_CLOUD_RC");
                String from = "ACTION_PLAYRECORD_GET_CLOUD_RC";
                HistoryController.getInstance().getCloudRC(from,exBean.mPageNum,false,new ListLoadListener<PlayRecord>(){
                    @Override
                    public void onLoaded(List<PlayRecord> list, String s) {
                        callback.onSuccess((V) list);
                    }

                    @Override
                    public void onError(String s) {
                        callback.onFail(s);
                    }
                });
        }
    }

    private void downloadCloudRcAtSpecialOccasion(String from){
        Logger2.logArgs("PLAY_RECORD","PlayRecordModule","downloadCloudRCAtSpecialOccasion: for ",from);
        // Always asks for page 1, and the listener ignores both outcomes, so nothing is reported
        // back to the caller.
        HistoryController.getInstance().getCloudRC(from, 1, false, new ListLoadListener<PlayRecord>() {
            @Override
            public void onLoaded(List<PlayRecord> list, String s) {

            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Maps a local-query action code to a HistoryController read and returns its result as an
     * Object; an unknown action code returns null.
     */
    private Object queryLocalData(PlayRecordExBean exBean){
        Object ret=null;
        switch (exBean.getAction()){
            case 105:
                Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_PLAYRECORD_GET_LOCAL_VIEWHISTORY");
                ret = HistoryController.getInstance().getLocalRCsForSync(exBean.mContext);
                break;

            case 101:
                ret = HistoryController.getInstance().isValidRC(exBean.mRc);
                Logger2.logArgs("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_IS_HAS_NEXT_VIDEO: ", ret);
                break;

            case 102:
                Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_PLAYRECORD_GET_LOCAL_RC");
                ret = HistoryController.getInstance().getPlayRecordList();
                break;

            case 100:
                Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_PLAYRECORD_GET_LOCAL_FILTER_RC");
                ret = HistoryController.getInstance().filterValidRCs(exBean.mRCList, exBean.mContext);
                break;

            case 103:
                ret = HistoryController.getInstance().getLocalRC(exBean.key);
                Logger2.logArgs("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_LOCAL_RC_BY_KEY: key = ", exBean.key,
                        ", return ", ret == null ? "null" : ret.toString());
                break;

            case 104:
                ret = HistoryController.getInstance().getLocalRCById(exBean.key);
                Logger2.logArgs("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_LOCAL_VIEWHISTORY_BY_KEY: return ", ret == null ? "null" : ret.toString());
                break;

            default:
        }

       return ret;
    }


    /**
     * Synchronized so that two threads calling this for the first time cannot each build an
     * instance and register the events twice.
     */
    public synchronized static PlayRecordModule getInstance() {
        if (null == instance) {
            instance = new PlayRecordModule();
        }

        return instance;
    }

    /**
     * Shared by account beans and passport events: action 1 runs the post-login sync and action 2
     * the post-logout sync with the application context. Any other code is ignored.
     */
    private void onAccountEvent(int action){
        switch (action){
            case 1:
                Logger2.log("PLAY_RECORD","PlayRecordModule","EVENT_LOGIN");
                HistoryController.getInstance().syncAfterLogin();
                break;

            case 2:
                Logger2.log("PLAY_RECORD","PlayRecordModule","EVENT_LOGIN_OUT");
                HistoryController.getInstance().syncAfterLogout(QyContext.getAppContext());
                break;
            default:
        }
    }

    private void registerAppStatusListener() {
        // Each call adds a new listener, and onCreateEvent calls this on every post-splash create
        // event.
        AppStatusMonitor.getInstance().registerListener(new AppStatusMonitor.AppStatusListener() {
            @Override
            public void onEnterBackground(String topPage) {
                Logger2.logArgs("PLAY_RECORD", "PlayRecordModule", "onEnterBackground:", topPage);
            }

            @Override
            public void onEnterForeground(String topPage, String topPageRpage) {
                Logger2.logArgs("PLAY_RECORD", "PlayRecordModule", "onEnterForeground:", topPage, ",", topPageRpage);

                INavigationApi navigationApi = org.velreren.video.module.v2.ModuleManager.getModule("navigation", INavigationApi.class);
                navigationApi.getCurrentNavigationPage();
            }
        });

        // Starts a page-1 cloud download tagged "initRC" straight after registration, without
        // waiting for the app to come to the foreground.
        downloadCloudRcAtSpecialOccasion("initRC");
    }

    private void handleAccountBean(PlayRecordExBean exBean){
        // When the event-metro path is on, account beans are dropped here, and login or logout
        // then reach this module through onPassportEvent.
        if(exBean!=null && !ModuleManager.getInstance().isUseEventMetroForBiz()) {
            onAccountEvent(exBean.getAction());
        }
    }

    /**
     * 统一处理事件的函数
     */
    private void handleActionBean(PlayRecordExBean exBean){
        // The finally block releases the bean even if a HistoryController call throws, so callers
        // must not use the bean again after sendDataToModule returns.
        try {
            if (isPlayRecordModule(exBean)) {
                switch (exBean.getAction()) {

                    case 206:
                        Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_PLAYRECORD_RELEASE");
                        HistoryController.getInstance().release();
                        break;

                    case 209:
                        Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_PLAYRECORD_INIT_DATABASE");
                        HistoryController.getInstance().initDatabase(exBean.mContext);
                        break;

                    case 205:
                        Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_PLAYRECORD_INIT_CONTROLLER");
                        HistoryController.getInstance().initController(exBean.mContext);
                        break;

                    case 207:
                        Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_PLAYRECORD_ADD_PlAYRECORD");
                        // Stores the record carried in the bean's mRc field through the
                        // controller's player-save path.
                        HistoryController.getInstance().savePlayRecordFromPlayer(exBean.mRc);
                        break;

                    case 210:
                        Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_PLAYRECORD_INIT_CACHE");
                        HistoryController.getInstance().initCache();
                        break;

                    case 208:
                        Logger2.log("PLAY_RECORD","PlayRecordModule","ACTION_JUMPTO_SOMEWHERE");
                        Context context = exBean.mContext;
                        // The cast is checked first, so a non-Activity context or a null context
                        // skips it.
                        if(context instanceof Activity) {
                            Activity act = (Activity) context;
                        }
                        break;
                    default:
                }
            }else if(isAccountModule(exBean)){
                handleAccountBean(exBean);
            }
        } finally {
            // Runs for account beans too, after handleAccountBean has read the action code.
            PlayRecordExBean.release(exBean);
        }
    }


    @Override
    public String getModuleName() {
        return "playrecord";
    }

    /**
     * The result type is chosen by the caller: for example, action 102 returns whatever
     * getPlayRecordList yields, cast unchecked to V.
     */
    public <V> V queryModuleData(PlayRecordExBean exBean) {
        V ret = null;
        try {
            if (isPlayRecordModule(exBean)) {
                ret = (V) queryLocalData(exBean);
            }
        } finally {
            // Runs after queryLocalData has copied what it needs into its return value, so the
            // bean can be released before ret is returned.
            PlayRecordExBean.release(exBean);
        }
        return ret;
    }

    @SubscribeEvent
    public void onCreateEvent(Lifecycle_PostSplash_OnCreate lifecycleActivityA){
        Logger2.log("PLAY_RECORD","PlayRecordModule","onCreateEvent");
        registerAppStatusListener();
    }

    @SubscribeEvent
    public void onPassportEvent(PassportEvent passportEvent){
        Logger2.log("PLAY_RECORD","PlayRecordModule","onPassportEvent");
        int event = passportEvent.getEvent();
        onAccountEvent(event);
    }

    public<V> void handleBeanWithCallback(final PlayRecordExBean exBean, final Callback<V> callback){
        // fetchCloudRc reads the page number before the request starts, so this release can run
        // before onLoaded or onError fires. Those listeners only use the captured callback.
        try {
            if (isPlayRecordModule(exBean)) {
                fetchCloudRc(exBean, callback);
            }else if(isAccountModule(exBean)){
                handleAccountBean(exBean);
            }
        } finally {
            PlayRecordExBean.release(exBean);
        }
    }

    @Override
    public void sendDataToModule(ModuleBean bean) {
        // instanceof is false for null, so a null bean goes to the parent class rather than to
        // handleActionBean.
        if (bean instanceof PlayRecordExBean) {
            handleActionBean((PlayRecordExBean) bean);
            return;
        }
        super.sendDataToModule(bean);
    }

    @Override
    public<V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        if (bean instanceof PlayRecordExBean) {
            handleBeanWithCallback((PlayRecordExBean) bean, callback);
            return;
        }
        super.sendDataToModule(bean, callback);
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        // Any other bean type falls through to the parent's lookup.
        if (bean instanceof PlayRecordExBean) {
            return queryModuleData((PlayRecordExBean) bean);
        }
        return super.getDataFromModule(bean);
    }


}
