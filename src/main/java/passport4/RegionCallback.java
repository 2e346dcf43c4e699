/*
 * Delivers regions grouped by string key on success, or a bare failure signal.
 */
package passport4;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;
import java.util.Map;

public interface RegionCallback {
    void onSuccess(Map<String, List<Region>> regionMap);

    void onFailed();
}
