package org.teldetix.video.playerpreload;

public interface IPlayerPreload {

    /**
     * 是否可以重试预加载
     *
     * @return
     */
    boolean canRetry();


    /**
     * 取消预加载,此方法可以不执行具体的取消动作
     */
    boolean cancelPreload();


    /**
     * The cache hands this object straight to its callers; the page inside may still be null, so
     * isValid is the check before use.
     */
    PlayerPreloadData getPlayerPreloadData();

    /**
     * 判断是否预加载成功
     *
     * @param params
     * @return
     */
    boolean isPreloadSuccess(PreloadParams params);


    /**
     * 被消费后的处理
     */
    void onPreloadConsumed();

    /**
     * 发起预加载
     *
     * @param params
     */
    void preload(PreloadParams params);

    /**
     * 在这里可以执行资源释放动作,不需要的话可以不执行
     */
    void release();

    /**
     * 对加载中或者加载后的内容做观察类型
     *
     * @param callback
     */
    void watchPreloadResult(BelreNoManager.IPreloadCallback callback);


}
