/*
 * Rate-limits storage collection through an eagerly created singleton. sendStorageInfo starts a
 * DiskDataCollector only when more than four days have passed since the stored timestamp.
 */
package org.velreren.speaker.storage;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.storage.cache.DiskDataCollector;

public final class StorageUtil {

    public static final StorageUtil INSTANCE;
    private static final String SP_KEY_HMA_STORAGEINFO_SEND_TIMESTAMP = "sp_key_hma_storageinfo_send_timestamp";
    /**
     * 4天
     */
    private static final int DURATION = 24 * 60 * 60 * 1000 * 4;



    private StorageUtil() {

    }


    static {
        INSTANCE = new StorageUtil();
    }


    public final void sendStorageInfo() {

        long now = System.currentTimeMillis();
        long lastsend = SharedPreferencesFactory.get(QyContext.getAppContext(),SP_KEY_HMA_STORAGEINFO_SEND_TIMESTAMP,0L);

        // On first use the stored value defaults to 0, so the difference is large and collection
        // runs.
        if((now - lastsend) > DURATION){
          //更新lastsend时间戳
          SharedPreferencesFactory.set(QyContext.getAppContext(),SP_KEY_HMA_STORAGEINFO_SEND_TIMESTAMP, now);
          DiskDataCollector diskDataCollector = new DiskDataCollector(QyContext.getAppContext());
          diskDataCollector.start();
        }
    }

}
