package privacyitems;

import android.content.pm.ApplicationInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The list of installed applications, kept per query flags; the default list for flags not read yet.
 */
public class AppListItem extends BaseItem {

    private final List<ApplicationInfo> defaultValue;
    private final Map<String, List<ApplicationInfo>> values = new ConcurrentHashMap<>();

    public AppListItem(String methodName, String permission, boolean readWithPermission,
                           int intervalLevel, List<ApplicationInfo> defaultValue) {
        super(methodName, permission, readWithPermission, intervalLevel);
        this.defaultValue = defaultValue;
    }

    public List<ApplicationInfo> getApplications(String key) {
        List<ApplicationInfo> list = key != null ? values.get(key) : null;
        return list != null ? list : defaultValue;
    }

    public void setApplications(String key, List<ApplicationInfo> list) {
        if (key != null && list != null) {
            values.put(key, list);
        }
    }

    @Override
    public boolean isKeyChanged(String key) {
        return key != null && !values.containsKey(key);
    }
}
