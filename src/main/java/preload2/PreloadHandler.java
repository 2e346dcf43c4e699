package preload2;

/**
 * 预加载控制器接口
 */
public interface PreloadHandler {
    /**
     * 开始预加载
     */
    void start(PreloadParams params);
    /**
     * 判断控制器是否可用
     */
    boolean isAvailable();

    /**
     * 释放
     */
    void release();
}
