package dlan.module;

/**
 * 播放器Action处理接口
 */
public interface ActionHandler {
    /**
     * 处理指定的Action
     * @param <T> 处理结果类型
     * @param action Action常量
     * @param params 参数
     * @return 处理结果
     */
    <T> T handleAction(int action, Object... params);
}
