package org.velreren.basecard.common.video.actions.abs;

/**
 * 页面生命周期事件监听接口
 */
public interface IPageLifeCycleObservable {
    /**
     * 注册生命周期事件
     *
     * @param pageLifeCycleListener
     */
    void registerPageLifeCycleObserver(IPageLifeCycleObserver pageLifeCycleListener);

    /**
     * 移除事件
     *
     * @param pageLifeCycleListener
     */
    void removePageLifeCycleObserver(IPageLifeCycleObserver pageLifeCycleListener);

    /**
     * 移除所有生命周期事件监听
     */
    void unRegisterAllObserver();

}
