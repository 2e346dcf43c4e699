/*
 * Implements the download settings contract as a thin adapter with no fields. Each method forwards
 * to one helper: a shared-preferences read or write under a fixed key with the application
 * context, a download or red-dot utility, the cube path store, or the network job manager's trace
 * collector.
 */
package cable;

import com.iqiyi.cable.Cable;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.RedDotUtils;
import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.download4.DownloadPlayerUtils;
import app.res2.CubeLoadManager;

public class DownloadSettingsImpl implements DownloadSettings {

    /**
     * Callers get the instance from Cable, keyed by the interface, this class and the app
     * package name, rather than constructing it directly.
     */
    public static DownloadSettings getInstance() {
        return Cable.of(
                DownloadSettings.class,
                DownloadSettingsImpl.class,
                QyContext.getAppContext().getPackageName());
    }

    @Override
    public void setBatteryInfo(String batteryInformationWithDate) {
        // String.valueOf turns a null argument into the text "null", so a null input is stored as
        // that string rather than clearing the key.
        SharedPreferencesFactory.set(
                QyContext.getAppContext(),
                "setBatteryInfoWhenAutoNextRequest",
                String.valueOf(batteryInformationWithDate)
        );
    }

    @Override
    public Boolean allowDownloadInMobile() {
        return DownloadUtils.isSettingAllowed(QyContext.getAppContext());
    }

    @Override
    public Map<String, String> getConfigMap() {
        return CubeLoadManager.readSavedPaths();
    }

    @Override
    public void clearData() {
        // This only delegates to initDownloadPridaVia; nothing else is cleared here.
        DownloadPlayerUtils.initDownloadPridaVia();
    }

    @Override
    public void collectBizTrace(HashMap hashMap) {
        // Both collectBizTrace overloads forward to the same NetworkJobManager singleton; the
        // declared argument type alone picks the overload at compile time.
        NetworkJobManager.getInstance().collectBizTrace(hashMap);
    }

    @Override
    public String getSkipOpeningEnding() {
        // Unlike the other preference reads here, this one names a separate preference file,
        // qy_media_player_sp, and falls back to an empty string when the key is unset.
        return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "skip_opening_ending",
                "",
                "qy_media_player_sp"
        );
    }

    @Override
    public Boolean isCheckQsv() {
        // Defaults to true, so the check stays on until something stores false under this key.
        return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "SP_KEY_CHECK_QSV",
                true
        );
    }

    @Override
    public Boolean checkStoragePermission(String storagePermission) {
        return DownloadUtils.checkStoragePermission(QyContext.getAppContext(), storagePermission);
    }

    @Override
    public String getNewUserTypeFromSP() {
        return DownloadUtils.getNewUserTypeFromSP();
    }

    @Override
    public String getPPSNetIP() {
        // Returns an empty string, not null, when no address has been stored.
        return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "PPS_IP_MESSAGE",
                ""
        );
    }

    @Override
    public String getVideoDownloadPath(String folderName) {
        return DownloadUtils.getDownloadDir(
                QyContext.getAppContext(),
                folderName
        );
    }

    @Override
    public void setEnterDownloadToast(boolean required) {
        DownloadUtils.setEnterDownloadToastEnabled(required);
    }

    @Override
    public void setMyMainReddotSp(boolean isShow) {
        RedDotUtils.setMyMainRedDot(isShow);
    }

    @Override
    public void setMyTabReddotList(boolean isShow) {
        RedDotUtils.setMyTabRedDot(isShow);
    }

    @Override
    public void setVipTipTime(long timerWhenClick) {
        // Stores the click time as a long under the download VIP tips key, in whatever unit the
        // caller passes.
        SharedPreferencesFactory.set(
                QyContext.getAppContext(),
                "KEY_DOWNLOAD_VIP_TIPS",
                timerWhenClick
        );
    }

    @Override
    public void updateReddotSp(boolean isShow) {
        // Despite the method name, this sets the song download red dot.
        RedDotUtils.setSongDownloadRedDot(isShow);
    }

    @Override
    public void collectBizTrace(List bizList) {
        NetworkJobManager.getInstance().collectBizTrace(bizList);
    }
}
