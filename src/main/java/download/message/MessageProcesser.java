/*
 * Routes download requests to the video download controller, the auto-download singletons and
 * static helpers in DownloadMessageProcessor, and pushes events back out to remote callbacks. Each
 * request is a DownloadExBean tagged with an integer action code. A caller first wires in the
 * controller and the callback list through the setters. processMessage then null-checks the bean
 * and hands it to a switch on getAction(), which returns a result bean for query actions or
 * performs a side effect and returns null. sendMessage is the outbound path: it broadcasts one
 * bean to every registered IDownloadCallback under a private lock, and a single shared instance is
 * created at class load and handed out by getInstance.
 */
package download.message;

import android.os.BadParcelableException;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import app.download.controller.VideoDownloadController;
import autodownload.AutoDownloadConfig;
import autodownload.AutoDownloadController;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import taskmanager.DownloadManager;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

import java.util.ArrayList;

/**
 * One object serves both inbound dispatch and outbound broadcast, but the controller and callback
 * list are plain fields filled after construction, so neither path does real work until the
 * matching setter has run.
 */
public class MessageProcesser
{
    /**
     * Target of most actions; while it is null, processVideoLogic returns null for every action
     * code, including the ones whose case never touches the controller.
     */
    private VideoDownloadController videoController;
    private DownloadManager taskManager;
    /**
     * Guards only the broadcast in sendMessage, so two threads cannot interleave beginBroadcast
     * and finishBroadcast on the same callback list; dispatch through processVideoLogic takes no
     * lock at all.
     */
    private final Object lock;
    /**
     * Remote listeners for outbound events; while this is null, sendMessage logs the action and
     * drops the message.
     */
    private RemoteCallbackList<IDownloadCallback> downloadCallbacks;
    /**
     * The shared instance returned by getInstance.
     */
    private static MessageProcesser instance;

    static
    {
        // Built eagerly when the class loads, and the shown code never clears this private field,
        // so getInstance returns this object without entering its null branch.
        instance = new MessageProcesser();
    }

