package privacyitems;

import android.content.pm.PackageInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The list of installed packages, kept per query flags; the default list for flags not read yet.
 */
public class PackageListItem extends BaseItem {

    private final List<PackageInfo> defaultValue;
    private final Map<String, List<PackageInfo>> values = new ConcurrentHashMap<>();

    public PackageListItem(String methodName, String permission, boolean readWithPermission,
                           int intervalLevel, List<PackageInfo> defaultValue) {
        super(methodName, permission, readWithPermission, intervalLevel);
        this.defaultValue = defaultValue;
    }

    public List<PackageInfo> getPackages(String key) {
        List<PackageInfo> list = key != null ? values.get(key) : null;
        return list != null ? list : defaultValue;
    }

    public void setPackages(String key, List<PackageInfo> list) {
        if (key != null && list != null) {
            values.put(key, list);
        }
    }

    @Override
    public boolean isKeyChanged(String key) {
        return key != null && !values.containsKey(key);
    }
}
