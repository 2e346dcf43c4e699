package org.velreren.android.corejar.deliver.uninstall;

public class UninstallObserver {
}
