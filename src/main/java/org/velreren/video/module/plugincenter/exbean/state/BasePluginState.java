/*
 * Defines the plugin state machine's shared vocabulary and default behavior: event names passed as
 * transition reasons, ordered state levels and install hints. Each state object holds the
 * OnLineInstance it belongs to, the reason it was entered, its creation time and its level. The
 * can* checks are asked before an action and refuse by default, and the transition callbacks do
 * nothing here. Subclasses override them to permit actions and to move the shared OnLineInstance
 * to its next state through its switchTo* methods. A state can also be built from a class name
 * with create.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import java.io.Serializable;

import privacy.Reflector;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * 负责定义插件在不同时期的状态，执行动作，切换状态
 */
public class BasePluginState implements Serializable, Cloneable, IPluginState {
    private static final String TAG = "BasePluginState";

    /**
     * Event strings travel as the event or reason argument of the methods below and are kept as
     * mStateReason. Subclasses compare them with equals, so the exact text matters.
     */
    public static final String EVENT_INITIALIZE = "initialize";
    public static final String EVENT_BUILT_IN_INITIALIZE = "init built in";

    public static final String EVENT_BACKGOUND_DOWNLOAD = "background download";
    public static final String EVENT_PRE_DOWNLOAD = "pre download";
    public static final String EVENT_AUTO_DOWNLOADING = "auto download";
    public static final String EVENT_MANUALLY_DOWNLOAD = "manually download";
    public static final String EVENT_MANUALLY_INSTALL = "manually install";
    public static final String EVENT_AUTO_INSTALL = "auto install";

    public static final String EVENT_INSTALL_FROM_INVOKE_PLUGIN = "install fom PluginUtilsNew.invokePlugin";
    public static final String EVENT_FIRST_AUTO_INSTALL = "the first time auto install";
    public static final String EVENT_INSTALLING_TIMEOUT = "install plugin timeout";
    public static final String EVENT_LAUNCH_FROM_INVOKE_PLUGIN = "launch from PluginUtilsNew.invokePlugin";
    public static final String EVENT_UNINSTALL_FROM_INVOKE_PLUGIN = "uninstall fom PluginUtilsNew.invokePlugin";

    public static final String EVENT_UNINSTALL_CLOUND_AUTO = "uninstall from cloud config";

    public static final String EVENT_MANUALLY_PAUSE = "manually pause download";
    public static final String EVENT_AUTO_PAUSE = "auto pause download";

    public static final String EVENT_FALLBACK = "fallback state when restore from local";
    public static final String EVENT_DOWNLOADED = "download completed";

    public static final String EVENT_UNINSTALL_MANUALLY = "manually uninstall";
    public static final String EVENT_PLUGIN_FILE_VALIDATE = "downloaded_plugin_file_not_pass_validate";
    public static final String EVENT_PLUGIN_OLD_FILE_VALIDATE = "downloaded_plugin_old_file_not_pass_validate";

    public static final String EVENT_PLUGIN_PATCH_FILE_VALIDATE = "downloaded_plugin_patch_file_not_pass_validate";
    public static final String EVENT_PLUGIN_PATCH_DOWNLOAD_FAILED = "plugin_patch_download_failed";
    public static final String EVENT_PLUGIN_PATCH_MERGE_FAILED = "plugin_patch_merge_failed";

    public static final String EVENT_PLUGIN_SIGN_VALIDATE = "downloaded_plugin_sign_not_pass_validate";
    public static final String EVENT_PLUGIN_PATCH_SIGN_VALIDATE = "downloaded_plugin_patch_sign_not_pass_validate";
    /**
     * No method of this class reads these install-permission values.
     */
    public static final int DEFAULT_ALLOW_INSTALL_PLUGIN = 0;
    public static final int DEFAULT_NOT_ALLOW_INSTALL_PLUGIN = 1;
    public static final int DEFAULT_JUST_DOWNLOAD_NOT_INSTALL = 2;
    public static final String EVENT_UNINSTALL_BELOW_MIN = "below minimum version";
    public static final String EVENT_OFFLINE_FORCE_UPDATE = "offline local plugin from force update when same version";
    public static final String EVENT_INSTALLED_FROM_CM = "installed from CMPackageManager";
    public static final String EVENT_UPDATE_DOWNLOAD_FROM_RELIED_UPON = "download update triggered by relied upon";
    public static final String EVENT_UPDATE_INSTALL_FROM_RELIED_UPON = "install update triggered by relied upon";

