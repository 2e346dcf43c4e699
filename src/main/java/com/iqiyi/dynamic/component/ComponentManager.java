package com.iqiyi.dynamic.component;

import android.content.Intent;

import com.iqiyi.dynamic.component.bean.ApplicationComponent;
import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.LoadedComponent;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The components of this process, by package name: those that can be installed (remote), those
 * installed (files on disk), and those loaded (class loader and resources open).
 */
public class ComponentManager {

    private static final ComponentManager INSTANCE = new ComponentManager();

    private final Map<String, RemoteComponent> mRemoteComponents = new ConcurrentHashMap<>();
    private final Map<String, Component> mComponents = new ConcurrentHashMap<>();
    private final Map<String, LoadedComponent> mLoadedComponents = new ConcurrentHashMap<>();

    private ComponentManager() {
    }

    public static ComponentManager get() {
        return INSTANCE;
    }

    /** Makes a component known, so its classes can be installed on demand. */
    public void addRemoteComponent(RemoteComponent component) {
        mRemoteComponents.put(component.getPkgName(), component);
    }

    public RemoteComponent findRemoteComponentByPkgName(String pkgName) throws ComponentNotFoundException {
        RemoteComponent component = pkgName == null ? null : mRemoteComponents.get(pkgName);
        if (component == null) {
            throw new ComponentNotFoundException("no remote component " + pkgName);
        }
        return component;
    }

    /** The known component whose manifest entries list className. */
    public RemoteComponent findRemoteComponentByClassName(String className) throws ComponentNotFoundException {
        if (className != null) {
            for (RemoteComponent component : mRemoteComponents.values()) {
                if (component.getApplicationComponent(className) != null) {
                    return component;
                }
            }
        }
        throw new ComponentNotFoundException("no remote component holds " + className);
    }

    /** Whether className is an activity of a known component. */
    public boolean isComponentActivity(String className) {
        for (RemoteComponent component : mRemoteComponents.values()) {
            ApplicationComponent entry = component.getApplicationComponent(className);
            if (entry != null && entry.isActivity()) {
                return true;
            }
        }
        return false;
    }

    public void addComponent(Component component) {
        mComponents.put(component.pkgName, component);
    }

    public Component findComponentByPkgName(String pkgName) throws ComponentNotFoundException {
        Component component = pkgName == null ? null : mComponents.get(pkgName);
        if (component == null) {
            throw new ComponentNotFoundException("component not installed " + pkgName);
        }
        return component;
    }

    public void addLoadedComponent(LoadedComponent component) {
        mLoadedComponents.put(component.getPackageName(), component);
    }

    /** The loaded component of pkgName, or null. */
    public LoadedComponent findLoadedComponentByPkgName(String pkgName) {
        return pkgName == null ? null : mLoadedComponents.get(pkgName);
    }

    /** The loaded component that has an activity for intent, or null. */
    public LoadedComponent findLoadedComponentByIntent(Intent intent) {
        for (LoadedComponent component : mLoadedComponents.values()) {
            if (component.resolveActivity(intent) != null) {
                return component;
            }
        }
        return null;
    }

    /** The loaded component whose classes classLoader loads, or null. */
    public LoadedComponent findLoadedComponentByClassLoader(ClassLoader classLoader) {
        for (LoadedComponent component : mLoadedComponents.values()) {
            if (component.getClassLoader() == classLoader) {
                return component;
            }
        }
        return null;
    }
}
