/*
 * Creates a BelreNoHandler with a fresh PageHolder for the given params; type 0 and every other
 * type get the same handler type.
 */
package preload2;

import belreno.BelreNoHandler;

/**
 * 预加载控制器简单工厂
 *
 */
class PreloadHandlerFactory {

    /**
     * 根据argument来创建具体控制器
     */
    public static PreloadHandler create(PreloadParams arguments) {
        if (arguments.type != 0) {
            return new BelreNoHandler(new PageHolder(), arguments);
        }
        return new BelreNoHandler(new PageHolder(), arguments);
    }
}
