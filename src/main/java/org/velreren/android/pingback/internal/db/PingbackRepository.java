/*
 * Exposes pingback persistence behind the PingbackDataSource interface by forwarding every call
 * unchanged to a single PingbackSQLiteDataSource created in the constructor. Results, null
 * handling and failure behaviour are therefore exactly those of that data source.
 */
package org.velreren.android.pingback.internal.db;

import android.content.Context;
import androidx.annotation.VisibleForTesting;

import java.util.List;

import org.velreren.android.pingback.PbSendPolicy;
import org.velreren.android.pingback.Pingback;

/**
 * A Repository that handles persistence of Pingbacks
 */
public class PingbackRepository implements PingbackDataSource {
    /**
     * Holds the availability flag and failure budget for this repository, since each repository
     * builds its own data source.
     */
    private final PingbackSQLiteDataSource mDataSource;

    /**
     * Each construction also initialises the content provider through the data source's base
     * constructor.
     */
    public PingbackRepository(Context context) {
        mDataSource = new PingbackSQLiteDataSource(context);
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingbacks) {
        return mDataSource.saveOrUpdateAll(pingbacks);
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        return mDataSource.saveOrUpdateOne(pingback);
    }

    @Override
    public int deletePingbacks(List<Pingback> pingbacks) {
        return mDataSource.deletePingbacks(pingbacks);
    }

    @Override
    public int deletePingbacksById(List<Long> ids) {
        return mDataSource.deletePingbacksById(ids);
    }

    @Override
    public List<Pingback> getAll() {
        // Returns every stored row, newest id first, with no type or time filter.
        return mDataSource.getAll();
    }

    @Override
    public List<Pingback> getAllDelayed(long timeStampMills) {
        return mDataSource.getAllDelayed(timeStampMills);
    }

    @Override
    public int getPingbackCount() {
        return mDataSource.getPingbackCount();
    }

    @Override
    public int getPingbackCount(int type) {
        return mDataSource.getPingbackCount(type);
    }

    @Override
    public List<Pingback> getPingbacks(int type, int limit) {
        return mDataSource.getPingbacks(type, limit);
    }

    @Override
    public List<Pingback> getPingbacks(int type, int limit, long timeStampMills) {
        return mDataSource.getPingbacks(type, limit, timeStampMills);
    }

    @Override
    public List<Pingback> getPingbacks(
            int type, int limit, List<String> exclusiveIds, long timeStampMills) {
        return mDataSource.getPingbacks(type, limit, exclusiveIds, timeStampMills);
    }

    @Override
    @VisibleForTesting
    public void saveRawData(int id, PbSendPolicy sendPolicy, byte[] bytes) {
        // Inserts bytes without serialising a Pingback or checking availability; bytes that do not
        // decode to a valid Pingback are deleted on the next read that meets them.
        mDataSource.saveRawData(id, sendPolicy, bytes);
    }
}
