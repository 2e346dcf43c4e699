/*
 * Contract for turning a RemoteComponent description into an installed Component.
 */
package com.iqiyi.dynamic.component.installer;

import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;

/**
 * The interface for component installer.
 */
public interface ComponentInstaller {

    /**
     * Subfolder of the app's files directory where installers place component versions.
     */
    String BASE_FOLDER_NAME = "app_dynamiccomponent";

    Component install(RemoteComponent remoteComponent) throws ComponentInstallException;
}
