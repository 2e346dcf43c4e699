/*
 * Boolean and int settings looked up by string key; configs are mutually comparable.
 */
package device.grading;

//设备分级配置接口
public interface GradingConfig extends Comparable<GradingConfig> {

    String resultKey();

    boolean valueBool(String key);

    boolean valueBool(String key, boolean defaultValue);

    int valueInt(String key, int defaultValue);

}
