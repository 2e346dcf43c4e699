/*
 * Runs a task after six quick consecutive clicks, each within 500 ms of the previous one. The
 * counter and timestamp live in this singleton, so clicks on every view registered here count
 * toward the same sequence.
 */
package jalronia.helper

object MultiClickHelper {
    private var lastClickTime: Long = 0
    private var clickCount: Int = 0
    private const val CLICK_INTERVAL_MS = 500 // 点击间隔时间（毫秒）

    private fun handleClick(listener: Task, view: android.view.View) {
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
            clickCount++
            if (clickCount == 6) {
                clickCount = 0
                lastClickTime = 0
                listener.run()
            }
        } else {
            clickCount = 1
        }

        lastClickTime = currentTime
    }

    /**
     * 设置多次点击监听器
     *
     * 在视图上设置一个连续点击监听器，当点击次数达到6次时，调用Task的run方法
     *
     * @param view 要设置监听器的视图
     * @param listener 点击达到6次时要执行的任务
     *
     * @see Task
     */
    fun setMultiClickListener(view: android.view.View, listener: Task) {
        view.setOnClickListener {
            handleClick(listener, it)
        }
    }
}
