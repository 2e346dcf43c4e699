/*
 * Groups the instances of one plugin package. They are kept in a list that is re-sorted on each
 * add, so the last element is what getHighestVersionInstance returns. from builds a plugin holding
 * a single instance whose class depends on the source label. The selection methods scan from the
 * last element backwards to choose the instance to show, install, download or report as installed.
 * OrderedArrayList links each added or set instance back to this plugin.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * 代表具体的某一个插件，同一个插件可能有多个版本
 */

public class CertainPlugin implements Serializable, Cloneable {

    /**
     * The list is wrapped as synchronized around OrderedArrayList. Its add sorts by
     * OnLineInstance.compareTo, with ties broken by fromSource in ascending order.
     */
    public List<OnLineInstance> mCertainInstances = Collections.synchronizedList(new OrderedArrayList());
    public static final String PLUGIN_SOURCE_NETWORK = "network";
    public static final String PLUGIN_SOURCE_ASSETS = "assets";
    public static final String PLUGIN_SOURCE_SDCARD = "sdcard";
    private String packageName = null;

    public CertainPlugin() {
    }

    public String getPackageName() {
        // The name is cached on first use and taken from the first instance, so the list must not
        // be empty until the name is set.
        if (TextUtils.isEmpty(packageName)) {
            packageName = mCertainInstances.get(0).packageName;//同一个CertainPlugin实例的instance的packageName
        }
        return packageName;
    }

    public static CertainPlugin from(JSONObject jsonObj, String genre) {
        CertainPlugin certainPlugin = null;
        if (jsonObj != null) {
            certainPlugin = new CertainPlugin();
            OnLineInstance instance = null;
            // A genre that matches none of the three sources leaves instance null, and an empty
            // CertainPlugin is returned. A null genre throws, because a switch on a String cannot
            // handle null.
            switch (genre) {
                case PLUGIN_SOURCE_NETWORK: {
                    instance = new OnLineInstance(certainPlugin, jsonObj);
                    // These fromSource values become the sort tie-breaker. Among instances that
                    // compare equal, assets (2) comes before sdcard (3), which comes before
                    // network (4), so a network instance ends up last.
                    instance.fromSource = 4;
                    break;
                }

                case PLUGIN_SOURCE_ASSETS: {
                    instance = new BuiltInInstance(certainPlugin, jsonObj);
                    instance.fromSource = 2;
                    break;
                }

                case PLUGIN_SOURCE_SDCARD: {
                    instance = new SdcardInstance(certainPlugin, jsonObj);
                    instance.fromSource = 3;
                    break;
                }

                default:
                    break;
            }
            if (instance != null) {
                // A non-empty plugin_refs wraps the instance in a RelyOnInstance, and the wrapper
                // is what gets stored.
                if (!TextUtils.isEmpty(instance.plugin_refs)) {
                    instance = new RelyOnInstance(certainPlugin, instance);
                }
                certainPlugin.mCertainInstances.add(instance);
            }
        }
        return certainPlugin;
    }

    /**
     * Each instance is serialised through toJsonStr and parsed again into the array. A
     * JSONException is logged and leaves a partly filled object. packageName holds only the cached
     * value, which getPackageName may not have filled yet.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            jsonObject.put("packageName", packageName);
            jsonObject.put("certainInstances", array);
            for (OnLineInstance instance : mCertainInstances) {
                String json = instance.toJsonStr();
                array.put(new JSONObject(json));
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return jsonObject;
    }

    // 拿这个提供显示给用户
    public OnLineInstance getDisplayedInstance() {
        OnLineInstance highestVersionInstance = getHighestVersionInstance();
        OnLineInstance installedInstance = null;//已安装的实例
        OnLineInstance installableInstance = null;//可安装的实例
        // The scan runs only when the last instance's state level is below 7. It walks down from
        // the last element. An installed instance that supports the minimum version ends the scan,
        // and otherwise the highest instance that can be installed manually is kept. The priority
        // is installed, then installable, then the highest instance.
        if (highestVersionInstance != null && highestVersionInstance.mPluginState.mStateLevel < 7) {
            for (int i = mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance onLineInstance = mCertainInstances.get(i);
                if(onLineInstance != null) {
                    if (onLineInstance.mPluginState instanceof InstalledState
                            && onLineInstance.isSupportMinVersion()
                            ) {
                        installedInstance = onLineInstance;
                        break;
                    }
                    if (installableInstance == null
                            && onLineInstance.mPluginState.canInstall("manually install")
                            && onLineInstance.isSupportMinVersion()) {
                        installableInstance = onLineInstance;
                    }
                }
            }
        }
        if (installedInstance != null) {
            return installedInstance;
        }
        if (installableInstance != null) {
            return installableInstance;
        }
        return highestVersionInstance;
    }

    /**
     * 是否可以实例化instance进行安装
     */
    private boolean canInstall() {
        // Installation is allowed only when the highest instance has a state with a level from 0
        // to 6.
        OnLineInstance onlineInstance = getHighestVersionInstance();
        return onlineInstance != null
                && onlineInstance.mPluginState != null
                && (onlineInstance.mPluginState.mStateLevel == 0
                || onlineInstance.mPluginState.mStateLevel == 1
                || onlineInstance.mPluginState.mStateLevel == 2
                || onlineInstance.mPluginState.mStateLevel == 3
                || onlineInstance.mPluginState.mStateLevel == 4
                || onlineInstance.mPluginState.mStateLevel == 5
                || onlineInstance.mPluginState.mStateLevel == 6);
    }

