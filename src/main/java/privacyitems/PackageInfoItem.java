package privacyitems;

import android.content.pm.PackageInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Package infos, kept per package and flags; the default value for those not read yet.
 */
public class PackageInfoItem extends BaseItem {

    private final PackageInfo defaultValue;
    private final Map<String, PackageInfo> values = new ConcurrentHashMap<>();

    public PackageInfoItem(String methodName, String permission, boolean readWithPermission,
                           int intervalLevel, PackageInfo defaultValue) {
        super(methodName, permission, readWithPermission, intervalLevel);
        this.defaultValue = defaultValue;
    }

    public PackageInfo getPackageInfoValue(String key) {
        PackageInfo info = key != null ? values.get(key) : null;
        return info != null ? info : defaultValue;
    }

    public void setPackageInfoValue(String key, PackageInfo info) {
        if (key != null && info != null) {
            values.put(key, info);
        }
    }

    @Override
    public boolean isKeyChanged(String key) {
        return key != null && !values.containsKey(key);
    }
}
