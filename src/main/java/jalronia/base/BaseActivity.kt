/*
 * Generic activity base that creates a subclass-supplied view binding and an activity-scoped
 * ViewModel in onCreate, and binds to NpcService for the activity's lifetime. When the service
 * connects, its websocket manager is exposed through npcData and subclasses are told through
 * onNpcServiceConnected. onDestroy unbinds the service and drops both references, so binding and
 * viewModel may only be used between onCreate and onDestroy.
 */
package jalronia.base

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import jalronia.websocket.WebsocketManager
import com.velreren.jalronia.NpcService

/**
 * 基类。
 *
 * 减少重复代码。
 */
abstract class BaseActivity<VB : ViewBinding, VM : AndroidViewModel> : AppCompatActivity() {

    private var _binding: VB? = null

    private var _viewModel: VM? = null

    /**
     * Non-null view of the binding that throws if read before onCreate or after onDestroy, whereas
     * navBinding returns null in those windows.
     */
    protected val binding: VB
        get() = _binding!!

    protected val navBinding: VB?
        get() = _binding

    protected val viewModel: VM
        get() = _viewModel!!

    private val connection = NpcServiceConnection()

    var npcData: WebsocketManager? = null

    /**
     * 返回 ViewModel 的类型。
     */
    abstract fun getViewModelClass(): Class<VM>

    /**
     * 创建视图绑定。
     */
    abstract fun createBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = createBinding()
        setContentView(binding.root)
        _viewModel = ViewModelProvider(this).get(getViewModelClass())
        // Binding with auto-create starts the service if needed, and the unbindService call in
        // onDestroy relies on this call having run.
        bindService(Intent(this, NpcService::class.java), connection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(connection)
        _binding = null
        _viewModel = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class NpcServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.d("jalronia#BaseActivity", "onServiceConnected")
            service?.let {
                (it as NpcService.LocalBinder).let {
                    npcData = it.service.websocketManager
                    onNpcServiceConnected(it.service)
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d("jalronia#BaseActivity", "onServiceDisconnected")
        }

    }

    /**
     * NpcService 连接后回调。
     */
    open fun onNpcServiceConnected(npcService: NpcService) {
        Log.d("BaseActivity", "onServiceConnected")
    }

    companion object {
    }
}
