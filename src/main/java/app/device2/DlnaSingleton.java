/*
 * Holds one lazily created instance through a nested holder class that the JVM initializes on the
 * first getInstance call.
 */
package app.device2;

/**
 * 功能：Dlna接口类
 * <P/>
 */
public class DlnaSingleton {

    private DlnaSingleton() {
    }

    public static DlnaSingleton getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static DlnaSingleton INSTANCE = new DlnaSingleton();
    }

}
