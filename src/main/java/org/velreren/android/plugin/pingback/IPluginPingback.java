package org.velreren.android.plugin.pingback;

import java.util.Map;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Receives the plugin library's deliver callbacks and adds QOS, behavior and batch reports. The
 * int constants below are grouped by the field they fill, and values repeat across groups, so a
 * value only has meaning together with its field.
 */
public interface IPluginPingback extends PluginManager.IDeliverInterface {
    /**
     * for currentStatus in qos
     */
    int PLUGIN_FETCH_LIST = 0;
    /**
     * Download and auto install share 1, and manual install and install share 2, so a receiver
     * cannot tell these apart by value alone.
     */
    int PLUGIN_DOWNLOAD = 1;
    int PLUGIN_AUTO_INSTALL = 1;
    int PLUGIN_MANUALLY_INSTALL = 2;
    int PLUGIN_INSTALL = 2;
    int PLUGIN_STARTUP = 3;
    int PLUGIN_UNINSTALL = 4;
    int PLUGIN_UPDATE = 5;
    int PLUGIN_LAUNCH = 6;
    int PLUGIN_SIZE = 7;
    int PLUGIN_OFFLINE = 8;
    int PLUGIN_LOAD_SPEED = 9;
    int PLUGIN_PRE_DOWNLOAD = 10;

    /**
     * for stepType in performance statistics
     */
    int PRE_DOWNLOAD_ENQUEUE = 1;
    /**
     * Step types for performance statistics start at 1 and are numbered apart from the
     * currentStatus codes above.
     */
    int PRE_DOWNLOAD_START = 2;
    int PRE_DOWNLOAD_COMPLETE = 3;
    int PRE_DOWNLOAD_INSTALL = 4;

    /**
     * for patch qos
     */
    String PATCH_DOWNLOAD_SUCCESS = "1";
    /**
     * Patch codes are strings; each stage has a success code then a failure code, for example
     * download 1 and 2, merge 3 and 4.
     */
    String PATCH_DOWNLOAD_FAILED = "2";
    String PATCH_MERGE_SUCCESS = "3";
    String PATCH_MERGE_FAILED = "4";
    String PATCH_INSTALL_SUCCESS = "5";
    String PATCH_INSTALL_FAILED = "6";

    /**
     * for type for uninstall reason
     */
    int UNINSTALL_MANUALLY = 1;
    int UNINSTALL_CLOUD_AUTO = 2;
    int UNINSTALL_VERSION_BELOW_MIN = 3;
    int UNINSTALL_OFFLINE = 4;

    /**
     * for type for offline reason
     */
    int OFFLINE_BY_NET = 1;
    /**
     * Offline reasons are numbered apart from uninstall reasons: version below minimum is 2 here
     * but 3 for uninstall.
     */
    int OFFLINE_VERSION_BELOW_MIN = 2;

    /**
     * for type for fetch plugin list reason
     */
    int DELIEVER_START_UP_CLOUD_NO = 2;

    /**
     * Overrides the PluginManager callback, so status reports from the plugin library arrive
     * through this method.
     */
    @Override
    void deliver(boolean isSucceed, PluginLiteInfo pluginLiteInfo, int status);

    /**
     * QYQOS Pingback
     * @param isSucceed, True if process success, false otherwise
     * @param status     Which operation fail or succeed
     * @param errorCode  Error code when operation fail
     * @param onLineInstance
     * @param message    Json string about result message
     */
    void deliverQos(boolean isSucceed, int status, int errorCode, OnLineInstance onLineInstance, int duration, String category, String message);
    /**
     * QYQOS Pingback
     * @param isSucceed, True if process success, false otherwise
     * @param status     Which operation fail or succeed
     * @param errorCode  Error code when operation fail
     * @param pluginId     plugin name
     * @param version  plugin version of operation
     * @param category Plugin category
     * @param flag The flag, separated by comma, used by cloud control
     * @param cpu CPU type, like arm, arm64, x86
     * @param ext_a Reserved parameter
     * @param ext_b Reserved parameter
     * @param ext_c Reserved parameter
     * @param ext_d Reserved parameter
     */
    void deliverQos(boolean isSucceed, int status, int errorCode, String pluginId, String version, String category, String flag, String cpu, int installTime, int retainSpace, String ext_a, String ext_b, String ext_c, String ext_d);
    /**
     * QYQOS Pingback
     * @param category   Plugin category
     * @param status     Which operation fail or succeed
     * @param errorCode  Error code when operation fail
     * @param onLineInstance
     * @param message    Json string about result message
     */
    void deliverPluginQos(String category, int status, int errorCode, OnLineInstance onLineInstance, String message);

     /**
      * QYQOS Pingback
      * @param pluginId     plugin name
      * @param status     Which operation fail or succeed
      * @param errorCode  Error code when operation fail
      * @param version  plugin version of operation
      * @param category Plugin category
      * @param flag The flag, separated by comma, used by cloud control
      * @param cpu CPU type, like arm, arm64, x86
      * @param ext_b Reserved parameter
      * @param ext_c Reserved parameter
      */
    void deliverPluginQos(String pluginId, int status, int errorCode, String version, int installTime, int retainSpace, String category, String flag, String cpu, String ext_b, long ext_c);


    void deliverBehavior(String rseat, String networkstate, String time, String payState, String register, String bkt, String t, String mode);


    /**
     * batch report plugin download/uninstall/install status
     */
    void deliverStatusBatch();

    /**
     * batch report plugin size
     */
    void deliverSizeBatch(Map<String, Long> sizeMap);

}
