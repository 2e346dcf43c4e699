/*
 * Lazily creates one process-wide switch reader from the app context; the volatile field and the
 * lock let later callers return it without locking.
 */
package app.lorlelio;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class LorleLio {

    private static final Set<Object> listeners = new CopyOnWriteArraySet<Object>();

    private static volatile SwitchCacheReader reader = null; //switch 缓存读取管理类
    private static boolean initialized = false;
    private static boolean initFlag = false;

    public static SwitchReader getSwitchReader() {
        if (reader == null) {
            synchronized (SwitchCacheReader.class) {
                // Second null check under the lock stops two threads that both saw null from each
                // building a reader.
                if (reader == null) {
                    reader = new SwitchCacheReader(QyContext.getAppContext());
                    DebugLog.log("LorleLio", "lazy init switch cache reader");
                }
            }
        }
        return reader;
    }
}
