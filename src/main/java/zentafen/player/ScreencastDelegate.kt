/*
 * Handles screencast directives from the ZentaFenSdk delegate: starting and stopping casting,
 * notification button actions and device status queries. It also subscribes to EventBus2 player
 * callbacks and turns player event ids into showing or hiding notification 2011 and disconnect
 * reports to the SDK. Session and device data come from DlanSessionHolder and DlanPlayDataCenter.
 * Playback is reopened through PlayerLauncher. Toasts are sent through a main-looper Handler so
 * that callers on background threads can show them.
 */
package zentafen.player

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import app.player2.DlanPlayDataCenter
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.baidu.duershow.zentafen.model.entity.ScreencastEntity
import com.baidu.duershow.zentafen.model.entity.ScreencastEntity.ScreencastDevice
import player.module.DeferredQueue
import player.module.SpeakerPlayerDataCenter
import dlan.module.DlanSessionHolder
import eventbus.EventBus2
import hessian.Qimo
import network2.NetworkTypeUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.teldetix.video.mode.PlayData
import org.teldetix.video.qimo.businessdata.QimoVideoDesc
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.event.PlayerCallbackEvent
import org.velreren.speaker.event.PlayerControlEvent
import org.velreren.speaker.util.ActivityUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher
import player.PlayerInfoProvider
import app.config.switches.DlnaSwitchUtil
import app.dialog2.ToastHelper

/**
 * 投屏（ScreenCast）业务委托 — 投屏通知、连接管理
 *
 * 负责投屏通知的显示/隐藏、播放器投屏事件监听，
 * 以及设备连接状态查询。
 */
class ScreencastDelegate : SimpleDirectiveDelegate() {

    /**
     * Assigned in init. Every toast goes through it as message 1.
     */
    private var handler: Handler

    init {
        // Registering here lets handlePlayerCallbackEvent receive PlayerCallbackEvent posts.
        EventBus2.getInstance().register(this)
        DeferredQueue.enqueue(this)
        // Binding the handler to the main looper means toasts requested from the BACKGROUND event
        // thread are shown on the UI thread.
        handler = MessageHandler(Looper.getMainLooper())
    }

