/*
 * Gives out one lazily created, process-wide DataLoader through double-checked locking.
 */
package dataloader;

import java.util.List;

/**
 * 数据加载器
 * 使用单例模式
 */
public class DataLoader {
    // 单例实例
    private static volatile DataLoader sInstance;

    // 私有构造函数
    private DataLoader() {
    }

    /**
     * 获取单例实例
     */
    public static DataLoader getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // racing threads from each building one. The volatile field publishes the finished object
        // to other threads.
        if (sInstance == null) {
            synchronized (DataLoader.class) {
                if (sInstance == null) {
                    sInstance = new DataLoader();
                }
            }
        }
        return sInstance;
    }

    public void loadData(String id, int page, int size, Callback2 callback) {
    }

    public void loadBatch(List<String> ids, int page, int size, Callback2 callback) {
    }

    public interface Callback2 {
    }

}