    public MessageProcesser()
    {
        // The lock belongs to each object, so separate instances made through this public
        // constructor do not serialize their broadcasts against each other.
        lock = new Object();
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot each build their own instance.
     */
    public static synchronized MessageProcesser getInstance()
    {
        if (instance == null)
        {
            instance = new MessageProcesser();
        }
        return instance;
    }

    /**
     * Expects a non-null bean, which processMessage guarantees. Every case ends in its own return,
     * so there is no fall-through between cases. Query actions return whatever bean the helper
     * builds, command actions return null, and any code without a case drops to the final null.
     */
    private DownloadExBean processVideoLogic(DownloadExBean paramBean)
    {
        if (this.videoController == null)
        {
            DebugLog.d("MessageProcesser", "MessageProcesser>>processVideoLogic mVideoController is null");
            return null;
        }
        int i = paramBean.getAction();

        switch (i)
        {
            // Reads reserveId and reserveStatus from mAutoEnitity, so this action needs that field
            // set or the reads throw NullPointerException. The update goes to the auto-download
            // singleton, not the video controller.
            case 304:
                AutoDownloadController localAutoDownloadController = AutoDownloadController.getInstance();
                AutoEntity localAutoEntity = paramBean.mAutoEnitity;
                localAutoDownloadController.updateReserveDownload(localAutoEntity.reserveId, localAutoEntity.reserveStatus);
                return null;
            case 80:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_HCDN_INFO");
                // The queries at 80, 234, 53 and 52 call helpers with no controller argument, yet
                // they still sit behind the controller null check above.
                return DownloadMessageProcessor.queryStatusFlags();
            case 331:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_DOWNLOADING_SIZE");
                return DownloadMessageProcessor.queryStatusCode(videoController);
            case 226:
                DebugLog.d("MessageProcesser", "ACTION_GET_DOWNLOADED_COMPLETE_SIZE");
                return DownloadMessageProcessor.queryLongValue(videoController);
            case 305:
                // Builds a fresh bean whose only field set here is the auto entity list; a list of
                // three entries comes back as mAutoEnitityList with those three.
                DownloadExBean localDownloadExBean = new DownloadExBean();
                localDownloadExBean.mAutoEnitityList = AutoDownloadController.getInstance().getAutoEntityList();
                return localDownloadExBean;
            case 300:
                DebugLog.d("MessageProcesser", "ACTION_SERVICE_GET_DOWNLOADED_LIST");
                return DownloadMessageProcessor.queryVideoListByRange(videoController, paramBean);
            case 234:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_MY_TAB_REDDOT");
                return DownloadMessageProcessor.queryDownloadingTotal();
            case 301:
                DebugLog.d("MessageProcesser", "ACTION_SERVICE_GET_ALL_VIDEO_BY_BATCH");
                // Actions 301 to 303 pass iValue and lValue as two int arguments. The long is
                // narrowed by dropping its high 32 bits, so an lValue of 20 arrives as 20, and
                // 4294967316 also arrives as 20.
                return DownloadMessageProcessor.queryVideoListPaged(videoController, paramBean.iValue, (int) paramBean.lValue);
            case 302:
                DebugLog.d("MessageProcesser", "ACTION_GET_UNFINISHED_VIDEO_BY_BATCH");
                return DownloadMessageProcessor.queryFinishedListRange(videoController, paramBean.iValue, (int) paramBean.lValue);
            case 303:
                DebugLog.d("MessageProcesser", "ACTION_GET_FINISHED_VIDEO_BY_BATCH");
                return DownloadMessageProcessor.queryVideoListRange(videoController, paramBean.iValue, (int) paramBean.lValue);
            case 81:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_CLEAR_VIDEO");
                DownloadMessageProcessor.cancelTasks(videoController, paramBean.mVideoList);
                return null;
            case 35:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_UNFINISH_VIDEOLIST");
                return DownloadMessageProcessor.queryFinishedList(videoController);
            case 11:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_VIDEO_LIST");
                return DownloadMessageProcessor.queryVideoListAll(videoController);
            case 56:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_DOWNLOAD_UI_VISIABLE");
                DownloadMessageProcessor.setRunningFlag(paramBean.iValue);
                return null;
            case 57:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_FINISH_VIDEOLIST");
                return DownloadMessageProcessor.queryVideoList(videoController);
            case 1:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_ADD_BATCH_ASYNC");
                DownloadMessageProcessor.addDownloadTaskAsync(videoController, paramBean.mBList, paramBean.mBinder);
                return null;
            case 8:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_ADD_ONE");
                // Wraps the single mVideoObj in a one-element list, so it goes through the same
                // addDownloadObjects path as the batch action 26.
                ArrayList<DownloadObject> localArrayList = new ArrayList<>();
                localArrayList.add(paramBean.mVideoObj);
                DownloadMessageProcessor.addDownloadObjects(videoController, localArrayList);
                return null;
            case 45:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_UPDATE_OBJECT");
                // Actions 45 and 43 both call sendCommand with sValue1 and iValue. Action 45
                // passes mObj as the last argument, while 43 passes the string in sValue2.
                DownloadMessageProcessor.sendCommand(videoController, paramBean.sValue1, paramBean.iValue, paramBean.mObj);
                return null;
            case 76:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_ADD_OR_REMOVE_SWITCH");
                DownloadMessageProcessor.updateAutoEntity(paramBean.iValue, paramBean.sValue1, paramBean.sValue2);
                return null;
            case 77:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_DOWNLOAD_RATE");
                // Writes the rate straight into the auto-download config singleton rather than
                // going through the helper.
                AutoDownloadConfig.getInstance().setDownloadRate(paramBean.iValue);
                return null;
            case 78:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_SD_PATH");
                DownloadMessageProcessor.setSdPath(paramBean.sValue1);
                return null;
            case 79:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_DOWNLOAD_TYPE_DEBUG");
                DownloadMessageProcessor.setErrorCode(paramBean.iValue);
                return null;
            case 82:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SDK_START_DOWNLOAD");
                DownloadMessageProcessor.cancelTask(videoController, paramBean.mVideoObj);
                return null;
            case 83:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SDK_PAUSE_DOWNLOAD");
                DownloadMessageProcessor.syncDownloads(videoController);
                return null;
            case 84:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SDK_ADD_DOWNLOAD");
                DownloadMessageProcessor.addDownloadFromBean(videoController, paramBean.mParamBean);
                return null;
            case 85:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_REMOVE_REDDOT");
                // Passes both the key list and sValue1; the same mDownloadKeyList field feeds the
                // async delete at action 104.
                DownloadMessageProcessor.deleteTasksByKeys(videoController, paramBean.mDownloadKeyList, paramBean.sValue1);
                return null;
            case 86:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_QIYICOM");
                DownloadMessageProcessor.setStartedFlag(paramBean.iValue);
                return null;
            case 87:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_UPDATE_RC");
                DownloadMessageProcessor.updateConfig(videoController, paramBean.mVideoCache);
                return null;
            case 88:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_PORTRAIT_PLAYER_TO_DOWNLOAD_UI");
                // Calls the controller directly and reads no field of the bean, as do actions 37
                // and 48 below.
                videoController.onPortraitToDownloadUI();
                return null;
            case 231:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_CLEAR_MY_MAIN_REDDOT");
                DownloadMessageProcessor.clearCacheAll();
                return null;
            case 232:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_OFFLINE_CENTER_VISIBLE");
                DownloadMessageProcessor.setReadyFlag(paramBean.iValue);
                return null;
            case 233:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_CLEAR_MY_TAB_REDDOT");
                DownloadMessageProcessor.refreshAll();
                return null;
            case 236:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_MY_MAIN_UI_VISIBLE");
                DownloadMessageProcessor.setCancelledFlag(paramBean.iValue);
                return null;
            case 237:
                DebugLog.log("MessageProcesser", "ACTION_DOWNLOAD_AUTO_START_TASK");
                DownloadMessageProcessor.pauseAllTasks(videoController);
                return null;
            case 238:
                DebugLog.log("MessageProcesser", "ACTION_DOWNLOAD_UPDATE_DUBI_SWITCH");
                // Only an iValue of exactly 1 becomes true; 0, 2 or any other value becomes false.
                // Actions 14 and 18 convert their flag the same way.
                DownloadMessageProcessor.setTaskFlag(videoController, paramBean.sValue1, paramBean.iValue == 1);
                return null;
            case 244:
                DownloadMessageProcessor.setMaxTasks(videoController, paramBean.iValue);
                return null;
            case 323:
                DownloadMessageProcessor.releaseResources(videoController);
                return null;
            case 324:
                DownloadMessageProcessor.recoverTasks(videoController);
                return null;
            case 14:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_ON_START_PLAYER");
                // Same flag rule as action 238, with sValue1 passed alongside the boolean.
                DownloadMessageProcessor.setDownloadState(videoController, paramBean.iValue == 1, paramBean.sValue1);
                return null;
            case 73:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_SWITCH_IS_VISIABLE");
                // Answers from sValue1 and sValue2 alone, without the controller, yet it is
                // unreachable while the controller is null, like every case.
                return DownloadMessageProcessor.queryAutoEntity(paramBean.sValue1, paramBean.sValue2);
            case 72:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_OPEN_OR_CLOSE_SWITCH");
                DownloadMessageProcessor.setAutoDownload(paramBean.iValue, paramBean.sValue1, paramBean.sValue2);
                return null;
            case 91:
                DebugLog.d("MessageProcesser", "ACTION_GET_VIDEO_TASK_STATUS");
                // Passes the whole bean so the helper can read whichever fields this action
                // carries; actions 92 and 222 and the range query at 300 do the same.
                return DownloadMessageProcessor.queryValueByKeys(videoController, paramBean);
            case 94:
                DebugLog.d("MessageProcesser", "ACTION_GET_FINISHED_VIDEO_COUNT");
                return DownloadMessageProcessor.queryAvailableCount(videoController);
            case 229:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_CARD_NAME");
                DownloadMessageProcessor.setDownloadPath(paramBean.sValue1);
                return null;
            case 93:
                DebugLog.d("MessageProcesser", "ACTION_GET_ALL_VIDEO_COUNT");
                return DownloadMessageProcessor.queryUnfinishedCount(videoController);
            case 21:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_HAS_TASK_RUNNIG");
                return DownloadMessageProcessor.queryIsReady(videoController);
            case 24:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_IS_AUTO_RUNNING");
                return DownloadMessageProcessor.queryIsPlaying(videoController);
            case 74:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_PLAY_CORE");
                DownloadMessageProcessor.setUserId(paramBean.sValue1);
                return null;
            case 15:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_UPDATE_RED_DOT");
                DownloadMessageProcessor.cancelByKey(videoController, paramBean.sValue1);
                return null;
            case 17:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_FIND_VIDEO");
                return DownloadMessageProcessor.queryVideoByKey(videoController, paramBean.sValue1);
            case 95:
                DebugLog.d("MessageProcesser", "ACTION_GET_UNFINISHED_VIDEO_COUNT");
                return DownloadMessageProcessor.queryUnfinishedTotal(videoController);
            case 37:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_VIP_ACCELERATE");
                videoController.tryVipAccelerateLogin();
                return null;
            case 48:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_VIP_ACCELERATE_EXIT");
                videoController.tryVipAccelerateOutLogin();
                return null;
            case 41:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_UPDATE_ALL_DOWNLOAD_PATH");
                DownloadMessageProcessor.scheduleTasks(videoController);
                return null;
            case 23:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_NOTIFY_LOGIN_OUT");
                DownloadMessageProcessor.stopAllTasks(videoController);
                return null;
            case 22:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_NOTIFY_LOGIN");
                DownloadMessageProcessor.handleLogin(videoController);
                return null;
            case 18:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_SET_AUTORUNNING");
                DownloadMessageProcessor.setWifiOnly(videoController, paramBean.iValue == 1);
                return null;
            case 43:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_UPDATE_OBJECT");
                DownloadMessageProcessor.sendCommand(videoController, paramBean.sValue1, paramBean.iValue, paramBean.sValue2);
                return null;
            case 40:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_DOWNLOADING_OBJ");
                return DownloadMessageProcessor.queryVideoObject(videoController);
            case 103:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_DOWNLOAD_TASK");
                // The only case that builds its own lookup result here. An empty or null key skips
                // the controller and returns a fresh bean with mVideoObj left unset, so this
                // action never returns null once the controller is present.
                String downloadKey = paramBean.sValue1;
                DownloadExBean localDownloadExBean2 = new DownloadExBean();
                if (!TextUtils.isEmpty(downloadKey))
                {
                    // Stores whatever findTaskByKey gives for the key, including its answer for a
                    // key with no task, without further checks.
                    DownloadObject localDownloadObject = this.videoController.findTaskByKey(downloadKey);
                    localDownloadExBean2.mVideoObj = localDownloadObject;
                    return localDownloadExBean2;
                }
                DebugLog.d("MessageProcesser", "downloadkey is empty,can not get download object");
                return localDownloadExBean2;
            case 101:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_FEEDBACK_LIST");
                return DownloadMessageProcessor.queryFeedbackList(videoController);
            case 53:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_DOWNLOAD_REDDOT_LIST");
                return DownloadMessageProcessor.queryAllKeys();
            case 52:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_GET_REDDOT_LIST");
                return DownloadMessageProcessor.queryAllTotal();
            case 100:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_CLEAR_VIDEO_BY_KEYS");
                // Reads mBList, the same field the async batch add at action 1 uses, unlike action
                // 81, which clears by mVideoList.
                DownloadMessageProcessor.deleteJobs(videoController, paramBean.mBList);
                return null;
            case 54:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_CLEAR_RED_LIST");
                DownloadMessageProcessor.clearAll();
                return null;
            case 42:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_CANCEL_ADD_TASK");
                DownloadMessageProcessor.resumeAllTasks(videoController);
                return null;
            case 38:
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_STOP_ALL_TASK");
                DownloadMessageProcessor.restoreTasks(videoController);
                return null;
                
            case 36:                
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_START_ALL_TASK");
                DownloadMessageProcessor.stopAllDownloads(videoController);
                return null;
            case 19:                
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_PAUSE_ALL_TASK");
                DownloadMessageProcessor.refreshDownloads(videoController);
                return null;
            case 12:                
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_START_OR_PAUSE_TASK");
                DownloadMessageProcessor.updateVideo(videoController, paramBean.mVideoObj);
                return null;
            case 13:                
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_ON_QUIT_PLAYER");
                DownloadMessageProcessor.flushTasks(videoController);
                return null;
            case 20:                
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_UPDATE_DOWNLOAD_PATH");
                DownloadMessageProcessor.replaceTasks(videoController, paramBean.mVideoList);
                return null;
            case 102:                
                DebugLog.d("MessageProcesser", "ACTION_DEL_SINGLE_TASK");
                DownloadMessageProcessor.deleteTask(videoController, paramBean.sValue1);
                return null;
            case 104:                
                DebugLog.d("MessageProcesser", "ACTION_DEL_DOWNLOAD_TASK_ASYNC");
                DownloadMessageProcessor.deleteKeys(videoController, paramBean.mDownloadKeyList);
                return null;
            case 222:                
                DebugLog.d("MessageProcesser", "ACTION_DEL_DOWNLOAD_TASK_SYNC");
                // The sync delete passes the whole bean, while the async delete at action 104
                // passes only mDownloadKeyList.
                DownloadMessageProcessor.deleteByKeyList(videoController, paramBean);
                return null;
            case 225:                
                DebugLog.d("MessageProcesser", "ACTION_GET_DOWNLOADED_VIDEO_COUNT");
                return DownloadMessageProcessor.queryDownloadedCount(videoController);
            case 25:              
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_REMOVE_DOWNLOAD_TASK_ASYNC");
                DownloadMessageProcessor.removeTasks(videoController, paramBean.mVideoList);
                return null;

            case 26:              
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_ADD_BATCH_SYNC");
                // Batch counterpart of action 8, handing the caller's mVideoList to
                // addDownloadObjects as is.
                DownloadMessageProcessor.addDownloadObjects(videoController, paramBean.mVideoList);
                return null;
                
            case 92:            
                DebugLog.d("MessageProcesser", "ACTION_IS_VIDEO_TASK_EXIST");
                return DownloadMessageProcessor.queryTaskExists(videoController, paramBean);
            case 51:               
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_ADD_TRANS_DOWNLOAD_FROM_PARAM");
                // Actions 51 and 50 share this handler and the same mParamBean input and differ
                // only in their log line; action 49 below routes the same field to
                // addDownloadFromParam instead.
                DownloadMessageProcessor.addTransDownload(videoController, paramBean.mParamBean);
                return null;
            case 50:                
                DebugLog.d("MessageProcesser", "ACTION_DOWNLOAD_ADD_QSVDOWNLOAD_FROM_PARAM");
                DownloadMessageProcessor.addTransDownload(videoController, paramBean.mParamBean);
                return null;
            case 49:             
                DebugLog.d("MessageProcesser", "ACTION_ADD_DOWNLOAD_FROM_PARAM");
                DownloadMessageProcessor.addDownloadFromParam(videoController, paramBean.mParamBean);
                return null;
       
        }
        // Reached for any action code without a case, so an unknown request is answered with null
        // and no error.
        return null;
    }

    /**
     * Entry point for inbound requests. A null result can mean a null bean, an unset controller,
     * an unknown action or an action that returns nothing, and callers cannot tell these apart.
     */
    public DownloadExBean processMessage(DownloadExBean paramBean)
    {
        if (paramBean == null)
        {
            DebugLog.d("MessageProcesser", "MessageProcesser->processMessage->message is null!");
            return null;
        }

        return processVideoLogic(paramBean);
    }

    /**
     * Outbound path that delivers one event bean to each registered remote callback, logging
     * success or failure for each one.
     */
    public void sendMessage(DownloadExBean paramBean)
    {
        if (paramBean == null)
        {
            DebugLog.d("MessageProcesser", "MessageProcesser>>sendMessage message is null");
            return;
        }
        DebugLog.d("MessageProcesser", new Object[] { "MessageProcesser>>sendMessage action ",
                String.valueOf(paramBean.getAction()) });
        // Checked before taking the lock; a list passed in later through setDownloadCallbacks is
        // used on the next call.
        if (this.downloadCallbacks == null)
        {
            DebugLog.d("MessageProcesser", "MessageProcesser>>sendMessage mDownloadCallbacks is null");
            return;
        }
        synchronized (this.lock)
        {
            try
            {
                // beginBroadcast returns the number of callbacks to visit and must be paired with
                // finishBroadcast, which the finally block calls even if an exception leaves the
                // loop early. A count of zero is only logged, and the loop then does nothing.
                int i = this.downloadCallbacks.beginBroadcast();
                if (i == 0)
                    DebugLog.d("MessageProcesser", "callback size == 0");
                // Each callback has its own try, so a RemoteException or a BadParcelableException
                // from one listener is logged and the loop moves on. With three callbacks and the
                // second failing, the first and third still receive the event.
                for (int j = 0; j < i; j++)
                    try
                    {
                        this.downloadCallbacks.getBroadcastItem(j).onDownloadEvent(paramBean);
                        DebugLog.d("MessageProcesser", new Object[] { "MessageProcesser>>action:",
                                Integer.valueOf(paramBean.getAction()), "success" });
                    } catch (RemoteException localRemoteException)
                    {
                        DebugLog.d("MessageProcesser",
                                new Object[] { "MessageProcesser>>action:", Integer.valueOf(paramBean.getAction()), "fail" });
                        ExceptionPrinter.printException(localRemoteException);
                    } catch (BadParcelableException localBadParcelableException)
                    {
                        DebugLog.d("MessageProcesser",
                                new Object[] { "MessageProcesser>>action:", Integer.valueOf(paramBean.getAction()), "fail" });
                        ExceptionPrinter.printException(localBadParcelableException);
                    }
            } catch (IllegalStateException localIllegalStateException)
            {
                // RemoteCallbackList throws IllegalStateException when a broadcast is started
                // while another is still open on the same list; the exception is printed and the
                // event is not delivered.
                ExceptionPrinter.printException(localIllegalStateException);
            } finally
            {
                this.downloadCallbacks.finishBroadcast();
            }
        }
    }

    public void setTaskManager(DownloadManager paramDownloadManager)
    {
        this.taskManager = paramDownloadManager;
    }

    /**
     * Must be set before sendMessage can deliver anything. The list is held by reference, so
     * callbacks registered on it later are included in later broadcasts.
     */
    public void setDownloadCallbacks(RemoteCallbackList<IDownloadCallback> paramRemoteCallbackList)
    {
        this.downloadCallbacks = paramRemoteCallbackList;
    }

    /**
     * Must be set before processMessage does any work; passing null returns every action to the
     * logged null result.
     */
    public void setVideoController(VideoDownloadController paramVideoDownloadController)
    {
        this.videoController = paramVideoDownloadController;
    }
}