    /** 投屏 toast handler */
    internal class MessageHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1 is the only message id this handler acts on. Any other id is ignored.
            if (msg.what == 1) {
                val content = msg.obj
                // A null or empty obj shows nothing.
                if (!StringUtils2.isEmptyString(content?.toString())) {
                    ToastHelper.showTextToast(QyContext.getAppContext(), content?.toString())
                }
            }
        }
    }

    // ---- Toast ----

    private fun showToast(message: String) {
        val msg = handler.obtainMessage(1)
        msg.obj = message
        handler.sendMessage(msg)
    }

    // ---- 投屏 API ----

    /**
     * 返回投屏：重新打开当前投屏视频的播放页。
     *
     * Requires network connectivity; shows toast if offline.
     *
     * @return result of showPlayer, false if network unavailable or no video found
     */
    private fun resumeCastPlayback(): Boolean {
        // Every exception below is caught, and the method then returns false.
        try {
            if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
                showToast("当前未联网，无法返回投屏。\n请检查网络设置然后重试。")
                return false
            }
            var qimoVideoDesc: QimoVideoDesc? = null
            try {
                qimoVideoDesc = DlanSessionHolder.getInstance()
                    .getDeviceInfo().getVideoOfDevices()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This toast does not return. A null description leaves videoId empty, so the check
            // below returns false.
            if (qimoVideoDesc == null) {
                showToast("投屏设备已断开，无法返回投屏。\n请重新连接投屏设备。")
            }

            // Only shows a toast. The method then still goes on to reopen the player.
            if (PlayerInfoProvider.isModeSpeaker()) {
                showToast("已经在投屏界面")
            }

            var albumId = ""
            var collectionId = ""
            var videoId = ""
            if (qimoVideoDesc != null) {
                albumId = qimoVideoDesc.albumId
                videoId = qimoVideoDesc.tvId
                collectionId = qimoVideoDesc.collectionId
            }

            // Only videoId is required. albumId and collectionId may stay empty and are passed on
            // as they are.
            if (TextUtils.isEmpty(videoId)) {
                DebugLog.i("PLAYER_CAST", TAG, " onClick # video info is null!")
                return false
            }

            DebugLog.i(
                "PLAYER_CAST", TAG, " onClick # video info: ",
                albumId, "/", videoId, "/", collectionId
            )
            // Returns showPlayer's result: true once launched, false if showPlayer catches an
            // exception.
            return showPlayer(albumId, videoId, collectionId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 结束投屏并在本机播放当前投屏视频。
     *
     * @return false if no video info is available for local playback, true otherwise
     */
    private fun sendPlayCommand(): Boolean {
        // A failed lookup is only logged, leaving the ids empty.
        var qimoVideoDesc: QimoVideoDesc? = null
        try {
            qimoVideoDesc = DlanSessionHolder.getInstance()
                .dlanPlayer
                .deviceManager
                .videoOfDevices
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var albumId = ""
        var videoId = ""
        var albumType = ""
        if (qimoVideoDesc != null) {
            albumId = qimoVideoDesc.albumId
            videoId = qimoVideoDesc.tvId
            val ctype = qimoVideoDesc.ctype
            // -1 marks an unknown type, which leaves albumType empty. A ctype of 2, for example,
            // gives albumType "2".
            if (-1 != ctype) {
                albumType = ctype.toString()
            }
        }

        // While casting, the cast is ended first. In speaker mode that alone counts as success.
        // Otherwise the cast video is relaunched locally, which needs both ids.
        if (DlanSessionHolder.isDlanActive()) {
            realEndCast()
            if (PlayerInfoProvider.isModeSpeaker()) {
                return true
            }
            if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(videoId)) {
                return false
            }
            val startupStatData = PlayerPingbackController.createStatData(
                "voicecommand_play", null, null,
                PingbackParamProvider.playSourceVoice
            )
            PlayerLauncher.playWithType(
                QyContext.getAppContext(), albumId, videoId, albumType,
                startupStatData
            )
            return true
        }

        // When not casting and a player page exists, nothing is launched and true is returned.
        if (PlayerInfoProvider.getActivity() != null) {
            return true
        }
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(videoId)) {
            return false
        }
        val startupStatData = PlayerPingbackController.createStatData(
            "voicecommand_play", null, null,
            PingbackParamProvider.playSourceVoice
        )
        PlayerLauncher.playWithType(QyContext.getAppContext(), albumId, videoId, albumType, startupStatData)
        return true
    }

    /** 不播放直接结束投屏，并把投屏视频交给当前播放页 */
    private fun endCastWithoutPlay() {
        try {
            // Stops the cast device before marking the session inactive and posting control event
            // 13.
            pausePlayer()
            DlanSessionHolder.setDlanActive(false)

            val controlEvent = PlayerControlEvent(13, null)
            EventBus2.getInstance().post(controlEvent)

            var aid: String? = null
            var vid: String? = null
            val qimo = DlanPlayDataCenter.getInstance().qimo
            if (null != qimo) {
                aid = qimo.album_id
                vid = qimo.tv_id
            }

            // Returns only when both ids are empty. One non-empty id is enough to build PlayData.
            if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(vid)) {
                return
            }

            val playData = PlayData.Builder()
                .albumId(aid)
                .tvId(vid)
                .ctype(0)
                .rcCheckPolicy(0)
                .isSaveRC(true)
                .build()
            // Stores the play data under the current player activity's videoHashCode, so that page
            // can pick up the cast video. Any exception here is caught with the rest.
            SpeakerPlayerDataCenter.getInstance(PlayerInfoProvider.getActivity().videoHashCode).setPlayData(playData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun pausePlayer() {
        val player = DlanSessionHolder.getInstance().playerCore
        if (null != player) {
            // Calls onExitQimo before sendStopCommand. Both are skipped when there is no player
            // core.
            player.onExitQimo()
            player.sendStopCommand()
        }
    }

    /**
     * Returns null when there is no DLAN player, device manager or device list. An empty device
     * list gives an empty list. Each device's uuid, name and manufacturer are copied into
     * deviceId, friendlyName and manufacturer.
     */
    private fun getDeviceList(): List<ScreencastDevice>? {
        if (DlanSessionHolder.getInstance().dlanPlayer
            == null || DlanSessionHolder.getInstance().dlanPlayer.deviceManager == null
        ) {
            return null
        }

        val devices = DlanSessionHolder.getInstance().dlanPlayer.deviceManager.deviceList
        if (devices != null) {
            val returnList = ArrayList<ScreencastDevice>()
            for (device in devices) {
                val returnDevice = ScreencastDevice()
                returnDevice.deviceId = device.uuid
                returnDevice.friendlyName = device.name
                returnDevice.manufacturer = device.manufacturer
                returnList.add(returnDevice)
            }
            return returnList
        }
        return null
    }

    /**
     * Returns an empty string when there is no player, no manager or no connected device.
     */
    private fun getConnectedDeviceId(): String {
        if (DlanSessionHolder.getInstance().dlanPlayer
            == null || DlanSessionHolder.getInstance().dlanPlayer.deviceManager == null
        ) {
            return ""
        }
        val device = DlanSessionHolder.getInstance().dlanPlayer.deviceManager.connectedDevice
        if (device != null) {
            return device.uuid
        }
        return ""
    }

    /**
     * Any exception during the chained lookup also gives an empty string.
     */
    private fun getConnectedDeviceName(): String {
        try {
            val currentDevice = DlanSessionHolder.getInstance()
                .dlanPlayer.deviceManager.connectedDevice
            if (currentDevice != null) {
                return currentDevice.name
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Runs on a background thread. Only events of type 3 are handled, and their content must be an
     * integer id. Non-numeric content throws, and the exception is caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun handlePlayerCallbackEvent(event: PlayerCallbackEvent?) {
        try {
            if (event == null) {
                return
            }
            if (event.type == 3) {
                val eventId = Integer.valueOf(event.content)
                DebugLog.i(TAG, "onPlayerEvent, eventId = $eventId")
                handlePlayerEvent(eventId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ---- 投屏路由 ---

    private fun handlePlayerEvent(eventId: Int) {
        // Ids 2 and 11 hide the notification, 3 shows it, and 12 and 15 hide it and report a
        // disconnect. Any other id is ignored.
        when (eventId) {
            2, 11 -> hideCastNotification()
            3 -> showCastNotification()
            12, 15 -> {
                hideCastNotification()
                onCastDisconnect()
            }
        }
    }

    private fun hideCastNotification() {
        DebugLog.i(TAG, "hideCastNotification")
        // 2011 is the notification id shared with showCastNotification and onNotificationAction.
        ZentaFenSdk.getInstance(QyContext.getAppContext())
            .execute { vbsp ->
                vbsp.cancelNotification(2011)
                vbsp.onScreencastStateChange(false)
            }
    }

    private fun onCastDisconnect() {
        DebugLog.i(TAG, "onCastDisconnect")
        val vsp = ZentaFenSdk.getInstance(QyContext.getAppContext())
        vsp.execute { vbsp -> vbsp.onScreencastStateChange(false) }
        // In addition to reporting casting stopped, signals onAppExit to the SDK when the app is
        // in the background.
        if (!ActivityUtils.isAppInForeground()) {
            DebugLog.i(TAG, "isAppForeground false")
            ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { vbsp ->
                vbsp.onAppExit()
            }
        }
    }

    private fun realEndCast() {
        DebugLog.i(TAG, "realEndCast")
        // Posts control event 12 and then removes the notification.
        val controlEvent = PlayerControlEvent(12, null)
        EventBus2.getInstance().post(controlEvent)
        hideCastNotification()
    }

    private fun showCastNotification() {
        DebugLog.i(TAG, "showCastNotification")
        // The device name is looked up inside the lambda, so it reflects the connection when the
        // SDK runs it. An empty name is used if nothing is connected.
        ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { vbsp ->
            vbsp.showNotification(2011, "ScreenCast", "投屏设备", getConnectedDeviceName())
            vbsp.onScreencastStateChange(true)
        }
    }

    // ---- Overrides ----

    override fun startScreencast() {
        DebugLog.i(TAG, "startScreencast")
        // When multi-screen is enabled, posts control event 11 and sends a show pingback.
        // Otherwise shows the switch's offline message.
        if (DlnaSwitchUtil.isMultiScreenEnabled()) {
            val controlEvent = PlayerControlEvent(11, null)
            EventBus2.getInstance().post(controlEvent)
            // 投屏 pingback
            val statics = SpeakerPB2Statics()
                .setRseat("full_ply")
                .setRpage("moretodo")
                .setBlock("screening")
                .setOpType("2")
            SpeakerPingback.sendShowPingback(statics, false)
        } else {
            showToast(DlnaSwitchUtil.offlineMsg)
        }
    }

    override fun onNotificationAction(clickContentId: Int, action: Int) {
        // Only notification 2011 is handled. Action -1 ends casting and action 1 returns to the
        // cast player. Other actions do nothing.
        if (2011 == clickContentId) {
            if (action == -1) {
                DebugLog.i(TAG, "onNotificationAction endCast")
                // In speaker mode the cast is ended through control event 12. Otherwise
                // endCastWithoutPlay hands the video to the current page. Either way the
                // notification is hidden and a disconnect is reported afterwards.
                if (PlayerInfoProvider.isModeSpeaker()) {
                    DebugLog.i(TAG, "onNotificationAction endCast realEndCast")
                    realEndCast()
                } else {
                    DebugLog.i(TAG, "onNotificationAction endCast endCastWithoutPlay")
                    endCastWithoutPlay()
                }
                hideCastNotification()
                onCastDisconnect()
            } else if (action == 1) {
                DebugLog.i(TAG, "doBackToCast")
                resumeCastPlayback()
            }
        }
    }

    override fun stopScreencast() {
        DebugLog.i(TAG, "stopScreencast")
        // The Boolean result of sendPlayCommand is dropped.
        sendPlayCommand()
    }

    override fun getScreencastDeviceStatus(): ScreencastEntity {
        DebugLog.i(TAG, "getScreencastDeviceStatus")
        val screencastEntity = ScreencastEntity()
        screencastEntity.connectDeviceId = getConnectedDeviceId()
        // deviceList is null when no device manager or list exists, while connectDeviceId falls
        // back to an empty string.
        screencastEntity.deviceList = getDeviceList()
        return screencastEntity
    }

    // ---- 播放 API ----

    /**
     * 按 aid/tvid 构建 Qimo 并打开投屏播放页。
     *
     * @return true if the player was launched, false on exception
     */
    fun showPlayer(aid: String, tvid: String, collectionId: String): Boolean {
        try {
            DebugLog.i(
                "Qimo.PlayerAgent4Qimo",
                "showPlayer # aid=", aid, ", tvid=", tvid, ", collection=", collectionId
            )
            // from_where is set to 1, and the collection id becomes the play list id.
            val qimo = Qimo.Builder(aid, tvid).build()
            qimo.setFrom_where(1)
            qimo.setpListId(collectionId)
            // Push-busy is set and the Qimo is stored in DlanPlayDataCenter before the launch.
            DlanPlayDataCenter.getInstance().setPushBusy(true)
            DlanPlayDataCenter.getInstance().setQimo(qimo, "QYPlayerService")
            PlayerLauncher.playQimo(QyContext.getAppContext(), qimo)
            return true
        } catch (e: Exception) {
            DebugLog.i(
                "Qimo.PlayerAgent4Qimo",
                "showPlayer # aid=", aid, ", tvid=", tvid, ", catch Exception: ", e.toString()
            )
            return false
        }
    }

    companion object {
        /**
         * Also used as the log tag by the methods above, apart from showPlayer and the first two
         * logs in resumeCastPlayback.
         */
        private val TAG = "GlobalZentaFenImp"
    }
}
