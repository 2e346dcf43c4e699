/*
 * Adapts typed player, request, notification and app-state calls into event-name calls on
 * IZentaFenService, serializing payloads to JSON with JsonUtils. Player events go through
 * createPlayerEventData, which fills in the host's user info, and then through
 * onPlayerStatusChanged. Bot requests go to onBotRequest with a JSON payload or an empty string.
 * Foreground changes carry user info in ExtendDatas and use onAppStatusChangedV2.
 * onScreencastStateChange also updates ZentaFenPageStateMonitor, so that its exit reporting knows
 * whether a screencast is connected.
 */
package com.baidu.duershow.zentafen.manager.proxy;

import android.content.Context;
import android.os.RemoteException;

import com.baidu.duershow.zentafen.IZentaFenService;
import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.constant.ZentaFenProtocolConstant;
import com.baidu.duershow.zentafen.manager.ZentaFenPageStateMonitor;
import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo;
import com.baidu.duershow.zentafen.model.event.CallResponseEventData;
import com.baidu.duershow.zentafen.model.event.ExtendDatas;
import com.baidu.duershow.zentafen.model.event.NotificationEventData;
import com.baidu.duershow.zentafen.model.event.PageEventData;
import com.baidu.duershow.zentafen.model.event.PlayerEventData;
import com.baidu.duershow.zentafen.model.event.RequestEventData;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlData;
import org.velreren.speaker.util.JsonUtils;
import com.baidu.duershow.zentafen.utils.LogUtils;

/**
 * Wraps IZentaFenService. Calls turn their arguments into an event name plus a JSON string.
 * Failures are logged or printed instead of thrown, except in hideMoreContent.
 */
public class ZentaFenServiceProxy implements ZentaFenProtocolConstant {
    public static final String TAG = "ZentaFenServiceProxy";
    /**
     * Remote service that receives every call; it is used without a null check.
     */
    private IZentaFenService service;
    /**
     * Used only to look up the ZentaFenSdk instance that supplies the user-info delegate.
     */
    private Context mContext;

    public ZentaFenServiceProxy(IZentaFenService service, Context context) {
        this.service = service;
        this.mContext = context;
    }

    /**
     * Overwrites userEntity on the caller's own info object whenever the SDK has a
     * VodBotClientContextDelegate. A null info still produces a PlayerEventData whose info is
     * null, so onPrepare(null) sends JSON rather than an empty string.
     */
    private PlayerEventData createPlayerEventData(ZentaFenPlayerInfo info) {
        PlayerEventData data = new PlayerEventData();
        if (info != null) {
            if (ZentaFenSdk.getInstance(mContext).getVodBotClientContextDelegate() != null) {
                info.userEntity = ZentaFenSdk.getInstance(mContext).getVodBotClientContextDelegate().getUserInfo();
            }
        }
        data.info = info;
        return data;
    }

    public void onPrepare(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnPrepare", createPlayerEventData(info));
    }

    public void onPause(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnPause", createPlayerEventData(info));
    }

    public void onPlaying(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnPlaying", createPlayerEventData(info));
    }

    /**
     * hasNext is sent alongside the player info in the same payload.
     */
    public void onComplete(ZentaFenPlayerInfo info, boolean hasNext) {
        final PlayerEventData data = createPlayerEventData(info);
        data.hasNext = hasNext;
        onPlayerStatusChanged("OnComplete", data);
    }

    /**
     * The error code and message are added to the player payload before it is sent.
     */
    public void onError(ZentaFenPlayerInfo info, int errorCode, String error) {
        final PlayerEventData data = createPlayerEventData(info);
        data.errorCode = errorCode;
        data.errorMsg = error;
        onPlayerStatusChanged("OnError", data);
    }

    public void onVideoStutterStarted(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnStutterStarted", createPlayerEventData(info));
    }

    public void onVideoStutterFinished(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnStutterFinished", createPlayerEventData(info));
    }

    public void onPlayerPageVisible(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnPlayerVisible", createPlayerEventData(info));
    }

    /**
     * Passing null data makes onPlayerStatusChanged send an empty string as the payload.
     */
    public void onPlayerPageInVisible() {
        onPlayerStatusChanged("OnPlayerInvisible", null);
    }

    public void onPlayerExit(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnPlayerExit", createPlayerEventData(info));
    }

    /**
     * Sets status to 3 on the caller's object before sending, so the caller's object keeps that
     * value afterwards.
     */
    public void onPreAdPlaying(ZentaFenPlayerInfo info) {
        if (null != info) {
            info.status = 3;
        }
        onPlayerStatusChanged("OnPreAdPlaying", createPlayerEventData(info));
    }

