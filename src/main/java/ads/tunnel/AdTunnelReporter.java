/*
 * Saves or updates app-install records for download-ad impressions and clicks. reportEvent filters
 * events on the calling thread, then moves the package check, preference reads and database writes
 * onto the IO executor. adnMap adds the last-click attribution fields, and isLastClickSwitchOn
 * gates click-based records on a stored switch.
 */
package ads.tunnel;

import android.text.TextUtils;

import com.norvabex.ads.AdsClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.executor.AdsExecutors;
import constant.AdEvent2;
import constant.AdnKey;
import ads.creative.AdItem;
import ad.tracking.AppInfo;
import ads.pingback.AppInstallDbManager;
import ads.storage.LocalPrefs;

public class AdTunnelReporter {


    public static volatile AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Only event codes "0" and "5" get the installed-mode and last-click start entries; any other
     * code yields an empty map.
     */
    private static Map<AdnKey, String> adnMap(String adEventCode) {
        Map<AdnKey, String> additionalMap = new HashMap<>();

        if (!"0".equals(adEventCode) && !"5".equals(adEventCode)) {
            return additionalMap;
        }
        additionalMap.put(AdnKey.KEY_INSTALLED_MODE, "0");
        additionalMap.put(AdnKey.KEY_LAST_CLICK_ATTRIBUTION_START, adEventCode);
        return additionalMap;
    }

    public static void  reportEvent(AdItem adItem, final AdEvent2 adEvent, String tunnelData) {
        // Lets through only items of order type 2 with click-through type "11", and only
        // impression or click events.
        if (adItem.getOrderItemType() != 2 || !"11".equals(adItem.getClickThroughType())
                || (adEvent != AdEvent2.AD_EVENT_IMPRESSION && adEvent != AdEvent2.AD_EVENT_CLICK)) {
            CupidLog.debug("Not download ad or invalid adevent");
            //如果非Download广告或是非Impression 抑或Click事件信息，不上传事件信息
            return;
        }
        if (TextUtils.isEmpty(tunnelData)) {
            //如果payload为空，则不是合法item
            CupidLog.debug("TunnelData is null, not a legal item");
            return;
        }
        // Everything below runs later on the IO executor, so adItem and tunnelData are read after
        // this method has already returned.
        AdsExecutors.getIoExecutor().execute(() -> {
            Object apkNameObj = adItem.getCreativeObject().get("apkName");
            int adState;

            String apkName = apkNameObj == null ? "" : String.valueOf(apkNameObj);

            if (TextUtils.isEmpty(apkName) || AdsUtils.isAppInstalled(apkName)) {
                CupidLog.debug("Apkname is empty or apk had been installed");
                return;
            }

            // The value is read as text and defaults to "300"; it must parse as an int, because
            // Integer.parseInt below would otherwise throw and end the task.
            String lastClickValidTime = LocalPrefs.getInstance().getStringFromPrefs("imln", "scan_config_info");
            if (TextUtils.isEmpty(lastClickValidTime)) {
                lastClickValidTime = "300";
            }


            adState = adItem.getLastClickPoint();
            Map<AdnKey, String> additionalMap = adnMap(AppInfo.getEventCode(adEvent.getValue()));


            // For example, an impression at last click point 0 takes this branch and saves with
            // mode 0, while a click at point 5 does so only when the switch reads "1". An
            // impression at any other point falls to the plain save below, and every other click
            // is dropped.
            if ((adEvent == AdEvent2.AD_EVENT_IMPRESSION && adState == 0)
                    || (adEvent == AdEvent2.AD_EVENT_CLICK && adState == 5 && isLastClickSwitchOn())) {

                AppInstallDbManager
                        .getInstance(AdsClient._context)
                        .trimExpiredRecords(Integer.parseInt(lastClickValidTime));

                // The lookup answers through a callback: a package already recorded only has its
                // tunnel data updated, and otherwise a new record is saved.
                AppInstallDbManager
                        .getInstance(AdsClient._context)
                        .isInstalled(apkName, adInstalled -> {
                            if (!adInstalled) {
                                AppInstallDbManager.getInstance(AdsClient._context)
                                        .saveAppInstallData(tunnelData, additionalMap, adEvent == AdEvent2.AD_EVENT_IMPRESSION ? 0 : 5);
                            } else {
                                AppInstallDbManager.getInstance(AdsClient._context).updateTunnelData(tunnelData);
                            }
                        });
            } else if (adEvent == AdEvent2.AD_EVENT_IMPRESSION) {
                AppInstallDbManager
                        .getInstance(AdsClient._context)
                        .trimExpiredRecords(Integer.parseInt(lastClickValidTime));
                AppInstallDbManager.getInstance(AdsClient._context).saveAppInstallData(tunnelData,null,-1);
            }

        });
    }




    //判断是否开启last click上报
    public static boolean isLastClickSwitchOn() {
        // Only the exact stored value "1" turns the switch on; a missing or different value counts
        // as off.
        String lastClickSwitch = LocalPrefs.getInstance().getStringFromPrefs("lcsw", "scan_config_info");
        CupidLog.debug("lastClickSWitch cloud config value: " + lastClickSwitch);
        return "1".equals(lastClickSwitch);
    }

}
