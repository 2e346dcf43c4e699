/*
 * Routes plugin behaviour events and QoS events through one static IPluginPingback proxy, which
 * setPingbackProxy installs. Each deliver method checks that proxy first and does nothing while it
 * is null, so events raised before the proxy is set are dropped, not queued. Behaviour methods put
 * a page, block and rseat and an optional PluginReferer into deliverBehavior with a fixed code
 * string. QoS methods choose among deliverPluginQos, deliverQos and the two batch calls, and fill
 * in fixed numeric codes plus an OnLineInstance or a plugin id. The class keeps no other state and
 * needs no call order beyond installing the proxy.
 */
package org.velreren.android.plugin.pingback;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.android.plugin.utils.PluginReferer;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginPingbackUtils {

    /**
     * Read by every deliver method and replaced as a whole by setPingbackProxy; passing null there
     * switches all reporting off again.
     */
    private static IPluginPingback sPingbackProxy;

    /**
     * Download result codes, passed as a type argument of deliverQos. They share the values 0 and
     * 1 with the INSTALL_ codes, so the other arguments of the call, not the value alone, show
     * which family a code belongs to.
     */
    public static final int DOWNLOAD_SUCCESS_TYPE = 0;

    public static final int DOWNLOAD_FAILED_TYPE = 1;

    public static final int DOWNLOAD_ADD_TYPE = 2;

    public static final int DOWNLOAD_START_TYPE = 3;

    public static final int DOWNLOAD_PAUSE_TYPE = 4;

    public static final int DOWNLOAD_MERGE_SUCCESS_TYPE = 5;

    public static final int DOWNLOAD_MERGE_FAILED_TYPE = 6;


    /**
     * Install result codes. INSTALL_SUCCESS_TYPE is also passed by reports that are not installs,
     * such as uninstall and offline.
     */
    public static final int INSTALL_SUCCESS_TYPE = 0;

    public static final int INSTALL_FAILED_TYPE = 1;

    public static final int INSTALL_START_TYPE = 2;

    /**
     * Reports with code "21". A null or empty page drops the event. A null referer becomes
     * PluginReferer.EMPTY, so getFrom and getSubFrom can always be called.
     */
    public static void deliverBlockShow(String page, String block, String rseat, PluginReferer referer) {
        if (sPingbackProxy == null || TextUtils.isEmpty(page)) {
            return;
        }
        if (referer == null) {
            referer = PluginReferer.EMPTY;
        }
        sPingbackProxy.deliverBehavior(page, "21", block, "", rseat, "", referer.getFrom(),
                referer.getSubFrom());
    }

    /**
     * Uses code "20" and puts rseat and rtype in the fourth and fifth positions, where
     * deliverBlockShow puts an empty string and rseat.
     */
    public static void deliverClickPingback(String page, String block, String rseat,
                                            String rtype, PluginReferer referer) {
        if (sPingbackProxy == null || TextUtils.isEmpty(page)) {
            return;
        }
        if (referer == null) {
            referer = PluginReferer.EMPTY;
        }
        sPingbackProxy.deliverBehavior(page, "20", block, rseat, rtype, "",  referer.getFrom(),
                referer.getSubFrom());
    }

    /**
     * Differs from deliverClickPingback only in sending an empty rtype.
     */
    public static void deliverDialogClick(String page, String block, String rseat, PluginReferer referer) {
        if (sPingbackProxy == null || TextUtils.isEmpty(page)) {
            return;
        }
        if (referer == null) {
            referer = PluginReferer.EMPTY;
        }
        sPingbackProxy.deliverBehavior(page, "20", block, rseat, "", "",  referer.getFrom(),
                referer.getSubFrom());
    }

    /**
     * Sends code "20" with an empty block and the fixed rtype "plugin_info", so only rseat and the
     * referer vary between these clicks.
     */
    public static void deliverDetailPageClick(String page, String rseat, PluginReferer referer) {
        if (sPingbackProxy == null || TextUtils.isEmpty(page)) {
            return;
        }
        if (referer == null) {
            referer = PluginReferer.EMPTY;
        }
        sPingbackProxy.deliverBehavior(page, "20", "", rseat, "plugin_info", "",  referer.getFrom(),
                referer.getSubFrom());
    }

    /**
     * Identical to deliverBlockShow except for the code "22".
     */
    public static void deliverPageShow(String page, String block, String rseat, PluginReferer referer) {
        if (sPingbackProxy == null || TextUtils.isEmpty(page)) {
            return;
        }
        if (referer == null) {
            referer = PluginReferer.EMPTY;
        }
        sPingbackProxy.deliverBehavior(page, "22", block, "", rseat, "",  referer.getFrom(),
                referer.getSubFrom());
    }

    /**
     * Sends code "30" with an empty third slot, block fourth, rseat fifth, and rtime in the sixth
     * slot that the other behaviour methods leave empty.
     */
    public static void deliverPageRtime(String page, String block, String rseat, String rtime, PluginReferer referer) {
        if (sPingbackProxy == null || TextUtils.isEmpty(page)) {
            return;
        }
        if (referer == null) {
            referer = PluginReferer.EMPTY;
        }
        sPingbackProxy.deliverBehavior(page, "30", "", block, rseat, rtime,
                referer.getFrom(), referer.getSubFrom());
    }

    /**
     * Sends download QoS through deliverPluginQos with "-1" and the fixed code 1. State and reason
     * are forwarded unchanged, so the caller picks the state value.
     */
    public static void deliverDownloadQos(OnLineInstance instance, int state, String reason) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverPluginQos(
                    "-1",
                    1,
                    state, instance, reason);
        }
    }

    /**
     * Like deliverDownloadQos, but with code 10 and always an empty reason.
     */
    public static void deliverPreDownloadQos(OnLineInstance instance, int state) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverPluginQos(
                    "-1",
                    10, state,
                    instance, "");
        }
    }

    /**
     * Same shape as deliverDownloadQos, with code 2 in place of 1.
     */
    public static void deliverInstallQos(OnLineInstance instance, int state, String reason) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverPluginQos(
                    "-1",
                    2, state, instance,
                    reason);
        }
    }

    /**
     * Uses the deliverPluginQos overload that takes a plugin id string instead of an
     * OnLineInstance: code 6, zero state, and -1L in the last slot. deliverLaunchSpeed fills that
     * slot with a measured time.
     */
    public static void deliverLaunch(String pluginId) {
        if (sPingbackProxy != null && !TextUtils.isEmpty(pluginId)) {
            sPingbackProxy.deliverPluginQos("1", 6,
                    0, pluginId, 0, 0,  "", "", "",
                    "", -1L);
        }
    }

    /**
     * Calls deliverQos with success true and code 4 and forwards the caller's state and reason.
     * The INSTALL_SUCCESS_TYPE value 0 goes in the slot after the instance.
     */
    public static void deliverUninstall(OnLineInstance instance, int state, String reason) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(true, 4,
                    state, instance, PluginPingbackUtils.INSTALL_SUCCESS_TYPE, "", reason);
        }
    }

    /**
     * Same as deliverUninstall except for code 8.
     */
    public static void deliverOffline(OnLineInstance instance, int state, String reason) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(true, 8,
                    state, instance, PluginPingbackUtils.INSTALL_SUCCESS_TYPE, "", reason);
        }
    }

    /**
     * Reports a plugin-list fetch: reqid is turned into a string (42 becomes "42") and sent with a
     * zero state under the fixed name "get_plugin_list".
     */
    public static void deliverFetchPluginsSuccess(long reqid) {
        if (sPingbackProxy != null) {
            sPingbackProxy.deliverQos(true, 0,
                    0, "get_plugin_list", "get_plugin_list",
                    String.valueOf(reqid), "", "", 1,  0, "", "", "", "");
        }
    }

    /**
     * Differs from the success report only in success false and in the caller's state, which takes
     * the slot where the success report sends 0.
     */
    public static void deliverFetchPluginsFailed(long reqid, int state) {
        if (sPingbackProxy != null) {
            sPingbackProxy.deliverQos(false, 0,
                    0, "get_plugin_list", "get_plugin_list",
                    String.valueOf(reqid), "", "", 1, state, "", "", "", "");
        }
    }

    /**
     * Download success and failure both use code 1 with the DOWNLOAD_ constants. The error path
     * forwards the caller's state where success passes 0.
     */
    public static void deliverDownloadSuccess(OnLineInstance instance) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(true, 1,
                    PluginPingbackUtils.DOWNLOAD_SUCCESS_TYPE, instance,
                    0, "", "");
        }
    }

    public static void deliverDownloadError(OnLineInstance instance, int state) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(false, 1,
                    PluginPingbackUtils.DOWNLOAD_FAILED_TYPE, instance,
                    state, "", "");
        }
    }

    /**
     * Code is 5 for an upgrade and 2 for a fresh install, so isUpgrade true sends 5.
     * deliverInstallError chooses the code the same way and adds the caller's state.
     */
    public static void deliverInstallSuccess(OnLineInstance instance, boolean isUpgrade) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(true, isUpgrade ? 5 : 2,
                    PluginPingbackUtils.INSTALL_SUCCESS_TYPE,
                    instance, 0, "", "");
        }
    }

    public static void deliverInstallError(OnLineInstance instance, boolean isUpgrade, int state) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(false, isUpgrade ? 5 : 2,
                    PluginPingbackUtils.INSTALL_FAILED_TYPE,
                    instance, state, "", "");
        }
    }

    /**
     * Pairs with deliverLaunch: code 9, with initTime in the last slot instead of -1L. A null or
     * empty pluginId drops the event.
     */
    public static void deliverLaunchSpeed(String pluginId, long initTime) {
        if (sPingbackProxy != null && !TextUtils.isEmpty(pluginId)) {
            sPingbackProxy.deliverPluginQos("1", 9,
                    0,
                    pluginId, 0, 0, "", "", "", "", initTime);
        }
    }

    /**
     * Hands sizeMap to the proxy as it is. Only the proxy is null-checked, so an empty or null map
     * is forwarded too.
     */
    public static void deliverPluginSizeBatch(Map<String, Long> sizeMap) {
        if (sPingbackProxy != null) {
            sPingbackProxy.deliverSizeBatch(sizeMap);
        }
    }


    /**
     * Takes no input; what gets reported comes entirely from the proxy's deliverStatusBatch.
     */
    public static void deliverPluginStateBatch() {
        if (sPingbackProxy != null) {
            sPingbackProxy.deliverStatusBatch();
        }
    }

    /**
     * The six patch methods reuse code 1 for download and merge and code 2 for install, and tell
     * the steps apart by a marker string in the sixth slot: "1" download success, "2" download
     * error, "3" merge success, "4" merge failure, "5" install success, "6" install failure.
     */
    public static void deliverPatchDownloadSuccess(OnLineInstance instance) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(true, 1,
                    PluginPingbackUtils.DOWNLOAD_SUCCESS_TYPE, instance,
                    0, "1", "");
        }
    }

    public static void deliverPatchDownloadError(OnLineInstance instance, int state) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(false, 1,
                    PluginPingbackUtils.DOWNLOAD_FAILED_TYPE, instance,
                    state, "2", "");
        }
    }

    /**
     * The merge steps report under code 1 but carry the MERGE_ type values 5 and 6 rather than the
     * plain download ones.
     */
    public static void deliverPatchMergeSuccess(OnLineInstance instance) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(true, 1,
                    PluginPingbackUtils.DOWNLOAD_MERGE_SUCCESS_TYPE, instance,
                    0, "3", "");
        }
    }

    public static void deliverPatchMergeFailed(OnLineInstance instance, int state) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(false, 1,
                    PluginPingbackUtils.DOWNLOAD_MERGE_FAILED_TYPE, instance,
                    state, "4", "");
        }
    }

    public static void deliverPatchInstallSuccess(OnLineInstance instance) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(true, 2,
                    PluginPingbackUtils.INSTALL_SUCCESS_TYPE, instance,
                    PluginPingbackUtils.INSTALL_SUCCESS_TYPE, "5", "");
        }
    }

    public static void deliverPatchInstallFailed(OnLineInstance instance, int state) {
        if (instance != null && sPingbackProxy != null) {
            sPingbackProxy.deliverQos(false, 2,
                    PluginPingbackUtils.INSTALL_FAILED_TYPE, instance,
                    state, "6", "");
        }
    }

    /**
     * Must run before any report is wanted; until then every deliver method returns without doing
     * anything.
     */
    public static void setPingbackProxy(IPluginPingback pingbackProxy) {
        sPingbackProxy = pingbackProxy;
    }
}
