package org.velreren.android.pingback.internal.db;

import java.util.List;

import org.velreren.android.pingback.PbSendPolicy;
import org.velreren.android.pingback.Pingback;

/**
 * Where pingbacks wait to be sent. A type is a PbSendPolicy ordinal (-1 for all); a time stamp
 * selects the pingbacks due by then.
 */
public interface PingbackDataSource {

    int saveOrUpdateAll(List<Pingback> pingbacks);

    /**
     * @return the row id, or a value of 0 or less on failure
     */
    long saveOrUpdateOne(Pingback pingback);

    int deletePingbacks(List<Pingback> pingbacks);

    int deletePingbacksById(List<Long> ids);

    List<Pingback> getAll();

    List<Pingback> getAllDelayed(long timeStampMills);

    int getPingbackCount();

    int getPingbackCount(int type);

    List<Pingback> getPingbacks(int type, int limit);

    List<Pingback> getPingbacks(int type, int limit, long timeStampMills);

    List<Pingback> getPingbacks(int type, int limit, List<String> exclusiveIds, long timeStampMills);

    void saveRawData(int id, PbSendPolicy sendPolicy, byte[] bytes);
}
