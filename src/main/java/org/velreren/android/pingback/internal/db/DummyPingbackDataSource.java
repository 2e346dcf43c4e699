package org.velreren.android.pingback.internal.db;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.PbSendPolicy;
import org.velreren.android.pingback.Pingback;

/**
 * The data source used before the module has a context: it keeps nothing, so every save fails
 * and every query is empty.
 */
public final class DummyPingbackDataSource implements PingbackDataSource {

    private static final DummyPingbackDataSource INSTANCE = new DummyPingbackDataSource();

    private DummyPingbackDataSource() {
    }

    public static DummyPingbackDataSource getInstance() {
        return INSTANCE;
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingbacks) {
        return 0;
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        return -1;
    }

    @Override
    public int deletePingbacks(List<Pingback> pingbacks) {
        return 0;
    }

    @Override
    public int deletePingbacksById(List<Long> ids) {
        return 0;
    }

    @Override
    public List<Pingback> getAll() {
        return Collections.emptyList();
    }

    @Override
    public List<Pingback> getAllDelayed(long timeStampMills) {
        return Collections.emptyList();
    }

    @Override
    public int getPingbackCount() {
        return 0;
    }

    @Override
    public int getPingbackCount(int type) {
        return 0;
    }

    @Override
    public List<Pingback> getPingbacks(int type, int limit) {
        return Collections.emptyList();
    }

    @Override
    public List<Pingback> getPingbacks(int type, int limit, long timeStampMills) {
        return Collections.emptyList();
    }

    @Override
    public List<Pingback> getPingbacks(int type, int limit, List<String> exclusiveIds, long timeStampMills) {
        return Collections.emptyList();
    }

    @Override
    public void saveRawData(int id, PbSendPolicy sendPolicy, byte[] bytes) {
    }
}