    /**
     * 优先选sd卡上的
     */
    public OnLineInstance getNeedToInstallInstance(String from) {
        if (canInstall()) {
            OnLineInstance needToInstallInstance = null;
            // Scanning downwards, the first SdcardInstance that can install wins at once. Without
            // one, the highest instance that can install is returned.
            for (int i = mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance instance = mCertainInstances.get(i);
                if (instance.mPluginState.canInstall(from)
                        && instance.isSupportMinVersion()) {
                    //优先选中sd卡上安装包安装
                    if (instance instanceof SdcardInstance) {
                        return instance;
                    }
                    if (needToInstallInstance == null) {
                        needToInstallInstance = instance;
                    }
                }
            }
            return needToInstallInstance;
        }
        return null;
    }

    public OnLineInstance getNeedToDownloadInstance(String from) {
        OnLineInstance highestVersionInstance = getHighestVersionInstance();
        // Only the highest instance is considered. A lower instance is never offered for download,
        // even when the highest one cannot be downloaded.
        if (highestVersionInstance != null && highestVersionInstance.mPluginState.canDownload(from) &&
                highestVersionInstance.isSupportMinVersion()) {
            return highestVersionInstance;
        }
        return null;
    }

    public OnLineInstance getInstalledInstance() {
        OnLineInstance instance = null;
        // Each non-matching entry resets instance to null, so the method returns null when nothing
        // installed supports the minimum version.
        for (int i = mCertainInstances.size() - 1; i >= 0; i--) {
            instance = mCertainInstances.get(i);
            if (instance.mPluginState instanceof InstalledState && instance.isSupportMinVersion()) {
                break;
            } else {
                instance = null;
            }
        }
        return instance;
    }

    public OnLineInstance getHighestVersionInstance() {
        return !mCertainInstances.isEmpty() ? mCertainInstances.get(mCertainInstances.size() - 1) : null;
    }

    public int isDeliverStartup() {
        OnLineInstance instance = getHighestVersionInstance();
        return instance != null ? instance.is_deliver_startup : 0;
    }

    public String getSupportMinVersion() {
        OnLineInstance instance = getHighestVersionInstance();
        return instance != null ? instance.support_min_version : "";
    }

    public boolean isInstalled() {
        return getInstalledInstance() != null;
    }

    class OrderedArrayList extends ArrayList<OnLineInstance> {
        @Override
        public boolean add(OnLineInstance onLineInstance) {
            // The whole list is re-sorted after each insertion, so the new instance's index is not
            // known from the call.
            boolean ret = super.add(onLineInstance);
            onLineInstance.certainPlugin = CertainPlugin.this;
            Collections.sort(this, new Comparator<OnLineInstance>() {
                @Override
                public int compare(OnLineInstance instance1, OnLineInstance instance2) {
                    int compared = instance1.compareTo(instance2);
                    // The comparator breaks ties by source. If compareTo returns 0 for a network
                    // instance (4) and an assets instance (2), the difference 4 - 2 = 2 places the
                    // network instance after the assets one.
                    compared = compared == 0 ? instance1.fromSource - instance2.fromSource : compared;
                    return compared;
                }
            });
            return ret;
        }

        @Override
        public boolean addAll(Collection<? extends OnLineInstance> c) {
            // ArrayList.addAll does not go through add, so elements added this way are neither
            // sorted nor given a certainPlugin back-reference.
            return super.addAll(c);
        }

        @Override
        public OnLineInstance set(int index, OnLineInstance onLineInstance) {
            // Replacing an element keeps its index without re-sorting, and the back-reference
            // moves to the new instance.
            OnLineInstance item = super.set(index, onLineInstance);
            onLineInstance.certainPlugin = CertainPlugin.this;
            return item;
        }

    }

    public void replaceOnlineInstance(OnLineInstance before, OnLineInstance after) {
        // indexOf finds before by equals. The displaced instance loses its plugin observer, and a
        // RelyOnInstance also unregisters itself.
        int targetIndex = mCertainInstances.indexOf(before);
        if (targetIndex >= 0) {
            OnLineInstance item = mCertainInstances.set(targetIndex, after);
            if (item != null) {
                item.unRegisterPluginObserver();
                if (item instanceof RelyOnInstance) {
                    ((RelyOnInstance) item).unRegisterSelf();
                }
            }
        } else {
            // A missing before throws only in debug builds. Otherwise the call does nothing.
            if (DebugLog.isDebug()) {
                throw new RuntimeException("replaceOnlineInstance: " + "mCertainInstances has no instance of 'before' ");
            }
        }

    }

    public boolean containsBuildinInstance() {
        if (mCertainInstances != null) {
            for (OnLineInstance instance : mCertainInstances) {
                if (instance instanceof BuiltInInstance) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public CertainPlugin clone() {
        CertainPlugin certainPlugin = new CertainPlugin();
        certainPlugin.packageName = packageName;
        // addAll copies the existing, already sorted order without re-sorting, and both lists
        // share the same instance objects.
        certainPlugin.mCertainInstances.addAll(mCertainInstances);
        return certainPlugin;
    }

    @Override
    public String toString() {
        return "CertainPlugin{" +
                "mCertainInstances=" + mCertainInstances +
                '}';
    }
}
