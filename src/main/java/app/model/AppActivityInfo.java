/*
 * Serializable record of one app activity span: start and end timestamps, the app's package, name
 * and version, network type, switch and collection type codes, duration and an extended info
 * string, with String fields defaulting to empty.
 */
package app.model;

import java.io.Serializable;

public class AppActivityInfo implements Serializable {
    /**
     * The explicit serialVersionUID lets previously serialized instances still load after
     * compatible field changes.
     */
    private static final long serialVersionUID = -5260065781778678511L;

    /**
     * 开始时间，APP活动开始的时间戳
     */
    public long startTime;
    /**
     *结束时间，APP活动结束的时间戳
     */
    public long endTime;
    /**
     *APP包名
     */
    public String packageName = "";
    /**
     *APP名称
     */
    public String name = "";
    /**
     *App版本号
     */
    public String versionCode = "";
    /**
     *APP活动下的网络类型
     */
    public String networkType = "";
    /**
     *切换类型
     */
    public int switchType;
    /**
     *收集类型
     */
    public int collectionType;
    /**
     *持续时间
     */
    public int duration;
    /**
     *APP专有信息
     */
    public String extendedMap = "";

    @Override
    public String toString() {
        // Builds a log string with snake_case labels for most fields; collectionType keeps its
        // Java field name as its label.
        return "AppActivity [start_time=" + startTime + ", end_time=" + endTime + ", package_name =" + packageName
                + ", name=" + name + ", version_code =" + versionCode + ", network_type=" + networkType
                + ", switch_type =" + switchType + ", collectionType=" + collectionType + ", duration =" + duration
                + ", extended_map=" + extendedMap + "]";
    }
}
