/*
 * An abstract fragment base that inflates a subclass's layout and calls its setup hooks in a fixed
 * order. It also provides a reusable loading dialog and a click-pingback helper. onCreateView
 * inflates the layout into mRootView, then calls initArguments, initView and adapterLargeScreenUI,
 * and bindData follows in onViewCreated. The loading dialog is built lazily into mLoadingBar,
 * reused across shows, and cleared on dismissal. The dialog helpers first check that the host
 * activity exists and is neither finishing nor destroyed.
 */
package org.velreren.speaker.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.velreren.baselib.utils.StringUtils2
import app.dialog2.LoadingDialog
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.SpeakerPingback

abstract class BaseFragment : Fragment() {
    /**
     * Created on the first show and reused afterwards; dismissLoadingBar nulls it only when the
     * fragment is added and the activity is still alive.
     */
    var mLoadingBar: LoadingDialog? = null

    /**
     * 布局根view
     */
    protected open lateinit var mRootView: View

    /**
     * 设置布局ID
     */
    abstract fun getContentLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 绑定View事件
     */
    abstract fun bindData()

    /**
     * 获取页面第一印数据
     */
    protected open fun initArguments() {}

    /**
     * 适配横屏UI
     */
    open fun adapterLargeScreenUI() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the container adds the returned view itself. This must run
        // before the hooks, since reading the lateinit mRootView earlier throws.
        mRootView = inflater.inflate(getContentLayoutId(), container, false)
        // Arguments are read before initView so views can use them, and large-screen tweaks run
        // after the views exist.
        initArguments()
        initView()
        adapterLargeScreenUI()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has returned, so views set up in initView are already in place.
        bindData()
    }

    protected fun sendPingBackBlock(rPage: String, block: String) {
        val statics = SpeakerPB2Statics()
            .rpage(rPage)
            .block(block)
        // Reports a click tagged with the given page and block.
        SpeakerPingback.sendClickPingback(statics)
    }

    /**
     * 展现加载弹窗
     */
    fun showLoadingBar(text: String) {
        // The public overload always makes the dialog cancelable, both by back press and by
        // touching outside.
        showLoadingBar(text, true)
    }

    /**
     * 关闭加载弹窗
     */
    fun hideLoadingBar() {
        dismissLoadingBar()
    }

    private fun showLoadingBar(text: String?, cancelable: Boolean) {
        // When the fragment is detached or the activity is gone, it only logs and shows nothing.
        if (!isAdded || activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
            DebugLog.i("LoadingBar", "Fragment is not added")
            return
        }
        var text = text
        // Null or empty text falls back to a default wait message.
        if (StringUtils2.isEmpty(text)) {
            text = "请稍后..."
        }
        // Any exception from building or showing the dialog is swallowed, so a failed show passes
        // silently.
        try {
            if (mLoadingBar == null) {
                // Bound to the activity current at the first show.
                mLoadingBar = LoadingDialog(activity, StyleIds.loadingDialog)
            }
            mLoadingBar?.let {
                val window = it.window
                window?.setGravity(Gravity.CENTER)
                it.setMessage(text)
                it.setCancelable(cancelable)
                it.setCanceledOnTouchOutside(cancelable)
                if (!StringUtils2.isEmpty(text)) {
                    it.setLoadingText(text)
                }
                DebugLog.i("LoadingBar", "showLoadingBar " + hashCode())
                it.show()
            }
        } catch (e: Exception) {
        }
    }

    private fun dismissLoadingBar() {
        DebugLog.i("LoadingBar", "dismissLoadingBar")
        // When the fragment is not added or the activity is gone, nothing is dismissed and
        // mLoadingBar keeps its dialog.
        if (isAdded) {
            if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
                return
            }
            if (null != mLoadingBar && mLoadingBar!!.isShowing) {
                mLoadingBar!!.dismiss()
            }
            // Cleared so the next show builds a fresh dialog.
            mLoadingBar = null
        }
    }

    protected fun dismissDialog(dialog: Dialog?) {
        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        // A null dialog or one that is not showing is ignored.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    open fun isActivityNotExist(): Boolean {
        val activity = activity
        return activity == null || activity.isDestroyed || activity.isFinishing
    }

    /**
     * True only while the lifecycle is at least RESUMED and the fragment is also visible (added,
     * not hidden, with a shown view).
     */
    protected val isVisibleToUser: Boolean
        get() = lifecycle.currentState
                .isAtLeast(Lifecycle.State.RESUMED) && isVisible
}
