/*
 * Lifecycle callbacks; LifecycleDispatcher only ever calls onStart on its registered observers.
 */
package lifecycle;

public interface LifecycleObserver {
    /**
     * 生命周期开始
     */
    void onStart();
    /**
     * 生命周期恢复
     */
    void onResume();
    /**
     * 生命周期暂停
     */
    void onPause();
    /**
     * 生命周期销毁
     */
    void onDestroy();
}
