/*
 * Inflates the right panel's buttons into the given container on release, sends their clicks back
 * to the presenter, and empties the container on hide. It holds the activity only weakly and falls
 * back to the app context when it is gone. The presenter must be set through setPresenter before
 * release, because release asks it whether panelButton should show.
 */
package app.rightpanel

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.deadline.AutoTips
import com.iqiyi.videoview.IdResIds
import com.iqiyi.videoview.LayoutResIds
import com.iqiyi.videoview.util.ContextResolver
import com.iqiyi.videoview.util.EventBusHelper
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import player.panel2.PanelView
import java.lang.ref.WeakReference

class RightPanelView(activity:Activity?, private val container: ViewGroup?) : PanelView<RightPanelContract>, View.OnClickListener {
    /**
     * A weak reference does not stop the activity from being collected; hide nulls it, so a later
     * release inflates with the app context.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var rootView: View? = null
    private var imageRecogButton: View? = null // 图片
    private var autoSeekButton: View? = null
    private var panelButton: View? = null
    private var presenter: RightPanelContract? = null

    init {
        activityRef = WeakReference(activity)
    }

    override fun show() {
    }

    override fun hide() {
        try {
            // The container is cleared only when it has children.
            if (container != null && container.childCount != 0) {
                container.removeAllViews()
            }
            EventBusHelper.unregister(this)
            rootView = null
            activityRef = null
        } catch (e: Exception) {
            // In debug builds the exception is rethrown; otherwise it is only printed.
            if (DebugLog.isDebug()) {
                throw e
            }
            e.printStackTrace()
        }
    }

    override fun release() {
        var context: Context? = activityRef?.get()
        if (context == null) {
            context = QyContext.getAppContext()
        }
        // With a non-null container, inflate attaches the layout to it and returns the container,
        // so the lookups below search the container's whole tree.
        rootView = View.inflate(
            ContextResolver.getOriginalOrGlobalContext(context),
            LayoutResIds.rightPanelLayout, container
        )

        imageRecogButton = rootView?.findViewById(IdResIds.imageRecogButton)
        panelButton = rootView?.findViewById(IdResIds.panelButton)
        autoSeekButton = rootView?.findViewById(IdResIds.autoSeekButton)

        imageRecogButton?.setOnClickListener(this)
        // GONE rather than INVISIBLE, so the button takes no space when there are no view points.
        if (presenter!!.hasStarViewPoints()) {
            panelButton?.setVisibility(View.VISIBLE)
        } else {
            panelButton?.setVisibility(View.GONE)
        }
        panelButton?.setOnClickListener(this)
        autoSeekButton?.setOnClickListener(this)
        AutoTips.dismiss()
    }

    override fun onActivityResume() {
    }

    fun bindPresenter(presenter: RightPanelContract) {
        this.presenter = presenter
    }

    override fun onClick(view: View) {
        presenter!!.onButtonClick(view)
    }

    override fun setPresenter(presenter: RightPanelContract) {
        bindPresenter(presenter)
    }

    companion object
}
