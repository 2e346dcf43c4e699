/*
 * Static init hook with an empty body, called from ContextManager.getConfig.
 */
package core;

public class ModuleUtil {

    public static void init() {
    }
}
