package privacyitems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A text value guarded by a permission, kept once or once per key (a SIM slot, an interface), and
 * the values the policy hands down for it.
 */
public class PermissionItem extends BaseItem {

    private volatile String value;
    private final Map<String, String> indexedValues = new ConcurrentHashMap<>();
    private final List<Map<String, String>> extrasValue = new ArrayList<>();

    public PermissionItem(String methodName, String permission, boolean readWithPermission,
                          int intervalLevel, String defaultValue) {
        super(methodName, permission, readWithPermission, intervalLevel);
        this.value = defaultValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The value kept for the key, "" when none. */
    public String getIndexedValue(String key) {
        String v = key != null ? indexedValues.get(key) : null;
        return v != null ? v : "";
    }

    public void setIndexedValue(String key, String value) {
        if (key != null) {
            indexedValues.put(key, value != null ? value : "");
        }
    }

    @Override
    public boolean isKeyChanged(String key) {
        return key != null && !indexedValues.containsKey(key);
    }

    /** The values that the privacy policy hands down, as key-value maps. */
    public List<Map<String, String>> getExtrasValue() {
        return extrasValue;
    }
}
