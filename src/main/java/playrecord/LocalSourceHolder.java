/*
 * Holds one process-wide ViewHistoryOperator, built lazily from the application context on first
 * request, and lets callers replace it.
 */
package playrecord;

import org.velreren.context.QyContext;
import org.velreren.video.playrecord.model.source.local.ViewHistoryOperator;

/**
 * 本地数据源单例持有者
 * 管理本地数据源实例
 */
public class LocalSourceHolder {

    private static volatile ViewHistoryOperator sInstance;

    private LocalSourceHolder() {
        // 防止反射创建实例
        throw new IllegalStateException("Utility class");    }

    /**
     * 获取本地数据源实例
     * 
     * @return ViewHistoryOperator 实例
     */
    public static ViewHistoryOperator getInstance() {
        if (sInstance == null) {
            synchronized (LocalSourceHolder.class) {
                // The second check under the lock stops two threads that both saw null from each
                // building an operator, and volatile makes the finished instance visible to both.
                if (sInstance == null) {
                    sInstance = new ViewHistoryOperator(QyContext.getAppContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置本地数据源实例
     * 
     * @param operator ViewHistoryOperator 实例
     */
    public static void setInstance(ViewHistoryOperator operator) {
        // Takes effect without the lock, and passing null makes the next getInstance build a fresh
        // operator.
        sInstance = operator;
    }
}
