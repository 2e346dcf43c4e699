/*
 * Serializable snapshot of one base station scan: a scan timestamp plus a list of BaseStation
 * entries that starts as an empty ArrayList rather than null.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseStationScan implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 扫描基站时间戳
     */
    public long scanTime;
    /**
     * 基站列表
     */
    public List<BaseStation> baseStationList = new ArrayList<BaseStation>();

    @Override
    public String toString() {
        return "BaseStationScan [scan_time=" + scanTime + ", baseStationList=" + baseStationList + "]";
    }
}
