/*
 * Describes a component package the host knows about, whether or not it is loaded: its name and
 * version, where its file comes from and the path, whether it loads automatically, its
 * dependencies as names, and its declared components keyed by class name. Orpheus uses getProcess
 * to learn which process a class is declared for. Priority is never set on its own; it is derived
 * from the source type in setType.
 */
package com.iqiyi.dynamic.component.bean;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteComponent {
    public static final int TYPE_ASSET = 0;
    public static final int TYPE_WEB = 1;
    public static final int TYPE_SDCARD = 2;
    public static final int TYPE_LIB = 3;

    /**
     * Source type to priority: TYPE_SDCARD maps to 1 and the other three types map to 0.
     */
    private static SparseIntArray PRIORITY = new SparseIntArray();

    static {
        PRIORITY.put(3, 0);
        PRIORITY.put(0, 0);
        PRIORITY.put(1, 0);
        PRIORITY.put(2, 1);
    }

    private String pkgName;
    private String version;
    /**
     * @see #TYPE_ASSET
     */
    private int type;
    private String path;
    private int priority;
    private boolean autoLoad;

    public void addApplicationComponent(ApplicationComponent component) {
        // Keyed by component name, so adding a second component with the same name replaces the
        // first.
        applicationComponents.put(component.getName(), component);
    }

    public void addDependency(String component) {
        // Kept as plain strings in insertion order; duplicates are allowed.
        dependencies.add(component);
    }

    private Map<String, ApplicationComponent> applicationComponents = new HashMap<>();
    private List<String> dependencies = new ArrayList<>();

    public ApplicationComponent getApplicationComponent(String componentName) {
        return applicationComponents.get(componentName);
    }

    public Collection<String> getApplicationComponentNames() {
        // A live view of the map's keys, not a copy.
        return applicationComponents.keySet();
    }

    public List<String> getDependencies() {
        return dependencies;
    }

    public String getPath() {
        return path;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPriority() {
        return priority;
    }

    public String getProcess(String className) {
        ApplicationComponent applicationComponent = applicationComponents.get(className);
        // Null both when the class is not listed and when it is listed without a process.
        return applicationComponent == null ? null : applicationComponent.getProcess();
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setType(int type) {
        this.type = type;
        // Example: setType(TYPE_SDCARD) gives priority 1. A type missing from the table gives 0,
        // because SparseIntArray.get defaults to 0.
        this.priority = PRIORITY.get(type);
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