    public static final String EVENT_HANDLE_RUNTIME_EXCEPTION = "reset state from handle exception";

    public static final String EVENT_OFFLINE_BELOW_MIN = "offline plugin below min";
    public static final String EVENT_OFFLINE_BY_NET = "offline plugin by no network data";
    public static final String EVENT_ONLINE_BY_NET = "online plugin by network data";

    /**
     * Levels are ordered numbers that the canReliedUpon checks compare with >= and <, so inserting
     * a level in the middle changes which states those checks accept. Each subclass sets its level
     * in its constructor.
     */
    public static final int STATE_LEVEL_ORIGINAL = 0;
    public static final int STATE_LEVEL_DOWNLOADING = 1;
    public static final int STATE_LEVEL_DOWNLOAD_PAUSED = 2;
    public static final int STATE_LEVEL_DOWNLOAD_FAILED = 3;
    public static final int STATE_LEVEL_DOWNLOADED = 4;
    public static final int STATE_LEVEL_INSTALLING = 5;
    public static final int STATE_LEVEL_INSTALL_FAILED = 6;
    public static final int STATE_LEVEL_INSTALLED = 7;
    public static final int STATE_LEVEL_UNINSTALLING = 8;
    public static final int STATE_LEVEL_UNINSTALL_FAILED = 9;
    public static final int STATE_LEVEL_UNINSTALLED = 10;
    public static final int STATE_LEVEL_OFFLINE = 11;

    /**
     * These are the results of canInstallExt. canInstall treats only CAN_INSTALL_HINT_YES as
     * permission, so FILE_INCORRECT also counts as a refusal there.
     */
    public static final int CAN_INSTALL_HINT_NO = 0;
    public static final int CAN_INSTALL_HINT_YES = 1;
    public static final int CAN_INSTALL_HINT_FILE_INCORRECT = 2;

    /**
     * Every transition in this hierarchy is done by calling back into this instance, and clone
     * copies the reference, not the instance.
     */
    protected final OnLineInstance mOnLineInstance;
    /**
     * Wall-clock milliseconds at which this state was created.
     */
    public long mTime;
    /**
     * This is the event that led into this state. Subclasses read it to decide what is allowed
     * next, for example whether a pause was manual.
     */
    public final String mStateReason;
    /**
     * Stays at the original level unless a subclass constructor overwrites it.
     */
    public int mStateLevel = STATE_LEVEL_ORIGINAL;

    public BasePluginState(OnLineInstance onLineInstance, String reason) {
        mOnLineInstance = onLineInstance;
        mStateReason = reason;
        mTime = System.currentTimeMillis();
    }

