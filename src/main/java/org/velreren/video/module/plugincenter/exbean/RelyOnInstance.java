/*
 * Wraps one plugin's own online instance (mSelfInstance) together with the plugins it depends on,
 * so that it reports the plugin as ready only when its dependencies are ready too. Every state
 * switch goes to the wrapped instance first. The wrapper then sets its own state, often a Rely*
 * subclass whose checks also ask each dependency, and notifies its observer. Dependencies are
 * tracked in mReliedPlugins. That map is filled from the comma-separated plugin_refs through the
 * observer callbacks, which then call updatePluginState to re-derive the wrapper's state and
 * possibly start an install through appProxy.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

public class RelyOnInstance extends OnLineInstance implements IPluginObserver {

    private static final String TAG = "RelyOnInstance";
    /**
     * Relied-upon plugins keyed by package name, starting empty; the observer callbacks only ever
     * add or overwrite entries here, never remove them. Each check reads the entry's displayed
     * instance at the moment it runs.
     */
    public Map<String, CertainPlugin> mReliedPlugins;
    /**
     * The plugin's own instance; most overrides forward to it first and then mirror or combine its
     * result, so it must be set (by switchToCorrespondingState or loadSdcardInstance) before they
     * run.
     */
    public OnLineInstance mSelfInstance;

    /**
     * Undoes loadSdcardInstance by falling back to the online instance held inside the sdcard one
     * and taking its pluginPath; when the self is not an SdcardInstance nothing changes. Returns
     * this wrapper either way.
     */
    @Override
    public OnLineInstance unloadSdcardInstance() {
        if (mSelfInstance instanceof SdcardInstance) {
            mSelfInstance = ((SdcardInstance) mSelfInstance).mOnLineInstance;
            pluginPath = mSelfInstance.pluginPath;
        }
        return this;
    }

    /**
     * Swaps in the sdcard instance as the self without any state switch, so the wrapper's
     * mPluginState keeps whatever it had; only pluginPath is re-read.
     */
    @Override
    public OnLineInstance loadSdcardInstance(@NonNull SdcardInstance sdcardInstance) {
        mSelfInstance = sdcardInstance;
        pluginPath = mSelfInstance.pluginPath;
        return this;
    }

    /**
     * Derived purely from the current self, so it flips back to false after unloadSdcardInstance.
     */
    @Override
    public boolean isFromSdcard() {
        return mSelfInstance instanceof SdcardInstance;
    }

    /**
     * Sums the self's total with each relied plugin's displayed instance, e.g. self 10 MB plus
     * dependencies of 4 MB and 6 MB reports 20 MB, so progress covers the whole set.
     */
    @Override
    public long getDownloadTotalBytes() {
        long downloadTotalBytes = mSelfInstance.getDownloadTotalBytes();
        for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
            OnLineInstance ins = entry.getValue().getDisplayedInstance();
            downloadTotalBytes += ins.getDownloadTotalBytes();
        }
        return downloadTotalBytes;
    }

    /**
     * Summed over the same instances as getDownloadTotalBytes so that downloaded/total stays a
     * consistent ratio for the combined set.
     */
    @Override
    public long getDownloadedBytes() {
        long downloadedBytes = mSelfInstance.getDownloadedBytes();
        for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
            OnLineInstance ins = entry.getValue().getDisplayedInstance();
            downloadedBytes += ins.getDownloadedBytes();
        }
        return downloadedBytes;
    }

    /**
     * Forwards the proxy to the self only when it already exists, since the self may not be
     * assigned yet when this is called.
     */
    @Override
    public void setAppProxy(IPluginAppProxy appProxy) {
        super.setAppProxy(appProxy);
        if (mSelfInstance != null) {
            mSelfInstance.setAppProxy(appProxy);
        }
    }

    /**
     * Does not set Installed directly: updatePluginState only grants InstalledState once every
     * relied plugin also passes canReliedUponInstalled.
     */
    @Override
    public void switchToInstalledState(String stateReason) {
        mSelfInstance.switchToInstalledState(stateReason);
        PluginDebugLog.formatLog(TAG, "switchToInstalledState:%s reason:%s", mSelfInstance.packageName, stateReason);
        // asyncInstall is false here, so this path never triggers appProxy.installPlugin; only the
        // observer callbacks pass true.
        updatePluginState(stateReason, false);
    }

    /**
     * Unlike the installed path, a failure of the self is mirrored at once with no dependency
     * check.
     */
    @Override
    public void switchToInstallFailedState(String stateReason) {
        mSelfInstance.switchToInstallFailedState(stateReason);
        PluginDebugLog.formatLog(TAG, "switchToInstallFailedState:%s reason:%s", mSelfInstance.packageName,
                              stateReason);

        mPluginState = new InstallFailedState(this, stateReason);
        // Copies the self's error code so observers of the wrapper see the same failure cause.
        errorCode = mSelfInstance.errorCode;
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Stores the download object on the wrapper too, because observers read it from this instance
     * rather than from the self.
     */
    @Override
    public void switchToDownloadFailedState(String stateReason, @NonNull PluginDownloadObject pluginDownloadObject) {
        mSelfInstance.switchToDownloadFailedState(stateReason, pluginDownloadObject);
        PluginDebugLog.formatLog(TAG, "switchToDownloadFailedState:%s reason:%s", mSelfInstance.packageName,
                              stateReason);

        this.mPluginDownloadObject = pluginDownloadObject;
        mPluginState = new DownloadFailedState(this, stateReason);
        errorCode = mSelfInstance.errorCode;
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Uses RelyOnUninstalledState so that a later canDownload on the wrapper also checks the
     * dependencies.
     */
    @Override
    public void switchToUninstalledState(String stateReason) {
        mSelfInstance.switchToUninstalledState(stateReason);
        PluginDebugLog.formatLog(TAG, "switchToUninstalledState:%s reason:%s", mSelfInstance.packageName,
                stateReason);

        mPluginState = new RelyOnUninstalledState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * RelyDownloadingState lets the wrapper keep downloading while at least one dependency can
     * still be downloaded or is installed.
     */
    @Override
    public void switchToDownloadingState(String stateReason, @NonNull PluginDownloadObject pluginDownloadObject) {
        mSelfInstance.switchToDownloadingState(stateReason, pluginDownloadObject);
        PluginDebugLog.formatLog(TAG, "switchToDownloadingState:%s reason:%s", mSelfInstance.packageName,
                              stateReason);
        this.mPluginDownloadObject = pluginDownloadObject;
        mPluginState = new RelyDownloadingState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Like the installed switch, the wrapper's own state is decided by updatePluginState, which
     * needs every dependency downloaded before choosing RelyDownloadedState.
     */
    @Override
    public void switchToDownloadedState(String stateReason, @NonNull PluginDownloadObject pluginDownloadObject) {
        mSelfInstance.switchToDownloadedState(stateReason, pluginDownloadObject);
        PluginDebugLog
                .formatLog(TAG, "switchToDownloadPausedState:%s reason:%s", mSelfInstance.packageName, stateReason);
        this.mPluginDownloadObject = pluginDownloadObject;
        // The self's download gives it a pluginPath; it is copied here because the wrapper's own
        // pluginPath is what later code reads.
        pluginPath = mSelfInstance.pluginPath;
        updatePluginState(stateReason, false);
    }

    /**
     * The only switch that tolerates a missing self; the wrapper still moves to RelyOriginalState
     * and notifies.
     */
    @Override
    public void switchToOriginalState(String stateReason) {
        if (mSelfInstance != null) {
            mSelfInstance.switchToOriginalState(stateReason);
            PluginDebugLog.formatLog(TAG, "switchToOriginalState:%s reason:%s", mSelfInstance.packageName, stateReason);
        }
        // RelyOriginalState makes canDownload also require each dependency to pass
        // canReliedUponDownload.
        mPluginState = new RelyOriginalState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Mirrors the self's uninstalling state directly; dependencies are not consulted.
     */
    @Override
    public void switchToUninstallingState(String stateReason) {
        mSelfInstance.switchToUninstallingState(stateReason);
        PluginDebugLog.formatLog(TAG, "switchToUninstallingState:%s reason:%s", mSelfInstance.packageName,
                              stateReason);

        mPluginState = new UninstallingState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Mirrors the self's uninstall failure directly, with no dependency check.
     */
    @Override
    public void switchToUninstallFailedState(String stateReason) {
        mSelfInstance.switchToUninstallFailedState(stateReason);
        PluginDebugLog.formatLog(TAG, "switchToUninstallFailedState:%s reason:%s", mSelfInstance.packageName,
                              stateReason);
        mPluginState = new UninstallFailedState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Pausing is mirrored without dependency checks; the wrapper keeps the new download object.
     */
    @Override
    public void switchToDownloadPausedState(String stateReason, @NonNull PluginDownloadObject pluginDownloadObject) {
        mSelfInstance.switchToDownloadPausedState(stateReason, pluginDownloadObject);
        PluginDebugLog
                .formatLog(TAG, "switchToDownloadPausedState:%s", mSelfInstance.packageName);
        this.mPluginDownloadObject = pluginDownloadObject;
        mPluginState = new DownloadPausedState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Offline of the self makes the wrapper offline regardless of its dependencies.
     */
    @Override
    public void switchToOffLineState(String stateReason) {
        mSelfInstance.switchToOffLineState(stateReason);
        PluginDebugLog.formatLog(TAG,"switchToOffLineState:%s reason:%s", mSelfInstance.packageName,
                              stateReason);
        mPluginState = new OffLineState(this, stateReason);
        if (null != mPluginObserver) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Installing is mirrored directly; whether installing was allowed was decided earlier by
     * canInstallExt.
     */
    @Override
    public void switchToInstallingState(String stateReason) {
        mSelfInstance.switchToInstallingState(stateReason);
        PluginDebugLog.formatLog(TAG, "switchToInstallingState:%s reason:%s", mSelfInstance.packageName,
                              stateReason);
        mPluginState = new InstallingState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // RELY ON子类逻辑，依赖的插件状态
    ///////////////////////////////////////////////////////////////////////////
    private class RelyDownloadedState extends DownloadedState {

        /**
         * Non-static inner state, so its checks read the enclosing wrapper's mSelfInstance and
         * mReliedPlugins at call time.
         */
        public RelyDownloadedState(@NonNull OnLineInstance onLineInstance, @NonNull String stateReason) {
            super(onLineInstance, stateReason);
        }

        /**
         * Returns the self state's answer, except that a 1 from the self is downgraded to 0 when
         * any dependency fails canReliedUponInstall; the loop stops at the first such dependency.
         */
        @Override
        public int canInstallExt(String stateReason) {
            int ret;
            // Captured by reference so that a state change made by the self's own canInstallExt
            // call can be detected below.
            BasePluginState state = mSelfInstance.mPluginState;
            ret = mSelfInstance.mPluginState.canInstallExt(stateReason);
            if (ret == 1) {
                for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                    CertainPlugin certainPlugin = entry.getValue();
                    OnLineInstance reliedIns = certainPlugin.getDisplayedInstance();
                    if (!reliedIns.mPluginState.canReliedUponInstall(stateReason)) {
                        PluginDebugLog.installFormatLog(TAG,
                                      "plugin %s RelyDownloadedState, has relied plugin %s offline, that can not be installed",
                                      mOnLineInstance.packageName, reliedIns.packageName);
                        ret = 0;
                        break;
                    }
                }
            } else {
                // When the self's check replaced its state object, the wrapper re-mirrors it so
                // the two do not drift apart.
                if (mSelfInstance.mPluginState != state) {
                    switchToCorrespondingState(mSelfInstance);
                }
            }
            return ret;
        }
    }

    private class RelyDownloadingState extends DownloadingState {
        public RelyDownloadingState(@NonNull OnLineInstance onLineInstance, @NonNull String stateReason) {
            super(onLineInstance, stateReason);
        }

        /**
         * Allows the download as soon as any one dependency is installed or downloadable, stopping
         * at the first match; with no dependencies recorded it returns false.
         */
        @Override
        public boolean canDownload(String stateReason) {
            boolean ret = false;
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                CertainPlugin certainPlugin = entry.getValue();
                OnLineInstance reliedIns = certainPlugin.getDisplayedInstance();

                /* 所有依赖插件中有一个可以下载，则当前插件可下载 */
                if ((reliedIns.mPluginState instanceof InstalledState) || reliedIns
                        .mPluginState.canDownload(stateReason)) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }
    }

    private class RelyOriginalState extends OriginalState {
        public RelyOriginalState(@NonNull OnLineInstance onLineInstance, @NonNull String stateReason) {
            super(onLineInstance, stateReason);
        }

        /**
         * The base OriginalState check must pass first; then every dependency must pass
         * canReliedUponDownload, and the first failing one ends the loop with false.
         */
        @Override
        public boolean canDownload(String stateReason) {
            boolean ret = super.canDownload(stateReason);
            if (ret) {
                for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                    CertainPlugin certainPlugin = entry.getValue();
                    OnLineInstance reliedIns = certainPlugin.getDisplayedInstance();
                    if (!reliedIns.mPluginState.canReliedUponDownload(stateReason)) {
                        ret = false;
                        PluginDebugLog.downloadFormatLog(TAG,
                                      "plugin %s RelyOriginalState, has relied plugin %s offline, that can not be downloaded",
                                      mOnLineInstance.packageName, reliedIns.packageName);
                        break;
                    }
                }
            }
            return ret;
        }
    }

    private class RelyOnUninstalledState extends UninstalledState {
        public RelyOnUninstalledState(@NonNull OnLineInstance onLineInstance,
                                      @NonNull String stateReason) {
            super(onLineInstance, stateReason);
        }

        /**
         * Checks the dependencies before the base rule, the reverse of RelyOriginalState; any
         * dependency failing canReliedUponDownload returns false at once, and with none recorded
         * the result is just the base check.
         */
        @Override
        public boolean canDownload(String stateReason) {
            boolean ret;
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                CertainPlugin certainPlugin = entry.getValue();
                OnLineInstance reliedIns = certainPlugin.getDisplayedInstance();
                //依赖的插件的状态不允许被使用，则该插件不能下载
                if (!reliedIns.mPluginState.canReliedUponDownload(stateReason)) {
                    PluginDebugLog.downloadFormatLog(TAG,
                                  "plugin %s RelyOnUninstalledState, has relied plugin %s offline, that can not be downloaded",
                                  mOnLineInstance.packageName, reliedIns.packageName);
                    return false;
                }
            }
            ret = super.canDownload(stateReason);
            return ret;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // RELY ON子类逻辑，插件基本信息与被依赖插件处理逻辑
    ///////////////////////////////////////////////////////////////////////////
    public RelyOnInstance(CertainPlugin certainPlugin, JSONObject jsonObject) {
        // Builds the self instance from the same JSON, passing the "self_class.name" key to
        // OnLineInstance.create, and then wraps it.
        this(certainPlugin, OnLineInstance.create(certainPlugin, jsonObject,
                "self_class.name"));
    }

    /**
     * Copies the descriptive, download, dependency and path fields from the self so the wrapper
     * can be used wherever a plain OnLineInstance is read. The map starts empty, so dependency
     * checks made during construction see no dependencies.
     */
    public RelyOnInstance(CertainPlugin certainPlugin, @NonNull OnLineInstance selfInstance) {
        super(certainPlugin);
        mReliedPlugins = new HashMap<>();

        // The download object is copied before switchToCorrespondingState runs, because some
        // switch branches read it.
        this.mPluginDownloadObject = selfInstance.mPluginDownloadObject;
        this.id = selfInstance.id;
        this.name = selfInstance.name;
        this.crc = selfInstance.crc;
        this.scrc = selfInstance.scrc;
        this.type = selfInstance.type;
        this.ver = selfInstance.ver;
        this.desc = selfInstance.desc;
        this.icon_url = selfInstance.icon_url;
        this.plugin_icon_url = selfInstance.plugin_icon_url;
        this.h5_url = selfInstance.h5_url;
        this.url = selfInstance.url;
        this.isAllowUninstall = selfInstance.isAllowUninstall;
        this.autoUninstall = selfInstance.autoUninstall;
        this.pluginTotalSize = selfInstance.pluginTotalSize;
        this.local = selfInstance.local;
        this.start_icon = selfInstance.start_icon;
        this.upgrade_type = selfInstance.upgrade_type;
        this.invisible = selfInstance.invisible;
        this.mSuffixType = selfInstance.mSuffixType;

        this.packageName = selfInstance.packageName;
        this.plugin_gray_ver = selfInstance.plugin_gray_ver;
        this.plugin_ver = selfInstance.plugin_ver;

        // 依赖相关的基本属性
        this.plugin_refs = selfInstance.plugin_refs;
        this.is_base = selfInstance.is_base;
        this.allowedDownloadNotUnderWifi = selfInstance.allowedDownloadNotUnderWifi;
        this.allowedDownloadAuto = selfInstance.allowedDownloadAuto;
        this.updateFrequency = selfInstance.updateFrequency;
        this.lastDownloadTime = selfInstance.lastDownloadTime;

        this.srcApkPath = selfInstance.srcApkPath;
        this.srcApkPkgName = selfInstance.srcApkPkgName;
        this.srcApkVersion = selfInstance.srcApkVersion;

        // 插件自身的属性
        this.pluginPath = selfInstance.pluginPath;

        this.support_min_version = selfInstance.support_min_version;
        this.is_deliver_startup = selfInstance.is_deliver_startup;
        this.md5 = selfInstance.md5;

        this.patch_url = selfInstance.patch_url;
        this.patch_md5 = selfInstance.patch_md5;
        this.patches = selfInstance.patches;
        this.mergeFailedVer = selfInstance.mergeFailedVer;
        this.priority = selfInstance.priority;
        this.recoveryMode = selfInstance.recoveryMode;
        this.fromSource = selfInstance.fromSource;

        // Must come last: it assigns mSelfInstance and picks the wrapper state matching the self's
        // current state, and those switches read the fields copied above.
        this.switchToCorrespondingState(selfInstance);
    }

    /**
     * The base combine fills the source-APK fields on this wrapper; they are then pushed to the
     * self so both report the same source.
     */
    @Override
    public void combine(PluginLiteInfo pluginLiteInfo) {
        super.combine(pluginLiteInfo);
        mSelfInstance.srcApkPath = this.srcApkPath;
        mSelfInstance.srcApkPkgName = this.srcApkPkgName;
        mSelfInstance.srcApkVersion = this.srcApkVersion;
    }

    /**
     * Sets the self and then replays its current state through the matching switchTo* method, so
     * the wrapper gets its Rely* variant and its dependency checks. Branches are tried in order
     * and the first instanceof match wins, so a state class that is a subtype of a later-listed
     * one is handled by the earlier branch.
     */
    private void switchToCorrespondingState(@NonNull OnLineInstance selfInstance) {
        mSelfInstance = selfInstance;

        // Calls unRegisterPluginObserver on the self when it has an observer, so notification for
        // this plugin is left to the wrapper's mPluginObserver.
        if (mSelfInstance != null && mSelfInstance.mPluginObserver != null) {
            mSelfInstance.unRegisterPluginObserver();
        }

        // A self without a state leaves the wrapper's state untouched.
        if (selfInstance != null && selfInstance.mPluginState != null) {
            if (selfInstance.mPluginState instanceof UninstallFailedState) {
                switchToUninstallFailedState(selfInstance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to uninstallFailedState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof DownloadingState) {
                switchToDownloadingState(selfInstance.mPluginState.mStateReason,
                        selfInstance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to downloadingState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof DownloadPausedState) {
                switchToDownloadPausedState(selfInstance.mPluginState.mStateReason,
                        selfInstance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to downloadPausedState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof DownloadedState) {
                switchToDownloadedState(selfInstance.mPluginState.mStateReason, selfInstance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to downloadedState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof DownloadFailedState) {
                switchToDownloadFailedState(selfInstance.mPluginState.mStateReason,
                        selfInstance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to downloadFailState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof InstallingState) {
                switchToInstallingState(selfInstance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to installingState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof InstalledState) {
                switchToInstalledState(selfInstance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to installedState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof InstallFailedState) {
                switchToInstallFailedState(selfInstance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to installFailState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof UninstallingState) {
                switchToUninstallingState(selfInstance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to uninstallIngState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof UninstalledState) {
                switchToUninstalledState(selfInstance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to uninstalledState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof OriginalState) {
                switchToOriginalState(selfInstance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to originalState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else if (selfInstance.mPluginState instanceof OffLineState) {
                switchToOffLineState(selfInstance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG,
                        "switchToCorrespondingState:%s switch to offlineState reason:%s",
                        selfInstance.packageName, selfInstance.mPluginState.mStateReason);
            } else {
                // A state type not listed above is not mirrored, so the wrapper keeps its previous
                // state.
                return;
            }
        }
    }

    /**
     * Re-derives the wrapper state from the self and the dependencies. When the self is installed,
     * every dependency must pass canReliedUponInstalled. When the self is downloaded, every
     * dependency must pass canReliedUponDownloaded. With asyncInstall true it may start an
     * install, and it notifies only when the state level actually changed.
     */
    private void updatePluginState(String stateReason, boolean asyncInstall) {
        PluginDebugLog.formatLog(TAG, "updatePluginState: reason:%s, shouldInstall:%s", stateReason,
                String.valueOf(asyncInstall));
        boolean forceOffLine = false;
        boolean canReliedUpon = false;
        String reliedUponInstallFailed = null;
        // Kept so the final notification can compare levels before and after.
        BasePluginState oldState = mPluginState;

        // True for wrapper levels above 4 that are not OffLineState; together with the self's
        // state this selects which of the two checks below runs.
        boolean offlineStateLevel = mPluginState.mStateLevel > 4
                && !(mPluginState instanceof OffLineState);
       // The download check below runs only when the wrapper level is 4 or lower (or it is
       // offline) and the self is downloaded; everything else falls into the install check.
       if (offlineStateLevel || !(mSelfInstance.mPluginState instanceof DownloadedState)) {
            // The install check is skipped, leaving the state as it was, when the wrapper level is
            // above 7 and it is not offline, or when the self is not installed.
            if (mPluginState.mStateLevel > 7 && !(mPluginState instanceof OffLineState)
                    || !(mSelfInstance.mPluginState instanceof InstalledState)) {

            } else {
                if (PluginDebugLog.isDebug()) {
                    PluginDebugLog.formatLog(TAG, "updatePluginState: mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is installed:%s", mPluginState.mStateLevel, String.valueOf(mPluginState instanceof OffLineState),
                            String.valueOf(mSelfInstance.mPluginState instanceof InstalledState));
                }
                // Starts true so an empty dependency map yields InstalledState directly.
                canReliedUpon = true;
                for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                    CertainPlugin certainPlugin = entry.getValue();
                    OnLineInstance reliedIns = certainPlugin.getDisplayedInstance();
                    // A satisfied dependency is skipped; an install failure or offline dependency
                    // ends the loop. A dependency that is merely not ready sets false but keeps
                    // looping, so a later failed or offline one still sets its reason.
                    if (reliedIns.mPluginState.canReliedUponInstalled(stateReason)) {
                        PluginDebugLog
                                .runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s",
                                        reliedIns.packageName, reliedIns.mPluginState.toString());
                        continue;
                    } else if (reliedIns.mPluginState instanceof InstallFailedState) {
                        reliedUponInstallFailed = "Relied upon " + reliedIns.packageName + " install failed due to " + reliedIns.mPluginState.mStateReason;
                        canReliedUpon = false;
                        break;
                    } else if (reliedIns.mPluginState instanceof OffLineState) {
                        forceOffLine = true;
                        canReliedUpon = false;
                        break;
                    } else {
                        PluginDebugLog
                                .runtimeLog(TAG, "Relied upon " + reliedIns.packageName + " not installed ready"
                                        + " and with state " + reliedIns.mPluginState.mStateLevel);
                        // For example, with dependencies A not ready and then B installed,
                        // canReliedUpon stays false after A and B does not reset it, so the
                        // wrapper is not marked installed.
                        canReliedUpon = false;
                    }
                    PluginDebugLog
                            .runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s",
                                    reliedIns.packageName, reliedIns.mPluginState.toString());
                }

                // Outcomes are ranked: all ready, then a dependency's install failure (its message
                // becomes the state reason), then offline, then recovering from the wrapper's own
                // offline state; otherwise the state is left as it was.
                if (canReliedUpon) {
                    PluginDebugLog.formatLog(TAG, "updatePluginState canReliedUpon is true!");
                    mPluginState = new InstalledState(this, stateReason);
                } else if (!TextUtils.isEmpty(reliedUponInstallFailed)) {
                    PluginDebugLog.formatLog(TAG, "updatePluginState reliedUponInstallFailed:%s",
                            reliedUponInstallFailed);
                    mPluginState = new InstallFailedState(this, reliedUponInstallFailed);
                } else if (forceOffLine) {
                    PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is offline");
                    mPluginState = new OffLineState(this, "relied upon is offline");
                } else if (mPluginState instanceof OffLineState) {
                    PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is back online");
                    // A wrapper that was offline but no longer has an offline dependency goes back
                    // to RelyOriginalState, so downloading can start over.
                    mPluginState = new RelyOriginalState(this, "relied upon is back online");
                } else {
                    PluginDebugLog.runtimeLog(TAG, "updatePluginState: reliedUpon not ready");
                }
            }
       } else {
            if (PluginDebugLog.isDebug()) {
                PluginDebugLog.formatLog(TAG,
                                      "updatePluginState:mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is downloaded:%s",
                                      mPluginState.mStateLevel, String.valueOf(mPluginState instanceof OffLineState),
                                      String.valueOf(mSelfInstance.mPluginState instanceof DownloadedState));
            }
            // Same scheme as the install check, using download readiness; an empty map yields
            // RelyDownloadedState directly.
            canReliedUpon = true;
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                CertainPlugin certainPlugin = entry.getValue();
                OnLineInstance reliedIns = certainPlugin.getDisplayedInstance();
                if (reliedIns.mPluginState.canReliedUponDownloaded(stateReason)) {
                    PluginDebugLog.runtimeFormatLog(TAG,
                                                    "updatePluginState reliedUpon pkg: %s, state: %s",
                                                    reliedIns.packageName,
                                                    reliedIns.mPluginState.toString());
                    continue;
                } else if (reliedIns.mPluginState instanceof DownloadFailedState) {
                    // Reuses the install-failure variable for the download failure message, e.g.
                    // "Relied upon A download failed due to <reason>", which then becomes the
                    // DownloadFailedState reason.
                    reliedUponInstallFailed =
                            "Relied upon " + reliedIns.packageName + " download failed due to "
                            + reliedIns.mPluginState.mStateReason;
                    canReliedUpon = false;
                    break;
                } else if (reliedIns.mPluginState instanceof OffLineState) {
                    forceOffLine = true;
                    canReliedUpon = false;
                    break;
                } else {
                    PluginDebugLog
                            .runtimeLog(TAG, "Relied upon " + reliedIns.packageName + " not downloaded ready"
                                    + " and with state " + reliedIns.mPluginState.mStateLevel);
                    // Not-ready dependencies do not break, so a later download-failed or offline
                    // dependency can still set the stronger outcome.
                    canReliedUpon = false;
                }
                PluginDebugLog.runtimeFormatLog(TAG,
                                                "updatePluginState reliedUpon pkg: %s, state: %s",
                                                reliedIns.packageName,
                                                reliedIns.mPluginState.toString());
            }

            // RelyDownloadedState is used here so the later install check again verifies the
            // dependencies through canInstallExt.
            if (canReliedUpon) {
                PluginDebugLog.formatLog(TAG,
                                      "updatePluginState canReliedUpon is true, all plugins are downloaded");
                mPluginState = new RelyDownloadedState(this, stateReason);
            } else if (!TextUtils.isEmpty(reliedUponInstallFailed)) {
                PluginDebugLog.formatLog(TAG, "updatePluginState reliedUponDownloadFailed:%s",
                                         reliedUponInstallFailed);
                // The wrapper shows a download failure even though its own download finished,
                // because a dependency's download failed.
                mPluginState = new DownloadFailedState(this, reliedUponInstallFailed);
            } else if (forceOffLine) {
                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is offline");
                mPluginState = new OffLineState(this, "relied upon is offline");
            } else if (mPluginState instanceof OffLineState) {
                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is back online");
                // Offline recovery is handled the same way as in the install check.
                mPluginState = new RelyOriginalState(this, "relied upon is back online");
            } else {
                PluginDebugLog.runtimeLog(TAG, "updatePluginState: reliedUpon not ready");
            }
        }
        if (PluginDebugLog.isDebug()) {
            PluginDebugLog.formatLog(TAG, "updatePluginState: mPluginState.canIntall:%s,reason:%s",
                    String.valueOf(mPluginState.canInstall(stateReason)),
                    stateReason);
        }
        // Only the observer callbacks pass asyncInstall true; the install runs through the proxy,
        // and with no proxy it is only logged.
        if (asyncInstall && mPluginState.canInstall(stateReason)) {
            if (appProxy != null) {
                appProxy.installPlugin(this, stateReason);
            } else {
                PluginDebugLog
                        .runtimeLog(TAG, "updatePluginState, should install plugin but appProxy is null");
            }
        }
        // Compares levels rather than objects, so replacing a state with another of the same level
        // sends no notification.
        if (mPluginObserver != null && oldState.mStateLevel != mPluginState.mStateLevel) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * The base check may update lastDownloadTime on the wrapper; it is copied to the self so both
     * keep the same value.
     */
    @Override
    public boolean allowedDownloadNotUnderWifi(Context context, boolean autoDownload) {
        boolean allowedDownloadNotUnderWifi = super.allowedDownloadNotUnderWifi(context, autoDownload);
        mSelfInstance.lastDownloadTime = lastDownloadTime;
        return allowedDownloadNotUnderWifi;
    }

    /**
     * Whether the plugin can go offline is decided by the self alone; dependencies are not
     * consulted.
     */
    @Override
    public boolean canOffLine(String stateReason) {
        return mSelfInstance.canOffLine(stateReason);
    }

    /**
     * Includes the self's class and state, which may differ from the wrapper's own state.
     */
    @Override
    public String toString() {
        return super.toString() + ", mSelfInstance=" + mSelfInstance.getClass()
                .getSimpleName() + ", " + mSelfInstance.mPluginState;
    }

    /**
     * Returns true at the first dependency whose displayed instance is missing or offline; an
     * empty map gives false.
     */
    public boolean isReliedUponOffline() {
        for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
            CertainPlugin certainPlugin = entry.getValue();
            OnLineInstance reliedIns = certainPlugin.getDisplayedInstance();
            if(reliedIns == null || (reliedIns.mPluginState != null && reliedIns.mPluginState instanceof OffLineState)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serializes the self and adds the wrapper's own state under "RelyOnInstance.mPluginState.*"
     * keys, so the wrapper state can be stored alongside the self's.
     */
    @Override
    public String toJsonStr() {
        // Passing this class tells the self's serializer which wrapper type to record.
        String onlineJsonStr = mSelfInstance.toJsonStr(getClass());
        JSONObject jsObject = null;
        try {
            jsObject = new JSONObject(onlineJsonStr);
            jsObject.put("RelyOnInstance.mPluginState.name",
                    mPluginState.getName());
            jsObject.put("RelyOnInstance.mPluginState.class_name",
                    mPluginState.getClass().getName());
            jsObject.put("RelyOnInstance.mPluginState.mStateReason",
                    mPluginState.mStateReason);
            jsObject.put("RelyOnInstance.mPluginState.mStateLevel",
                    mPluginState.mStateLevel);
        } catch (JSONException e) {
            e.printStackTrace();
            jsObject = null;
        }
        // If adding the wrapper keys fails, the self's JSON alone is returned, without the wrapper
        // state.
        return jsObject != null ? jsObject.toString() : onlineJsonStr;
    }

    /**
     * The minimum-version check applies to the self only.
     */
    @Override
    public boolean isSupportMinVersion() {
        return mSelfInstance.isSupportMinVersion();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 监听器相关逻辑。主要是当前插件与被依赖插件之间的联动
    // 当被依赖插件状态发生变化的时候，同步更新当前插件的状态
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> pluginList) {
        // Only packages named in plugin_refs are taken from the new list; e.g. refs "a,b" with a
        // list holding only b adds b alone. The state is re-derived with asyncInstall true when at
        // least one was found.
        boolean notify = false;
        // Split on bare commas with no trimming, so entries must match package names exactly.
        String[] reliedPackages = plugin_refs.split(",");
        for (String reliedPackage : reliedPackages) {
            /** 只被关注当前插件依赖的列表 */
            CertainPlugin certainPlugin = pluginList.get(reliedPackage);
            if (certainPlugin != null) {
                // Keyed by the plugin's own package name, which is expected to equal the ref
                // string used for the lookup.
                mReliedPlugins.put(certainPlugin.getPackageName(), certainPlugin);
                notify = true;
            }
        }
        if (notify) {
            PluginDebugLog
                    .formatLog(TAG, "onPluginListChanged : pluginPackage:%s", mSelfInstance.packageName);
            updatePluginState("onPluginListChanged", true);
        }
    }

    /**
     * Fetch results are not used; only list changes and state changes update the dependencies.
     */
    @Override
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> pluginList) {

    }

    /**
     * Reacts only when the changed instance's package appears in plugin_refs, refreshing its map
     * entry and re-deriving this wrapper's state, which can then cascade to this wrapper's own
     * observer.
     */
    @Override
    public void onPluginStateChanged(OnLineInstance pluginInstance) {
        boolean notify = false;
        String[] reliedPackages = plugin_refs.split(",");
        for (String reliedPackage : reliedPackages) {
            if (reliedPackage.equals(pluginInstance.packageName)) {
                // Stores the instance's CertainPlugin, so later checks use that plugin's displayed
                // instance rather than the instance passed in.
                mReliedPlugins.put(reliedPackage, pluginInstance.certainPlugin);
                notify = true;
            }
        }
        if (notify) {
            if (mSelfInstance != null) {
                PluginDebugLog
                        .formatLog(TAG, "onPluginStateChanged : pluginPackage:%s",
                                mSelfInstance.packageName);
            }
            // Passing true lets a dependency that has just become ready start this plugin's
            // install through appProxy.
            updatePluginState("onPluginStateChanged", true);
        }
    }

    /**
     * Same plugin_refs matching as onPluginStateChanged, so it returns true exactly for the
     * instances whose changes that method acts on; TextUtils.equals also accepts a null package
     * name without throwing.
     */
    @Override
    public boolean careAbout(OnLineInstance pluginInstance) {
        boolean careAbout = false;
        List<String> reliedPackages = Arrays.asList(plugin_refs.split(","));
        for (String reliedPackage : reliedPackages) {
            if (TextUtils.equals(reliedPackage, pluginInstance.packageName)) {
                careAbout = true;
                break;
            }
        }
        return careAbout;
    }

    /**
     * Detaches this wrapper from the proxy's observers, so dependency changes stop updating it;
     * nothing happens without a proxy.
     */
    public void unRegisterSelf() {
        if (appProxy != null) {
            appProxy.unregisterObserver(this);
        }
    }

    /**
     * Both the self and the base update are always run, self first; the base result is preferred
     * and the self's is the fallback. A mismatch where only one returns non-null is logged but not
     * treated as an error.
     */
    @Override
    public OnLineInstance update(OnLineInstance newPlugin) {
        OnLineInstance newSelf = mSelfInstance.update(newPlugin);
        OnLineInstance newOnLine = super.update(newPlugin);
        if (newSelf != null && newOnLine == null) {
            PluginDebugLog.runtimeLog(TAG, "RelyOnInstance update conflict, self not null, super null");
        } else if (newSelf == null && newOnLine != null) {
            PluginDebugLog.runtimeLog(TAG, "RelyOnInstance update conflict, self null, super not null");
        }
        return (newOnLine != null) ? newOnLine : newSelf;
    }


}
