/*
 * Resolves feature-switch strings from a store opened once in the constructor. Package lookups
 * choose the namespace from the running app's package name, and the qiyi and bi_ab lookups fall
 * back to a second namespace when the first gives an empty string. A missing key reads as ""
 * rather than null, and the int variants parse with 0 as the default.
 */
package app.lorlelio;

import android.content.Context;
import android.text.TextUtils;

import app.storage.KvStore;
import app.storage.PreferenceStore;
import app.switchbase.SwitchReaderBase;
import app.util3.IntParser;
import org.velreren.android.corejar.debug.DebugLog;

import java.util.HashSet;

/**
 * Reads switch values from the "lorlelio" KvStore. Each full key is a namespace prefix plus
 * the caller's key.
 */
class SwitchCacheReader extends SwitchReaderBase implements SwitchReader {

    private PreferenceStore store;
    private HashSet<String> mReadNodes = new HashSet<>();

    SwitchCacheReader(Context context) {
        long l = System.currentTimeMillis();
        // The store layer is initialised before the "lorlelio" store is taken from it.
        KvStore.init(context);
        store = KvStore.getStore("lorlelio");
        if (DebugLog.isDebug()) {
            DebugLog.log("LorleLio", "init mmkv:" + (System.currentTimeMillis() - l) + "ms");
        }
    }

    private String getSwitchFromMMKV(String key) {
        String value = store.getString(key, "");
        if (DebugLog.isDebug()) {
            DebugLog.log("LorleLio", "from mmkv " + key + ":" + value);
        }
        return value;
    }

    private String getPpsSwitch(String key) {
        key = "switchs.m_pps_android_tech." + key;
        return getSwitchFromMMKV(key);
    }

    @Override
    public int getIntSwitch(Context context, String key) {
        // The empty string returned for a missing key is not an int, so such keys take the default
        // 0 given here.
        return IntParser.parseIntOrDefault(getPackageSwitch(context, key), 0);
    }

    @Override
    public String getPackageSwitch(Context context, String key) {
        String curPackageName = context.getPackageName();
        // With no package name the switch below is skipped and the qiyi lookup answers directly.
        if (TextUtils.isEmpty(curPackageName)) {
            DebugLog.log("LorleLio", "packageName is empty,return m_qiyi_android_tech as default value");
            return getQiyiSwitch(key);
        }
        DebugLog.log("LorleLio", "select packageName:" + curPackageName + ",query key:" + key);
        String switchValue = "";
        // Example: package "tv.pps.mobile" with key "x" reads "switchs.m_pps_android_tech.x"; any
        // package not listed goes to the qiyi lookup.
        switch (curPackageName) {
            case "tv.pps.mobile":
                switchValue = getPpsSwitch(key);
                break;
            case "com.velreren.video.gpad":
                switchValue = getGpadSwitch(key);
                break;
            case "com.velreren.video":
            default:
                switchValue = getQiyiSwitch(key);
                break;
        }
        return switchValue;
    }

    @Override
    public String getResourceSwitch(String key, String defaultValue) {
        key = "resource." + key;
        // Example: key "k" with second argument "v" reads "resource.k.v", and with an empty one
        // reads "resource.k"; the argument is part of the key, not a fallback value.
        if (!TextUtils.isEmpty(defaultValue)) {
            key = key + "." + defaultValue;
        }
        return getSwitchFromMMKV(key);
    }

    @Override
    public String getBiAbSwitch(String key) {
        key = "bi_ab." + key;
        return getSwitchFromMMKV(key);
    }

    @Override
    public String getTechSwitch(String key) {
        key = "switchs.android_tech." + key;
        return getSwitchFromMMKV(key);
    }

    @Override
    public String getBiAbOrFullSwitch(String key) {
        String s = getBiAbSwitch(key);
        // A non-empty bi_ab entry always wins; only an empty one sends the lookup to "bi_full."
        // plus the key.
        if (TextUtils.isEmpty(s)) {
            s = getSwitchFromMMKV("bi_full." + key);
            DebugLog.log("LorleLio", "get biab node with bifull node,", key, ":", s);
        }
        return s;
    }

    @Override
    public String getQiyiSwitch(String key) {
        String s = getSwitchFromMMKV("switchs.m_qiyi_android_tech." + key);
        // An empty qiyi value falls through to the shared "switchs.android_tech." namespace
        // through getTechSwitch.
        if (TextUtils.isEmpty(s)) {
            s = getTechSwitch(key);
        }
        return s;
    }

    @Override
    public int getIntQiyiSwitch(String key) {
        return IntParser.parseIntOrDefault(getQiyiSwitch(key), 0);
    }

    @Override
    public String getSwitchWithSuffix(String key, String suffix) {
        key = "switchs." + key;
        // Example: key "g" with suffix "f" reads "switchs.g.f"; an empty suffix reads "switchs.g".
        if (!TextUtils.isEmpty(suffix)) {
            key = key + "." + suffix;
        }
        return getSwitchFromMMKV(key);
    }

    public String getGpadSwitch(String key) {
        key = "switchs.m_qiyi_gpad_tech." + key;
        return getSwitchFromMMKV(key);
    }
}
