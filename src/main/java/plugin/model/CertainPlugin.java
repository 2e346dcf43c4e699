/*
 * Holds a plugin's instance list and answers every lookup with its last entry.
 */
package plugin.model;

import java.io.Serializable;
import java.util.List;

public class CertainPlugin implements Serializable {

    public List<PluginInfo> instances;

    public PluginInfo getInstalled() {
        return getInstanceByState(InstanceState.installedRet);
    }

    /**
     * Each of the three defined states maps to the latest instance, so getInstalled and
     * getCanInstall return the same object.
     */
    public PluginInfo getInstanceByState(InstanceState state) {
        PluginInfo descInstance = getLatest();
        // returns null when no instance is present
        if (descInstance == null) {
            return null;
        }
        switch (state) {
            case installedRet:
            case canInstallRet:
            case highestVersion:
                return descInstance;
            default:
                break;
        }
        return null;
    }

    public PluginInfo getCanInstall() {
        return getInstanceByState(InstanceState.canInstallRet);
    }

    /**
     * Locks on the list itself, so writers must synchronize on the same list. instances must be
     * non-null, since synchronizing on null throws NullPointerException.
     */
    public PluginInfo getLatest() {
        synchronized (instances) {
            if (instances.isEmpty())
                return null;
            return instances.get(instances.size() -1);
        }
    }

    @Override
    public String toString() {
        return "CertainPlugin{" +
                "mCertainInstances=" + instances +
                '}';
    }
    private enum InstanceState {
        installedRet, canInstallRet, highestVersion
    }
}
