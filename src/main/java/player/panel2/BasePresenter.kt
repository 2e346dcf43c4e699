/*
 * Base presenter that keeps the PanelManager passed to attach and forwards release, pause and
 * start7 to the optional view; each does nothing while no view is set.
 */
package player.panel2

open class BasePresenter<T> : PanelPresenter {
    @JvmField
    protected var manager: PanelManager? = null
    @JvmField
    protected var view: PanelView<T>? = null

    override  fun attach(manager: PanelManager) {
        this.manager = manager
    }

    override fun release() {
        if (this.view != null) {
            this.view!!.show()
        }
    }

    override fun pause() {
        if (this.view != null) {
            this.view!!.hide()
        }
    }

    override fun onActivityResume() {
    }

     override fun start7() {
        if (this.view != null) {
            this.view!!.release()
        }
    }
}