    /**
     * Builds the named state class by reflection. It first tries the (instance, reason)
     * constructor, and if that throws it retries with (instance, instance, reason). It returns
     * null when the name is null or empty, or when both attempts fail, after printing the second
     * failure.
     */
    public static BasePluginState create(OnLineInstance onLineInstance,
                                         String pluginStateClassName,
                                         String reason) {
        if (!TextUtils.isEmpty(pluginStateClassName)) {
            try {
                return Reflector.forName(pluginStateClassName).create(onLineInstance, reason).get2();
            } catch (Exception e) {
                try {
                    return Reflector.forName(pluginStateClassName).create(onLineInstance, onLineInstance, reason).get2();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * These capability checks refuse by default, so a subclass must override each action that is
     * valid from its state.
     */
    public boolean canUninstall(String event) {
        return false;
    }

    public boolean canLaunch(String event) {
        return false;
    }

    public boolean canOnLine() {
        return false;
    }

    /**
     * Unlike the other checks, this one defers to the instance instead of refusing.
     */
    public boolean canOffLine(String event) {
        return mOnLineInstance.canOffLine(event);
    }

    public boolean canDownload(String event) {
        return false;
    }

    /**
     * Subclasses override canInstallExt, not this method.
     */
    public boolean canInstall(String event) {
        return canInstallExt(event) == CAN_INSTALL_HINT_YES;
    }

    public int canInstallExt(String event) {
        return CAN_INSTALL_HINT_NO;
    }

    public boolean canPauseDownload(String event) {
        return false;
    }

    /**
     * The transition callbacks are no-ops here, so an event sent to a state that does not override
     * one leaves the instance where it is.
     */
    public void uninstalling(String event) {
    }

    public void uninstalled(String event) {
    }

    public void uninstallFailed(String event) {
    }

    /**
     * Moves the instance offline but returns false. InstalledState returns true for the same call.
     */
    public boolean offLine(String event) {
        mOnLineInstance.switchToOffLineState(event);
        return false;
    }

    /**
     * Returns true only when the state moved the instance elsewhere, as DownloadedState does when
     * its file is missing.
     */
    public boolean onRestore() {
        return false;
    }

    public void installing(String event) {

    }

    public void installed(String event) {
    }

    public void installFailed(String event) {

    }

    public void downloading(String event, PluginDownloadObject downloadObject) {
    }

    public void downloadPaused(String event, PluginDownloadObject downloadObject) {

    }

    public void downloadFailed(String event, PluginDownloadObject downloadObject) {

    }

    public void downloaded(String event, PluginDownloadObject downloadObject) {

    }

    /**
     * 插件内部发生异常时，修正该插件宿主侧的状态
     * @param event 异常原因事件
     */
    public void handlePluginException(String event) {
        // The new reason is the EVENT_HANDLE_RUNTIME_EXCEPTION text followed by " : " and the
        // event, so an equals check against that constant will not match it.
        mOnLineInstance.switchToOriginalState("reset state from handle exception : " + event);
    }

    @Override
    public OnLineInstance update(OnLineInstance onLineInstance) {
        // By default the instance merges the newer data itself. Download states override this to
        // swap instances when the newer one is installed.
        return mOnLineInstance.update(onLineInstance);
    }

    @Override
    public boolean canReliedUponDownloaded(String slaveId) {
        // Accepts levels 4 through 10. For example, installing (5) passes, while downloading (1)
        // and offline (11) do not.
        return mStateLevel >= STATE_LEVEL_DOWNLOADED && mStateLevel < STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canReliedUponDownload(String uniqueID) {
        return mStateLevel != STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canReliedUponInstalled(String slaveName) {
        // Accepts levels 7 through 10, so installed (7) and uninstalling (8) pass and downloaded
        // (4) does not.
        return mStateLevel >= STATE_LEVEL_INSTALLED && mStateLevel < STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canReliedUponInstall(String uniqueID) {
        return mStateLevel != STATE_LEVEL_OFFLINE;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the OnLineInstance. If no copy can be
     * made, this same object is returned instead of null.
     */
    public BasePluginState clone() {
        BasePluginState o = null;
        try {
            Object clone = super.clone();
            if (clone instanceof BasePluginState) {
                o = (BasePluginState) clone;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o == null ? this : o;
    }

    public String getName() {
        return TAG;
    }

    public void onLine(String reason) {
        // Going online resets the instance to its original state with the given reason.
        mOnLineInstance.switchToOriginalState(reason);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "name=" + getName() + "'" +
                "mStateReason='" + mStateReason + '\'' +
                ", mStateLevel=" + mStateLevel +
                '}';
    }
}
