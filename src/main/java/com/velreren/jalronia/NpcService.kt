/*
 * Bound Android service that owns the websocket connection and drives it from EventBus messages.
 * onCreate registers for events and builds the WebsocketManager. A LOGIN_SUCCESS message, if the
 * passport helper reports a login, refreshes the user cache and connects, with initSession setting
 * the global session id before each connect. A FINISH_APP message or onDestroy disconnects the
 * socket, and onDestroy also unregisters from EventBus.
 */
package com.velreren.jalronia

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import jalronia.helper.FileSPHelper
import jalronia.helper.PassportLoginHelper
import jalronia.helper.UserPassportCache
import jalronia.websocket.WebsocketManager
import app.net.NpcUtils
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.NPCGlobal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NpcService : Service() {

    private val binder = LocalBinder()

    /**
     * Assigned only in onCreate; calling connectWebsocket or disconnectWebsocket before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var websocketManager: WebsocketManager

    fun connectWebsocket(): Unit {
        Log.i(TAG, "connectWebsocket")
        // Runs before connect so NPCGlobal.gSessionId is already set when the connection starts.
        initSession()
        websocketManager.connect()
    }

    fun disconnectWebsocket(): Unit {
        Log.i(TAG, "disconnectWebsocket")
        websocketManager.disconnect()
    }

    /**
     * Reuses the id stored under "jalronia_session_id". A new random UUID is generated and stored
     * only when that value is empty, so the id survives restarts.
     */
    fun initSession(): Unit {
        val spSessionId = FileSPHelper.getString2("jalronia_session_id", "")
        if (spSessionId.isEmpty()) {
            NPCGlobal.gSessionId = NpcUtils.randomUuid()
            FileSPHelper.putString("jalronia_session_id", NPCGlobal.gSessionId)
        } else {
            NPCGlobal.gSessionId = spSessionId
        }
        Log.i(TAG, "initSession: spSessionId ${spSessionId} gSessionId ${NPCGlobal.gSessionId}")
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     * Clients in the same process cast the IBinder returned by onBind to this type and read
     * service to call the connect and disconnect methods directly.
     */
    inner class LocalBinder : Binder() {
        val service: NpcService get() {
            return this@NpcService
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
        EventBus.getDefault().register(this);
        websocketManager = WebsocketManager()
        websocketManager.init(this)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        disconnectWebsocket()
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. Event types other
     * than the two checked here are ignored.
     */
    @Subscribe
    fun onMessageEvent(event: EventMessage) {
        if (event.type == EventType.FINISH_APP.value) {
            Log.i(TAG, "finish app!")
            disconnectWebsocket()
            // stopSelf ends the started state; a service still bound by clients keeps running
            // until they unbind.
            stopSelf()
        } else if (event.type == EventType.LOGIN_SUCCESS.value) {
            Log.i(TAG,"LOGIN_SUCCESS,tryWebsocketConnect ")
            if (PassportLoginHelper.isLoggedIn()) {
                UserPassportCache.refresh()
                connectWebsocket()
            }
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Asks the system to recreate the service and redeliver the last intent if the process is
        // killed while started; the intent itself is not read.
        return START_REDELIVER_INTENT
    }

    companion object {
        private const val TAG = "jalronia#NpcService"
    }
}
