/*
 * Launch entry that binds NpcService and then routes the user to another screen before closing
 * itself. onCreate registers with EventBus, shows a toast when the network is not connected,
 * passes the launch intent to MainViewModel and binds the service. When the binder arrives, the
 * service is handled in a fixed order: pick the server environment, connect the websocket for a
 * logged-in user, then open a page chosen by NPCGlobal.gRegBean.biz_sub_id and finish. A
 * FINISH_APP event also finishes the activity, and onDestroy undoes both the EventBus registration
 * and the binding.
 */
package com.velreren.jalronia.ui.home

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.velreren.jalronia.NpcService
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.ui.chatlist.ChatListActivity
import app.net.NpcUtils
import jalronia.helper.FileSPHelper
import jalronia.helper.NpcNavigator
import jalronia.helper.PassportLoginHelper
import jalronia.helper.UserPassportCache
import network2.NetworkTypeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.velreren.basecore.widget.ToastUtils
import app.jalronia.MainViewModel

class MainActivity : AppCompatActivity() {

    /** ---------------- ViewModel ---------------- */
    private var viewModel: MainViewModel? = null

    /** ---------------- Service 连接 ---------------- */
    private val serviceConnection = NpcServiceConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "onCreate")
        // Registering here and unregistering in onDestroy keeps onMessageEvent from being called
        // on a destroyed activity.
        EventBus.getDefault().register(this)

        if (!NetworkTypeUtils.isConnected(this)) {
            ToastUtils.defaultToast(this, "网络链接失败，请检查网络")
        }
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        viewModel?.handleIntent(intent)
        bindNpcService()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Releases the binding made in bindNpcService; BIND_AUTO_CREATE created the service for
        // this binding.
        unbindService(serviceConnection)
        super.onDestroy()
        Log.i(TAG, "onDestroy done")
    }

    /* ====================================================
     *  Service 连接
     * ==================================================== */

    private fun bindNpcService() {
        val intent = Intent(this, NpcService::class.java)
        // The result arrives later in NpcServiceConnection.onServiceConnected, so everything after
        // binding runs from that callback rather than from onCreate.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }

    /**
     * Service 连接监听
     */
    private inner class NpcServiceConnection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Log.d(TAG, "onServiceConnected")
            if (binder != null) {
                // The binder is cast to NpcService.LocalBinder, so this expects NpcService to run
                // in the same process and return that binder type.
                dispatchService((binder as NpcService.LocalBinder).service)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d(TAG, "onServiceDisconnected")
        }
    }

    private fun dispatchService(service: NpcService?) {
        // A null service stops here, so no environment setup, websocket connection or navigation
        // happens.
        service?: return

        // Environment is set before startNpcService so the websocket connection sees the chosen
        // NpcUtils.useTestServer value.
        initEnv(service)

        startNpcService(service)

        navigateByRole()
    }


    private fun initEnv(service: NpcService) {
        // The stored setting is applied first; the check below can only raise it to 1. Example:
        // stored 0 with a "use_test_env" key in bizParamsMap gives 1, whatever that key's value
        // is.
        NpcUtils.useTestServer = FileSPHelper.getNetworkEnv()
        if (NPCGlobal.gRegBean != null && NPCGlobal.gRegBean?.bizParamsMap != null && NPCGlobal.gRegBean!!.bizParamsMap.containsKey("use_test_env")) {
            NpcUtils.useTestServer = 1
        }
        Log.i(TAG, "initEnv :  " + NpcUtils.useTestServer)
    }

    private fun startNpcService(service: NpcService) {
        // The passport cache is refreshed and the websocket opened only for a logged-in user;
        // otherwise the service is left unconnected.
        if (PassportLoginHelper.isLoggedIn()) {
            UserPassportCache.refresh()
            service.connectWebsocket()
        }
    }

    private fun navigateByRole() {
        when {
            // biz_sub_id "1" opens a chat for the role_id from bizParamsMap, converted with
            // toString. Without that key, a toast is shown and no page opens.
            NPCGlobal.gRegBean?.biz_sub_id == "1" -> {
                if (NPCGlobal.gRegBean != null && NPCGlobal.gRegBean?.bizParamsMap != null && NPCGlobal.gRegBean!!.bizParamsMap.containsKey("role_id")) {
                    val roleId = NPCGlobal.gRegBean!!.bizParamsMap["role_id"].toString()
                    NpcNavigator.openChatWithLogin(this, 1, roleId)
                } else {
                    ToastUtils.defaultToast(this, "无效的NPC哦~~")
                }
            }
            // "2" and the else branch, which also covers a null gRegBean, both open
            // ChatListActivity.
            NPCGlobal.gRegBean?.biz_sub_id == "2" -> {
                startActivity(Intent(this, ChatListActivity::class.java))
            }
            NPCGlobal.gRegBean?.biz_sub_id == "3" -> {
                // 类型3不打开任何页面
            }
            else -> {
                startActivity(Intent(this, ChatListActivity::class.java))
            }
        }
        // 跳转之后，关闭MainActivity
        overridePendingTransition(0, 0)
        // Reached on every branch, including "3" and the toast case, so the activity always closes
        // after routing, with no transition animation.
        finish()
    }

    /* ====================================================
     *  事件通知
     * ==================================================== */

    /**
     * 处理事件通知
     * @param event 接受EventBus消息
     */
    @Subscribe
    fun onMessageEvent(event: EventMessage) {
        // event.type is compared with the enum's value; every other type is ignored.
        when (event.type) {
            EventType.FINISH_APP.value-> {
                Log.i(TAG, "finish app!")
                finish()
            }
            else ->{}
        }
    }

    companion object {
        /* ====================================================
         *  常量
         * ==================================================== */
        private const val TAG = "jalronia#MainActivity"
    }
}
