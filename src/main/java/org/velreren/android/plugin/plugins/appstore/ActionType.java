package org.velreren.android.plugin.plugins.appstore;

/**
 * The download status an app-store plug-in reports in IPCBean.action_type, by ordinal.
 */
public enum ActionType {
    ONDOWNLOADING,
    ONCOMPLETE,
    ONERROR
}
