package org.velreren.android.pingback.internal.db;

import java.util.List;

import org.velreren.android.pingback.internal.qos.QosData;

/**
 * Where the QoS counters are kept between reports.
 */
public interface QosDataSource {

    long save(QosData data);

    void delete(QosData data);

    List<QosData> load();
}
