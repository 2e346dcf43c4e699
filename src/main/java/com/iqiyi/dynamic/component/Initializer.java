package com.iqiyi.dynamic.component;

import com.iqiyi.dynamic.component.installer.UiProvider;

/**
 * The host's settings of the component loader: the screens the install and recovery activities
 * show while a component installs (null: the loader's own layouts).
 */
public class Initializer {

    private static UiProvider sInstallUiProvider;
    private static UiProvider sRecoveryUiProvider;

    public static UiProvider getInstallUiProvider() {
        return sInstallUiProvider;
    }

    public static void setInstallUiProvider(UiProvider provider) {
        sInstallUiProvider = provider;
    }

    public static UiProvider getRecoveryUiProvider() {
        return sRecoveryUiProvider;
    }

    public static void setRecoveryUiProvider(UiProvider provider) {
        sRecoveryUiProvider = provider;
    }
}