    public void onHeartBeatResponse(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnPlayerHeartBeatResponse", createPlayerEventData(info));
    }
    public void onFirstFrameVisibile(ZentaFenPlayerInfo info) {
        onPlayerStatusChanged("OnFirstFrame", createPlayerEventData(info));
    }
    /**
     * 请求设备token
     */
    public void requestToken() {
        // A request with no payload sends an empty string.
        try {
            service.onBotRequest("GetToken", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 请求Vod服务token
     */
    public void requestVodToken() {
        try {
            service.onBotRequest("GetVodToken", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新UI控制数据
     */
    public void updateUIControlData(UIControlData data) {
        // A null data sends an empty string instead of JSON.
        try {
            if (data == null) {
                service.updateUIControlData("");
                return;
            }
            service.updateUIControlData(JsonUtils.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求获取Kidmode值,Query for KidMode value
     */
    public void requestChildMode() {
        try {
            service.onBotRequest("GetChildMode", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求tts播放文本
     *
     * @param text 需要播放的文本
     */
    public void speak(String text) {
        // The text is wrapped in RequestEventData.speakText.
        try {
            RequestEventData data = new RequestEventData();
            data.speakText = text;
            service.onBotRequest("Speak", JsonUtils.toJson(data));
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public void stopSpeaker() {
        try {
            service.onBotRequest("StopTts", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求打开外链
     */
    public void requestLinkClicked(String url) {
        // The URL is wrapped in RequestEventData.url.
        try {
            RequestEventData data = new RequestEventData();
            data.url = url;
            service.onBotRequest("LinkClicked", JsonUtils.toJson(data));
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * 显示系统通知
     */
    public void showNotification(int notificationId, String type, String title, String content) {
        try {
            RequestEventData data = new RequestEventData();
            NotificationEventData notification = new NotificationEventData();
            notification.notificationId = notificationId;
            notification.type = type;
            notification.title = title;
            notification.content = content;
            data.notification = notification;
            service.onBotRequest("ShowNotification", JsonUtils.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消系统通知
     */
    public void cancelNotification(int notificationId) {
        // Only the id is set, which is the only field needed to identify the notification to
        // cancel.
        try {
            RequestEventData data = new RequestEventData();
            NotificationEventData notification = new NotificationEventData();
            notification.notificationId = notificationId;
            data.notification = notification;
            service.onBotRequest("CancelNotification", JsonUtils.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 回复DuerOs请求
     */
    public void onCallResponse(CallResponseEventData callResponseEventData) {
        // Wraps the response so that it serializes under the callResponseEventData field of the
        // request payload.
        try {
            RequestEventData data = new RequestEventData();
            data.callResponseEventData = callResponseEventData;
            service.onBotRequest("CallResponse", JsonUtils.toJson(data));
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }


    /**
     * Shared path for all player events. Null data sends an empty string, and any exception,
     * including one raised during serialization, is logged with LogUtils rather than rethrown.
     */
    private void onPlayerStatusChanged(String event, PlayerEventData data) {
        try {
            String json = "";
            if (data != null) {
                json = JsonUtils.toJson(data);
            }
            service.onPlayerStatusChanged(event, json);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }


    /**
     * Video passive exit callback
     */
    public void onAppExit() {
        // Uses the older onAppStatusChanged call with no payload; ZentaFenPageStateMonitor calls
        // it from its delayed exit task.
        try {
            service.onAppStatusChanged("AppExit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from ZentaFenPageStateMonitor's foreground and background tasks.
     */
    public void onAppForegroundChanged(boolean isForeground) {
        onAppForegroundStatusChanged(isForeground);
    }

    /**
     * The flag selects the event name: true sends "AppForground" and false sends "AppBackground".
     * Without a delegate, the payload is an ExtendDatas with no user info.
     */
    private void onAppForegroundStatusChanged(boolean isForeground) {
        try {
            ExtendDatas extendDatas = new ExtendDatas();
            if (ZentaFenSdk.getInstance(mContext).getVodBotClientContextDelegate() != null) {
                extendDatas.userEntity = ZentaFenSdk.getInstance(mContext).getVodBotClientContextDelegate().getUserInfo();
            }
            if (isForeground) {
                service.onAppStatusChangedV2("AppForground", JsonUtils.toJson(extendDatas));
            } else {
                service.onAppStatusChangedV2("AppBackground", JsonUtils.toJson(extendDatas));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * 取消更多内容弹框
     */
    public void hideMoreContent() {
        // The payload here is null, unlike the empty string used by the other requests that take
        // no payload.
        try {
            service.onBotRequest("HideMoreContent", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更多按钮点击回调
     */
    public void onMoreContentClick() {
        // Sent on the player-status channel with an empty payload.
        onPlayerStatusChanged("OnMoreClick", null);
    }

    /**
     * 通知投屏连接状态变化
     */
    public void onScreencastStateChange(boolean isConnect) {
        try {
            RequestEventData data = new RequestEventData();
            NotificationEventData notification = new NotificationEventData();
            // The monitor's flag is updated before the remote call, so it changes even if the call
            // later throws.
            ZentaFenPageStateMonitor.getInstance().setScreencastConnect(isConnect);
            notification.connect = isConnect;
            data.notification = notification;
            service.onBotRequest("ScreencastStatusChanged", JsonUtils.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onPageStateChanged(PageEventData pageEventData) {
        try {
            // The given page data is serialized as-is, and any failure is logged.
            service.onBotRequest("AppPageStateChanged", JsonUtils.toJson(pageEventData));
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }


}
