package org.velreren.basecard.v4.layout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.data.Versionable;

/**
 * Response of the online layout service. "data" maps "name_version" to the base64 encoded layout;
 * once decoded ({@link OnlineLayoutManager#handleOnlineLayoutData}) the layouts are in
 * {@link #onlineLayouts} by name and {@link #isConvert} is set.
 */
public class OnlineLayoutData implements Serializable, Versionable<String> {
    private static final long serialVersionUID = 1L;

    /** 0 for success */
    public int code = -1;
    public String version;
    public String timestamp;
    public Map<String, String> data;
    public transient Map<String, OnlineLayout> onlineLayouts = new HashMap<>();
    public transient boolean isConvert;

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Compares the versions as numbers when both are numbers, else as text; a missing version is
     * the oldest.
     */
    @Override
    public int compareVersion(String targetVersion) {
        if (version == null) {
            return targetVersion == null ? 0 : -1;
        }
        if (targetVersion == null) {
            return 1;
        }
        try {
            return Long.compare(Long.parseLong(version.trim()), Long.parseLong(targetVersion.trim()));
        } catch (NumberFormatException e) {
            return version.compareTo(targetVersion);
        }
    }

    private Object readResolve() {
        if (onlineLayouts == null) {
            onlineLayouts = new HashMap<>();
        }
        return this;
    }
}
