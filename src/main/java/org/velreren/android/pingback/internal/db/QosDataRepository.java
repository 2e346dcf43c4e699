/*
 * Process-wide singleton that forwards save, delete and load of QosData to one
 * QosSQLiteDataSource, created at first use from the context in PingbackContextHolder. Save
 * returns -1 and load returns null only when that data source is null. Delete is skipped for null
 * data.
 */
package org.velreren.android.pingback.internal.db;

import java.util.List;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.qos.QosData;

/**
 * The data repository handles all the database request of raw RunData.
 *
 */
public class QosDataRepository implements QosDataSource {
    private final QosSQLiteDataSource mDataSource;

    private static volatile QosDataRepository sInstance;

    public static QosDataRepository getInstance() {
        if (sInstance == null) {
            synchronized (QosDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new QosDataRepository();
                }
            }
        }
        return sInstance;
    }

    private QosDataRepository() {
        // The context held by PingbackContextHolder at the first getInstance call is the one used
        // for the life of the process.
        mDataSource = new QosSQLiteDataSource(PingbackContextHolder.getContext());
    }

    @Override
    public long save(QosData data) {
        if (mDataSource != null) {
            return mDataSource.save(data);
        }

        return -1;
    }

    @Override
    public void delete(QosData data) {
        if (mDataSource != null && data != null) {
            mDataSource.delete(data);
        }
    }

    @Override
    public List<QosData> load() {
        if (mDataSource != null) {
            return mDataSource.load();
        }
        return null;
    }
}
